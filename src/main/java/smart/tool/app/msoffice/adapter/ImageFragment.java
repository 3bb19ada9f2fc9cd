package smart.tool.app.msoffice.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.io.File;
import java.util.List;

import smart.tool.app.msoffice.R;

/**
 * Lists the ".jpg" files under external storage, cached under "<index>".
 * ImageAdapter uses the bare index as key and sizes its rows when built, so each new list gets a
 * new adapter; the random row heights suit a staggered grid.
 */
public class ImageFragment extends CachedListFragment {
    public ImageFragment() {
        super(R.layout.fragment_image, "Images", ".jpg", "", "Image");
    }

    @Override
    RecyclerView.Adapter newAdapter(List<File> files) {
        ImageAdapter adapter = new ImageAdapter(getContext(), files);
        adapter.setListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        return adapter;
    }

    @Override
    RecyclerView.LayoutManager newLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }
}
