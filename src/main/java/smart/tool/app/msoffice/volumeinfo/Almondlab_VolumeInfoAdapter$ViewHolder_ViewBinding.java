/*
 * Binds an adapter row holder to its views. It looks up the title text view and the row layout,
 * and sends layout clicks through a debouncing listener to the holder's onClick. unbind later
 * clears both, so the holder and its views can be released.
 */
package smart.tool.app.msoffice.volumeinfo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import smart.tool.app.msoffice.R;

public class Almondlab_VolumeInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Almondlab_VolumeInfoAdapter.ViewHolder holder;

  private View layoutView;

  public Almondlab_VolumeInfoAdapter$ViewHolder_ViewBinding(final Almondlab_VolumeInfoAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    View view;
    holder.mTitle = Utils.findRequiredViewAsType(source, R.id.volume_info_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.volume_info_layout, "method 'onClick'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        holder.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    Almondlab_VolumeInfoAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      // Calling unbind a second time fails at once instead of silently doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mTitle = null;

    // Removing the listener drops the anonymous listener's reference to the holder.
    this.layoutView.setOnClickListener(null);
    this.layoutView = null;
  }
}
