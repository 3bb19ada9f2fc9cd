/*
 * Base fragment that keeps the attached Context, binds its views with ButterKnife once the view
 * exists, and gathers Rx subscriptions so that they are all unsubscribed when the view is torn
 * down. It also switches a shared loading view between its loading, hidden and error states.
 * mLoadingView is only set by ButterKnife.bind in onViewCreated, so the loading helpers must not
 * run before that.
 */
package smart.tool.app.msoffice.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.Logger;
import smart.tool.app.msoffice.widget.LoadingView;

public class Gloriuos_BaseFragment extends Fragment {
    protected Context context;
    private CompositeSubscription subscriptions;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    /**
     * Null subscriptions are ignored, and the composite is created on the first add, so a fragment
     * that never subscribes never allocates one.
     */
    protected void addDisposable(Subscription subscription) {
        if (subscription != null) {
            if (subscriptions == null) {
                subscriptions = new CompositeSubscription();
            }
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.log("BaseFragment", "onAttach");
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    /**
     * Performs to show progres view.
     */
    protected void showLoading() {
        // View.post queues the change on the UI thread, so these helpers can be called from
        // background Rx callbacks.
        mLoadingView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.show();
            }
        });
    }

    protected void hideLoading() {
        mLoadingView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.hide();
            }
        });
    }

    protected void showError() {
        mLoadingView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.showError();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriptions != null) {
            // clear() unsubscribes every tracked subscription but leaves the composite usable, so
            // adds after the view is recreated still work.
            subscriptions.clear();
        }
    }
}
