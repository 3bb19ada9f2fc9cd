package smart.tool.app.msoffice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.s;
import android.support.v7.app.c;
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

public class Glorious_ShowActivity extends c {


    private PublisherInterstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);

        // The listener launches the interstitial as soon as it reports ready, so it can appear
        // over the list just added.
        loadInterstitialAd();
        s ft = f().a();

        String type = getIntent().getStringExtra("class");
        // The intent must carry a "class" extra. Switching on a null String throws
        // NullPointerException. An unknown value adds no fragment.
        switch (type) {
            case "word":
                ft.a(R.id.show_detial, new WordFragment());
                break;
            case "doc":
                ft.a(R.id.show_detial, new DocFragment());
                break;
            case "excel":
                ft.a(R.id.show_detial, new XlsFragment());
                break;
            case "ppt":
                ft.a(R.id.show_detial, new PptFragment());
                break;
            case "XPS Document":
                ft.a(R.id.show_detial, new XpsFragment());
                break;
            case "publisher":
                ft.a(R.id.show_detial, new PubFragment());
                break;
            case "pdf":
                ft.a(R.id.show_detial, new PdfListFragment());
                break;
            case "image":
                ft.a(R.id.show_detial, new ImageFragment());
                break;
            case "music":
                ft.a(R.id.show_detial, new MusicFragment());
                break;
            case "video":
                ft.a(R.id.show_detial, new VideoFragment());
                break;
            case "apk":
                ft.a(R.id.show_detial, new ApkFragment());
                break;
            case "zip":
                ft.a(R.id.show_detial, new ZipFragment());
                break;
            case "filename":
                ft.a(R.id.show_detial, new FileNameFragment());
                break;
            case "filetype":
                ft.a(R.id.show_detial, new FileTypeFragment());
                break;
        }
        // This commit runs even when no case matched, which leaves the container empty.
        ft.b();
    }

    private void loadInterstitialAd() {
        interstitial = new PublisherInterstitial(this);
        interstitial.applyAd(new PublisherInterstitial.AdListener() {
            @Override
            public void onAdReady() {
                super.onAdReady();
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

    private void showAdIfReady() {
        // This only starts a load, and only when the ad is not ready yet. Showing happens in
        // onAdReady.
        if (interstitial != null && !interstitial.isReady()) {
            Log.e("adload start", " ");
            interstitial.loadAd();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. CLEAR_TOP then brings an existing main
        // activity forward, dropping the ones above it instead of stacking a new copy.
        super.onBackPressed();
        Intent intent = new Intent(this, Glorious_MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        showAdIfReady();
    }

    @Override
    public void onResume() {
        super.onResume();

        com.e.a.b_2.b(Glorious_ShowActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();

        com.e.a.b_2.a(Glorious_ShowActivity.this);
    }
}
