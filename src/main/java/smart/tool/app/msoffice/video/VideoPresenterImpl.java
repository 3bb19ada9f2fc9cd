/*
 * Presenter for the video view, connected to the view and the repository when it is constructed;
 * each contract method only logs its call.
 */
package smart.tool.app.msoffice.video;

import java.util.ArrayList;

import rx.Observable;
import smart.tool.app.msoffice.data.OfficeRepository;
import smart.tool.app.msoffice.data.model.FileItem;
import smart.tool.app.msoffice.util.Logger;

public class VideoPresenterImpl implements VideoContract.VideoPresenter {
    private VideoContract.VideoView view;
    OfficeRepository dataSource;

    public VideoPresenterImpl(VideoFragment view, OfficeRepository dataSource) {
        this.view = view;
        // This presenter is handed to the view before dataSource is assigned, so at the moment
        // setPresenter runs the presenter's repository is still null.
        this.view.setPresenter(this);
        this.dataSource = dataSource;
    }

    @Override
    public Observable<ArrayList<FileItem>> getAudioFiles() {
        Logger.d("VideoPresenter", "getAudioFiles");
        return null;
    }

    @Override
    public void subscribe() {
        Logger.d("VideoPresenter", "subscribe");
    }

    @Override
    public void unSubscribe() {
        Logger.d("VideoPresenter", "unSubscribe");
    }
}
