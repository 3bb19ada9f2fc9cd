/*
 * Base fragment for a cached file list. onCreateView inflates the subclass layout, starts a native
 * ad load, creates files, gson and cache, sets the layout manager and the pull-to-refresh
 * listener, then calls loadFiles. A worker thread fills files from the cache or from a fresh scan
 * and posts a message to the main-thread handler, which shows either the not-found layout or a new
 * adapter. A pull on the list always rescans, saves and posts 1. The files field is shared by the
 * worker threads and the handler, and saveFiles relies on prefs, which readFiles assigns.
 */
package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.taurus.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.common.Constants;
import smart.tool.app.msoffice.util.CacheStore;

/**
 * Lists the files with one suffix under external storage, like DocFragment: the list is cached
 * under "<index><cacheKey>" for a day, with count and time in the "table" preferences
 * (first<name>, num<name>, <name>Time). The subclasses name the files, keys, layout and adapter.
 */
public abstract class CachedListFragment extends Fragment {
    /**
     * Subclass layout, inflated in onCreateView.
     */
    private final int layout;
    private final String title;
    private final String suffix;
    /**
     * Appended to the index to form each cache key; for ApkFragment "apk" gives "0apk", "1apk" and
     * so on.
     */
    private final String cacheKey;
    /**
     * Builds the preference keys and the analytics page name; "Apk" gives firstApk, numApk,
     * ApkTime and "Apk_Fragment".
     */
    private final String name;
    private View rootView;
    private LinearLayout notFoundLayout;
    private ImageView loadingGif;
    private TextView loadingText;
    private PullToRefreshView refreshView;
    private RecyclerView recyclerView;
    private List<File> files;
    private Gson gson;
    private CacheStore cache;
    private SharedPreferences prefs;

    CachedListFragment(int layout, String title, String suffix, String cacheKey, String name) {
        this.layout = layout;
        this.title = title;
        this.suffix = suffix;
        this.cacheKey = cacheKey;
        this.name = name;
    }

    /**
     * Builds the adapter over files with a listener set, since the adapters attach row handlers
     * only when a listener is set.
     */
    abstract RecyclerView.Adapter newAdapter(List<File> files);

    /**
     * Linear by default; a subclass may override this with another layout.
     */
    RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * what 0: nothing found, shows the not-found layout. what 1: builds a new adapter over files
     * (the first load and every refresh) and shows the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 and 1 are the only codes sent, from loadFiles and from the refresh thread.
            switch (msg.what) {
                case 0:
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // newAdapter runs on the main thread and reads files as it stands when the
                    // message is handled.
                    recyclerView.setAdapter(newAdapter(files));
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    // The pull-to-refresh container wrapping the list stays hidden until the first
                    // results arrive.
                    refreshView.setVisibility(View.VISIBLE);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Assigns each asset view by id, fills the text and images, and calls setNativeAd only after
     * every asset view has been set.
     */
    private void populateAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is shown; with none, the image view keeps what the layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // The logo is optional; INVISIBLE hides it but keeps its space in the layout.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    private void loadNativeAd() {
        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Each loaded ad replaces the placeholder's contents, so at most one ad view is
                // shown.
                FrameLayout frameLayout = rootView.findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                populateAdView(nativeContentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged; the placeholder keeps its layout contents.
                Log.e(Constants.TAG, "Failed to load native ad:: " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills files on a worker thread, then posts 0 for an empty list and 1 otherwise.
     */
    private void loadFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readFiles();
                // The handler was created on the thread that built the fragment, so handleMessage
                // runs there and not on this worker. If readFiles returned early, files is still
                // empty and 0 is posted.
                handler.sendEmptyMessage(files.size() == 0 ? 0 : 1);
            }
        }).start();
    }

    /**
     * Rebuilds the list from the cache when it is less than a day old, else rescans and saves.
     */
    private void readFiles() {
        Context context = getContext();
        if (context == null) {
            return; // detached before the scan ran: nothing is loaded
        }
        prefs = context.getSharedPreferences("table", Context.MODE_PRIVATE);
        // Absent keys read as "first run", count 0 and time 0, which all force a scan.
        boolean isFirst = prefs.getBoolean("first" + name, true);
        int num = prefs.getInt("num" + name, 0);
        long savedTime = prefs.getLong(name + "Time", 0);
        // 24*60*60*1000 = 86,400,000 ms. Saved 25 hours ago, the difference exceeds that and the
        // list is rescanned; saved 2 hours ago, it is read from the cache.
        if (isFirst || savedTime == 0 || System.currentTimeMillis() - savedTime >= 24 * 60 * 60 * 1000) {
            // The scan result replaces the list object created in onCreateView.
            files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), suffix);
            saveFiles();
        } else {
            // Keys that expired or were removed read as null and are skipped.
            for (int i = 0; i < num; i++) {
                // Indices 0 to num-1; with num 3 and cacheKey "apk", the keys are "0apk", "1apk"
                // and "2apk".
                String json = cache.getAsString(String.valueOf(i) + cacheKey);
                if (json != null) {
                    files.add(gson.fromJson(json, File.class));
                }
            }
        }
    }

    /**
     * Stores each file as JSON under "<index><cacheKey>" for one day, then the count and time.
     */
    private void saveFiles() {
        // Keys beyond a shorter new list are not removed, but the new num limits later reads to
        // the new count.
        for (int i = 0; i < files.size(); i++) {
            cache.put(String.valueOf(i) + cacheKey, gson.toJson(files.get(i)), 86400);
        }
        // prefs is assigned only in readFiles, so that must have run before any call here.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first" + name, false);
        editor.putInt("num" + name, files.size());
        editor.putLong(name + "Time", System.currentTimeMillis());
        // commit writes synchronously; it runs on the worker thread.
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layout, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        ImageView returnIndex = rootView.findViewById(R.id.return_index);
        returnIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow finishes the host activity, not just this fragment.
                getActivity().finish();
            }
        });
        // The ad loads independently of the file list.
        loadNativeAd();

        notFoundLayout = rootView.findViewById(R.id.file_not_found);
        loadingGif = rootView.findViewById(R.id.loading_gif);
        recyclerView = rootView.findViewById(R.id.id_recyclerview);
        loadingText = rootView.findViewById(R.id.loading_text);
        refreshView = rootView.findViewById(R.id.pull_to_refresh);
        // The loading animation shows until the handler hides it.
        Glide.with(getContext()).load(R.drawable.loading).asGif().into(loadingGif);
        // The scan thread uses all three, so they exist before loadFiles.
        files = new ArrayList<>();
        gson = new Gson();
        cache = CacheStore.get(getContext());
        // The subclass may choose the layout manager here.
        recyclerView.setLayoutManager(newLayoutManager());
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always rescans and rewrites the cache; what 1 then hands the new list
                // to a new adapter.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The scan replaces files wholesale, and saveFiles rewrites the cache and
                        // the count from it.
                        files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), suffix);
                        saveFiles();
                        // Posts 1 even for an empty result, so an empty list is shown instead of
                        // the not-found layout.
                        handler.sendEmptyMessage(1);
                        // getActivity() is null if the fragment was detached meanwhile; the
                        // exception that follows is caught and ignored, so the spinner is just not
                        // stopped.
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshView.setRefreshing(false);
                                    Toast.makeText(getContext(), "Refresh complete", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        });
        // Started last, once the views, files, gson and cache the worker uses exist.
        loadFiles();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must pair with onPageEnd in onPause, under the same page name.
        MobclickAgent.onPageStart(name + "_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same name as onPageStart, so the analytics session for this page closes.
        MobclickAgent.onPageEnd(name + "_Fragment");
    }
}
