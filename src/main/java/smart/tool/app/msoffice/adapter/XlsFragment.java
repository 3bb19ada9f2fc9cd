/*
 * Shows a native ad and a list of .xls files found under external storage. The list is loaded off
 * the main thread and handed to a Handler that switches between the loading, empty and list views.
 * Files come either from a fresh scan or, when the last scan is under a day old, from CacheStore
 * entries keyed by index plus "xls". The count and scan time for those entries are kept in the
 * "table" SharedPreferences. Pull-to-refresh always rescans and rewrites the cache, and XlsAdapter
 * edits the same list and cache keys on delete and rename.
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
import smart.tool.app.msoffice.common.Constants;
import smart.tool.app.msoffice.util.CacheStore;

public  class XlsFragment extends Fragment {
    View rootView;
    LinearLayout emptyView;
    private TextView loadingText;
    private ImageView loadingGif;
    private RecyclerView recyclerView;
    private XlsAdapter adapter;
    /**
     * Filled by scanFiles on a worker thread and passed to a new XlsAdapter on the main thread; a
     * scan replaces the list object rather than clearing it.
     */
    private List<File> files;
    private Gson gson;
    private CacheStore cache;
    private PullToRefreshView refreshView;


    /**
     * Assigned in scanFiles and used by saveFileCache, so a scan must have set it before any save.
     */
    private SharedPreferences preferences;

    /**
     * Registers each asset view with the ad view, fills it from the ad, and calls setNativeAd
     * last. Only the first of the ad's images is shown. A missing logo is hidden with INVISIBLE,
     * so it keeps its space in the layout.
     */
    private void populateAdView(NativeContentAd nativeContentAd,
                                NativeContentAdView adView) {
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
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. Messages sent from the
     * scanning thread are handled there, where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Case 0 means no files were found: it hides the loading indicator and shows the
                // empty view.
                case 0:
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);

                    break;

                // Case 1 builds a new adapter over the current list each time, which is how a
                // refresh shows the rescanned files.
                case 1:
                    adapter = new XlsAdapter(getContext(),files);
                    recyclerView.setAdapter(adapter);
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    refreshView.setVisibility(View.VISIBLE);

                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    // The empty listener is still needed, because XlsAdapter attaches row handlers
                    // only when a listener is set.
                    adapter.setOnItemClickListener(new XlsAdapter.XlsItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });

                    break;
            }
            super.handleMessage(message);
        }
    };

    private void loadFiles() {

        // Scanning and cache reads happen on this thread; the result reaches the views only
        // through the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                scanFiles();
                Message msg = new Message();
                // Read after scanFiles returns. If it returned early, this is the still-empty list
                // from onCreateView, and the empty view is shown.
                if (files.size() == 0) {
                    msg.what = 0;

                } else {
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void scanFiles() {
         // This throws once the fragment is detached (no context); then nothing is loaded.
         try {
            preferences = getContext().getSharedPreferences("table", Context.MODE_PRIVATE);
        } catch (Exception e) {
            return;
        }
        // Stored by saveFileCache: "firstXls" becomes false after the first save, "numXls" holds
        // the entry count, and "XlsTime" holds the save time in milliseconds.
        boolean isFirstLoad = preferences.getBoolean("firstXls", true);
        int num = preferences.getInt("numXls", 0);
        long cachedTime = preferences.getLong("XlsTime", 0);
        long thisTime = System.currentTimeMillis();
        long timeAbstract = thisTime - cachedTime;
        // The cached list is reused only when it is less than a day old
        if (isFirstLoad || timeAbstract >= 24 * 60 * 60 * 1000 || cachedTime == 0) {
            // Rescans, replaces the list and stores it. For example, if XlsTime is 25 hours old,
            // timeAbstract is 90,000,000 ms, which is at least 86,400,000, so this branch runs.
            files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(),".xls");
             saveFileCache();

        } else {
            // Reads num keys in order and skips missing or expired entries, so the restored list
            // can be shorter than num.
            for (int i = 0; i < num; i++) {
                String fileString = cache.getAsString(String.valueOf(i) + "xls");
                if (fileString != null) {
                    File file = gson.fromJson(fileString, File.class);
                    files.add(file);
                }
            }
        }
    }

    /**
     * Writes each file as JSON under index keys with a lifetime of 86400 seconds (24*60*60), then
     * records the count, the current time and that the first load is done. commit writes
     * synchronously, which is fine on the worker threads that call this.
     */
    private void saveFileCache() {
        List<String> cachedFiles = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            cachedFiles.add(gson.toJson(files.get(i)));
        }
        for (int i = 0; i < cachedFiles.size(); i++) {
            cache.put(String.valueOf(i) + "xls", cachedFiles.get(i), 24 * 60 * 60);
        }
        SharedPreferences.Editor editor = preferences.edit();//get writer
        editor.putBoolean("firstXls", false);
        editor.putInt("numXls", cachedFiles.size());
        editor.putLong("XlsTime", System.currentTimeMillis());
        editor.commit();
    }


    /**
     * Requests one native content ad. On load it is inflated from ad_content, filled by
     * populateAdView, and replaces whatever is in the placeholder frame. A failure is only logged,
     * and the placeholder stays as it was.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                FrameLayout framelayout = rootView.findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                populateAdView(nativeContentAd, adView);
                framelayout.removeAllViews();
                framelayout.addView(adView);



            }
        });
        // Video assets in the ad start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(Constants.TAG, "Failed to load native ad:: " + errorCode);
            }
        }).build();
        AdRequest.Builder builders = new AdRequest.Builder();
        adLoader.loadAd(builders.build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_xls, container, false);
        TextView title = rootView.findViewById(R.id.title);
        title.setText("Excel");
        ImageView return_index = rootView.findViewById(R.id.return_index);
        return_index.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        loadNativeAd();

        emptyView = rootView.findViewById(R.id.file_not_found);
        loadingGif = rootView.findViewById(R.id.loading_gif);
        recyclerView = rootView.findViewById(R.id.id_recyclerview);
        loadingText = rootView.findViewById(R.id.loading_text);
        refreshView = rootView.findViewById(R.id.pull_to_refresh);
        com.bumptech.glide.Glide.with(getContext()).load(R.drawable.loading).asGif().into(loadingGif);
        // files, gson and cache must exist before loadFiles starts the worker thread, which uses
        // all three.
        files = new ArrayList<>();
        gson = new Gson();
        cache = CacheStore.get(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rescans on a new thread, saves the cache, then on the UI thread reruns case 1 only if an
        // adapter already exists. A list that was empty at first load therefore keeps the empty
        // view after a refresh. The catch covers getActivity() being null once the fragment is
        // detached.
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(),".xls");
                        saveFileCache();

                        try {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        handler.sendEmptyMessage(1);

                                    }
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
        // Started last, after every view and field the loading thread and handler use has been
        // set.
        loadFiles();



        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Opens an analytics page span under this name; onPause closes it, so the two must keep
        // the same string.
        com.umeng.analytics.MobclickAgent.onPageStart("Xls_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("Xls_Fragment");
    }

}
