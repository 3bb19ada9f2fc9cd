/*
 * Fills the header with the root storage's details and the list with recent files, both pushed in
 * by MainPresenter through the MainView methods. onCreate wires every entry to its target screen
 * and then creates the presenter, which registers itself through setPresenter. onResume and
 * onPause start and cancel its loads, so data reloads on each return to the screen. Tapping a
 * recent file opens it with a view intent.
 */
package smart.tool.app.msoffice.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import smart.tool.app.msoffice.Glorious_ShowActivity;
import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.data.OfficeRepository;
import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.util.FileIntents;
import smart.tool.app.msoffice.volumeinfo.Almondlab_VolumeInfoActivity;
import smart.tool.app.msoffice.volumeinfo.Almondlab_VolumeInfoAdapter;

/**
 * The file browser's home: the root storage's details, one entry per file category, a storage
 * entry and the recent files.
 */
public class Glorious_MainActivity extends AppCompatActivity implements MainContract.MainView {
    /**
     * The entries and the "class" value each one hands to Glorious_ShowActivity, which switches
     * on these exact strings.
     */
    private static final int[] CATEGORY_ENTRIES = {R.id.main_word, R.id.main_doc, R.id.main_excel, R.id.main_ppt,
            R.id.main_xps, R.id.main_publisher, R.id.main_pdf, R.id.main_image, R.id.main_music, R.id.main_video,
            R.id.main_apk, R.id.main_zip, R.id.main_filename, R.id.main_filetype};
    /**
     * Runs parallel to CATEGORY_ENTRIES: index i of each array belongs together, so both arrays
     * must keep the same length and order.
     */
    private static final String[] CATEGORY_CLASSES = {"word", "doc", "excel", "ppt",
            "XPS Document", "publisher", "pdf", "image", "music", "video",
            "apk", "zip", "filename", "filetype"};

    // Bound by Glorious_MainActivity_ViewBinding through ButterKnife.bind(this).
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.volume_info_recyclerview)
    RecyclerView mVolumeInfoRecyclerView;

    /**
     * Looked up by findViewById in onCreate rather than bound.
     */
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mDate;
    private TextView mSize;
    private TextView mPath;

    /**
     * Set only when MainPresenter's constructor calls setPresenter. onResume needs it, so it must
     * be assigned during onCreate.
     */
    private MainPresenter presenter;
    private Almondlab_VolumeInfoAdapter adapter;
    // The adapter keeps this list, so it is refilled in place.
    private final ArrayList<FileInfo> recentFiles = new ArrayList<>();
    // The root storage path, known once the presenter has shown it.
    private String rootPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before setSupportActionBar, which reads mToolBar.
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);

        mTitle = findViewById(R.id.main_title);
        mSubtitle = findViewById(R.id.main_subtitle);
        mDate = findViewById(R.id.main_date);
        mSize = findViewById(R.id.main_size);
        mPath = findViewById(R.id.main_path);

        adapter = new Almondlab_VolumeInfoAdapter(this, recentFiles);
        adapter.setOnItemClickListener(new Almondlab_VolumeInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes recentFiles directly, which holds because the adapter shows
                // this same list.
                startActivity(FileIntents.getOpenFileIntent(recentFiles.get(position).getPath()));
            }
        });
        mVolumeInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVolumeInfoRecyclerView.setAdapter(adapter);

        for (int i = 0; i < CATEGORY_ENTRIES.length; i++) {
            // Copied into a final local so the anonymous listener can capture this iteration's
            // value.
            final String category = CATEGORY_CLASSES[i];
            findViewById(CATEGORY_ENTRIES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Glorious_MainActivity.this, Glorious_ShowActivity.class);
                    intent.putExtra("class", category);
                    startActivity(intent);
                }
            });
        }

        findViewById(R.id.main_storage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Glorious_MainActivity.this, Almondlab_VolumeInfoActivity.class);
                // rootPath is still null if the entry is tapped before the presenter has delivered
                // the path.
                intent.putExtra("operation_action", rootPath);
                startActivity(intent);
            }
        });

        // The new presenter is kept only through its setPresenter call back into this activity.
        new MainPresenter(this, OfficeRepository.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts fresh loads each time the screen comes to the front.
        presenter.subscribe();
    }

    @Override
    protected void onPause() {
        // Cancelled before super.onPause so no pending result reaches the views while the screen
        // is paused.
        presenter.unSubscribe();
        super.onPause();
    }

    @Override
    public void setPresenter(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVolumeInfo(ArrayList<FileInfo> volumeInformation) {
        recentFiles.clear();
        recentFiles.addAll(volumeInformation);
        // Needed after changing the shared list in place, or the RecyclerView keeps showing the
        // old rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String appName) {
        // Briefly shows the message text the presenter passes in.
        Toast.makeText(this, appName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void showSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
    }

    @Override
    public void showDate(String appName) {
        mDate.setText(appName);
    }

    @Override
    public void showSize(String appName) {
        mSize.setText(appName);
    }

    @Override
    public void showPath(String appName) {
        // Stored for the storage entry's click handler before being shown.
        rootPath = appName;
        mPath.setText(appName);
    }
}
