/*
 * Lists video files through VideoAdapter. The constructor gives the shared CachedListFragment base
 * its layout and four strings, and newAdapter wraps the file list it is given in an adapter that
 * has a listener attached.
 */
package smart.tool.app.msoffice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.List;

import smart.tool.app.msoffice.R;

/**
 * Lists the ".mp4" files under external storage, cached under "<index>video".
 */
public class VideoFragment extends CachedListFragment {
    public VideoFragment() {
        super(R.layout.fragment_video, "Video", ".mp4", "video", "Video");
    }

    @Override
    RecyclerView.Adapter newAdapter(List<File> files) {
        VideoAdapter adapter = new VideoAdapter(getContext(), files);
        // The callback is empty, so row actions do nothing in this fragment.
        adapter.setListener(new VideoAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(View view, int position) {
            }
        });
        return adapter;
    }
}
