/*
 * Binds the volume fragment's RecyclerView field to the view with id recycler_view, after the base
 * fragment binding has run; a missing view or one of the wrong type makes the lookup fail.
 */
package smart.tool.app.msoffice.volumeinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.base.Gloriuos_BaseFragment_ViewBinding;

public class Almondlab_VolumeInfoFragment_ViewBinding extends Gloriuos_BaseFragment_ViewBinding {
  private Almondlab_VolumeInfoFragment target;

  public Almondlab_VolumeInfoFragment_ViewBinding(Almondlab_VolumeInfoFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }
}
