/*
 * A fragment that serves as the video view; receiving its presenter only logs the call and keeps
 * no reference to it.
 */
package smart.tool.app.msoffice.video;

import smart.tool.app.msoffice.base.Gloriuos_BaseFragment;
import smart.tool.app.msoffice.util.Logger;

public class VideoFragment extends Gloriuos_BaseFragment implements VideoContract.VideoView {

    @Override
    public void setPresenter(VideoContract.VideoPresenter presenter) {
        Logger.d("VideoFragment", "setPresenter");
    }
}
