/*
 * Hosts one file-list fragment, chosen by the "class" string extra of the launching intent and
 * added to the show_detial container when the activity is created. It also builds an interstitial
 * ad whose listener launches the ad as soon as it reports ready. The ad load is requested from
 * onBackPressed, which also reopens the main activity with FLAG_ACTIVITY_CLEAR_TOP. Umeng
 * analytics is notified on each resume and pause.
 */
package smart.tool.app.msoffice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import smart.tool.app.msoffice.adapter.ApkFragment;
import smart.tool.app.msoffice.adapter.DocFragment;
import smart.tool.app.msoffice.adapter.FileNameFragment;
import smart.tool.app.msoffice.adapter.FileTypeFragment;
import smart.tool.app.msoffice.adapter.ImageFragment;
import smart.tool.app.msoffice.adapter.MusicFragment;
import smart.tool.app.msoffice.adapter.PdfListFragment;
import smart.tool.app.msoffice.adapter.PptFragment;
import smart.tool.app.msoffice.adapter.PubFragment;
import smart.tool.app.msoffice.adapter.VideoFragment;
import smart.tool.app.msoffice.adapter.WordFragment;
import smart.tool.app.msoffice.adapter.XlsFragment;
import smart.tool.app.msoffice.adapter.XpsFragment;
import smart.tool.app.msoffice.adapter.ZipFragment;
import smart.tool.app.msoffice.aaaaaaa_splash.pubads.PublisherInterstitial;
import smart.tool.app.msoffice.main.Glorious_MainActivity;

public class Glorious_ShowActivity extends AppCompatActivity {


    /**
     * Created in loadInterstitialAd from onCreate. The null check in loadAdIfNotReady guards calls
     * made before that.
     */
    private PublisherInterstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);

        // The listener is attached here, so any later loadAd call ends in the listener's launch or
        // error branch.
        loadInterstitialAd();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The intent must carry this extra. A switch on a null String throws NullPointerException.
        String type = getIntent().getStringExtra("class");
        // A value that matches no case adds no fragment, and the commit below then carries an
        // empty transaction.
        switch (type) {
            case "word":
                ft.add(R.id.show_detial, new WordFragment());
                break;
            case "doc":
                ft.add(R.id.show_detial, new DocFragment());
                break;
            case "excel":
                ft.add(R.id.show_detial, new XlsFragment());
                break;
            case "ppt":
                ft.add(R.id.show_detial, new PptFragment());
                break;
            case "XPS Document":
                ft.add(R.id.show_detial, new XpsFragment());
                break;
            case "publisher":
                ft.add(R.id.show_detial, new PubFragment());
                break;
            case "pdf":
                ft.add(R.id.show_detial, new PdfListFragment());
                break;
            case "image":
                ft.add(R.id.show_detial, new ImageFragment());
                break;
            case "music":
                ft.add(R.id.show_detial, new MusicFragment());
                break;
            case "video":
                ft.add(R.id.show_detial, new VideoFragment());
                break;
            case "apk":
                ft.add(R.id.show_detial, new ApkFragment());
                break;
            case "zip":
                ft.add(R.id.show_detial, new ZipFragment());
                break;
            case "filename":
                ft.add(R.id.show_detial, new FileNameFragment());
                break;
            case "filetype":
                ft.add(R.id.show_detial, new FileTypeFragment());
                break;
        }
        // Committed once, after the switch, so at most one fragment is added per onCreate.
        ft.commit();
    }

    private void loadInterstitialAd() {
        interstitial = new PublisherInterstitial(this);
        interstitial.setAdListener(new PublisherInterstitial.AdListener() {
            @Override
            public void onAdReady() {
                super.onAdReady();
                // The ad is shown immediately when ready, from wherever the load was started,
                // including after the back press below.
                interstitial.launch();
                Log.e("adload finish", " ");
            }

            @Override
            public void onAdError(String s) {
                super.onAdError(s);
                Log.e("error", " " + s);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    private void loadAdIfNotReady() {
        // Skips the request when the interstitial was never created or already holds a loaded ad.
        if (interstitial != null && !interstitial.isReady()) {
            Log.e("adload start", " ");
            interstitial.loadAd();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // The default back handling runs first. The main activity is then started with CLEAR_TOP,
        // which removes activities stacked above an existing main instance.
        super.onBackPressed();
        Intent intent = new Intent(this, Glorious_MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Requested after navigation, so the ad's ready callback launches it over the main
        // activity.
        loadAdIfNotReady();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Umeng session tracking must be paired: onResume here and onPause below.
        com.umeng.analytics.MobclickAgent.onResume(Glorious_ShowActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPause(Glorious_ShowActivity.this);
    }
}
