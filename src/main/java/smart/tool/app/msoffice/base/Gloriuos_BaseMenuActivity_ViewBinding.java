/*
 * Looks up the toolbar by id and stores it in the activity's mToolbar field; the lookup throws if
 * the view is absent or not a Toolbar, and unbind nulls both references.
 */
package smart.tool.app.msoffice.base;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import smart.tool.app.msoffice.R;

public class Gloriuos_BaseMenuActivity_ViewBinding implements Unbinder {
    private Gloriuos_BaseMenuActivity target;

    public Gloriuos_BaseMenuActivity_ViewBinding(Gloriuos_BaseMenuActivity target, View source) {
        this.target = target;

        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        target.mToolbar = null;
        target = null;
    }
}
