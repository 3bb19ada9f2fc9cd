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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;
import smart.tool.app.msoffice.util.FileIntents;

/**
 * Lists files with a delete button and a long-press menu for rename, details and share. CacheStore
 * keys "<index>zip" are kept in step with list positions.
 */
public class ZipAdapter extends RecyclerView.a_2 {



    private List<File> files;
    private Context context;
    private com.google.a.e gson = new com.google.a.e();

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
        com.b.a.a.b_2.b(files.get(position).getAbsolutePath());
        // Clears "0zip" through "(n-1)zip" while files still has its old size n. Removing the
        // entry first would leave key n-1 behind.
        for (int id = 0; id < files.size(); id++) {
            cacheStore.remove(String.valueOf(id) + "zip");
        }
            files.remove(position);
            d(position);
            a(position, position + 1);
            List<String> countryJson = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                countryJson.add(gson.a(files.get(i)));
            }
            // Rewrites from index 0, so each key again matches the shrunk list position.
            for (int id = 0; id < countryJson.size(); id++) {
                cacheStore.put(String.valueOf(id) + "zip", countryJson.get(id), 24 * 3600);
            }
    }

    @SuppressLint("RestrictedApi")
    private void renameFile(final int position) {
        android.support.v7.app.b_2.a_2 alertdialog = new android.support.v7.app.b_2.a_2(context);

        final EditText input = new EditText(context);
        alertdialog.a("Enter a new name\uff1a").a(false).b("cancel", null)
                .a("determine", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (name.equals("")) {
                            Toast.makeText(context, "Input can not be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            com.b.a.a.b_2.a(files.get(position), name+".zip");
                            File changedFile=new File(files.get(position).getParent()+"/"+name+".zip");
                            files.remove(position);
                            // Replaced in place, so other positions and their cache keys stay
                            // valid.
                            files.add(position, changedFile);
                            e();

                            Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();
                            String idAsString = String.valueOf(position);
                            // Only this index's key is rewritten, holding just a "path" field.
                            // Unlike the other puts, no lifetime is passed here.
                            cacheStore.put(idAsString+"zip","{\"path\":\""+changedFile.getAbsolutePath()+ "\"}");
                        }
                    }
                }).a(input, 150, 20, 70, 0).c();
    }

    class ZipViewHolder extends RecyclerView.w {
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

    private void showFileDetails(int position) {
        File file = files.get(position);
        String fileSize = com.b.a.a.b_2.d(file);
        String fileName = file.getName();
        String filePath = file.getAbsolutePath();
        android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(context);
        builder.a("File Properties")
                .a(false).b("determine", null);
        builder.b(
                "\nfile name\uff1a" + fileName +
                        "\n\nFile size\uff1a"+ fileSize +
                        "\n\nfile path\uff1a"+ filePath+
                        "\n\ntime\uff1a" + com.b.a.a.d.a(file.lastModified()))
                .c();
    }

    @Override
    public int a() {
        return files.size();
    }



    @Override
    public void a(RecyclerView.w holder, int position) {
        bindViewHolder((ZipAdapter.ZipViewHolder) holder, position);
    }

    /**
     * Listeners are attached only when itemListener is set. Without one, rows show names but do
     * not respond.
     */
    public void bindViewHolder(final ZipAdapter.ZipViewHolder holder, final int position) {
        holder.nameText.setText(files.get(position).getName());
        if (itemListener!=null) {

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shadows the bound position, so the click uses the holder's value instead of
                    // the one captured at bind time.
                    final int position=holder.d();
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
                    android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(context);
                    builder.a(items, new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes items: 0 rename, 1 details, 2 share. These use the
                            // position captured at bind time.
                            if (which == 0) {
                                renameFile(position);
                            } else if (which == 1) {
                                showFileDetails(position);
                            } else if (which == 2) {
                                Intent in = new Intent(Intent.ACTION_SEND);
                                in.setType("application/vnd.android.package-archive");
                                in.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(position)));
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(in, "share to"));
                            }
                        }
                    });
                    builder.b().show();
                    return false;
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is told before the confirmation dialog opens; the file is
                    // deleted only on "determine".
                    itemListener.onItemClick(holder.nameText, holder.d());
                    android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(context);
                    builder.a("confirm deletion");
                    builder.b("Are you sure to delete the file");
                    builder.b("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.a("determine", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            deleteFile(holder.e());
                        }
                    });
                    builder.b().show();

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

    /**
     * Called before the adapter's own action: opening the file or showing the delete dialog.
     */
    public interface ZipItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Must be set before rows are bound, or they get no click handlers.
     */
    public void setOnItemClickListener(ZipItemClickListener listener) {
        this.itemListener= listener;
    }

    @Override
    public RecyclerView.w b(ViewGroup viewGroup, int i) {
        return createZipViewHolder(viewGroup,i);
    }
}
