package smart.tool.app.msoffice.aaaaaaa_splash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;

/**
 * Shows the privacy policy page, AppConfig.privacyLink, opened from the drawer's Privacy item.
 * Pages it links to open in the same WebView.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConfig.privacyLink);
    }
}
