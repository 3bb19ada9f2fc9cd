/*
 * Lists text files through WordFileAdapter. The constructor gives the shared CachedListFragment
 * base its layout and four strings, and newAdapter wraps the file list it is given in an adapter
 * that has a click listener attached.
 */
package smart.tool.app.msoffice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.List;

import smart.tool.app.msoffice.R;

/**
 * Lists the ".txt" files under external storage, cached under "<index>word".
 */
public class WordFragment extends CachedListFragment {
    public WordFragment() {
        super(R.layout.fragment_word, "Text Files", ".txt", "word", "Word");
    }

    @Override
    RecyclerView.Adapter newAdapter(List<File> files) {
        WordFileAdapter adapter = new WordFileAdapter(getContext(), files);
        // The callback is empty, so row clicks do nothing in this fragment.
        adapter.setListener(new WordFileAdapter.WordItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        return adapter;
    }
}
