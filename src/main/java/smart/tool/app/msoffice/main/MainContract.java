/*
 * Groups the main screen's presenter and view interfaces. The presenter interface adds nothing to
 * BasePresenter. MainView, typed to MainPresenter, takes a list of FileInfo volume entries and
 * separate strings for an error, title, subtitle, date, size and path.
 */
package smart.tool.app.msoffice.main;

import java.util.ArrayList;

import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.base.BasePresenter;
import smart.tool.app.msoffice.base.BaseView;

public interface MainContract {

    public interface MainPresenterBase extends BasePresenter {
    }

    public interface MainView extends BaseView<MainPresenter> {

        void showVolumeInfo(ArrayList<FileInfo> volumeInformation);

        void showError(String appName);

        void showTitle(String title);

        void showSubtitle(String subtitle);

        void showDate(String appName);

        void showSize(String appName);

        void showPath(String appName);
    }

}
