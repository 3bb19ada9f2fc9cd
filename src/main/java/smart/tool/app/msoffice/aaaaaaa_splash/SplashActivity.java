/*
 * Runs the home screen shown after the splash: a navigation drawer, gallery and creation buttons,
 * a grid of promoted app links, a native ad and an interstitial. onCreate builds the interstitial
 * and both fetchers, may ask for storage and camera permissions, and shows the auto-start dialog
 * once for four device makers. initContent picks a path by connectivity. Online, it requests a
 * native ad, publisher ads, token registration and fresh splash and exit lists, which come back
 * through onSplashLoaded, onExitLoaded and onAdsLoaded and are kept in static fields of AppConfig
 * and PublisherInterstitial. Offline, it rebuilds the same state from JSON stored in preferences.
 */
package smart.tool.app.msoffice.aaaaaaa_splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.aaaaaaa_splash.adapter.AppListAdapter;
import smart.tool.app.msoffice.aaaaaaa_splash.model.AppItem;
import smart.tool.app.msoffice.aaaaaaa_splash.gcm.RegistrationIntentService;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppLinkFetcher;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppPreferences;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.NetworkChangeReceiver;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.PrefsStore;
import smart.tool.app.msoffice.aaaaaaa_splash.pubads.AdItem;
import smart.tool.app.msoffice.aaaaaaa_splash.pubads.AdLoader;
import smart.tool.app.msoffice.aaaaaaa_splash.pubads.PublisherInterstitial;
import smart.tool.app.msoffice.main.Glorious_MainActivity;

/**
 * Fetch results come back on the callbacks onSplashLoaded, onExitLoaded and onAdsLoaded. Drawer
 * taps and button clicks are also handled here, so each listener below is this activity itself.
 */
public class SplashActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        OnClickListener, AppLinkFetcher.AppLinkListener, AdLoader.AdLoadListener {
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so at
     * most one is registered at a time.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Both animations are loaded each time showAutoStartDialog runs and are used only by that
     * dialog's text.
     */
    private Animation zoomInAnimation;
    private Animation zoomOutAnimation;

    /**
     * Replaced on every loadNativeAd call; the load callback reads this field, so it fills views
     * from the newest request.
     */
    private NativeAd nativeAd;
    /**
     * Visible only on the online path of initContent; offline it is hidden and bannerView is shown
     * instead.
     */
    private LinearLayout adContainer;
    private LinearLayout nativeAdView;

    private ImageView galleryButton;
    private ImageView creationButton;
    private ImageView drawerButton;
    private GridView appGrid;
    private ImageView bannerView;
    private TextView animatedText;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Rebuilt on every showAppList call, so the grid always reflects the last list passed in.
     */
    private AppListAdapter appListAdapter;
    /**
     * A single instance for the activity's life, created in onCreate and reloaded after each
     * close.
     */
    private InterstitialAd interstitialAd;
    /**
     * Source of the stored "splash1_json" that the offline path reads.
     */
    private PrefsStore prefsStore;
    /**
     * Used both to fetch publisher ads online and to parse the stored ad JSON offline.
     */
    private AdLoader interstitialLoader;
    private AppLinkFetcher appLinkFetcher;

