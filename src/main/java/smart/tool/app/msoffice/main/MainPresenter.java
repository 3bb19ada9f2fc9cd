/*
 * subscribe starts two independent loads, the root directory path and the recent-files list. Each
 * runs on an io thread and is delivered through mainThread, and either may arrive first. The path
 * goes through showStorage, which passes title, free space, date, total size and path to the view.
 * Both loads share onError and are held in subscriptions so unSubscribe can cancel them.
 */
package smart.tool.app.msoffice.main;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.blankj.utilcode.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import smart.tool.app.msoffice.Glorious_FManagerApplication;
import smart.tool.app.msoffice.data.OfficeRepository;
import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.util.Logger;

/**
 * Loads the root storage's details and the recent files on an io thread and hands them to the
 * view on the main thread.
 */
public class MainPresenter implements MainContract.MainPresenterBase {
    private final MainContract.MainView view;
    private final OfficeRepository dataSource;
    /**
     * Emptied with clear, not unsubscribe, so later subscribe calls can still add to it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Runs each delivery as a message on the main looper; after unSubscribe queued deliveries are
     * dropped.
     */
    private final Scheduler mainThread = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    /**
     * Shared by both loads; a failure in either shows its message on the view.
     */
    private final Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            view.showError(throwable.getMessage());
        }
    };

    public MainPresenter(MainContract.MainView view, OfficeRepository dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        // Hands this presenter to the view, which is how the activity obtains it.
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        Logger.d("MainPresenter", "subscribe");
        subscriptions.add(dataSource.getRootDirectory()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        // This runs on the main thread, so the disk queries in showStorage run
                        // there too.
                        showStorage(path);
                    }
                }, onError));
        subscriptions.add(dataSource.listRecentFiles()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(new Action1<ArrayList<FileInfo>>() {
                    @Override
                    public void call(ArrayList<FileInfo> files) {
                        view.showVolumeInfo(files);
                    }
                }, onError));
    }

    @Override
    public void unSubscribe() {
        Logger.d("MainPresenter", "unSubscribe");
        // Cancels any load that is still running or waiting for delivery.
        subscriptions.clear();
    }

    private void showStorage(String path) {
        File root = new File(path);
        Glorious_FManagerApplication context = Glorious_FManagerApplication.getInstance();
        // The title depends on whether the primary external storage is removable, not on anything
        // read from path.
        view.showTitle(Environment.isExternalStorageRemovable() ? "SD card" : "Internal storage");
        // The platform formats the free and total bytes into unit-scaled text, such as megabytes
        // or gigabytes.
        view.showSubtitle(Formatter.formatFileSize(context, root.getFreeSpace()) + " free");
        view.showDate(TimeUtils.millis2String(root.lastModified()));
        view.showSize(Formatter.formatFileSize(context, root.getTotalSpace()));
        // Sent last; the activity keeps this path for its storage entry.
        view.showPath(path);
    }
}
