/*
 * Search screen: the button reads the typed text, and search runs find on a new thread, then posts
 * the result through a main-thread handler to showFiles, which replaces the adapter. find is the
 * only step that decides matches, so a subclass can change the matching by overriding it and reuse
 * the rest. The subclass passes its own layout, title and analytics name through the
 * package-private constructor. Nothing is kept between searches.
 */
package smart.tool.app.msoffice.adapter;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;

/**
 * Lists the files under external storage whose name contains the typed text. No cache: every search scans again.
 */
public class FileNameFragment extends Fragment {
    private final int layout;
    private final String title;
    private final String name;
    private EditText input;
    private LinearLayout notFoundLayout;
    private RecyclerView recyclerView;
    /**
     * Created with the fragment, so posts to it run on the thread that built the fragment.
     */
    private Handler handler = new Handler();

    public FileNameFragment() {
        this(R.layout.fragment_filename, "Search by name", "FileName");
    }

    /**
     * For subclasses that keep the search flow but change the layout, the title or the analytics
     * name.
     */
    FileNameFragment(int layout, String title, String name) {
        this.layout = layout;
        this.title = title;
        this.name = name;
    }

    /**
     * The files under external storage that match the typed text; runs on a worker thread.
     */
    List<File> find(String text) {
        // Every name ends with "", so this suffix returns all files; they are filtered by name.
        List<File> files = new ArrayList<>();
        for (File file : FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), "")) {
            // Case-sensitive substring match: "port" finds "report.doc", but "Report" does not.
            if (file.getName().contains(text)) {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layout, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        ImageView returnIndex = rootView.findViewById(R.id.return_index);
        returnIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        input = rootView.findViewById(R.id.search_input);
        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.file_not_found);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Button search = rootView.findViewById(R.id.search_button);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = input.getText().toString();
                // Empty text is rejected before any scan starts.
                if (text.isEmpty()) {
                    Toast.makeText(getContext(), "Input can not be empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                search(text);
            }
        });
        return rootView;
    }

    /**
     * Scans on a worker thread and shows the result on the main thread.
     */
    private void search(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The storage scan runs off the main thread.
                final List<File> files = find(text);
                // Views may be touched only on the main thread, so the result is posted back
                // through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFiles(files);
                    }
                });
            }
        }).start();
    }

    private void showFiles(List<File> files) {
        // With zero results the not-found layout shows, and the list is still replaced by an empty
        // adapter.
        notFoundLayout.setVisibility(files.size() == 0 ? View.VISIBLE : View.GONE);
        FileAdapter adapter = new FileAdapter(getContext(), files);
        // FileAdapter attaches row handlers only when a listener is set.
        adapter.setListener(new FileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        // Replaces the previous search's results.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name is "FileName_Fragment" here and "FileType_Fragment" for the type search.
        MobclickAgent.onPageStart(name + "_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(name + "_Fragment");
    }
}
