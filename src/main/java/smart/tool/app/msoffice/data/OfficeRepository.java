/*
 * Process-wide gateway to file data, created lazily as a single instance that wraps one
 * RemoteDataSource built from the application instance. Every public query forwards directly to
 * that source and returns its Observable unchanged: search results, standard directory paths,
 * recent files, file items and folders. Because of this, threading and error handling follow
 * whatever the source's Observables do.
 */
package smart.tool.app.msoffice.data;

import java.util.ArrayList;

import rx.Observable;

import smart.tool.app.msoffice.Glorious_FManagerApplication;
import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.data.model.FileItem;
import smart.tool.app.msoffice.data.model.FolderItem;
import smart.tool.app.msoffice.base.BaseItem;

public class OfficeRepository {
    /**
     * volatile lets the unsynchronized first check see a fully constructed instance, or null, but
     * never a partly built one.
     */
    private volatile static OfficeRepository instance;
    private RemoteDataSource dataSource;

    private OfficeRepository() {
        dataSource = new RemoteDataSource(Glorious_FManagerApplication.getInstance());
    }

    public static OfficeRepository getInstance() {
        if (instance == null) {
            synchronized (OfficeRepository.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a repository.
                if (instance == null) {
                    instance = new OfficeRepository();
                }
            }
        }
        return instance;
    }

    public Observable<ArrayList<BaseItem>> search(String s) {
        return dataSource.search(s);
    }

    public Observable<String> getRootDirectory() {
        return dataSource.getRootDirectory();
    }

    public Observable<String> getDocumentsDirectory() {
        return dataSource.getDocumentsDirectory();
    }

    public Observable<String> getPicturesDirectory() {
        return dataSource.getPicturesDirectory();
    }

    public Observable<String> getMusicDirectory() {
        return dataSource.getMusicDirectory();
    }

    public Observable<String> getDownloadDirectory() {
        return dataSource.getDownloadDirectory();
    }

    public Observable<String> getCacheDirectory() {
        return dataSource.getCacheDirectory();
    }

    public Observable<ArrayList<FileInfo>> listRecentFiles() {
        return dataSource.listRecentFiles();
    }

    public Observable<ArrayList<FileItem>> listFileItems() {
        return dataSource.listFileItems();
    }

    public Observable<ArrayList<FolderItem>> listFolders() {
        return dataSource.listFolders();
    }
}
