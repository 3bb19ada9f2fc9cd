/*
 * Shows a list of FileInfo entries as rows, one row per item, each with a title. Binding a row
 * stores its position as a tag on the title view. A click on the row layout reads that tag back
 * and passes it to an optional listener. The adapter keeps a reference to the caller's list, so
 * the owner changes that list and then notifies the adapter.
 */
package smart.tool.app.msoffice.volumeinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.data.model.FileInfo;
import smart.tool.app.msoffice.util.Logger;

public class Almondlab_VolumeInfoAdapter extends RecyclerView.Adapter {
    private ArrayList<FileInfo> items;
    private OnItemClickListener listener;
    private Context context;

    public Almondlab_VolumeInfoAdapter(Context context, ArrayList<FileInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int position) {
        // Because the parent is null, layout attributes on the row's root view are not applied
        // from the RecyclerView.
        View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_view_volume_info, null);

        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        // The tag is rewritten on every bind, so when a holder is reused for another row, a click
        // reports the new position, for example 7 instead of 2.
        holder.mTitle.setTag(position);
        holder.mTitle.setText(items.get(position).getName());
    }

    public class ViewHolder_ViewBindingHello implements Unbinder {
        @Override
        public void unbind() {
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.volume_info_title)
        TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.volume_info_layout)
        void onClick(View view) {
            Logger.d("VolumeInfoAdapter", "onItemClick");
            if (listener != null) {
                // The position tag is stored on the title view, not on the clicked layout.
                listener.onItemClick(view, (Integer) mTitle.getTag());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked view and the position that was bound to that row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
