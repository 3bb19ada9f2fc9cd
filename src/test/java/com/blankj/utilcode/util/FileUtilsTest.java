/*
 * Checks FileUtils.listFilesInDirWithFilter on a temporary tree. Files ending in the suffix are
 * found at every depth. A bare name "doc", another suffix, a ".docx" file and a directory named
 * "folder.doc" are left out. A missing folder gives an empty list, and both results can still be
 * modified.
 */
package com.blankj.utilcode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The scan by suffix every list fragment rests on. */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void findsFilesEndingWithTheSuffixInEveryFolder() throws Exception {
        File root = storage.getRoot();
        for (String name : new String[]{"a.doc", "a.docx", "doc", "Download/b.doc", "Download/x.pdf", "a/b/c.doc"}) {
            File file = new File(root, name);
            // Creates parent folders such as Download and a/b before the file itself.
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        // A directory whose name ends in the suffix must not be counted among the three.
        new File(root, "folder.doc").mkdir();

        ArrayList<File> found = FileUtils.listFilesInDirWithFilter(root, ".doc");
        assertEquals(3, found.size());
        assertTrue(found.containsAll(Arrays.asList(new File(root, "a.doc"), new File(root, "Download/b.doc"),
                new File(root, "a/b/c.doc"))));
        // The lists remove deleted rows from it.
        found.remove(0);

        ArrayList<File> none = FileUtils.listFilesInDirWithFilter(new File(root, "missing"), ".doc");
        assertTrue(none.isEmpty());
        none.add(root);
    }
}
