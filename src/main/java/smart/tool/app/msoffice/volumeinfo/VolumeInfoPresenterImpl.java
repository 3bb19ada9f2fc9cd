/*
 * subscribe chains the six directory Observables with concat, which runs them one after another
 * and keeps their order. toList then gathers the paths into one list, emitted when all of them
 * complete. On the main thread each path becomes a FileInfo labelled by the NAMES entry at the
 * same index, and the whole list goes to the view at once. If any step fails, the view receives
 * nothing and the error is only logged.
 */
package smart.tool.app.msoffice.volumeinfo;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import smart.tool.app.msoffice.data.OfficeRepository;
import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.util.Logger;

/**
 * Gives the view the six storage directories (in the order of NAMES) on the main thread; the
 * paths are read on an io thread.
 */
public class VolumeInfoPresenterImpl implements VolumeInfoContract.VolumeInfoPresenter {
    /**
     * Must match the concat order and count below, since labels are picked by index.
     */
    private static final String[] NAMES = {"Storage", "Documents", "Pictures", "Music", "Download", "Cache"};

    private final VolumeInfoContract.VolumeInfoView view;
    private final OfficeRepository dataSource;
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
     * The view must be this fragment type, which also serves as the VolumeInfoView it is stored
     * as.
     */
    public VolumeInfoPresenterImpl(Almondlab_VolumeInfoFragment view, OfficeRepository dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        Logger.d("VolumeInfoPresenter", "subscribe");
        subscriptions.add(Observable.concat(dataSource.getRootDirectory(),
                dataSource.getDocumentsDirectory(),
                dataSource.getPicturesDirectory(),
                dataSource.getMusicDirectory(),
                dataSource.getDownloadDirectory(),
                dataSource.getCacheDirectory())
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> paths) {
                        ArrayList<FileInfo> volumeInfos = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            File directory = new File(paths.get(i));
                            // The directory's length and lastModified fill the size and time
                            // fields; lastModified is 0 for a directory that does not exist.
                            volumeInfos.add(new FileInfo(directory.getAbsolutePath(), NAMES[i],
                                    directory.length(), directory.lastModified()));
                        }
                        view.showVolumeInfos(volumeInfos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("VolumeInfoPresenter", "subscribe failed: " + throwable);
                    }
                }));
    }

    @Override
    public void unSubscribe() {
        Logger.d("VolumeInfoPresenter", "unSubscribe");
        // Cancels any load in progress; clear leaves the set reusable for the next subscribe.
        subscriptions.clear();
    }
}
