/*
 * Shows a list of APK files in a RecyclerView, labelling each row with the app name and icon read
 * from the archive through PackageManager, or with the file name when the archive cannot be read.
 * A tap on a row reports to the registered listener and then opens the file. A long press offers
 * rename, properties and share. The delete view asks for confirmation before deleting. The adapter
 * works directly on the File list the caller passed in, so deletes and renames change that list in
 * place. It mirrors the list into CacheStore under keys formed from the list index plus "apk".
 * Click handlers are attached only when a listener was set before the row was bound.
 */
package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import smart.tool.app.msoffice.common.Constants;
import smart.tool.app.msoffice.util.ApkInfo;
import smart.tool.app.msoffice.util.CacheStore;
import smart.tool.app.msoffice.util.FileIntents;

 public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.ApkViewHolder> {
    /**
     * The caller's own list object, not a copy, so removals and replacements made here are visible
     * to the caller.
     */
    private List<File> files;
    private Context context;
    private Gson gson = new Gson();
    /**
     * Left null when CacheStore.get throws in the constructor.
     */
    private CacheStore cache;

     public ApkAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        // Any exception from opening the cache is swallowed, and the adapter is still built.
        try {
            cache = CacheStore.get(this.context);
        } catch (Exception ignored) {

        }

    }



    public interface ApkItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Set through setOnItemClickListener and read at bind time, so rows bound while it is null get
     * no click, long-press or delete handlers.
     */
    private ApkItemClickListener listener;

/**
 * Deletes the file on disk, removes it from the list and the view, then rewrites the index-keyed
 * cache. Keys 0 to n-1 are cleared while the list still holds n items, so the highest old key is
 * removed too. The remaining n-1 files are then written back with a lifetime of 86400 seconds.
 * Example: deleting index 1 of [a,b,c] clears 0apk, 1apk and 2apk, then writes 0apk=a and 1apk=c.
 */
private void deleteItem(int position) {
    FileUtils.deleteFile(files.get(position).getAbsolutePath());
    // Cache entries are keyed by list index, so the whole list is written again
    for (int i = 0; i < files.size(); i++) {
        cache.remove(String.valueOf(i) + "apk");
    }

    files.remove(position);

    notifyItemRemoved(position);

    // Rebinds every row after the removed one so their positions match the shorter list; the count
    // runs from position to the new end.
    notifyItemRangeChanged(position, files.size() - position);

    List<String> cachedFiles = new ArrayList<>();
    for (int i = 0; i < files.size(); i++) {
        // Each File is serialised by Gson; the rename path writes its own {"path": ...} object
        // into the same key space.
        String json= gson.toJson(files.get(i));
        Log.d("aaa", "removeData: " + json);
        cachedFiles.add(json);
    }
    for (int i = 0; i < cachedFiles.size(); i++) {
        cache.put(String.valueOf(i) + "apk", cachedFiles.get(i), 86400);
    }


}


    /**
     * Shows name, size as formatted by FileUtils, absolute path and last-modified time. Because
     * the dialog is not cancelable, only its single button closes it.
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

    /**
     * Renames within the same directory and always appends ".apk". The cache key written uses the
     * suffix "apk".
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
                        // Trimmed, so a name made only of spaces counts as empty; the user gets a
                        // toast and nothing is renamed.
                        String str = input.getText().toString().trim();
                        if (str.equals("")) {
                            Toast.makeText(context, "Input can not be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            // The list entry still points at the old path after renaming, so the
                            // new File is rebuilt from the old entry's parent directory.
                            FileUtils.rename(files.get(position), str + ".apk");
                            // For example, /sdcard/d/app.apk renamed to "x" becomes
                            // /sdcard/d/x.apk.
                            File file = new File(files.get(position).getParent() + "/" + str + ".apk");
                            // Replaces the entry at the same index and redraws all rows, so every
                            // other index and cache key stays the same.
                            files.remove(position);
                            files.add(position, file);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();
                            String positionKey = String.valueOf(position);
                            // Only this index's cache entry is rewritten, with no lifetime
                            // argument, as a JSON object holding the new absolute path.
                            cache.put(positionKey + "apk", "{\"path\":" + gson.toJson(file.getAbsolutePath()) + "}");
                        }
                    }
                })
                .setView(input, 150, 20, 70, 0)
                .show();

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public ApkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since the
        // RecyclerView attaches rows itself.
        @SuppressLint("RestrictedApi") ApkViewHolder apkViewHolder = new ApkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apk, parent, false));
        return apkViewHolder;
    }

    /**
     * Reads the archive's manifest through PackageManager without installing it. Setting sourceDir
     * and publicSourceDir to the APK path lets getApplicationLabel and getApplicationIcon load the
     * label and icon from the archive itself. If the archive cannot be parsed, info is null and an
     * unfilled ApkInfo is returned; the caller null-checks its name and icon.
     */
    public ApkInfo getApkInfo(String apkFile, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);

        ApkInfo apkInfo = new ApkInfo();
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkFile;
            appInfo.publicSourceDir = apkFile;


            String appName = pm.getApplicationLabel(appInfo).toString();
            String versionName = info.versionName;
            Drawable icon = pm.getApplicationIcon(appInfo);


            apkInfo.setAppName(appName);
            apkInfo.setVersionName(versionName);
            apkInfo.setIcon(icon);
        }
        return apkInfo;

    }

    @Override
    public void onBindViewHolder(final ApkViewHolder holder, final int position) {
        Log.e(Constants.TAG, "onBindViewHolder: " + files.get(position).getName());
        ApkInfo apkinfo = getApkInfo(files.get(position).getAbsolutePath(), context);
        if (apkinfo.getAppName() != null) {
            holder.nameView.setText(apkinfo.getAppName());
        } else {
            holder.nameView.setText(files.get(position).getName());
        }
        Drawable draw = apkinfo.getIcon();
        if (draw != null) {
            holder.iconView.setImageDrawable(draw);
        }

        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reads the holder's position at click time, not the bound position, which may
                    // be stale after deletes have shifted rows.
                    int layoutPos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemLayout, layoutPos);
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(layoutPos).getPath()));
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    String[] items = new String[]{"Rename the file", "File details", "Share"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Menu entries are matched by index: 0 rename, 1 details, 2 share. The
                            // adapter position is read when the option is chosen.
                            if (which == 0) {
                                showRenameDialog(holder.getAdapterPosition());
                            } else if (which == 1) {
                                showProperties(holder.getAdapterPosition());
                            } else if (which == 2) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // Shares a file Uri of the APK with the package-archive MIME type
                                // through a system chooser.
                                intent.setType("application/vnd.android.package-archive");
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
                    // The listener is told first; the file is deleted only if the dialog's
                    // positive button is pressed.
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
                            // The position is read at confirmation time, so it refers to the row's
                            // place at that moment.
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

    /**
     * Must be called before rows are bound, because handlers are attached during binding only when
     * a listener exists.
     */
    public void setOnItemClickListener(ApkItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById.
     */
    class ApkViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, deleteView;
        ImageView iconView;
        LinearLayout itemLayout;

        ApkViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_apk_filename);
            itemLayout = itemView.findViewById(R.id.apk_linear);
            deleteView = itemView.findViewById(R.id.item_apk_delete);
            iconView = itemView.findViewById(R.id.apk_icon);
        }
    }

}
