/*
 * Hosts an image screen that supplies R.layout.common_layout as its layout and logs each lifecycle
 * callback under the "ImageActivity" tag. A content observer field reacts to change notifications
 * by asking the presenter for image files when a presenter is set, and ignores the returned
 * Observable. The four setup hooks inherited from the base activity are overridden with empty
 * bodies.
 */
package smart.tool.app.msoffice.image;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.base.Gloriuos_BaseMenuActivity;
import smart.tool.app.msoffice.util.Logger;

public class ImageActivity_Glorious extends Gloriuos_BaseMenuActivity {

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private ImagePresenter presenter;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * onChange is delivered on that thread, normally the main thread.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.log("ImageActivity", "Audio uri change so refresh");
            // The null check keeps a change notification that arrives while no presenter is set
            // from throwing a NullPointerException.
            if (presenter != null) {
                presenter.getImageFiles();
            }
        }
    };
    ///////////////////////////////////////////////////////////////////////////
    // Protected Methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected int getLayoutId() {
        return R.layout.common_layout;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycles
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override calls super first, as Android requires, and then logs the event
        // name.
        super.onCreate(savedInstanceState);
        Logger.log("ImageActivity", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("ImageActivity", "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("ImageActivity", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("ImageActivity", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("ImageActivity", "onStop");
    }

}
