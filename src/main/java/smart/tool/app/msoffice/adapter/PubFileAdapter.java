/*
 * Shows a list of files in a RecyclerView and lets the user open, rename, inspect, share or delete
 * each one. The adapter keeps the caller's List<File> by reference and edits it in place, so
 * renames and deletions change the same list the caller passed in. Row actions go through dialogs:
 * a tap opens the file, a long press offers rename, details or share, and the delete button asks
 * for confirmation first. After a rename or delete, the adapter also rewrites CacheStore entries
 * keyed by list index plus "pub", which is where the list is read back from.
 */
package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;
import smart.tool.app.msoffice.util.FileIntents;

public class PubFileAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Shared with the caller and changed in place by renameFile and deleteFile; an index into it
     * is also the number in that file's cache key.
     */
    private List<File> files;
    private Gson gson = new Gson();
    private CacheStore cache;

    // interface
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    // listener
    private OnItemClickListener listener;


    /**
     * If CacheStore.get throws, the exception is swallowed and cache keeps its default null.
     */
    public PubFileAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        try {
            cache = CacheStore.get(context);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PubViewHolder h = (PubViewHolder) holder;
        h.nameView.setText(files.get(position).getName());

        // Rows get click, long-click and delete handlers only if a listener was set before the row
        // is bound; otherwise the row just shows the file name.
        if (listener != null) {
            // listener for full item
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind, so it is
                    // current after earlier rows were removed.
                    int pos = h.getLayoutPosition();
                    listener.onItemClick(h.itemLayout, pos);
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(pos).getPath()));
                }
            });

            // long-click menu for item
            h.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String[] dialogItems = {"Rename the file", "File details", "Share"};
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(context);
                    // The index i follows the order of dialogItems: 0 rename, 1 details, 2 share.
                    builder.setItems(dialogItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                // "Rename the file" was selected: open the rename dialog
                                renameFile(position);
                            } else if (i == 1) {
                                showFileProperties(position);
                            } else if (i == 2) {
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                // The MIME type is taken from the intent FileIntents builds for
                                // opening the same path, so sharing and opening use the same type.
                                intent.setType(FileIntents.getOpenFileIntent(files.get(position).getPath()).getType());
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(position)));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(intent, "share to"));
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // Consumed, so releasing the touch does not also open the file.
                    return true;
                }
            });

            // listener for delete button
            h.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told about the tap first; the file is only deleted once the
                    // dialog is confirmed.
                    listener.onItemClick(h.nameView, h.getLayoutPosition());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("confirm deletion");
                    builder.setMessage("Are you sure to delete the file");
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    builder.setPositiveButton("determine", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirmed: delete the file
                            deleteFile(h.getAdapterPosition());
                        }
                    });
                    builder.create().show();
                    synchronized (this){
                        notify();
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PubViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pub, parent, false));
    }

    // Rename the file
    @SuppressLint("RestrictedApi")
    private void renameFile(final int position) {
        // The positive button closes the dialog even when the input is empty; the user then only
        // sees the toast and has to start the rename again.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);
        builder.setTitle("Enter a new name：")
                .setCancelable(false)
                .setNegativeButton("cancel", null)
                .setPositiveButton("determine", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputString = input.getText().toString().trim();
                        if (inputString.equals("")) {
                            Toast.makeText(context, "Input can not be empty",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // ".pub" is always appended to the new name: input "report" renames
                            // the file to report.pub in the same folder. fileNew is built from
                            // that same parent and name so it matches the renamed file.
                            FileUtils.rename(files.get(position), inputString + ".pub");
                            File fileNew = new File(files.get(position).getParent()
                                    + "/" + inputString
                                    + ".pub");
                            // Removing the entry and adding the new one at the same index keeps
                            // the row in its place.
                            files.remove(position);
                            files.add(position, fileNew);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Rename the file successfully",
                                    Toast.LENGTH_SHORT).show();
                            String key = String.valueOf(position);
                            // Stores a JSON object whose "path" is the new absolute path, under
                            // the key for this row index, for example "2pub" for position 2.
                            cache.put(key + "pub", "{\"path\":" + gson.toJson(fileNew.getAbsolutePath())
                                    + "}");
                        }
                    }
                })
                .setView(input, 150, 20, 70, 0)
                .show();
    }

    // Shows file attributes
    private void showFileProperties(int position) {
        // FileUtils gives the size as display text, and the time is the last-modified stamp made
        // readable by TimeUtils.
        File file = files.get(position);
        String size = FileUtils.getFileSize(file);
        String name = file.getName();
        String path = file.getAbsolutePath();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle("File Properties")
                .setCancelable(false)
                .setNegativeButton("determine", null)
                .setMessage("\nfile name：" + name + "\n\nFile size：" + size + "\n\nfile path："
                        + path + "\n\ntime：" + TimeUtils.millis2String(file.lastModified()))
                .show();
    }

    // Delete the file
    private void deleteFile(int position) {
        // Delete the file on disk
        FileUtils.deleteFile(files.get(position).getAbsolutePath());

        // Clear the cached entries
        for (int i = 0; i < files.size(); i++) {
            // This runs while the list still has its old length, so every old key is cleared,
            // including the last one, which would otherwise be left behind. Example: with 3 files,
            // deleting index 1 clears 0pub, 1pub and 2pub.
            cache.remove(i + "pub");
        }

        // Remove the file from the collection
        files.remove(position);

        // Notify the Adapter data to change
        notifyItemRemoved(position);
        // The second argument is a count: every row from position to the end is rebound, so
        // the rows below learn their new positions.
        notifyItemRangeChanged(position, files.size() - position);

        // Write the remaining files back to the cache
        List<String> list = new ArrayList<>();
        // The remaining files are written under new, continuous keys. Continuing the example, the
        // two files left are stored under 0pub and 1pub, and the range update above rebinds from
        // position 1 for 1 row.
        for (int i = 0; i < files.size(); i++) {
            list.add(gson.toJson(files.get(i)));
        }
        for (int i = 0; i < list.size(); i++) {
            cache.put(i + "pub", list.get(i), 86400);
        }
    }

    /**
     * Holds the three views of one item_pub row: the name text, the delete text and the layout
     * that takes taps.
     */
    class PubViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView deleteButton;
        LinearLayout itemLayout;

        public PubViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_pub_name);
            deleteButton = (TextView) view.findViewById(R.id.file_pub_delete);
            itemLayout = (LinearLayout) view.findViewById(R.id.pub_linear);
        }
    }
}
