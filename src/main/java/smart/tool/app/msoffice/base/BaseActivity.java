package smart.tool.app.msoffice.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the subclass's layout in onCreate, so its views exist once super.onCreate returns.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
