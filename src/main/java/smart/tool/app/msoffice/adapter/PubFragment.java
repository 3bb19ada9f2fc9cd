/*
 * Screen that lists the .pub files on external storage, with a loading animation, an empty-state
 * view, pull-to-refresh and a native ad at the top. The file list is built on a background thread.
 * It comes either from CacheStore entries keyed "0pub", "1pub" and so on, or from a fresh scan of
 * storage, which is then cached. A count and a timestamp kept in SharedPreferences decide which of
 * the two is used. Results reach the UI through a Handler: message 0 shows the empty view, and
 * message 1 builds a new PubFileAdapter over the current list.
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
import com.yalantis.taurus.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;

public class PubFragment extends Fragment {

    /**
     * Kept in a field so the ad callback can find the placeholder in this layout after loading
     * ends.
     */
    View rootView;
    private ImageView loadingGif;
    private TextView loadingText;
    private List<File> files;
    private PubFileAdapter adapter;
    private Gson gson;
    private SharedPreferences prefs;
    LinearLayout emptyView;
    private RecyclerView recyclerView;
    private PullToRefreshView pullRefresh;
    private CacheStore cache;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    // A new adapter is made each time because refresh replaces the files field
                    // with a new list; an old adapter would still hold the old list.
                    adapter = new PubFileAdapter(getContext(), files);
                    recyclerView.setAdapter(adapter);
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    pullRefresh.setVisibility(View.VISIBLE);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    // The empty listener is set only so the adapter attaches its row handlers,
                    // which it does only when a listener is present.
                    adapter.setOnItemClickListener(new PubFileAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registers each child view with the NativeContentAdView before filling it, so the ad SDK
     * knows which view is the headline, image, body and so on. setNativeAd comes last, after every
     * asset view is set up.
     */
    private void populateAdView(NativeContentAd nativeAd,
                                                  NativeContentAdView adView) {
        // Set the headline view
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));

        // Set the image view
        adView.setImageView(adView.findViewById(R.id.contentad_image));

        // Set the body view
        adView.setBodyView(adView.findViewById(R.id.contentad_body));

        // Set the call to action view
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

        // Set the logo view
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        // Set the advertiser view
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(
                nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(
                nativeAd.getAdvertiser());

        // Show the first image, if there is one
        List<NativeAd.Image> images = nativeAd.getImages();

        // Only the first image is shown; if the ad has no images, the image view keeps what the
        // layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        // Hide the logo view when the ad has no logo
        NativeAd.Image logoImage =
                nativeAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Hand the native ad object to its view
        adView.setNativeAd(nativeAd);
    }

    /**
     * Loads the file list on a background thread
     */
    private void loadFilesAsync() {
        // files, gson and cache must already be set up, because this thread reads them;
        // onCreateView calls this method last.
        new Thread(new Runnable() {
            public void run() {
                loadFilesFromCache();
                Message message = new Message();
                // If loadFilesFromCache returned early because there was no context, files stays
                // empty and message 0 shows the empty view.
                if (files.size() == 0) {
                    message.what = 0;
                } else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    private void loadFilesFromCache() {
        try {
            // This throws once the fragment is detached (no context); then nothing is loaded.
            prefs = getContext().getSharedPreferences("table", Context.MODE_PRIVATE);
        } catch (Exception e) {
            return;
        }
        // numPub is the count from the last save; PubTime is when that save happened, in epoch
        // milliseconds. A first run, or a PubTime of 0, always triggers a fresh scan.
        boolean firstRun = prefs.getBoolean("firstPub", true);
        int i = prefs.getInt("numPub", 0);
        long time = prefs.getLong("PubTime", 0);
        long timeDifference = System.currentTimeMillis() - time;
        // Use the cached list if it was written less than a day ago
        if (!firstRun && ((timeDifference < 86400000L) & (time != 0))) {
            // Reads only keys below numPub, so keys left from an earlier, longer list are ignored.
            // Missing entries are skipped, which can make the list shorter than numPub.
            for (int x = 0; x < i; x++) {
                String f = cache.getAsString(x + "pub");
                if (f != null) {
                    files.add(gson.fromJson(f, File.class));
                }
            }
        } else {
            // This replaces the files field with a new list object instead of adding to the
            // existing one.
            files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".pub");
            saveFilesToCache();
        }
    }

    /**
     * Each file is written as Gson JSON under its list index. The count and time are written after
     * it, so the next load reads exactly this many keys. commit() writes the preferences
     * synchronously, which is acceptable here because this runs on a background thread.
     */
    private void saveFilesToCache() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            list.add(gson.toJson(files.get(i)));
        }
        for (int x = 0; x < list.size(); x++) {
            cache.put(x + "pub", list.get(x), 86400);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstPub", false);
        editor.putInt("numPub", list.size());
        editor.putLong("PubTime", System.currentTimeMillis());
        editor.commit();
    }

    private void loadNativeAd() {
        AdLoader.Builder builder =
                new AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Replace the placeholder content with the ad view
                FrameLayout frameLayout =
                        (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);

                // A new ad view is inflated for each loaded ad, and the placeholder's children are
                // cleared before it is added, so only one ad is shown.
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);

                populateAdView(nativeContentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });


        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("PubAds", "Failed to load native ad:: " + errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // The ad request starts before the list is loaded; the ad fills fl_adplaceholder whenever
        // it arrives.
        rootView = inflater.inflate(R.layout.fragment_pub, container, false);
        TextView textView = (TextView) rootView.findViewById(R.id.title);
        textView.setText("Publisher");
        ImageView return_index = (ImageView) rootView.findViewById(R.id.return_index);
        return_index.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().finish();
            }
        });

        loadNativeAd();
        emptyView = (LinearLayout) rootView.findViewById(R.id.file_not_found);
        loadingGif = (ImageView) rootView.findViewById(R.id.loading_gif);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        pullRefresh = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        Glide.with(getContext())
                .load(R.drawable.loading)
                .asGif()
                .into(loadingGif);
        files = new ArrayList<>();
        gson = new Gson();
        cache = CacheStore.get(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pullRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always scans storage and rewrites the cache, whatever its age.
                        files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(),
                                ".pub");
                        saveFilesToCache();
                        // getActivity() is null once the fragment is detached; the catch then
                        // drops the UI update.
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Message 1 is sent only if an adapter already exists, that
                                    // is, if the first load found files. If the first load showed
                                    // the empty view, a refresh stops the spinner but does not
                                    // show the list.
                                    if (adapter != null) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    pullRefresh.setRefreshing(false);
                                    Toast.makeText(getContext(), "Refresh complete", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        });
        loadFilesAsync();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        // The same page name is passed to onPageEnd in onPause, so each visible period is counted
        // as one page view.
        com.umeng.analytics.MobclickAgent.onPageStart("Pub_Fragment"); // Page tracking
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("Pub_Fragment");
    }
}
