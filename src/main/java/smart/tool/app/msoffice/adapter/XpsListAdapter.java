/*
 * Backs a RecyclerView of .xps files, each row showing a name and a delete control. A tap opens
 * the file through an intent built by FileIntents, a long press offers rename, details and share,
 * and delete asks for confirmation first. Delete and rename change both the shared files list and
 * the CacheStore entries keyed index+"xps", which mirror the list order. Row actions are wired
 * only if setItemClickListener was given a non-null listener before the rows are bound.
 */
package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class XpsListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and edited in place by delete and rename, so whoever passed the list in
     * sees the same changes.
     */
    private List<File> files;
    private Context context;
    private XpsItemClickListener itemClickListener;
    /**
     * Stays null if CacheStore.get throws in the constructor.
     */
    private CacheStore cacheStore;
    private Gson gson = new Gson();

    public XpsListAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        try {
            cacheStore = CacheStore.get(this.context);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the file from disk, then rewrites the cache so the keys stay contiguous with list
     * positions. The keys 0xps to (size-1)xps are cleared while the list still has its old size,
     * and then the shortened list is stored again. Example: with three files and position 1
     * removed, keys 0xps to 2xps are cleared, and 0xps and 1xps are written for the two remaining
     * files.
     */
    private void deleteFile(int position) {
        FileUtils.deleteFile(files.get(position).getAbsolutePath());
        for (int i = 0; i < files.size(); i++) {
            cacheStore.remove(String.valueOf(i) + "xps");
        }
        files.remove(position);
        // notifyItemRemoved animates the row away, and the range change makes the following rows
        // rebind, which refreshes the positions captured in their listeners.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, files.size() - position);
        List<String> jsonList = new ArrayList<String>();
        for (int i = 0; i < files.size(); i++) {
            jsonList.add(gson.toJson(files.get(i)));
        }
        for (int i = 0; i < jsonList.size(); i++) {
            cacheStore.put(String.valueOf(i) + "xps", jsonList.get(i), 24 * 3600);
        }
    }

    // setView with spacing is restricted API of the support dialog builder
    @SuppressLint("RestrictedApi")
    private void renameFile(final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        final EditText input = new EditText(context);
        builder.setTitle("Enter a new name：")
                .setCancelable(false)
                .setNegativeButton("cancel", null)
                .setPositiveButton("determine", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            android.content.DialogInterface dialog, int which) {
                        String newName = input.getText().toString().trim();
                        // Empty or whitespace-only input only shows a toast, and nothing is
                        // renamed.
                        if (newName.equals("")) {
                            Toast.makeText(context, "Input can not be empty",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            FileUtils.rename(files.get(position), newName + ".xps");
                            // The list entry is rebuilt from the old parent directory plus the new
                            // name.
                            File file = new File(files.get(position).getParent() + "/" + newName + ".xps");
                            files.remove(position);
                            files.add(position, file);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Rename the file successfully",
                                    Toast.LENGTH_SHORT).show();
                            String str = String.valueOf(position);
                            cacheStore.put(str + "xps", "{\"path\":" + gson.toJson(file.getAbsolutePath()) + "}");
                        }
                    }

                }).setView(input, 150, 20, 70, 0).show();
    }

    /**
     * Shows a read-only dialog with the name, the size, the absolute path and the last-modified
     * time formatted by TimeUtils.
     */
    private void showDetailsDialog(int position) {
        File file = files.get(position);
        String fileSize = FileUtils.getFileSize(file);
        String fileName = file.getName();
        String filePath = file.getAbsolutePath();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("File Properties").
                setCancelable(false).
                setNegativeButton("determine", null).
                setMessage("\nfile name：" + fileName +
                        "\n\nFile size：" + fileSize + "\n\nfile path：" + filePath + "\n\ntime：" + TimeUtils.millis2String(file.lastModified())).show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFileViewHolder((XpsViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Every row inflates item_xps; viewType is not used.
     */
    public XpsViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new XpsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_xps, parent, false));
    }

    /**
     * position is captured at bind time for the long-press actions, while tap and delete read the
     * holder's current position when they are clicked.
     */
    public void bindFileViewHolder(final XpsViewHolder holder, final int position) {

        holder.nameView.setText(files.get(position).getName());
        if (itemClickListener != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.container, pos);
                    // The listener is told first, and then the file is opened with the intent
                    // FileIntents builds for its path.
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(pos).getPath()));
                }
            });
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The index of the picked entry selects the branch below: 0 rename, 1 details,
                    // 2 share.
                    final String[] listStr = {"Rename the file", "File details", "Share",};
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setItems(listStr,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        android.content.DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        renameFile(position);
                                    } else if (which == 1) {
                                        showDetailsDialog(position);
                                    } else if (which == 2) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        // The share MIME type is taken from the open intent for
                                        // the same path, and the file is attached as a file URI.
                                        intent.setType(FileIntents.getOpenFileIntent(files.get(position).getPath()).getType());
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(position)));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(Intent.createChooser(intent, "share to"));
                                    }
                                }
                            });
                    builder.create().show();
                    // Returning true consumes the long press, so it is not also handled as a
                    // click.
                    return true;
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(holder.nameView, holder.getLayoutPosition());
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("confirm deletion");
                    builder.setMessage("Are you sure to delete the file");
                    builder.setNegativeButton("cancel", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                android.content.DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("determine", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                android.content.DialogInterface dialog, int which) {
                            // Reads the adapter position at confirm time, so a row that moved
                            // after an earlier delete still removes its own file.
                            deleteFile(holder.getAdapterPosition());
                        }
                    });
                    builder.create().show();
                    synchronized (this) {
                        this.notify();
                    }
                }
            });
        }
    }

    public void setItemClickListener(XpsItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Caches the name, delete and container views of one item_xps row.
     */
    class XpsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView deleteButton;
        LinearLayout container;

        public XpsViewHolder(View parent) {
            super(parent);
            nameView = (TextView) parent.findViewById(R.id.item_xps_name);
            deleteButton = (TextView) parent.findViewById(R.id.file_xps_delete);
            container = (LinearLayout) parent.findViewById(R.id.xps_linear);
        }
    }

    /**
     * Called for taps on a row and on its delete control; setting one also enables all of the row
     * actions.
     */
    public interface XpsItemClickListener {
        void onItemClick(View view, int position);
    }
}