    /**
     * Opens AppConfig.acLink, which loadStoredSplash replaces when the stored splash JSON has a
     * non-empty "ac_link". If nothing can handle the URI, a toast is shown instead of an
     * exception.
     */
    private void openStoreLink() {
        Uri uri = Uri.parse(AppConfig.acLink);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when there is an active network that is connected or connecting and the
     * Wi-Fi or mobile network is too. For example, an active network of any other type with
     * neither Wi-Fi nor mobile up gives false. Only the grid click handler calls this; initContent
     * uses AppConfig.isNetworkAvailable instead.
     */
    private boolean isNetworkConnected() {
        boolean isNetworkConnected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                    || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                isNetworkConnected = true;
            }
        }
        return isNetworkConnected;
    }

    /**
     * Requests one permission under the given code. The answer arrives in
     * onRequestPermissionsResult, where code 1001 either reopens the gallery or finishes the
     * activity.
     */
    private void requestPermission(String permission, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    private boolean hasPermission(String p) {
        return ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each call replaces the adapter and click listener. items must be non-null, because the click
     * handler indexes it by grid position to get the link to open.
     */
    private void showAppList(ArrayList<AppItem> items) {
        appGrid.setVisibility(View.VISIBLE);
        appListAdapter = new AppListAdapter(this, items, false);
        appGrid.setAdapter(appListAdapter);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Connectivity is checked at click time rather than when the list was built,
                // because the grid may be showing the stored list from the offline path.
                if (isNetworkConnected()) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(items.get(position).getAppLink()));
                    try {
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SplashActivity.this,
                                "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SplashActivity.this,
                            "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Set in onCreate just before showAutoStartDialog. The dialog's OK handler builds its explicit
     * component from these two names.
     */
    String autoStartPackage, autoStartActivity;

    // Asks the user to enable auto-start in the vendor's security settings screen
    private void showAutoStartDialog(final SplashActivity activity) {
        // The dialog is not cancelable, so the OK text is the only way to close it and reach the
        // code that stores the flag.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_permission);
        dialog.setCancelable(false);
        // The zoom-in end starts the zoom-out, and the zoom-out end starts nothing, so the text
        // pulses once.
        zoomInAnimation = AnimationUtils.loadAnimation(
                this, R.anim.zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(
                this, R.anim.zoomout);
        animatedText = (TextView) dialog.findViewById(R.id.textView);
        animatedText.startAnimation(zoomInAnimation);
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatedText.startAnimation(zoomOutAnimation);
            }
        });
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        TextView txtDescription2 = (TextView) dialog.findViewById(R.id.txtDescription2);
        // The app name is formatted into the description2 string resource.
        txtDescription2.setText(String.format(getString(R.string.description2), getString(R.string.app_name)));
        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(autoStartPackage, autoStartActivity));
                    intent.putExtra("extra_pkgname", getPackageName());
                    // Checks that the explicit component resolves before starting it, so on a
                    // device without that screen nothing is launched and the dialog still closes.
                    List<ResolveInfo> list = SplashActivity.this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } catch (Exception e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } finally {
                    dialog.dismiss();
                    AppConfig.putBoolean(SplashActivity.this, "isPermission", true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns true when any one of write, camera or read is granted. For example, camera granted
     * alone gives true, and onCreate then makes no request.
     */
    private boolean hasStoragePermissions() {
        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionWrite == PackageManager.PERMISSION_GRANTED ||
                permissionCamera == PackageManager.PERMISSION_GRANTED ||
                permissionRead == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The grant results come back under PERMISSIONS_REQUEST in this array's order: write, camera,
     * read.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
    }

    /**
     * Must run after setContentView, since every view is looked up in the content layout. The
     * header is inflated without a parent and attached to the navigation view. The three buttons
     * route their clicks to onClick, and the drawer button gets a blink animation.
     */
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View headerLayout = LayoutInflater.from(this).inflate(R.layout.navigation_header, null);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.addHeaderView(headerLayout);
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        appGrid = (GridView) findViewById(R.id.rvApplist);
        drawerButton = (ImageView) findViewById(R.id.ivDrawer);
        galleryButton = (ImageView) findViewById(R.id.ll_gallery);
        creationButton = (ImageView) findViewById(R.id.ll_creation);
        bannerView = (ImageView) findViewById(R.id.ivBanner);
        galleryButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        drawerButton.setAnimation(startAnimation);
    }

    /**
     * Each call writes the banner as a PNG to image.png in the external cache dir, overwriting the
     * last copy. It then offers a chooser to send that file with the store URL as text. A write
     * failure is rethrown as a RuntimeException.
     */
    private void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share,
                "Share Image using"));
    }

    /**
     * The fetched list comes back in onAdsLoaded.
     */
    private void loadInterstitial() {
        interstitialLoader.loadAds(SplashActivity.this,
                AppConfig.pubadsPath);
    }

    /**
     * Offline path. It expects {"status": true, "data": [...]} under "ads_json". With status
     * false, an empty data array or a missing key, PublisherInterstitial.ads is left as it was.
     * For example, {"status":true,"data":[]} changes nothing. A parse error is printed and
     * ignored.
     */
    private void loadAdsJson() {
        String adsJson = AppPreferences.getString(this, "ads_json");
        if (!TextUtils.isEmpty(adsJson)) {
            try {
                JSONObject response = new JSONObject(adsJson);
                if (response.getBoolean("status")) {
                    JSONArray data = response.getJSONArray("data");
                    if (!(data.length() == 0)) {
                        ArrayList<AdItem> adsItems = interstitialLoader.parseAds(data);
                        if (adsItems != null) {
                            PublisherInterstitial.ads = adsItems;
                        } else {
                            PublisherInterstitial.ads = new ArrayList<>();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The service is started only while the "token" preference is false.
     */
    private void startTokenRegistration() {
        if (!AppPreferences.getBoolean(this, "token")) {
            Intent gcmIntent = new Intent(SplashActivity.this, RegistrationIntentService.class);
            startService(gcmIntent);
        }
    }

    /**
     * The result comes back in onSplashLoaded, which stores it and redraws the grid.
     */
    private void loadSplashItems() {
        appLinkFetcher.loadSplash(SplashActivity.this,
                AppConfig.splashPath);
    }

    /**
     * The result comes back in onExitLoaded, which only stores it.
     */
    private void loadExitItems() {
        appLinkFetcher.loadExit(SplashActivity.this,
                AppConfig.exitPath);
    }

    /**
     * Offline path. Non-empty "ac_link" and "privacy_link" values overwrite the AppConfig links
     * before "data" is read. A stored JSON with the links but no "data" key still updates them,
     * and then throws a JSONException that is caught here. The grid is shown only when data has at
     * least one entry.
     */
    private void loadStoredSplash() {
        String splashJson = prefsStore.getString("splash1_json");
        if (!TextUtils.isEmpty(splashJson)) {
            try {
                JSONObject response = new JSONObject(splashJson);
                if (response.optString("ac_link") != null && !TextUtils.isEmpty(response.optString("ac_link"))) {
                    AppConfig.acLink = response.optString("ac_link");
                }
                if (response.optString("privacy_link") != null && !TextUtils.isEmpty(response.optString("privacy_link"))) {
                    AppConfig.privacyLink = response.optString("privacy_link");
                }
                JSONArray data = response.getJSONArray("data");
                if (!(data.length() == 0)) {
                    ArrayList<AppItem> appItems = appLinkFetcher.parseItems(data);
                    showAppList(appItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the main screen, then shows the interstitial if it is loaded. Without read permission
     * it asks under 1001. Granting that calls this method again; denying it finishes the activity.
     */
    private void openGallery() {
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent i = new Intent(SplashActivity.this,
                    Glorious_MainActivity.class);
            startActivity(i);
            showInterstitial();
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Built once in onCreate and reused. onAdClosed requests the next ad on this same object.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                requestInterstitialAd();
            }
        });
        return interstitial;
    }

    /**
     * Called once from onCreate and again after every close, so an ad is loading or ready for the
     * next showInterstitial.
     */
    private void requestInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .build());
    }

    /**
     * Does nothing while no ad is loaded, so opening the gallery never waits for an ad.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * A null or empty result is stored as an empty list, so later size() checks in initContent
     * find a list. The grid is then made visible even when it has no items.
     */
    @Override
    public void onSplashLoaded(ArrayList<AppItem> items) {
        if (items != null && items.size() > 0) {
            AppConfig.splashItems = items;
        } else {
            AppConfig.splashItems = new ArrayList<AppItem>();
        }
        showAppList(AppConfig.splashItems);
    }

    /**
     * Handles four drawer items: rate opens this app's market page, share writes and sends the
     * banner the same way as shareImage, more opens AppConfig.acLink, and privacy starts
     * WebActivity. Returning false leaves the tapped item unselected in the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.idRate) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SplashActivity.this,
                        "You don't have Google Play installed",
                        Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.idShare) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
            File file = new File(getExternalCacheDir() + "/image.png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(share,
                    "Share Image using"));
        } else if (item.getItemId() == R.id.idMore) {
            Uri uri = Uri.parse(AppConfig.acLink);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SplashActivity.this,
                        "You don't have Google Play installed",
                        Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.idPrivacy) {
            startActivity(new Intent(SplashActivity.this, WebActivity.class));
        }
        return false;
    }

    /**
     * Only stores the list. initContent uses its size to decide whether to fetch again, so a
     * non-empty list stops further exit fetches.
     */
    @Override
    public void onExitLoaded(ArrayList<AppItem> items) {
        if (items != null && items.size() > 0) {
            AppConfig.exitItems = items;
        } else {
            AppConfig.exitItems = new ArrayList<AppItem>();
        }
    }

    /**
     * Null or empty results become an empty list, so PublisherInterstitial.ads is never set to
     * null here.
     */
    @Override
    public void onAdsLoaded(ArrayList<AdItem> items) {
        if (items != null && items.size() > 0) {
            PublisherInterstitial.ads = items;
        } else {
            PublisherInterstitial.ads = new ArrayList<AdItem>();
        }
    }

    /**
     * AppConfig.splashItems and exitItems must be non-null, since size() is called on both, and
     * initViews must have run. Online, any splash items kept from an earlier fetch are shown at
     * once and then refreshed by loadSplashItems. Exit items are fetched only while that list is
     * empty. Offline, the stored ads and splash JSON are used and the static banner takes the
     * native ad's place.
     */
    public void initContent() {
        if (AppConfig.isNetworkAvailable(this)) {
            bannerView.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            loadNativeAd();
            loadInterstitial();
            startTokenRegistration();
            if (AppConfig.splashItems.size() > 0) {
                showAppList(AppConfig.splashItems);
            }
            loadSplashItems();
            if (AppConfig.exitItems.size() <= 0) {
                loadExitItems();
            }
        } else {
            loadAdsJson();
            bannerView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
            loadStoredSplash();
        }
    }

    /**
     * Each call creates a new NativeAd in the field. On success the ad_unit layout is inflated and
     * replaces whatever the container held. Its text, icon, media and AdChoices view are filled
     * from the ad. On error nothing changes, so the container keeps its earlier content or stays
     * empty.
     */
    public void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(nativeAdView);
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Registers the whole container, but only the title and the call-to-action button
                // are passed as clickable views.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Only request code 1020, the exit screen started by onBackPressed, is handled. RESULT_OK
     * passes the result on and finishes this activity; any other result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1020:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Unless the drawer is open, back opens ExitActivity with request code 1020
     * instead of finishing. onActivityResult handles the answer.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            Intent exitScreen = new Intent(SplashActivity.this, ExitActivity.class);
            startActivityForResult(exitScreen, 1020);
        }
    }

    // Handles the gallery, creation and drawer buttons
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gallery:
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openGallery();
                } else {
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                            PERMISSION_REQUEST_CODE);
                }
                break;
            case R.id.ll_creation:
                openStoreLink();
                break;
            case R.id.ivDrawer:
                drawerLayout.openDrawer(navigationView);
                break;
        }
    }

    /**
     * PERMISSIONS_REQUEST is the storage and camera request of requestStoragePermissions. 1001 is the
     * single read-permission request made from the gallery path.
     */
    static final int PERMISSIONS_REQUEST = 1;
    static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * The interstitial is created and its first load requested before any view exists, so it has
     * the most time to load before the gallery is opened. initViews must follow setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);
        interstitialAd = createInterstitial();
        requestInterstitialAd();
        interstitialLoader = new AdLoader();
        appLinkFetcher = new AppLinkFetcher();
        prefsStore = PrefsStore.getInstance(this);
        // The check is strictly greater than LOLLIPOP, so the permission prompt happens on API 22
        // and up; on API 21 nothing is requested here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!hasStoragePermissions()) {
                requestStoragePermissions();
            }
        }
        initViews();
        boolean isPermission = AppConfig.getBoolean(this, "isPermission");
        // The manufacturer is compared ignoring case. On any maker other than the four listed, no
        // dialog appears and the flag stays unset.
        if (!isPermission) {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                autoStartPackage = "com.miui.securitycenter";
                autoStartActivity = "com.miui.permcenter.autostart.AutoStartManagementActivity";
                showAutoStartDialog(SplashActivity.this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                autoStartPackage = "com.coloros.safecenter";
                autoStartActivity = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
                showAutoStartDialog(SplashActivity.this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                autoStartPackage = "com.vivo.permissionmanager";
                autoStartActivity = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
                showAutoStartDialog(SplashActivity.this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
                autoStartPackage = "com.huawei.systemmanager";
                autoStartActivity = "com.huawei.systemmanager.optimize.process.ProtectActivity";
                showAutoStartDialog(SplashActivity.this);
            }
        }
    }

    /**
     * Pairs with the registration in onResume. Unregistering here keeps the receiver from
     * outliving the visible activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Code 1 (the storage and camera request) does nothing with the result. Code 11 shares the
     * banner once granted, and on denial asks again while read access is still missing. Code 1001
     * opens the gallery or finishes the activity. Code 1002 finishes the activity unless the first
     * result is a grant. An empty result array, as for a cancelled request, counts as a denial for
     * 1001 and 1002.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            case 11:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                } else {
                    int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                11);
                    }
                }
                return;
            case PERMISSION_REQUEST_CODE:
            case 1002:
                if (requestCode == PERMISSION_REQUEST_CODE) {
                    if (grantResults.length > 0 &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else {
                        finish();
                    }
                } else if (requestCode == 1002) {
                    if (!(grantResults.length > 0 &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        finish();
                    }
                }
                return;
        }
    }

    /**
     * A fresh receiver is built on each resume and given this activity. It listens for the
     * connectivity-change broadcast until onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
