/*
 * Lists audio files in a RecyclerView, with one row per File in the list given at construction,
 * and the adapter edits that list in place. A tap opens the file through an intent from
 * FileIntents. A long press offers rename, details and share, and the delete button removes the
 * file from disk and from the list after confirmation. Rename and delete also write file paths to
 * a CacheStore under keys made of a list index followed by "music", so the cache follows the list
 * order. Row handlers are attached only if a listener was set before the rows bind.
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

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

	/**
	 * Backing list, held by reference from the constructor; rename and delete change it in place,
	 * and its order decides the index part of each cache key.
	 */
	private List<File> files;

	private Context context;

	private OnItemActionListener listener;

	private Gson gson = new Gson();

	/**
	 * Stays null if CacheStore.get throws in the constructor.
	 */
	private CacheStore cache;

	public MusicAdapter(Context context, List<File> files) {
		this.files = files;
		this.context = context;
		try {
			this.cache = CacheStore.get(this.context);

		} catch (Exception e) {

		}
	}

	/**
	 * Deletes the file at position from disk and the list, then rebuilds the cache so the keys
	 * stay consecutive. Example with three files, deleting index 1: keys 0music, 1music and 2music
	 * are removed, the list shrinks to two, and the two survivors are written back as 0music and
	 * 1music, so the file that was at index 2 now sits under 1music.
	 */
	private void deleteFile(int position) {
		FileUtils.deleteFile(files.get(position).getAbsolutePath());
		// This runs while the list still holds the deleted file, so the key of the last index is
		// cleared too.
		for (int j = 0; j<files.size(); j++){
			cache.remove(j + "music");
		}

		files.remove(position);
		notifyItemRemoved(position);
		// Rebinds every row after the gap so its handlers see the shifted positions; for five
		// files minus index 1, the range starts at 1 with a count of 3.
		notifyItemRangeChanged(position, files.size()-position);

		List<String> list = new ArrayList<>();
		for (int j = 0; j<files.size(); j++){
			// Each remaining File is serialized whole with Gson, in list order.
			list.add(gson.toJson(files.get(j)));
		}

		// Store the remaining files again under consecutive keys
		for (int j = 0; j<list.size(); j++){
			// Unlike the entry written by rename, these puts pass 86400 as a third argument.
			cache.put(j + "music", list.get(j), 86400);
		}
	}

	/**
	 * Shows the name, the size as formatted by FileUtils, the absolute path and the last-modified
	 * time in a dialog that closes only through its button.
	 */
	private void showProperties(int position) {
		File file = files.get(position);
		//获取文件大小
		String fileSize = FileUtils.getFileSize(file);
		//获取文件名字
		String fileName = file.getName();
		//获取文件路径
		String filePath = file.getAbsolutePath();

		new AlertDialog.Builder(context)
				.setTitle("File Properties")
				.setCancelable(false)
				.setNegativeButton("determine", null)
				.setMessage("\nfile name：" + fileName + "\n"
						+ "\n" + "File size：" + fileSize
						+ "\n" + "\n" + "file path：" + filePath
						+ "\n" + "\n" + "time：" + TimeUtils.millis2String(file.lastModified()))
				.show();
	}

	/**
	 * The suppression covers the setView overload with spacing values at the end of the builder
	 * chain.
	 */
	@SuppressLint("RestrictedApi")
	private void renameFile(int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		final EditText input = new EditText(context);

		dialog.setTitle("Enter a new name：")
				.setCancelable(false)
				.setNegativeButton("cancel", null)
				.setPositiveButton("determine", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimming means a name made only of spaces counts as empty, and then
						// nothing is renamed.
						String newName = input.getText().toString().trim();
						if (newName.equals("")) {
							Toast.makeText(context, "Input can not be empty", Toast.LENGTH_SHORT).show();
						} else {
							// The new name always ends in .mp3 whatever the old extension was, and
							// the file stays in the same directory.
							FileUtils.rename(files.get(position), newName + ".mp3");
							// Built by hand because the old File object still holds the previous
							// path.
							File file = new File(files.get(position).getParent() + "/" + newName + ".mp3");
							files.remove(position);
							files.add(position, file);
							notifyDataSetChanged();
							Toast.makeText(context, "Rename the file successfully", Toast.LENGTH_SHORT).show();
							String positionKey = String.valueOf(position);
							// Overwrites only this index's cache entry, with a hand-built JSON
							// object that holds just the path.
							cache.put(positionKey + "music", "{\"path\":" + gson.toJson(file.getAbsolutePath()) + "}");
						}
					}
				}).setView(input, 150, 20, 70, 0).show();
	}

	@Override
	public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, parent, false));
	}

	@Override
	public void onBindViewHolder(final MusicViewHolder holder, final int position) {
		holder.name.setText(files.get(position).getName());
		if (listener != null) {
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read at tap time rather than taken from binding, so it
					// follows any rows that moved since.
					final int pos = holder.getLayoutPosition();
					listener.onItemAction(holder.container, pos);
					context.startActivity(FileIntents.getOpenFileIntent(files.get(pos).getPath()));
				}
			});

			holder.container.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					String[] items = {"Rename the file", "File details", "Share"};
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// These branches use the position captured when the row was bound.
								renameFile(position);
							} else if (which == 1) {
								showProperties(position);
							} else if (which == 2) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("audio/*");
								Uri uri = Uri.fromFile(files.get(position));
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								// NEW_TASK lets the chooser start even when the context is not an
								// activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(Intent.createChooser(intent, "share to"));
							}
						}
					});
					dialog.create().show();
					// Consumed, so releasing the touch does not also open the file.
					return true;
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The listener is told at press time; the file is deleted only once the dialog
					// is confirmed.
					listener.onItemAction(holder.name, holder.getLayoutPosition());
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("confirm deletion");
					dialog.setMessage("Are you sure to delete the file");
					dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.setPositiveButton("determine", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The position is read at confirmation, so a row that shifted after
							// binding still deletes the file it shows.
							deleteFile(holder.getAdapterPosition());
						}
					});
					dialog.create().show();
					synchronized (this) {
						notify();
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return files.size();
	}

	class MusicViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		LinearLayout container;
		TextView deleteButton;

		public MusicViewHolder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.item_music_filename);
			container = itemView.findViewById(R.id.music_linear);
			deleteButton = itemView.findViewById(R.id.item_music_delete);
		}
	}

	/**
	 * Must be called before the rows bind; a row bound earlier gets no handlers until it is bound
	 * again.
	 */
	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the touched view and the row's position before the adapter acts on it.
	 */
	public interface OnItemActionListener {
		void onItemAction(View view, int label);
	}

}
