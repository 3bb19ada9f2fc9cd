/*
 * Holds one ad in static fields and shows it full screen. A loader built with a Context gets an
 * AdListener and calls loadAd, which shuffles ads, applies the first one and starts Glide loads
 * for its banner and icon. Once the text and both bitmaps are set, onAdReady fires and isReady
 * turns true. launch then opens a second instance, whose onCreate copies the statics into its
 * views. reset clears the statics on showError, back, close and destroy, so each shown ad needs a
 * new loadAd before the next launch.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.pubads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import smart.tool.app.msoffice.R;

/**
 * Shows one ad from ads as a full-screen activity. The instance built with a Context loads the ad,
 * and launch() starts a separate instance. That separate instance reads the ad only from the
 * static fields, and the loader's listener through instance.
 */
public class PublisherInterstitial extends AppCompatActivity {

    /**
     * A class with no-op defaults rather than an interface, so callers override only what they
     * need; the default onAdClosed also calls reset, which onDestroy has already done.
     */
    public static class AdListener {
        public void onAdReady() {

        }

        public void onAdError(String reason) {

        }

        public void onAdClosed() {
            reset();
        }
    }

    /**
     * Filled by callers; loadAd shuffles it in place, so its order changes with each load.
     */
    public static ArrayList<AdItem> ads = new ArrayList<AdItem>();
    private static PublisherInterstitial instance;
    /**
     * Set only by the Context constructor; in the instance the system creates for launch it stays
     * null, so the image loads and launch do nothing there.
     */
    private Context context;
    /**
     * An empty string means not yet loaded; notifyIfReady waits until all three are non-empty.
     */
    private static String appName = "";
    private static String description = "";
    private static String installLink = "";

    /**
     * Static so the launched instance can show the bitmaps the loader fetched.
     */
    private static Bitmap bannerBitmap;
    private static Bitmap adIconBitmap;
    /**
     * Set by launch and cleared only by reset; while true, loadAd refuses to load.
     */
    private static boolean adShowing = false;
    /**
     * Gates notifyIfReady so onAdReady fires once per load; isReady returns it.
     */
    private static boolean loaded = false;

    private ImageView iconView;
    private ImageView bannerView;
    private ImageView closeView;
    private ImageView infoView;

    private TextView appNameView;
    private TextView descriptionView;

    private TextView policyView;
    /**
     * Tracks whether the policy text is shown, so the timer hides it only if it is still visible.
     */
    private boolean policyVisible;

    /**
     * Static and recreated in each onCreate.
     */
    private static CountDownTimer hideTimer;

    private AdListener listener;
    /**
     * True when onCreate picked publisher_interstitial1, which adds a size suffix to the name.
     */
    private boolean layoutVariant = false;

    public PublisherInterstitial() {

    }

    /**
     * Registers this as the static instance and calls reset, so building a new loader discards any
     * ad another loader already held.
     */
    public PublisherInterstitial(Context context) {
        this.context = context;
        instance = this;
        reset();
    }

