/*
 * Tests the OfficeRepository singleton against a small tree on Robolectric's external storage: a
 * Reports folder holding a 3-byte report.docx, and a 5-byte notes.txt at the root, each with a
 * fixed modification time. The @Before method resets statics through TestSupport and then builds
 * the tree, so every test starts from the same files. Each test calls a repository method that
 * returns an observable and reads its one emitted value by blocking. The tests cover the standard
 * directory paths, name search at any depth, the newest-first recent list and the root listing of
 * files and folders.
 */
package smart.tool.app.msoffice.data;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smart.tool.app.msoffice.TestSupport;
import smart.tool.app.msoffice.base.BaseItem;
import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.data.model.FileItem;
import smart.tool.app.msoffice.data.model.FolderItem;

@RunWith(RobolectricTestRunner.class)
public class OfficeRepositoryTest {
    private File root;
    private File report;
    private File notes;
    private File reports;

    @Before
    public void tree() throws Exception {
        // Runs before any file is written, because the repository is reached through the static
        // getInstance.
        TestSupport.resetStatics();

        root = Environment.getExternalStorageDirectory();
        reports = new File(root, "Reports");
        reports.mkdirs();
        // report.docx is modified at 3,000,000 ms and notes.txt at 2,000,000 ms, so report.docx is
        // the newer file and leads the recent list.
        report = write(new File(reports, "report.docx"), 3, 3000000L);
        notes = write(new File(root, "notes.txt"), 5, 2000000L);
    }

    /**
     * Writes the given number of zero bytes so that size checks can read an exact length, then
     * returns the same File so callers can keep it.
     */
    private static File write(File file, int bytes, long modified) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        // The time is set after the stream is closed, because writing the file would otherwise
        // update it.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void repositoryEmitsFileSystemResults() {
        OfficeRepository repository = OfficeRepository.getInstance();

        // toBlocking().single() waits for the observable and fails unless it emits exactly one
        // value.
        assertEquals(root.getAbsolutePath(), repository.getRootDirectory().toBlocking().single());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(), repository.getDocumentsDirectory().toBlocking().single());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), repository.getPicturesDirectory().toBlocking().single());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(), repository.getMusicDirectory().toBlocking().single());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), repository.getDownloadDirectory().toBlocking().single());
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath(),
                repository.getCacheDirectory().toBlocking().single());

        // The folder name Reports starts with a capital R, so only report.docx matches the
        // lowercase query.
        List<BaseItem> found = repository.search("report").toBlocking().single();
        assertEquals(1, found.size());
        assertEquals(report.getAbsolutePath(), found.get(0).getPath());

        List<FileInfo> recent = repository.listRecentFiles().toBlocking().single();
        // Both files count, including report.docx inside Reports, and they come newest first:
        // 3,000,000 before 2,000,000.
        assertEquals(2, recent.size());
        assertEquals(report.getAbsolutePath(), recent.get(0).getPath());
        assertEquals("report.docx", recent.get(0).getName());
        // This is the 3 bytes written in tree().
        assertEquals(3, recent.get(0).getSize());

        List<FileItem> files = repository.listFileItems().toBlocking().single();
        assertEquals(2, files.size());
        // The order of the two items is not fixed, so notes.txt is picked by its title rather than
        // by index.
        FileItem file = files.get(0).getTitle().equals("notes.txt") ? files.get(0) : files.get(1);
        assertEquals(notes.getAbsolutePath(), file.getPath());
        assertEquals(5, file.getSize());

        List<FolderItem> folders = repository.listFolders().toBlocking().single();
        // Reports is the only directory under root at this point.
        assertEquals(1, folders.size());
        assertEquals("Reports", folders.get(0).getTitle());
        assertEquals(reports.getAbsolutePath(), folders.get(0).getPath());
    }

    @Test
    public void searchMatchesFileAndFolderNamesAtAnyDepth() throws Exception {
        // A second-level folder, with a space in its name, that search has to reach below Reports.
        File deep = new File(reports, "2024 Reports");
        deep.mkdirs();
        write(new File(deep, "summary-report.pdf"), 1, 1000L);

        List<String> found = new ArrayList<>();
        for (BaseItem item : OfficeRepository.getInstance().search("Report").toBlocking().single()) {
            // Each title is tagged with its kind so that folders and files can be told apart in
            // one sorted string.
            found.add((item instanceof FolderItem ? "dir " : "file ") + item.getTitle());
        }
        // Sorting removes any dependence on the order in which search returns its results.
        Collections.sort(found);
        // "Report" is matched as written: report.docx and summary-report.pdf do not contain it.
        assertEquals("[dir 2024 Reports, dir Reports]", found.toString());
        // A query with no match still emits one list, and that list is empty.
        assertEquals(0, OfficeRepository.getInstance().search("missing").toBlocking().single().size());
    }

    @Test
    public void recentFilesAreNewestFirstWithoutFolders() throws Exception {
        // old.xlsx at 1,000 ms is the oldest file, and new.pptx at 4,000,000 ms is the newest.
        write(new File(reports, "old.xlsx"), 1, 1000L);
        write(new File(root, "new.pptx"), 1, 4000000L);
        // The folder gets the newest time of all, 9,000,000 ms, and it is still missing from the
        // result, which shows that folders are left out.
        reports.setLastModified(9000000L);

        List<String> names = new ArrayList<>();
        for (FileInfo info : OfficeRepository.getInstance().listRecentFiles().toBlocking().single()) {
            names.add(info.getName());
        }
        // Ordered by time: 4,000,000, then 3,000,000, then 2,000,000, then 1,000.
        assertEquals("[new.pptx, report.docx, notes.txt, old.xlsx]", names.toString());
    }
}
