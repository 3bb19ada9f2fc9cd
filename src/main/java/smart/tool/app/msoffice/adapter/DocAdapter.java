/*
 * RecyclerView adapter that lists .doc files by name. When a click listener has been set, each row
 * also lets the user open, rename, inspect, share or delete its file. Each click handler reports
 * to the listener before acting. Delete and rename also rewrite CacheStore entries keyed
 * "<index>doc", each holding a file as JSON, so the cache follows the adapter's list order. The
 * files list is the caller's own reference and is changed in place.
 */
package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.common.Constants;
import smart.tool.app.msoffice.util.CacheStore;
import smart.tool.app.msoffice.util.FileIntents;

public class DocAdapter extends RecyclerView.Adapter {
    /**
     * The same list object the caller passed in. deleteFile and renameFile remove and insert into
     * it directly.
     */
    private List<File> files;
    private itemClickListener listener;
    /**
     * Left null if CacheStore.get throws in the constructor. deleteFile and renameFile call
     * methods on it.
     */
    private CacheStore cache;
    /**
     * Used to inflate rows, build dialogs and start activities, so it must be able to host an
     * AlertDialog.
     */
    private Context context;
    /**
     * Serializes File objects into the JSON strings stored in the cache.
     */
    private com.google.gson.Gson gson = new com.google.gson.Gson();


    DocAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;

        try {
            cache = CacheStore.get(context);
        } catch (Exception e) {
            Log.e(Constants.TAG, "Almond_DocAdapter: " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    /**
     * Called from onCreateViewHolder and inflates item_doc without attaching it to the parent.
     */
    public DocViewHolder createItemView(ViewGroup parent, int viewType) {
        return new DocViewHolder(LayoutInflater.from(context).inflate(R.layout.item_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((DocViewHolder) holder, position);
    }

    public void bindItem(final DocViewHolder holder, final int position) {
        // The name is always bound. Click, long-press and delete handlers exist only if
        // setOnItemClickListener ran before binding.
        holder.nameView.setText(files.get(position).getName());

        if (listener != null) {
            // 点击查看详情
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current layout position at click time instead of the
                    // bound position, so a row moved after binding opens the right file.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemLayout, pos);
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(pos).getPath()));
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The dialog's `which` index follows this array's order: 0 rename, 1 details,
                    // 2 share.
                    String[] str = {"Rename the file", "File details", "Share"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(str, new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) renameFile(position);
                            else if (which == 1) showFileProperties(position);
                            else if (which == 2) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // The share MIME type is taken from the open-file intent built for
                                // the same path.
                                intent.setType(FileIntents.getOpenFileIntent(files.get(position).getPath()).getType());
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(position)));
                                // NEW_TASK lets the chooser start even when the context is not an
                                // activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(intent, "share to"));
                            }
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });

            // 删除文件
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told of the delete tap before the confirmation dialog
                    // appears, whether or not the user confirms.
                    listener.onItemClick(holder.nameView, holder.getLayoutPosition());
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context);
                    deleteDialog.setTitle("confirm deletion");
                    deleteDialog.setMessage("Are you sure to delete the file");
                    deleteDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    deleteDialog.setPositiveButton("determine", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Takes the adapter position when the user confirms, so rows removed
                            // in the meantime do not shift the target.
                            deleteFile(holder.getAdapterPosition());
                        }
                    });
                    deleteDialog.create().show();

                    // Wakes any thread waiting on this click-listener object. notify must run
                    // while holding its monitor, or it throws IllegalMonitorStateException.
                    synchronized (this) {
                        this.notify();
                    }
                }
            });
        }
    }

    // 删除文件
    private void deleteFile(int index) {
        // The file is deleted on disk before the list and cache are updated.
        FileUtils.deleteFile(files.get(index).getAbsolutePath());

        // Every existing key is cleared before the list shrinks, so the last key does not remain.
        // With 5 files and index 2 deleted, keys 0doc to 4doc are removed and 0doc to 3doc are
        // written back, leaving 4doc absent.
        for (int i = 0; i < files.size(); i++) cache.remove(String.valueOf(i) + "doc");

        files.remove(index);
        notifyItemRemoved(index);
        // Rebinds the rows that moved up so their captured positions refresh. With 4 files left
        // after deleting index 2, that is 4 - 2 = 2 rows.
        notifyItemRangeChanged(index, files.size() - index);

        ArrayList<String> fileStrings = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) fileStrings.add(gson.toJson(files.get(i)));
        // Keys are rebuilt from 0 in the new list order, so cached index i matches adapter row i.
        for (int i = 0; i < fileStrings.size(); i++)
            cache.put(String.valueOf(i) + "doc", fileStrings.get(i), 86400);
    }

    // 重命名
    @SuppressLint("RestrictedApi")
    private void renameFile(final int position) {
        AlertDialog.Builder renameDialog = new AlertDialog.Builder(context);
        final EditText editText = new EditText(context);
        renameDialog.setTitle("Enter a new name：").setCancelable(false).setNegativeButton("cancel", null)
                .setPositiveButton("determine", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace is trimmed first, so a blank input is rejected by the empty
                        // check.
                        String fName = editText.getText().toString().trim();
                        if (fName.equals("")) {
                            Toast.makeText(context, "Input can not be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            // ".doc" is always appended. Typing "report" gives "report.doc". The
                            // rename result is not checked before the list is updated.
                            FileUtils.rename(files.get(position), fName + ".doc");
                            // The new File is built from the old file's parent directory plus the
                            // new name.
                            File file = new File(files.get(position).getParent() + "/" + fName + ".doc");
                            // Removing and then inserting at the same index keeps the row in place
                            // and the cache key index unchanged.
                            files.remove(position);
                            files.add(position, file);

                            notifyDataSetChanged();
                            Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();

                            String key = String.valueOf(position);
                            // Gson quotes and escapes the path, so /sdcard/a.doc becomes
                            // {"path":"/sdcard/a.doc"}. Only the path is stored, and this put
                            // passes no time argument, unlike deleteFile's.
                            String value = "{\"path\":" + gson.toJson(file.getAbsolutePath()) + "}";
                            cache.put(key + "doc", value);
                        }
                    }
                })
                .setView(editText, 150, 20, 70, 0)
                .show();
    }

    // 显示文件信息
    private void showFileProperties(int index) {
        File file = files.get(index);
        String size = FileUtils.getFileSize(file);
        String name = file.getName();
        String path = file.getAbsolutePath();

        // The dialog has only a negative button and is not cancelable, so that button is the only
        // way to close it.
        new AlertDialog.Builder(context).setTitle("File Properties")
                .setCancelable(false)
                .setNegativeButton("determine", null)
                .setMessage("\nfile name：" + name +
                        "\n\nFile size：" + size +
                        "\n\nfile path：" + path +
                        "\n\ntime：" + TimeUtils.millis2String(file.lastModified()))
                .show();
    }

    /**
     * Called with the list position the click handlers pass.
     */
    public interface itemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Must be called before rows are bound, because bindItem attaches the row handlers only when a
     * listener is present.
     */
    public void setOnItemClickListener(itemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * Holds the name text, the delete control and the clickable row layout found by id in
     * item_doc.
     */
    class DocViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView deleteView;
        LinearLayout itemLayout;

        public DocViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_doc_name);
            deleteView = itemView.findViewById(R.id.file_doc_delete);
            itemLayout = itemView.findViewById(R.id.doc_linear);
        }
    }
}
