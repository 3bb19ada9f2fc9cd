// Stand-in for AndroidUtilCode's FileUtils (com.blankj:utilcode): the one version served, 1.30.7, lacks
// deleteFile, getFileSize and listFilesInDirWithFilter(File, String). Delete, rename, readable size and
// a recursive search by file-name suffix, done on the real file system.
package com.blankj.utilcode.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the regular file at path. True when it is gone (or was never there); false for a
     * blank path, a directory, or a failed delete.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return file.isFile() && file.delete();
    }

    /**
     * Renames file to newName in the same folder. Never overwrites: false if the target exists,
     * the file is missing or newName is blank; true if the name is unchanged.
     */
    public static boolean rename(File file, String newName) {
        if (file == null || !file.exists() || newName == null || newName.trim().isEmpty()) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File target = new File(file.getParentFile(), newName);
        return !target.exists() && file.renameTo(target);
    }

    /** The size of a regular file as a short text, e.g. "512 B", "1.5 KB", "2.3 MB"; "" otherwise. */
    public static String getFileSize(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        long bytes = file.length();
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * A new mutable list of the regular files under dir, at any depth, whose names end with suffix
     * (ignoring case), in name order within each folder. Empty, never null, when dir is missing
     * or unreadable.
     */
    public static ArrayList<File> listFilesInDirWithFilter(File dir, String suffix) {
        ArrayList<File> found = new ArrayList<File>();
        if (dir != null && suffix != null) {
            collect(dir, suffix.toLowerCase(Locale.US), found);
        }
        return found;
    }

    private static void collect(File dir, String suffix, ArrayList<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, suffix, found);
            } else if (child.isFile() && child.getName().toLowerCase(Locale.US).endsWith(suffix)) {
                found.add(child);
            }
        }
    }
}
