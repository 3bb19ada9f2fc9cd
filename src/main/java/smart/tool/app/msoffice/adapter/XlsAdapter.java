/*
 * Lists .xls files in a RecyclerView by file name. A tap on a row notifies the listener and then
 * opens the file through FileIntents. A long press offers rename, details and share, and the
 * delete view asks for confirmation before deleting. The adapter works directly on the caller's
 * File list. It keeps CacheStore entries keyed by list index plus "xls", the same keys XlsFragment
 * reads when it restores its cached list.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;
import smart.tool.app.msoffice.util.FileIntents;

 public class XlsAdapter extends RecyclerView.Adapter<XlsAdapter.XlsViewHolder> {

    /**
     * Shared with the fragment that created the adapter, which filled it and also reads it.
     */
    private List<File> files;
    private Context context;
    private Gson gson = new Gson();
    /**
     * Left null when CacheStore.get throws in the constructor.
     */
    private CacheStore cache;

     public XlsAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        try {
            // Any exception here is swallowed so the adapter can still be built.
            cache = CacheStore.get(this.context);
        } catch (Exception e) {

        }

    }



    public interface XlsItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Read at bind time; rows bound while it is null get no click, long-press or delete handlers.
     */
    private XlsItemClickListener listener;


    /**
     * Removes the file from disk, the list and the view, then rewrites the cache. Keys 0xls to
     * (n-1)xls are cleared before the list shrinks, so the highest old key is removed as well. The
     * remaining n-1 files are written back with a lifetime of 86400 seconds, the same one-day span
     * the fragment uses. Example: deleting index 0 of [a,b] clears 0xls and 1xls, then writes
     * 0xls=b.
     */
    private void deleteItem(int position) {
        FileUtils.deleteFile(files.get(position).getAbsolutePath());
        // Cache entries are keyed by list index, so the whole list is written again
        for (int i = 0; i < files.size(); i++) {
            cache.remove(String.valueOf(i) + "xls");
        }
        files.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their positions shift down by one.
        notifyItemRangeChanged(position, files.size() - position);
        List<String> cachedFiles = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            cachedFiles.add(gson.toJson(files.get(i)));
        }
        for (int i = 0; i < cachedFiles.size(); i++) {
            cache.put(String.valueOf(i) + "xls", cachedFiles.get(i), 86400);
        }


    }
    /**
     * Renames the file in its own directory and always appends ".xls". An empty or blank entry
     * only shows a toast.
     */
    @SuppressLint("RestrictedApi")
    private void showRenameDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);
        builder.setTitle("Enter a new name：")
                .setCancelable(false)
                .setNegativeButton("cancel", null)
                .setPositiveButton("determine", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = input.getText().toString().trim();
                        if (str.equals("")) {
                            Toast.makeText(context, "Input can not be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            FileUtils.rename(files.get(position), str + ".xls");
                            // The list entry keeps its old path after renaming, so the new File is
                            // rebuilt from the old parent; for example, /d/a.xls renamed to "b"
                            // becomes /d/b.xls.
                            File file = new File(files.get(position).getParent() + "/" + str + ".xls");
                            files.remove(position);
                            files.add(position, file);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();
                            String positionKey = String.valueOf(position);
                            // Only this position's cache key is overwritten, as a JSON object with
                            // a "path" field and no lifetime argument.
                            cache.put(positionKey + "xls", "{\"path\":" + gson.toJson(file.getAbsolutePath()) + "}");
                        }
                    }
                })
                .setView(input, 150, 20, 70, 0)
                .show();

    }

    /**
     * Read-only dialog of name, size, path and last-modified time. It is not cancelable, so only
     * its button closes it.
     */
    private void showProperties(int position) {
        File file = files.get(position);
        String fileSize = FileUtils.getFileSize(file);
        String fileName = file.getName();
        String fileAbsolutePath = file.getAbsolutePath();
        String lastModified = TimeUtils.millis2String(file.lastModified());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("File Properties")
                .setCancelable(false)
                .setNegativeButton("determine", null).setMessage("\nfile name：" + fileName + "\n\nFile size：" + fileSize + "\n\nfile path：" + fileAbsolutePath + "\n\ntime：" + lastModified).show();

    }
    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public XlsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XlsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_xls, parent, false));
    }

    @Override
    public void onBindViewHolder(final XlsViewHolder holder, final int position) {

        // Only the file name is shown; these rows have no icon view.
        holder.nameView.setText(files.get(position).getName());
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Position is read at click time, so it stays correct after earlier deletions
                    // have shifted rows.
                    int layoutPos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemLayout, layoutPos);
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(layoutPos).getPath()));
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    String[] items = new String[]{"Rename the file", "File details", "Share"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                showRenameDialog(holder.getAdapterPosition());
                            } else if (which == 1) {
                                showProperties(holder.getAdapterPosition());
                            } else if (which == 2) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // The share MIME type is taken from the intent FileIntents builds
                                // for opening the same path, so sharing and opening use the same
                                // type.
                                intent.setType(FileIntents.getOpenFileIntent(files.get(holder.getAdapterPosition()).getPath()).getType());
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.fromFile(files.get(holder.getAdapterPosition())));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(intent, "share to"));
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
                    // The listener sees the tap before the confirmation dialog; deletion happens
                    // only on the positive button.
                    listener.onItemClick(holder.nameView, holder.getLayoutPosition());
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
                            // The adapter position is read at confirmation, which accounts for any
                            // shifts since binding.
                            deleteItem(holder.getAdapterPosition());
                        }
                    });
                    builder.create().show();
                    synchronized (this) {
                        notify();
                    }
                }
            });

        }
    }

    public void setOnItemClickListener(XlsItemClickListener listener) {
        this.listener = listener;
    }

    class XlsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, deleteView;

        LinearLayout itemLayout;

        /**
         * Caches the row's name, delete and container views once per inflated row.
         */
        public XlsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_xls_name);
            deleteView = itemView.findViewById(R.id.file_xls_delete);
            itemLayout = itemView.findViewById(R.id.xls_linear);
        }
    }


}
