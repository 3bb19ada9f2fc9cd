/*
 * Gives the main activity the same ButterKnife-style binding as the other binding class, but looks
 * up the RecyclerView before the toolbar. A missing or mistyped view makes the constructor throw.
 * unbind clears both fields and forgets the activity, so calling it a second time throws
 * IllegalStateException.
 */
package smart.tool.app.msoffice.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import smart.tool.app.msoffice.R;

public class Glorious_MainActivity_ViewBindingHello implements Unbinder {
    private Glorious_MainActivity mainActivity;

    public Glorious_MainActivity_ViewBindingHello(Glorious_MainActivity glorious_mainactivity, View view) {
        this.mainActivity = glorious_mainactivity;
        glorious_mainactivity.mVolumeInfoRecyclerView = Utils.findRequiredViewAsType(view, R.id.volume_info_recyclerview, "field 'mVolumeInfoRecyclerView'", RecyclerView.class);
        glorious_mainactivity.mToolBar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        Glorious_MainActivity mainActivity = this.mainActivity;
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference here is what makes a repeated unbind hit the already-cleared
        // check.
        this.mainActivity = null;

        mainActivity.mToolBar = null;
        mainActivity.mVolumeInfoRecyclerView = null;
    }
}
