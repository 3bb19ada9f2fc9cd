/*
 * Shows a list of files as RecyclerView rows and lets the user open, rename, inspect, share or
 * delete each one. The adapter edits the caller's list in place, so renames and deletions change
 * the list the owning screen holds. Beside the list it keeps a disk cache of each file serialized
 * to JSON under keys made of the index followed by "ppt", and rewrites those entries after a
 * rename or delete so the cached order follows the list. Row handlers are attached only if an
 * ItemClickListener is set when the row is bound.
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

/**
 * Raw adapter type, so onCreateViewHolder and onBindViewHolder use the base ViewHolder and this
 * class casts to its inner ViewHolder.
 */
public class PptAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<File> files;

    private Gson gson = new Gson();
    /**
     * Null if CacheStore.get threw during construction.
     */
    private CacheStore cache;

    /**
     * Stores the given list itself, not a copy, so every removal or replacement below is seen by
     * the caller too.
     */
    public PptAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        try {
            cache = CacheStore.get(context);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Inflates item_ppt without attaching it to parent, because RecyclerView attaches the row
     * itself.
     */
    public PptAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ppt,
                parent, false);
        return new PptAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindViewHolder((PptAdapter.ViewHolder) holder, position);
    }

    /**
     * Sets the row name, then installs click, long-click and delete handlers only if clickListener
     * was non-null at bind time; a listener set later reaches only rows bound after it.
     */
    public void bindViewHolder(final PptAdapter.ViewHolder holder, final int pos) {
        holder.nameView.setText(files.get(pos).getName());

        if (clickListener != null) {
            // Bound index captured for the long-click menu; the click and delete handlers read the
            // holder's current position instead, so if rows shift without a rebind the menu acts
            // on the index from binding.
            final int position = pos;
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so a row that moved since binding still opens the file
                    // now at its position.
                    int layoutPosition = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.itemLayout, layoutPosition);
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(layoutPosition).getPath()));
                }
            });
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Menu order sets the which values below: 0 rename, 1 details, 2 share.
                    final String items[] = {"Rename the file", "File details", "Share"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                showRenameDialog(position);
                            } else if (which == 1) {
                                showFileDetails(position);
                            } else if (which == 2) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // Reuses the MIME type FileIntents picks for opening, so share
                                // targets match the file's viewer type.
                                shareIntent.setType(FileIntents.getOpenFileIntent(files.get(position).getPath()).getType());
                                shareIntent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.fromFile(
                                                files.get(position)
                                        )
                                );
                                // NEW_TASK lets startActivity work even when context is not an
                                // Activity.
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(shareIntent,
                                        "share to"));
                            }
                        }
                    });
                    builder.create().show();
                    // Consumed, so releasing the touch does not also open the file.
                    return true;
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Notify click listener
                    clickListener.onItemClick(holder.nameView, holder.getLayoutPosition());

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("confirm deletion");
                    builder.setMessage("Are you sure to delete the file");
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("determine", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Position is read when the user confirms, not when delete was tapped,
                            // so it reflects any shift while the dialog was open.
                            deleteFile(holder.getAdapterPosition());
                        }
                    });
                    // show() does not block; the lines after it run before the user answers.
                    builder
                            .create()
                            .show();

                    synchronized (this) {
                        notify();
                    }
                }
            });
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Deletes the file on disk, removes it from the list and rebuilds the cache. Keys for the old
     * size are cleared before removal, then one entry per remaining file is written. Example: 3
     * files, position 1 deleted: keys 0ppt, 1ppt, 2ppt are removed, then 0ppt and 1ppt are written
     * for the former files 0 and 2.
     */
    private void deleteFile(int position) {

        FileUtils.deleteFile(files.get(position).getAbsolutePath());
        for (int k = 0; k < files.size(); k++) {
            cache.remove(k + "ppt");
        }
        files.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row from the removed index to the end; with 5 items and position 1, 4
        // remain and rows 1 to 3 are rebound so their captured positions refresh.
        notifyItemRangeChanged(position, files.size() - position);
        ArrayList<String> cacheFiles = new ArrayList<>();
        for (int x = 0; x < files.size(); x++) {
            cacheFiles.add(gson.toJson(files.get(x)));
        }
        for (int y = 0; y < cacheFiles.size(); ++y) {
            // Same lifetime value the fragment's saveFileList passes, so entries written here
            // expire like those from a fresh scan.
            cache.put(y + "ppt", cacheFiles.get(y), 24 * 3600);
        }

    }

    /**
     * The suppression covers the padded setView overload used at the end of this builder chain.
     */
    @SuppressLint("RestrictedApi")
    private void showRenameDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);
        builder.setTitle("Enter a new name：")
                .setCancelable(false)
                .setNegativeButton("cancel", null)
                .setPositiveButton("determine", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String name = input.getText().toString().trim();
                        if (name.equals("")) {

                            Toast.makeText(context, "Input can not be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            FileUtils.rename(files.get(pos), name + ".ppt");
                            File file = new File(files.get(pos).getParent() + "/" + name + ".ppt");
                            files.remove(pos);
                            files.add(pos, file);
                            PptAdapter.this.notifyDataSetChanged();
                            Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();
                            String cacheKey = String.valueOf(pos);
                            cacheKey += "ppt";
                            // Rewrites only this index's cache entry, and without the lifetime
                            // argument that deleteFile passes.
                            cache.put(cacheKey, gson.toJson(file));
                        }
                    }
                })
                .setView(input, 150, 20, 70, 0)
                .show();
    }

    /**
     * Builds a read-only dialog from the file's size, name, absolute path and last-modified time;
     * for a file that no longer exists lastModified is 0, so the epoch time is shown.
     */
    private void showFileDetails(int pos) {

        File file = files.get(pos);
        String size = FileUtils.getFileSize(file);
        String name = file.getName();
        String path = file.getAbsolutePath();
        String time = TimeUtils.millis2String(file.lastModified());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("File Properties")
                .setCancelable(false)
                .setNegativeButton("determine", null)
                .setMessage("\nfile name：" + name + "\n" + "\n" +
                        "File size：" + size + "\n" + "\n" +
                        "file path：" + path + "\n" + "\n" +
                        "time：" + time)

                .show();
    }


    /*---------- Listener interface to pass ViewHolder click events to the owner of this adapter ---------- */
    private ItemClickListener clickListener;

    /**
     * Must be called before rows are bound, since bindViewHolder installs handlers only when this
     * is non-null.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Receives the row layout on open clicks and the name view on delete clicks, with the holder's
     * layout position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // View lookup cache
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView deleteView;
        LinearLayout itemLayout;

        /**
         * Looks up the three child views once per row so binding does no further searches.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_ppt_name);
            deleteView = itemView.findViewById(R.id.file_ppt_delete);
            itemLayout = itemView.findViewById(R.id.ppt_linear);
        }

    }
}