    /**
     * The banner and icon load asynchronously. Whichever finishes last makes notifyIfReady fire
     * onAdReady. They load on the application's lifecycle: the loading activity is often closing
     * (Glorious_ShowActivity loads on back), and its destroy would cancel them.
     */
    private void loadBanner(String bannerLink) {
        if (context != null) {
            Glide.with(context.getApplicationContext()).load(bannerLink).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation animation) {
                    bannerBitmap = bitmap;
                    notifyIfReady();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    showError("Can't load ad try again");
                }
            });
        }
    }

    /**
     * Starts both image loads, then stores the text. The direct notifyIfReady call succeeds only
     * if both bitmaps are already set; otherwise the later of the two image callbacks completes
     * the ad.
     */
    private void applyAd(AdItem item) {
        try {
            loadBanner(item.getBannerLink());
            loadIcon(item.getIconLink());
            appName = item.getAppName();
            // The leading space keeps description non-empty: a JSON "desc" of "" becomes " ",
            // which passes the readiness check.
            description = " " + item.getDescription();
            installLink = item.getAppLink();
            notifyIfReady();
        } catch (Exception e) {
            showError("" + e.getMessage());
        }
    }

    /**
     * Same as loadBanner but fills adIconBitmap and reports a different message on failure.
     */
    private void loadIcon(String iconLink) {
        if (context != null) {
            Glide.with(context.getApplicationContext()).load(iconLink).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation animation) {
                    adIconBitmap = bitmap;
                    notifyIfReady();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    showError("Can't load ad1 try again");
                }
            });
        }
    }

    /**
     * Clears state before notifying, so isReady is already false when onAdError runs.
     */
    private void showError(String reason) {
        reset();
        if (listener != null)
            listener.onAdError(reason);
    }

    /**
     * Example: the banner arrives first with the icon still null, so loaded stays false; when the
     * icon arrives all five values are set, loaded becomes true and onAdReady fires.
     */
    private void notifyIfReady() {
        if (!loaded) {
            Log.e("error", this + " " + appName + " " + description + " " + installLink + " " + bannerBitmap + " " + adIconBitmap);
            if (appName.equalsIgnoreCase("") || description.equalsIgnoreCase("") || installLink.equalsIgnoreCase("") || bannerBitmap == null || adIconBitmap == null) {
                loaded = false;
            } else {
                loaded = true;
                if (listener != null)
                    listener.onAdReady();
            }
        }
    }

    /**
     * Static, so it clears the fields both instances share; ads, the listener and instance are
     * left as they are.
     */
    private static void reset() {
        appName = "";
        description = "";
        installLink = "";
        bannerBitmap = null;
        adIconBitmap = null;
        adShowing = false;
        loaded = false;
    }

    /**
     * Same check as AppConfig.isNetworkAvailable.
     */
    public Boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();
        return (net != null && net.isConnected());
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * adShowing is set once the activity is started and stays set until reset runs on close, back
     * or destroy.
     */
    public void launch() {
        if (context != null) {
            Intent i = new Intent(context, PublisherInterstitial.class);
            context.startActivity(i);
            adShowing = true;
        }
    }

    /**
     * Checks run in order: network, listener, not showing, non-empty ads. The first three only log
     * and leave loaded false without calling the listener, while a null or empty list calls
     * onAdError.
     */
    public void loadAd() {
        if (isNetworkAvailable(context)) {
            if (listener != null) {
                if (!adShowing) {
                    if (ads != null && ads.size() > 0) {
                        // Shuffling in place makes get(0) a random pick from the list.
                        Collections.shuffle(ads);
                        try {
                            if (ads.get(0) != null)
                                applyAd(ads.get(0));
                            else
                                showError("No Ads Found");
                        } catch (Exception e) {
                            showError("" + e.getMessage());
                        }
                    } else if (ads == null)
                        showError("No Ads Found");
                    else if (ads.size() <= 0)
                        showError("No Ads Found");
                } else {
                    loaded = false;
                    Log.v("PubAdInterstitial", "Can't load while showing ad.");
                }
            } else {
                loaded = false;
                Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
            }
        } else {
            loaded = false;
            Log.v("PubAdInterstitial", "Check your internet connection.");
        }
    }

    public boolean isReady() {
        return loaded;
    }

    /**
     * Clears state before the activity finishes; onDestroy clears it again and notifies the
     * loader.
     */
    @Override
    public void onBackPressed() {
        reset();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // An even number from 0 to 99 picks publisher_interstitial1, so each layout has a 50
        // percent chance.
        int ran = new Random().nextInt(100);
        if (ran % 2 == 0) {
            setContentView(R.layout.publisher_interstitial1);
            layoutVariant = true;
        } else {
            setContentView(R.layout.publisher_interstitial2);
            layoutVariant = false;
            TextView txtCount = (TextView) findViewById(R.id.txtAdsCount);
            // Shows a random count from 500000 to 1000000 in parentheses, since nextInt(500001)
            // gives 0 to 500000.
            txtCount.setText("(" + (new Random().nextInt(500001) + 500000) + ")");
            ImageView ivStar = (ImageView) findViewById(R.id.ivAdsStar);
            // Picks a four- or five-star image at random.
            if ((new Random().nextInt(100) % 2 == 0))
                ivStar.setImageResource(R.drawable.ads_star_4);
            else
                ivStar.setImageResource(R.drawable.ads_star_5);
        }

        iconView = (ImageView) findViewById(R.id.ivAdsIcon);
        bannerView = (ImageView) findViewById(R.id.ivAdsBanner);
        closeView = (ImageView) findViewById(R.id.ivAdsClose);
        infoView = (ImageView) findViewById(R.id.ivAdsInfo);
        policyView = (TextView) findViewById(R.id.txtAdsPolicy);
        appNameView = (TextView) findViewById(R.id.txtAdsAppName);
        descriptionView = (TextView) findViewById(R.id.txtAdsDescription);

        if (layoutVariant) {
            int ran2 = new Random().nextInt(100);
            // Appends a random suffix: a ran2 of 37 shows "Name (370K)".
            appNameView.setText(appName + " (" + ran2 + "0K)");
        } else {
            appNameView.setText(appName);
        }

        descriptionView.setText(description);
        // Reads the statics the loader filled; if reset ran first these are null and the views
        // stay empty.
        bannerView.setImageBitmap(bannerBitmap);
        iconView.setImageBitmap(adIconBitmap);

        // Fires once, two seconds after start; onTick does nothing.
        hideTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                // Hides the policy only if a tap has not already hidden it.
                if (policyVisible) {
                    policyVisible = false;
                    policyView.setVisibility(View.GONE);
                }
            }
        };

        // Toggles the policy text: showing it restarts the two-second hide timer and hiding it
        // cancels the timer.
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (policyView.getVisibility() == View.VISIBLE) {
                    policyVisible = false;
                    policyView.setVisibility(View.GONE);
                    hideTimer.cancel();
                } else {
                    policyView.setVisibility(View.VISIBLE);
                    policyVisible = true;
                    hideTimer.start();
                }
            }
        });

        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page in whatever app handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/")));
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset runs before finish; onDestroy then notifies the loader's listener.
                reset();
                finish();
            }
        });

        findViewById(R.id.txtAdsInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can handle installLink, ActivityNotFoundException is caught and a
                    // toast is shown instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(installLink)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(PublisherInterstitial.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared ad so the next loadAd starts from an empty state. This launched
        // instance has no listener of its own: the loading instance's hears the close.
        reset();
        if (instance != null && instance.listener != null)
            instance.listener.onAdClosed();
    }

}
