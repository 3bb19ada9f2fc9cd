/*
 * Fragment that lists .xps files from external storage, with a native ad, a loading GIF during the
 * scan and pull-to-refresh. loadFilesAsync runs on a worker thread and either rescans storage or,
 * within 24 hours of the last scan, rebuilds the list from CacheStore JSON entries keyed "<i>xps".
 * A scan's results are saved there, with the count and scan time written to the "table"
 * SharedPreferences. The worker then messages the handler: 1 installs a new XpsListAdapter and
 * shows the list, 0 shows the empty view. A refresh always rescans and saves. The files field is
 * shared between worker threads and the main thread.
 */
package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.yalantis.taurus.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;

public class XpsFragment extends android.support.v4.app.Fragment {
    private RecyclerView recyclerView;
    private XpsListAdapter adapter;
    /**
     * Replaced by a fresh scan result or appended to from the cache on a worker thread. The
     * handler reads it on the looper thread.
     */
    private List<File> files;
    private CacheStore storage;
    View rootView;
    LinearLayout emptyView;
    private ImageView loadingGif;
    private TextView loadingText;
    private PullToRefreshView refreshView;
    private com.google.gson.Gson gson;
    /**
     * Assigned in loadFileList. saveFileCache writes through it, so a load must run before a save.
     */
    private SharedPreferences prefs;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // A new adapter is built on each message 1, so the list always reflects the
                    // current files field.
                    adapter = new XpsListAdapter(getContext(), files);
                    recyclerView.setAdapter(adapter);

                    // The loading indicators are hidden and the pull-to-refresh list is shown.
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    refreshView.setVisibility(View.VISIBLE);

                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    adapter.setItemClickListener(new XpsListAdapter.XpsItemClickListener() {
                        @Override
                        public void onItemClick(View view, int index) {
                        }
                    });
                    break;
                case 0:
                    // An empty result hides the loading indicators and shows the not-found layout
                    // instead of the list.
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
            }

            super.handleMessage(message);
        }
    };

    /**
     * Registers each asset view by id before filling it. setNativeAd comes last, after all views
     * are set.
     */
    private void populateNativeAd(com.google.android.gms.ads.formats.NativeContentAd nativeAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is shown. With no images, the image view keeps its previous
        // drawable.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeAd.getLogo();
        // The logo view is hidden, not removed, when the ad has no logo, so the layout keeps its
        // space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    private void loadFilesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFileList();
                Message msg = new Message();
                // When loadFileList returned early, files is still the empty list from
                // onCreateView, so message 0 is sent.
                if (files.size() == 0) msg.what = 0;
                else msg.what = 1;

                handler.sendMessage(msg);
            }
        }).start();
    }

    private void loadFileList() {
        try {
            // This throws once the fragment is detached (no context); then nothing is loaded.
            prefs = getContext().getSharedPreferences("table", Context.MODE_PRIVATE);
        } catch (Exception ignored) {
            return;
        }

        boolean isFirst = prefs.getBoolean("firstXps", true);
        int count = prefs.getInt("numXps", 0);
        long hisTime = prefs.getLong("XpsTime", 0);
        long curTime = System.currentTimeMillis();
        // True while less than 24 hours (86,400,000 ms) have passed. For example, a scan 3 hours
        // ago gives 10,800,000 < 86,400,000, so true and the cache is used.
        boolean isOverTime = curTime - hisTime < 24 * 60 * 60 * 1000;

        // Storage is rescanned on the first run, when no scan time is stored, or once 24 hours
        // have passed. Otherwise the cached entries are read.
        if (isFirst || !isOverTime || hisTime == 0) {
            files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".xps");
            saveFileCache();
        } else {
            // The stored count bounds the loop. Missing keys return null and are skipped, so the
            // list can be shorter than count.
            for (int i = 0; i < count; i++) {
                String xps = storage.getAsString(String.valueOf(i) + "xps");
                // Gson rebuilds each File from its JSON and appends it to the existing list.
                if (xps != null) files.add(gson.fromJson(xps, File.class));
            }
        }
    }

    private void saveFileCache() {
        ArrayList<String> fileStrings = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) fileStrings.add(gson.toJson(files.get(i)));
        // One key per index from 0. Keys above the new count are not removed, but the loader never
        // reads them because the saved count bounds its loop.
        for (int i = 0; i < fileStrings.size(); i++) storage.put(String.valueOf(i) + "xps", fileStrings.get(i), 86400);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstXps", false);
        editor.putInt("numXps", fileStrings.size());
        editor.putLong("XpsTime", System.currentTimeMillis());
        // commit writes synchronously. That is acceptable here because saveFileCache is called
        // from worker threads in the shown code.
        editor.commit();
    }


    private void loadNativeAd() {
        com.google.android.gms.ads.AdLoader.Builder builder =
                new com.google.android.gms.ads.AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));
        builder.forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd contentAd) {
                // Any previous content in the placeholder is removed before the new ad view is
                // added, so at most one ad is shown there.
                FrameLayout frameLayout = rootView.findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                populateNativeAd(contentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start with sound on.
        com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder().setStartMuted(false).build();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions =
                new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged, so the placeholder keeps whatever it already
                // shows.
                Log.e("rina", "Failed to load native ad:: " + errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xps, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText("Xps Document");
        final ImageView returnImg = rootView.findViewById(R.id.return_index);
        returnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon finishes the host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        // The ad request starts before the list views are looked up. Its callback looks up the
        // placeholder through rootView, which has already been inflated.
        loadNativeAd();

        // 初始化控件
        emptyView = rootView.findViewById(R.id.file_not_found);
        loadingGif = rootView.findViewById(R.id.loading_gif);
        recyclerView = rootView.findViewById(R.id.id_recyclerview);
        loadingText = rootView.findViewById(R.id.loading_text);
        refreshView = rootView.findViewById(R.id.pull_to_refresh);

        // The loading GIF plays until the handler hides it.
        Glide.with(getContext()).load(Integer.valueOf(R.drawable.loading)).asGif().into(loadingGif);
        // files, gson and storage are set before loadFilesAsync starts the worker that uses them.
        files = new ArrayList<>();
        gson = new com.google.gson.Gson();

        storage = CacheStore.get(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always rescans storage, ignoring the 24-hour cache rule.
                        files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".xps");
                        saveFileCache();
                        try {
                            // If the fragment has been detached, getActivity() returns null. The
                            // exception is caught and the UI update is skipped.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is rebuilt only when an earlier message 1
                                    // already installed one.
                                    if (adapter != null) handler.sendEmptyMessage(1);
                                    refreshView.setRefreshing(false);
                                    Toast.makeText(getContext(), "Refresh complete", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception ignored) {

                        }
                    }
                }).start();
            }
        });

        // Started last, after every view and helper used by the worker and handler has been
        // assigned.
        loadFilesAsync();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Umeng page tracking under "Xps_Fragment" must be paired: onPageStart here and onPageEnd
        // in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart("Xps_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPageEnd("Xps_Fragment");
    }

}
