/*
 * Supplies CachedListFragment's constructor values for APK files and an adapter; scanning,
 * caching, refresh and display all happen in the base class.
 */
package smart.tool.app.msoffice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.List;

import smart.tool.app.msoffice.R;

/**
 * Lists the ".apk" files under external storage, cached under "<index>apk".
 */
public class ApkFragment extends CachedListFragment {
    public ApkFragment() {
        super(R.layout.fragment_apk, "APK", ".apk", "apk", "Apk");
    }

    @Override
    RecyclerView.Adapter newAdapter(List<File> files) {
        ApkAdapter adapter = new ApkAdapter(getContext(), files);
        // An empty listener is still set, since ApkAdapter wires row clicks only when one exists.
        adapter.setOnItemClickListener(new ApkAdapter.ApkItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        return adapter;
    }
}
