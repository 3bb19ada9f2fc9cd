/*
 * Shows a list of image files as thumbnails in a RecyclerView and lets the user open, rename,
 * inspect, share or delete each file. The constructor fixes one thumbnail height per file. Binding
 * applies that height, loads the image with Glide and, only when a listener has been set, attaches
 * the click, long-click and delete handlers. Rename and delete change the file on disk, then the
 * shared list, then notify the RecyclerView. Both also write entries into the CacheStore keyed by
 * list index, so setListener must be called before items are bound or the items stay inert.
 */
package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;
import smart.tool.app.msoffice.util.FileIntents;

public class ImageAdapter extends RecyclerView.Adapter {

    /**
     * Backing list shared with the caller; rename and delete change it in place, and positions in
     * it are the keys used for cache entries.
     */
    private List<File> files;
    private Context context;
    /**
     * Stays null if CacheStore.get throws, because the constructor swallows the exception.
     */
    private CacheStore cache;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * One height in pixels per file index, filled once in the constructor; for example a random
     * value of 0.25 gives 300 + 25 = 325.
     */
    private List<Integer> thumbHeights = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * The files list is kept by reference, and its size at construction decides how many heights
     * are generated.
     */
    public ImageAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        try {
            cache = CacheStore.get(this.context);
        } catch (Exception e) {
        }
        // random thumbnail height per item
        for (int i = 0; i < this.files.size(); i++) {
            // Math.random returns a value in [0,1), and the int cast truncates, so each height
            // falls between 300 and 399.
            thumbHeights.add((int) (300 + 100 * Math.random()));
        }
    }

    /**
     * 弹出弹窗显示文件属性
     */
    private void showProperties(int index) {
        File file = files.get(index);
        String fileSize = FileUtils.getFileSize(file);
        String name = file.getName();
        String filePath = file.getAbsolutePath();
        String modifyTime = TimeUtils.millis2String(file.lastModified());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without allocating pixels; if the file cannot be decoded, both are
        // reported as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // setCancelable(false) blocks back presses and outside touches, so the single button is
        // the only way to close the dialog.
        new AlertDialog.Builder(context).setTitle("File Properties").setCancelable(false).setNegativeButton("determine", null).setMessage("\n"
                + "file name：" + name + "\n\n"
                + "File size：" + fileSize + "\n\n"
                + "file path：" + filePath + "\n\n"
                + "time：" + modifyTime + "\n\n"
                + "Picture resolution：" + width + "*" + height)
                .show();
    }

    /**
     * 重命名文件
     */
    @android.annotation.SuppressLint("RestrictedApi")
    private void renameFile(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Created before the builder so the positive-button handler can read the typed name
        // through this final reference.
        final android.widget.EditText editText = new android.widget.EditText(context);
        builder.setTitle("Enter a new name：").setCancelable(false).setNegativeButton("cancel", null).setPositiveButton("determine", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editText.getText().toString().trim();
                // The input is trimmed first, so a name made only of spaces is rejected like an
                // empty one.
                if (newName.equals("")) {
                    Toast.makeText(context, "Input can not be empty", android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    // The new name always gets a .jpg extension whatever the old one was, so
                    // renaming photo.png to holiday yields holiday.jpg.
                    FileUtils.rename(files.get(index), newName + ".jpg");
                    // Rebuilds the path from the old entry's parent directory, which still holds
                    // because renaming on disk leaves the old File object unchanged.
                    File file = new File(files.get(index).getParent() + "/" + newName + ".jpg");
                    files.remove(index);
                    files.add(index, file);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();
                    // Stores a JSON object with a path field under the item's index, for example
                    // key "2" with {"path":"/dir/holiday.jpg"}; gson.toJson quotes and escapes the
                    // path string.
                    cache.put(String.valueOf(index), "{\"path\":" + gson.toJson(file.getAbsolutePath()) + "}");
                }
            }
        }).setView(editText, 150, 20 , 70 , 0).show();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent,viewType);
    }

    /**
     * Inflates item_image without attaching it to the parent, leaving RecyclerView to attach the
     * view.
     */
    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder) holder, position);
    }

    public void bindHolder(final ImageHolder holder, final int position){

        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Applies the height chosen for this position at construction, which gives the grid its
        // staggered look.
        layoutParams.height = thumbHeights.get(position);
        holder.imageView.setLayoutParams(layoutParams);
        Glide.with(context).load(files.get(position)).placeholder(R.drawable.file_image).error(R.drawable.file_image).into(holder.imageView);
        // Handlers are attached only here, so without a listener an item shows its thumbnail but
        // responds to nothing.
        if (listener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of using the bound position,
                    // because the holder may have moved since it was bound.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.imageView, pos);
                    // The listener is told of the tap first, then the file is opened with an
                    // intent built from its path.
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(pos).getPath()));
                }
            });
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final String[] nameArr = {"Rename the file", "File details", "Share"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(nameArr, new DialogInterface.OnClickListener() {
                        @android.annotation.SuppressLint("WrongConstant")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // getAdapterPosition accounts for adapter changes that are still
                                // pending, so the rename targets the item as it stands now.
                                int index = holder.getAdapterPosition();
                                renameFile(index);
                            } else if (which == 1) {
                                int index = holder.getAdapterPosition();
                                showProperties(index);
                            } else if (which == 2) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                // The share intent carries a file Uri built from the current
                                // item's File.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(holder.getAdapterPosition())));
                                // NEW_TASK lets the chooser start even when the context is not an
                                // Activity.
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(shareIntent, "share to"));
                            }
                        }
                    });
                    builder.create().show();
                    // Consumed, so releasing the touch does not also open the file.
                    return true;
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears of the delete tap before the confirmation shows, so it
                    // runs even if the user then cancels.
                    listener.onItemClick(holder.imageView, holder.getLayoutPosition());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("confirm deletion");
                    builder.setMessage((CharSequence) "Are you sure to delete the file");
                    // The negative button does nothing beyond closing the dialog.
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.setPositiveButton("determine", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            /* 确认删除 */
                            deleteFile(holder.getAdapterPosition());
                        }
                    });
                    builder.create().show();
                    synchronized(this) {
                        this.notify();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so it drops as soon as deleteFile removes an entry.
        return files.size();
    }

    /**
     * 删除文件
     */
    private void deleteFile(final int index) {
        // The file is deleted first, then every index key is cleared while the list still has its
        // old size, so the last key, which is unused after removal, is cleared too.
        FileUtils.deleteFile(files.get(index).getAbsolutePath());
        for (int i = 0; i < this.files.size(); i++) {
            cache.remove(String.valueOf(i));
        }
        this.files.remove(index);
        /* 删除对应界面元素 */
        notifyItemRemoved(index);
        // Rebinds every item after the removed one, since each of their positions dropped by one;
        // removing index 1 of 5 leaves 4 items and refreshes 3 starting at index 1.
        notifyItemRangeChanged(index, this.files.size() - index);
        /* 重置缓存内容 */
        List<String> jsons = new ArrayList<>();
        for (int i = 0; i < this.files.size(); i++) {
            // The cache is rebuilt with each remaining File serialized by Gson and stored under
            // its new index.
            jsons.add(gson.toJson(this.files.get(i)));
        }
        for (int i = 0; i < jsons.size(); i++) {
            cache.put(String.valueOf(i), jsons.get(i),86400);
        }
    }

    /**
     * Holds the thumbnail view and the delete control of one item, both looked up by id in
     * item_image.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView deleteButton;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.id_num);
            deleteButton = (TextView) itemView.findViewById(R.id.item_image_delete);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the thumbnail view and the layout position when the image or the delete control
     * is tapped.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int pos);
    }

}
