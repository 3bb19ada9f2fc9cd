/*
 * Defines the view and presenter pair for the video screen: the view receives its presenter
 * through BaseView, and the presenter offers a stream of lists of FileItem.
 */
package smart.tool.app.msoffice.video;

import java.util.ArrayList;

import rx.Observable;
import smart.tool.app.msoffice.data.model.FileItem;
import smart.tool.app.msoffice.base.BasePresenter;
import smart.tool.app.msoffice.base.BaseView;

public interface VideoContract {
    interface VideoView extends BaseView<VideoPresenter> {
    }

    interface VideoPresenter extends BasePresenter {
        Observable<ArrayList<FileItem>> getAudioFiles();
    }
}
