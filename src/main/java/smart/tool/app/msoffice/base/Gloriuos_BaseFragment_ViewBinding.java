/*
 * Looks up the fragment's loading view by id and stores it in mLoadingView; unbind then clears
 * both that field and the target reference.
 */
package smart.tool.app.msoffice.base;

import android.view.View;

import butterknife.Unbinder;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.widget.LoadingView;

public class Gloriuos_BaseFragment_ViewBinding implements Unbinder {
    private Gloriuos_BaseFragment target;

    public Gloriuos_BaseFragment_ViewBinding(Gloriuos_BaseFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a LoadingView, so
        // every layout bound here needs that view.
        target.mLoadingView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        target.mLoadingView = null;
        target = null;
    }
}
