/*
 * Shows the volume list in a RecyclerView. onCreate builds the item list and the adapter before
 * any view exists, and onCreateView binds the view and attaches that adapter. showVolumeInfos
 * refills the same list in place and notifies the adapter. A row click opens a file viewer for the
 * path of the chosen entry. The presenter is stored when it calls setPresenter and is subscribed
 * on every resume.
 */
package smart.tool.app.msoffice.volumeinfo;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.base.Gloriuos_BaseFragment;
import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.util.Logger;

public class Almondlab_VolumeInfoFragment extends Gloriuos_BaseFragment implements VolumeInfoContract.VolumeInfoView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Almondlab_VolumeInfoAdapter adapter;

    private ArrayList<FileInfo> items;

    private VolumeInfoContract.VolumeInfoPresenter presenter;

    public static Almondlab_VolumeInfoFragment newInstance(String filePath) {
        Almondlab_VolumeInfoFragment fragment = new Almondlab_VolumeInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_volume_info, container, false);
        ButterKnife.bind(this, root);
        // The adapter was built in onCreate; the list view exists only from here on.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("VolumeInfoFragment", "onCreate");
        setupRecyclerView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("VolumeInfoFragment", "onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("VolumeInfoFragment", "onResume");
        // The presenter arrives only through setPresenter; if it has not been set, nothing is
        // subscribed on this resume.
        if (presenter != null) {
            presenter.subscribe();
        }
    }

    @Override
    public void showVolumeInfos(List<FileInfo> volumeInfos) {
        // The list is cleared and refilled instead of replaced, because the adapter holds this
        // same list object; a new list would leave the adapter showing the old one. For example, 3
        // old entries and 2 new ones leave exactly 2.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        // A null argument makes addAll throw a NullPointerException.
        items.addAll(volumeInfos);
        // The adapter is null only if this runs before onCreate has called setupRecyclerView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(VolumeInfoContract.VolumeInfoPresenter presenter) {
        Logger.d("VolumeInfoFragment", "setPresenter");
        this.presenter = presenter;
    }

    private void setupRecyclerView() {
        // The adapter, the click handler and showVolumeInfos all share this one list.
        items = new ArrayList<>();
        adapter = new Almondlab_VolumeInfoAdapter(context, items);
        adapter.setOnItemClickListener(new Almondlab_VolumeInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.d("VolumeInfoFragment", "onItemClick");

                // Start FileViewActivity
                Intent fileViewIntent = new Intent();
                // The viewer is named by explicit package and class, so no intent-filter matching
                // takes part in choosing it.
                fileViewIntent.setComponent(new ComponentName("com.example.officeviewer",
                        "smart.tool.app.msoffice.fileview.FileViewActivity"));
                // position comes from the row's tag, so it indexes the same items list that the
                // adapter displays.
                fileViewIntent.putExtra("extra_file_directory", items.get(position).getPath());
                startActivity(fileViewIntent);
            }
        });
    }
}
