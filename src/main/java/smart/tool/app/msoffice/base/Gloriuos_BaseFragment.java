package smart.tool.app.msoffice.base;

import a.f_2;
import a.i.b_2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.i;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.utils.Logger;
import smart.tool.app.msoffice.widget.LoadingView;

public class Gloriuos_BaseFragment extends i {
    protected Context context;
    private b_2 subscriptions;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    /**
     * Null arguments are ignored; the container is created only on the first non-null one.
     */
    protected void addDisposable(f_2 subscription) {
        if (subscription != null) {
            if (subscriptions == null) {
                subscriptions = new b_2();
            }
            subscriptions.a(subscription);
        }
    }

    @Override
    public void a(Context context) {
        super.a(context);
        Logger.log("BaseFragment", "onAttach");
        this.context = context;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Fills mLoadingView from this view; the show and hide helpers need it set first.
        ButterKnife.a(this, view);
    }

    /**
     * Performs to show progres view.
     */
    protected void showLoading() {
        // Posting queues the call on the view's UI thread, so these helpers may be called from any
        // thread.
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
    public void f() {
        super.f();
        // Null when addDisposable never received a non-null subscription.
        if (subscriptions != null) {
            subscriptions.a();
        }
    }
}
