/*
 * Shows a list of File objects in a RecyclerView, one row per file with its name. When a click
 * listener has been set, tapping a row reports the tap and opens the file through an intent from
 * FileIntents. A long press offers rename, properties and share, and the row's delete button asks
 * for confirmation first. Rename and delete change the shared files list in place and then notify
 * the adapter so rows are rebound. setListener has to be called before rows are bound, because
 * bindFile attaches no handlers while the listener is null.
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
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.FileIntents;

public class FileAdapter extends RecyclerView.Adapter {
    /**
     * Stored as the caller's own list, so the rename and delete changes below are visible to the
     * caller.
     */
    private List<File> files;                       //文件数组
    private Context context;
    /**
     * Stays null until setListener is called, and while it is null the rows only display names.
     */
    private ItemClickListener listener;


    public FileAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
    }

    public interface ItemClickListener {   //定于一个适配器的点击监听接口
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Inflates item_file without attaching it to parent, because RecyclerView attaches the row
     * itself.
     */
    public FileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through inflateViewHolder.
        bindFile((FileViewHolder) holder,position);
    }

    /**
     * The name is set on every bind, but the click, long-click and delete handlers are attached
     * only if a listener exists at that moment.
     */
    public void bindFile(final FileViewHolder fileViewHolder, final int position) {
        fileViewHolder.nameView.setText(files.get(position).getName());//拿到文件名
        if (listener != null)
        {
            fileViewHolder.fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bound one, so the
                    // right file opens after rows above it were removed.
                    int position = fileViewHolder.getLayoutPosition();
                    listener.onItemClick(fileViewHolder.fileLayout, position);
                    // Runs after the listener callback, and the intent FileIntents builds from the
                    // path decides which app opens the file.
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(position).getPath()));//获取打开该文件的intent并启动对应页面
                }
            });

            fileViewHolder.fileLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The order matters: index 0 is rename, 1 is properties and 2 is share,
                    // matched against which below.
                    String[] names = {"Rename the file", "File details", "Share"};//长按时弹出的选项
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) { //弹出更改文件名对话框
                                showRenameDialog(position);
                            } else if (which == 1) { //显示文件属性
                                showFileProperties(position);
                            } else if (which == 2) {//分享文件
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // Reuses the MIME type that FileIntents picks for opening, so the
                                // chooser offers apps that accept that type.
                                intent.setType(FileIntents.getOpenFileIntent(files.get(position).getPath()).getType());
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(position)));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(intent, "share to"));
                            }
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });

            fileViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {//删除按钮的监听器
                @Override
                public void onClick(View v) {
                    // Reports the tap to the listener with the name view, before the confirmation
                    // dialog is shown.
                    listener.onItemClick(fileViewHolder.nameView, fileViewHolder.getLayoutPosition());
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("confirm deletion");
                    builder.setMessage("Are you sure to delete the file");
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Only this button deletes, and the cancel handler is empty, so cancelling
                    // leaves the file and the list as they were.
                    builder.setPositiveButton("determine", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击确定执行删除操作
                            deleteFile(fileViewHolder.getAdapterPosition());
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

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Looks up the three row views once per inflated row, so binding does not search the layout
     * again.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;        //文件名
        LinearLayout fileLayout;  //文件布局，xml文件，用于点击跳转
        TextView deleteView;      //确认删除按钮


        FileViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.item_file_name);
            fileLayout = view.findViewById(R.id.file_linear);
            deleteView = view.findViewById(R.id.file_file_delete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * setCancelable(false) means this dialog closes only through its button. FileUtils formats the
     * size, and TimeUtils turns the last-modified milliseconds into text.
     */
    private void showFileProperties(int position) {
        File file = files.get(position);
        String size = FileUtils.getFileSize(file);  //根据工具类将其大小换算
        String name = file.getName();
        String pathname = file.getAbsolutePath();
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("File Properties")
                .setCancelable(false)
                .setNegativeButton("determine", null)
                .setMessage("\nfile name：" + name + "\n\nFile size：" + size
                        + "\n\nfile path：" + pathname
                        + "\n\ntime：" + TimeUtils.millis2String(file.lastModified())).show();
    }

    /**
     * The typed text replaces the whole file name, extension included, which is why the hint asks
     * for the extension.
     */
    @SuppressLint("RestrictedApi")
    private void showRenameDialog(final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        final EditText editText = new EditText(context);
        editText.setHint("Please note plus the file extension，E.g:.mp4");
        builder.setTitle("Enter a new name：")
                .setCancelable(false)
                .setNegativeButton("cancel", null)
                .setPositiveButton("determine", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = editText.getText().toString().trim();//拿到输入的文件名
                        // Input is trimmed first, so blank or spaces-only input shows a toast and
                        // changes neither the file nor the list.
                        if (newName.equals("")) {
                            Toast.makeText(context, "Input can not be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            FileUtils.rename(files.get(position), newName);  //重命名文件
                            // Rebuilds the entry from the parent folder and the new name, for
                            // example parent /dir and name b.txt give /dir/b.txt.
                            File file = new File(files.get(position).getParent() + "/" + newName);
                            // Removing and then re-adding at the same index keeps the renamed file
                            // in the same row.
                            files.remove(position);
                            files.add(position, file);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setView(editText, 150, 20, 70, 0)
                .show();
    }

    /**
     * Deletes the file on disk by its absolute path, then drops the entry at the same index, so
     * position must be a valid index into files.
     */
    private void deleteFile(int position) {
        FileUtils.deleteFile(files.get(position).getAbsolutePath());
        files.remove(position);//删除文件数组对象
        notifyItemRemoved(position);//刷新item界面
        // Rebinds the rows after the removed one so their positions refresh. For example, with 5
        // files, deleting index 1 leaves 4, so the range starts at 1 with count 3 and covers
        // indices 1 to 3.
        notifyItemRangeChanged(position,files.size()-position);
    }
}
