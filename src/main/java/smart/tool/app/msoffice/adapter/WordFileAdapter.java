/*
 * Shows a list of files in a RecyclerView, one row per File, and lets the user open, rename,
 * inspect, share or delete each one from its row. Rows are inflated from item_word and filled by
 * bindItem, which attaches the row's handlers only when a listener has been set. Rename and delete
 * change the file on disk, the shared files list and a CacheStore mirror keyed by list index
 * followed by "word". Delete rewrites every key of that mirror, while rename writes only the key
 * of the renamed index.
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

/*
 * Text file adapter related classes
 */
public class WordFileAdapter extends RecyclerView.Adapter<WordFileAdapter.WordViewHolder> {

    /**
     * Held by reference, not copied: deleteFile and the rename dialog remove and insert entries in
     * this same list, so the caller that passed it in sees those changes.
     */
    private List<File> files;
    private Context context;
    /**
     * Holds one JSON string per list index under keys such as "0word" and "1word"; deleteFile and
     * showRenameDialog keep these keys in step with files.
     */
    private CacheStore cache;
    /**
     * Set through setListener; while it is null, bindItem installs no tap, long-press or delete
     * handler on a row.
     */
    private WordItemClickListener listener;
    /**
     * Turns File objects into the JSON strings written to cache.
     */
    private Gson gson = new Gson();


    // Interface definition to click the list entry
    public interface WordItemClickListener {
        /**
         * Receives the row layout and its position just before the file is opened, and the name
         * view before the delete dialog appears.
         */
        void onItemClick(View view, int position);
    }

