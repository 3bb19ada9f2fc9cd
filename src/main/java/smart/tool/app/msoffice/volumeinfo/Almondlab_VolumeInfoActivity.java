/*
 * Hosts the volume-info screen. It sets the toolbar as the action bar, uses an optional intent
 * extra as the title and places the list fragment in the content container. It then connects a new
 * presenter to that fragment using the shared repository. All fragment setup runs at the end of
 * onCreate.
 */
package smart.tool.app.msoffice.volumeinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.data.OfficeRepository;
import smart.tool.app.msoffice.base.BaseActivity;
import smart.tool.app.msoffice.util.Logger;

public class Almondlab_VolumeInfoActivity extends BaseActivity {

    private VolumeInfoContract.VolumeInfoPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, because the toolbar lookup needs the layout returned by
        // getLayoutId to be in place.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("VolumeInfoActivity", "onResume");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.d("VolumeInfoActivity", "onBackPressed");
    }

    private void initFragment() {
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("operation_action");
        // When the extra is missing, the default title stays and the fragment is created with a
        // null path.
        if (filePath != null) {
            setTitle(filePath);
        }
        // If a fragment already sits in the container, for example one restored by the fragment
        // manager, it is reused so that a second copy is not added on top.
        Almondlab_VolumeInfoFragment fragment = (Almondlab_VolumeInfoFragment) getSupportFragmentManager().findFragmentById(R.id.content);

        if (fragment == null) {
            fragment = Almondlab_VolumeInfoFragment.newInstance(filePath);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }

        // A new presenter is built on every call, for a reused fragment and a new one alike.
        presenter = new VolumeInfoPresenterImpl(fragment, OfficeRepository.getInstance());
    }
}
