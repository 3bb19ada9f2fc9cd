/*
 * Declares the volume-info view and presenter pair: the view is given its presenter and shows a
 * list of FileInfo entries, while the presenter adds nothing beyond BasePresenter.
 */
package smart.tool.app.msoffice.volumeinfo;

import java.util.List;

import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.base.BasePresenter;
import smart.tool.app.msoffice.base.BaseView;

public interface VolumeInfoContract {
    interface VolumeInfoView extends BaseView<VolumeInfoPresenter> {
        void showVolumeInfos(List<FileInfo> volumeInfos);
    }

    interface VolumeInfoPresenter extends BasePresenter {
    }
}
