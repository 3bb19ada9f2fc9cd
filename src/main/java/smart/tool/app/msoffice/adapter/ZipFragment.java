/*
 * Lists zip archives through ZipAdapter. The constructor gives the shared CachedListFragment base
 * its layout and four strings, and newAdapter wraps the file list it is given in an adapter that
 * has a click listener attached.
 */
package smart.tool.app.msoffice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.List;

import smart.tool.app.msoffice.R;

/**
 * Lists the ".zip" files under external storage, cached under "<index>zip".
 */
public class ZipFragment extends CachedListFragment {
    public ZipFragment() {
        super(R.layout.fragment_zip, "Zip Files", ".zip", "zip", "Zip");
    }

    @Override
    RecyclerView.Adapter newAdapter(List<File> files) {
        ZipAdapter adapter = new ZipAdapter(getContext(), files);
        // The callback is empty, so row clicks do nothing in this fragment.
        adapter.setOnItemClickListener(new ZipAdapter.ZipItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        return adapter;
    }
}
