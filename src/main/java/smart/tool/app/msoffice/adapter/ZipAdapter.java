/*
 * Lists zip files in a RecyclerView and handles per-row actions. A tap opens the file through
 * FileIntents, a long press offers rename, details or share, and a delete button works behind a
 * confirmation dialog. The list given to the constructor is kept by reference, so delete and
 * rename also change the caller's list. Both changes are mirrored into CacheStore under keys
 * "<index>zip", using the same index scheme DocFragment uses with "doc". Touch handling is
 * attached only when a ZipItemClickListener was set before the rows were bound.
 */
package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;
import smart.tool.app.msoffice.util.FileIntents;

public class ZipAdapter extends RecyclerView.Adapter {



    private List<File> files;
    private Context context;
    private com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * Stays null if CacheStore.get throws in the constructor.
     */
    private CacheStore cacheStore;
    private ZipAdapter.ZipItemClickListener itemListener;

    public ZipAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        try {
            cacheStore = CacheStore.get(this.context);
        }catch(Exception e){
        }
    }

    // Deletes the file and rewrites the cached list so the keys stay contiguous
    private void deleteFile(int position) {
        FileUtils.deleteFile(files.get(position).getAbsolutePath());
        // Old keys 0 to size-1 are cleared while the list still has its old size, then the
        // shortened list is written back from key 0. For example, with 4 files and position 1
        // deleted, 0zip–3zip are removed and 0zip–2zip are rewritten, so the old third file moves
        // to key 1.
        for (int id = 0; id < files.size(); id++) {
            cacheStore.remove(String.valueOf(id) + "zip");
        }
            files.remove(position);
            notifyItemRemoved(position);
            // Rebinding the rows after `position` refreshes the position captured in their
            // long-press listeners, which would otherwise be one higher than their row.
            notifyItemRangeChanged(position, files.size() - position);
            List<String> fileJsons = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                fileJsons.add(gson.toJson(files.get(i)));
            }
            for (int id = 0; id < fileJsons.size(); id++) {
                cacheStore.put(String.valueOf(id) + "zip", fileJsons.get(id), 24 * 3600);
            }
    }

    /**
     * On confirm, ".zip" is appended to the trimmed name, the file is renamed on disk, and the
     * list entry is replaced with a File at the new path. The cache key for that position is
     * overwritten with a JSON object holding only a path field, built by hand rather than through
     * gson.toJson.
     */
    @SuppressLint("RestrictedApi")
    private void renameFile(final int position) {
        android.support.v7.app.AlertDialog.Builder alertdialog = new android.support.v7.app.AlertDialog.Builder(context);

        final EditText input = new EditText(context);
        alertdialog.setTitle("Enter a new name\uff1a").setCancelable(false).setNegativeButton("cancel", null)
                .setPositiveButton("determine", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // An empty name only shows a toast; the dialog has already closed, so the
                        // user must long-press again.
                        if (name.equals("")) {
                            Toast.makeText(context, "Input can not be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            FileUtils.rename(files.get(position), name+".zip");
                            // The replacement File keeps the old parent directory and uses only
                            // the new name.
                            File changedFile=new File(files.get(position).getParent()+"/"+name+".zip");
                            files.remove(position);
                            files.add(position, changedFile);
                            notifyDataSetChanged();

                            Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();
                            String idAsString = String.valueOf(position);
                            cacheStore.put(idAsString+"zip","{\"path\":" + gson.toJson(changedFile.getAbsolutePath()) + "}");
                        }
                    }
                }).setView(input, 150, 20, 70, 0).show();
    }

    class ZipViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView deleteButton;
        LinearLayout itemLayout;

        public ZipViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_zip_name);
            deleteButton = itemView.findViewById(R.id.file_zip_delete);
            itemLayout=itemView.findViewById(R.id.zip_linear);
        }
    }

    /**
     * Shows name, a size string from FileUtils, absolute path and last-modified time formatted by
     * TimeUtils in a dialog with one button.
     */
    private void showFileDetails(int position) {
        File file = files.get(position);
        String fileSize = FileUtils.getFileSize(file);
        String fileName = file.getName();
        String filePath = file.getAbsolutePath();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("File Properties")
                .setCancelable(false).setNegativeButton("determine", null);
        builder.setMessage(
                "\nfile name\uff1a" + fileName +
                        "\n\nFile size\uff1a"+ fileSize +
                        "\n\nfile path\uff1a"+ filePath+
                        "\n\ntime\uff1a" + TimeUtils.millis2String(file.lastModified()))
                .show();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ZipAdapter.ZipViewHolder) holder, position);
    }

    /**
     * Without a listener set, a row shows only its name and reacts to no touches.
     */
    public void bindViewHolder(final ZipAdapter.ZipViewHolder holder, final int position) {
        holder.nameText.setText(files.get(position).getName());
        if (itemListener!=null) {

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reads the holder's current layout position, while the long-press menu
                    // below uses the `position` captured at bind time.
                    final int position=holder.getLayoutPosition();
                    itemListener.onItemClick(holder.itemLayout,position);
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(position).getPath()));
                }
            });
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final String[] items = new String[] {
                            "Rename the file",
                            "File details",
                            "Share"
                    };
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                renameFile(position);
                            } else if (which == 1) {
                                showFileDetails(position);
                            } else if (which == 2) {
                                Intent in = new Intent(Intent.ACTION_SEND);
                                in.setType(FileIntents.getOpenFileIntent(files.get(position).getPath()).getType());
                                in.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(position)));
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(in, "share to"));
                            }
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is told about the delete tap before the dialog appears, whether
                    // or not the user goes on to confirm.
                    itemListener.onItemClick(holder.nameText, holder.getLayoutPosition());
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("confirm deletion");
                    builder.setMessage("Are you sure to delete the file");
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("determine", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The position is looked up when the user confirms, so it matches the
                            // row even if the list shifted while the dialog was open.
                            deleteFile(holder.getAdapterPosition());
                        }
                    });
                    builder.create().show();

                    // Inside the anonymous listener, `this` is that listener object, so notify
                    // wakes only threads waiting on its monitor.
                    synchronized (this) {
                        notify();
                    }
                }
            });

        }
    }

    public ZipAdapter.ZipViewHolder createZipViewHolder(ViewGroup parent, int viewType) {
        return new ZipAdapter.ZipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zip, parent, false));
    }

    public interface ZipItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ZipItemClickListener listener) {
        this.itemListener= listener;
    }

    /**
     * viewType is ignored; every row uses the item_zip layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createZipViewHolder(viewGroup,i);
    }
}
