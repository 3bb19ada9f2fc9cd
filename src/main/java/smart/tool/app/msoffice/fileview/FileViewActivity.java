package smart.tool.app.msoffice.fileview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.adapter.FileAdapter;

/**
 * Lists the files (not the folders) directly in the directory named by "extra_file_directory",
 * by name, with FileAdapter's row actions.
 */
public class FileViewActivity extends AppCompatActivity {
    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_view);
        Toolbar toolbar = findViewById(R.id.file_view_toolbar);
        setSupportActionBar(toolbar);

        String directory = getIntent().getStringExtra("extra_file_directory");
        if (directory != null) {
            setTitle(directory);
            // Null when the directory is missing or unreadable; the list then stays empty.
            File[] children = new File(directory).listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    if (child.isFile()) {
                        files.add(child);
                    }
                }
            }
        }

        RecyclerView recyclerView = findViewById(R.id.file_view_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FileAdapter adapter = new FileAdapter(this, files);
        // FileAdapter attaches its open, menu and delete handlers only when a listener is set.
        adapter.setListener(new FileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
