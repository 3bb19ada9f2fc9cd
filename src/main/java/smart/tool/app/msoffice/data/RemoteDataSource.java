/*
 * Answers storage queries as RxJava Observables. search, listRecentFiles, listFileItems and
 * listFolders each walk the whole external storage tree with walk and keep the matching entries,
 * turning them into model objects through toFileItem, toFolderItem and the shared fill. The
 * directory getters only resolve a path through path. No state is shared between calls, so every
 * subscription repeats its full scan.
 */
package smart.tool.app.msoffice.data;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Callable;

import rx.Observable;

import smart.tool.app.msoffice.base.BaseItem;
import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.data.model.FileItem;
import smart.tool.app.msoffice.data.model.FolderItem;

/**
 * Reads the device's own storage ("remote" only in name). Each Observable does its work when
 * subscribed, on the subscribing thread, emits one result and completes; callers choose the
 * thread with subscribeOn.
 */
public class RemoteDataSource {
    /**
     * Used only to find the app's cache directory.
     */
    private final Context context;

    public RemoteDataSource(Context context) {
        this.context = context;
    }

    /**
     * Files and folders under external storage whose names contain s.
     */
    public Observable<ArrayList<BaseItem>> search(final String s) {
        return Observable.fromCallable(new Callable<ArrayList<BaseItem>>() {
            @Override
            public ArrayList<BaseItem> call() {
                ArrayList<BaseItem> items = new ArrayList<>();
                for (File file : walk(Environment.getExternalStorageDirectory())) {
                    // This is a case-sensitive substring match on the name alone. An empty s
                    // matches every entry, and a null s makes contains throw, which fromCallable
                    // passes on as an error.
                    if (file.getName().contains(s)) {
                        // Directories become FolderItem; every other entry, including anything
                        // that is neither a file nor a folder, becomes FileItem.
                        items.add(file.isDirectory() ? toFolderItem(file) : toFileItem(file));
                    }
                }
                return items;
            }
        });
    }

    public Observable<String> getRootDirectory() {
        // The File is chosen when this method is called; only reading its absolute path waits for
        // subscription.
        return path(Environment.getExternalStorageDirectory());
    }

    public Observable<String> getDocumentsDirectory() {
        // The public directories come back as paths whether or not they exist on the device.
        return path(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
    }

    public Observable<String> getPicturesDirectory() {
        return path(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    public Observable<String> getMusicDirectory() {
        return path(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
    }

    public Observable<String> getDownloadDirectory() {
        return path(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    }

    public Observable<String> getCacheDirectory() {
        // The app's private cache directory on internal storage.
        return path(context.getCacheDir());
    }

    /**
     * Every file under external storage, newest first.
     */
    public Observable<ArrayList<FileInfo>> listRecentFiles() {
        return Observable.fromCallable(new Callable<ArrayList<FileInfo>>() {
            @Override
            public ArrayList<FileInfo> call() {
                // Files are collected first so they can be sorted before any FileInfo is built.
                ArrayList<File> files = new ArrayList<>();
                for (File file : walk(Environment.getExternalStorageDirectory())) {
                    if (file.isFile()) {
                        files.add(file);
                    }
                }
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        long x = a.lastModified();
                        long y = b.lastModified();
                        // Sorts by modification time, newest first. For a at 100 and b at 200, x <
                        // y returns 1, so a sorts after b. Ties give 0 and keep walk order,
                        // because Collections.sort is stable. Files that vanish read as 0 and sink
                        // to the end.
                        return x < y ? 1 : (x == y ? 0 : -1);
                    }
                });
                ArrayList<FileInfo> infos = new ArrayList<>();
                for (File file : files) {
                    // Size and time are read from disk again here, so they can differ from the
                    // values used for sorting if a file changes in the meantime.
                    infos.add(new FileInfo(file.getAbsolutePath(), file.getName(), file.length(), file.lastModified()));
                }
                return infos;
            }
        });
    }

    /**
     * Every file under external storage.
     */
    public Observable<ArrayList<FileItem>> listFileItems() {
        return Observable.fromCallable(new Callable<ArrayList<FileItem>>() {
            @Override
            public ArrayList<FileItem> call() {
                ArrayList<FileItem> items = new ArrayList<>();
                for (File file : walk(Environment.getExternalStorageDirectory())) {
                    if (file.isFile()) {
                        items.add(toFileItem(file));
                    }
                }
                return items;
            }
        });
    }

    /**
     * Every folder under external storage.
     */
    public Observable<ArrayList<FolderItem>> listFolders() {
        return Observable.fromCallable(new Callable<ArrayList<FolderItem>>() {
            @Override
            public ArrayList<FolderItem> call() {
                ArrayList<FolderItem> items = new ArrayList<>();
                for (File file : walk(Environment.getExternalStorageDirectory())) {
                    // Root itself is never included, because walk leaves it out.
                    if (file.isDirectory()) {
                        items.add(toFolderItem(file));
                    }
                }
                return items;
            }
        });
    }

    /**
     * Wraps a directory that has already been chosen; getAbsolutePath runs once per subscription
     * and emits that one string.
     */
    private static Observable<String> path(final File dir) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return dir.getAbsolutePath();
            }
        });
    }

    /**
     * All entries below root (not root itself), folders before their contents. Unreadable
     * folders are skipped.
     */
    private static ArrayList<File> walk(File root) {
        ArrayList<File> result = new ArrayList<>();
        ArrayDeque<File> pending = new ArrayDeque<>();
        // The ArrayDeque works as a stack, so the last folder found is listed next and sibling
        // subtrees are visited in reverse listFiles order. For example, if root holds folders A
        // and B and a file c, result becomes [A, B, c], then B's contents, then A's.
        pending.push(root);
        while (!pending.isEmpty()) {
            File[] children = pending.pop().listFiles();
            // listFiles returns null for an unreadable folder or for an entry that is not a
            // folder, and such an entry is skipped without error.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                result.add(child);
                if (child.isDirectory()) {
                    pending.push(child);
                }
            }
        }
        return result;
    }

    private static FileItem toFileItem(File file) {
        FileItem item = new FileItem();
        fill(item, file);
        // Unlike folders, file items also get a name (the same as the title) and a size in bytes.
        item.setName(file.getName());
        item.setSize(file.length());
        return item;
    }

    private static FolderItem toFolderItem(File folder) {
        FolderItem item = new FolderItem();
        fill(item, folder);
        return item;
    }

    private static void fill(BaseItem item, File file) {
        // The title is the bare name and the path is absolute. The date is lastModified in
        // milliseconds (0 when unknown), and the Uri uses the file scheme.
        item.setTitle(file.getName());
        item.setPath(file.getAbsolutePath());
        item.setDate(file.lastModified());
        item.setUri(Uri.fromFile(file));
    }
}