    // View cache classes
    class WordViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks the three views up once per inflated row, so bindItem only sets text and listeners
         * on each bind.
         */
        public WordViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_word_name);
            itemLayout = (LinearLayout) view.findViewById(R.id.word_linear);
            deleteView = (TextView) view.findViewById(R.id.file_word_delete);
        }

        TextView nameView, deleteView;
        LinearLayout itemLayout;
    }

    // Pass parameters, including file storage location (singular), context, etc.
    public WordFileAdapter(Context mContext, List<File> files){
        this.files = files;
        this.context = mContext;
        // Any exception from CacheStore.get is caught and dropped, leaving cache null.
        try {
            this.cache = CacheStore.get(this.context);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBindViewHolder(final WordViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


    @Override
    public WordFileAdapter.WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WordFileAdapter.WordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes the parent's layout params while RecyclerView
        // adds the view itself.
        return new WordFileAdapter.WordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    /**
     * Sets the file name and, only when a listener exists, wires three handlers. A tap reads the
     * position at click time and opens the file; a long-press shows a three-item menu that uses
     * the position captured at bind time; the delete view confirms first and then deletes at the
     * adapter position read when confirmed. Because the long-press uses the captured position,
     * rows that shift after a removal must be rebound, which deleteFile requests.
     */
    @SuppressLint("RestrictedApi")
    public void bindItem(final WordViewHolder holder, final int position) {
        holder.nameView.setText(files.get(position).getName());

        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time rather than taken from the bind argument, so it reflects
                    // moves since the row was bound.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemLayout,pos);
                    context.startActivity(FileIntents.getOpenFileIntent(files.get(pos).getPath()));
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The index in this array is the which value tested below: 0 renames, 1 shows
                    // details, 2 shares.
                    String[] items = {"Rename the file","File details","Share"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0){
                                showRenameDialog(position);
                            } else if (which == 1){
                                showFileDetails(position);
                            } else if (which == 2){
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // The MIME type comes from the open intent FileIntents builds for
                                // the same path, so opening and sharing use one type.
                                shareIntent.setType(FileIntents.getOpenFileIntent(files.get(position).getPath()).getType());
                                shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(files.get(position)));
                                // Needed for startActivity to succeed when context is not an
                                // Activity.
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(shareIntent,"share to"));
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Consumed, so releasing the touch does not also open the file.
                    return true;
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View v){
                    listener.onItemClick(holder.nameView,holder.getLayoutPosition());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("confirm deletion");
                    builder.setMessage("Are you sure to delete the file");
                    // The dialog dismisses itself on either button, so cancel needs no action.
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    builder.setPositiveButton("determine", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Read when the confirm button is pressed, so the index reflects any
                            // change made while the dialog was open.
                            deleteFile(holder.getAdapterPosition());
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Wakes any thread waiting on this listener
                    synchronized (this) {
                        this.notify();
                    }
                }
            });

        }
    }

    /**
     * Deletes the file on disk, clears the cache key of each old index, removes the entry,
     * notifies the view and rewrites keys for the shorter list. Example: with 4 files and pos 2,
     * keys "0word" to "3word" are removed, the list drops to 3, notifyItemRangeChanged(2, 1)
     * rebinds the row that moved up, and "0word" to "2word" are rewritten.
     */
    private void deleteFile(int pos){
        int i;
        FileUtils.deleteFile(files.get(pos).getAbsolutePath());
        // Runs before files.remove, so files.size() still counts the deleted entry and the last
        // old key is cleared too.
        for (i = 0; i < files.size(); i ++){
            cache.remove(String.valueOf(i) + "word");
        }
        files.remove(pos);
        notifyItemRemoved(pos);
        // Rebinding rows from pos to the end refreshes the position captured by each moved row's
        // long-press handler.
        notifyItemRangeChanged(pos,files.size() - pos);

        ArrayList <String> cacheNews = new ArrayList<String>();
        for (i = 0; i < files.size(); i ++) {
            cacheNews.add(gson.toJson(files.get(i)));
        }
        for (i = 0; i < cacheNews.size(); i ++) {
            // Each key is written with 60*60*24, which is 86400, as the third argument; the rename
            // path calls put without one.
            cache.put(String.valueOf(i) + "word",cacheNews.get(i),60*60*24);
        }
    }

    /**
     * Asks for a new base name; on confirm with a non-blank name it renames the file on disk to
     * that name plus ".txt", puts a File for the new path at the same index, refreshes all rows
     * and stores that File's JSON under the index key. Example: pos 1 and input " notes " give
     * notes.txt and key "1word".
     */
    @SuppressLint("RestrictedApi")
    private void showRenameDialog(final int pos){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);

        // setCancelable(false) stops back and outside taps from closing it, so only the two
        // buttons do; the trailing setView puts 150, 20, 70 and 0 pixels of spacing left, top,
        // right and bottom around the input.
        builder.setTitle("Enter a new name：").setCancelable(false)
                .setNegativeButton("cancel", null)
                .setPositiveButton("determine", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){
                        String newName = input.getText().toString().trim();
                        if (newName.equals("")) {
                            Toast.makeText(context,"Input can not be empty",Toast.LENGTH_SHORT).show();
                        } else {
                            FileUtils.rename(files.get(pos),newName + ".txt");
                            // Built from the old file's parent and the same name passed to rename,
                            // so it points at the renamed file.
                            File newFile =  new File(files.get(pos).getParent() + "/" + newName + ".txt");
                            files.remove(pos);
                            files.add(pos,newFile);
                            WordFileAdapter.this.notifyDataSetChanged();
                            Toast.makeText(context,"Rename the file successfully",Toast.LENGTH_SHORT).show();

                            String key = String.valueOf(pos);
                            cache.put(key + "word",gson.toJson(newFile));
                        }
                    }
                })
                .setView(input, 150, 20, 70, 0).show();
    }

    /**
     * Shows the name, size text, absolute path and formatted last-modified time of the file at
     * pos. File.lastModified gives 0 for a file that no longer exists, and that 0 is formatted
     * like any other time.
     */
    private void showFileDetails(int pos){
        File file = files.get(pos);
        String fileSize = FileUtils.getFileSize(file);
        String fileName = file.getName();
        String filePath = file.getAbsolutePath();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("File Properties")
                .setCancelable(false)
                .setNegativeButton("determine", null)
                .setMessage("\nfile name：" + fileName + "\n" +
                        "\nFile size：" + fileSize + "\n" +
                        "\nfile path：" + filePath + "\n" +
                        "\ntime：" + TimeUtils.millis2String(file.lastModified()))
                .show();
    }

    /**
     * Must be called before rows are bound; rows bound earlier keep no handlers until they are
     * bound again.
     */
    public void setListener(WordFileAdapter.WordItemClickListener listener) {
        this.listener = listener;
    }
}
