/*
 * Binds the main activity's toolbar and volume-info RecyclerView from a root view, in the
 * ButterKnife style. The constructor resolves both ids with findRequiredViewAsType, which throws
 * if a view is absent or has the wrong type. unbind nulls both fields and the activity reference,
 * so only the first call succeeds.
 */
package smart.tool.app.msoffice.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import smart.tool.app.msoffice.R;

public class Glorious_MainActivity_ViewBinding implements Unbinder {
    private Glorious_MainActivity mainActivity;

    public Glorious_MainActivity_ViewBinding(Glorious_MainActivity glorious_mainActivity, View view) {
        this.mainActivity = glorious_mainActivity;
        glorious_mainActivity.mToolBar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        glorious_mainActivity.mVolumeInfoRecyclerView = Utils.findRequiredViewAsType(view, R.id.volume_info_recyclerview, "field 'mVolumeInfoRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        Glorious_MainActivity mainActivity = this.mainActivity;
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference before clearing the fields makes any later unbind call fail the
        // null check and throw IllegalStateException.
        this.mainActivity = null;

        mainActivity.mToolBar = null;
        mainActivity.mVolumeInfoRecyclerView = null;
    }
}
