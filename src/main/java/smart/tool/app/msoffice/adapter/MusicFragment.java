/*
 * Lists music files through MusicAdapter. The constructor gives the shared CachedListFragment base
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
 * Lists the ".mp3" files under external storage, cached under "<index>music".
 */
public class MusicFragment extends CachedListFragment {
    public MusicFragment() {
        super(R.layout.fragment_music, "Music", ".mp3", "music", "Music");
    }

    @Override
    RecyclerView.Adapter newAdapter(List<File> files) {
        MusicAdapter adapter = new MusicAdapter(getContext(), files);
        // The callback is empty, so row actions do nothing in this fragment.
        adapter.setListener(new MusicAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(View view, int position) {
            }
        });
        return adapter;
    }
}
