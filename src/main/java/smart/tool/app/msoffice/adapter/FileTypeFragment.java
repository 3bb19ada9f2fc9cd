package smart.tool.app.msoffice.adapter;

import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.List;

import smart.tool.app.msoffice.R;

/**
 * Lists the files under external storage whose name ends with the typed type (e.g. ".mp4"). No cache: every search scans again.
 */
public class FileTypeFragment extends FileNameFragment {
    public FileTypeFragment() {
        super(R.layout.fragment_filetype, "Search by type", "FileType");
    }

    @Override
    List<File> find(String text) {
        return FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), text);
    }
}
