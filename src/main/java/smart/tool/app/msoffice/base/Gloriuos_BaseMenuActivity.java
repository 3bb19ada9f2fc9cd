package smart.tool.app.msoffice.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import smart.tool.app.msoffice.R;

/**
 * Binds the layout's toolbar as the action bar, then runs initViews, initData, initListeners and
 * loadData in that order. The activity's theme must have no action bar of its own.
 */
public abstract class Gloriuos_BaseMenuActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        initViews();
        initData();
        initListeners();
        loadData();
    }
}
