/*
 * Shows the Word files found under external storage as a pull-to-refresh list, with a loading
 * animation, an empty-state layout and a native ad slot. onCreateView sets up the views, the
 * shared `files` list, Gson and CacheStore, starts the ad request and calls loadDocuments.
 * loadDocuments runs loadDocumentList on a background thread. That method either scans storage and
 * stores the result through saveDocumentList, or rebuilds the list from JSON entries in
 * CacheStore, indexed by a count kept in SharedPreferences. The thread then posts message 0 or 1
 * to `handler`, which switches the visible views. Pull-to-refresh rescans, saves, and posts
 * message 1 again once an adapter exists.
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

public class DocFragment extends android.support.v4.app.Fragment {
    /**
     * Replaced wholesale by a scan result in loadDocumentList and onRefresh, or filled in place
     * from the cache. The handler reads it whenever it builds a DocAdapter.
     */
    private List<File> files;
    private View rootView;

    /**
     * Assigned only in loadDocumentList. saveDocumentList uses it without assigning it, so it
     * depends on loadDocumentList having set it first.
     */
    private SharedPreferences prefs;
    private CacheStore cacheStore;
    private com.google.gson.Gson gson;

    private LinearLayout notFoundLayout;
    private ImageView loadingGif;
    private PullToRefreshView refreshView;

    private TextView loadingText;

    private RecyclerView recyclerView;
    private DocAdapter adapter;

    /**
     * Message 0 means no files: the loading views are hidden and the not-found layout is shown.
     * Message 1 builds a new DocAdapter over the current `files` each time, so a refresh replaces
     * the adapter rather than updating the old one.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    notFoundLayout.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    adapter = new DocAdapter(getContext(),files);
                    recyclerView.setAdapter(adapter);

                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    refreshView.setVisibility(View.VISIBLE);

                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    adapter.setOnItemClickListener(new DocAdapter.itemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }

                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registers each asset view of the inflated layout with the ad view before filling it.
     * setNativeAd comes last, after every asset view has been registered and populated.
     */
    private void populateAdView(com.google.android.gms.ads.formats.NativeContentAd nativeContentAd, NativeContentAdView adView) {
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

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; with an empty image list the image view keeps whatever
        // the layout gave it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo hides the view with INVISIBLE, so it still takes up layout space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

    }
    /**
     * Does the scan or cache read off the calling thread, then reports the outcome as message 0
     * for an empty list and 1 otherwise.
     */
    private void loadDocuments() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadDocumentList();
                Message message = new Message();
                // If loadDocumentList returned early, `files` is still the empty list from
                // onCreateView, so the empty state is shown.
                if (files.size() == 0) {
                    message.what = 0;
                } else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        });
        thread.start();

    }


    private void loadDocumentList() {
        try {
            // This throws once the fragment is detached (no context); then nothing is loaded.
            prefs = getContext().getSharedPreferences("table", Context.MODE_PRIVATE);
        } catch (Exception e) {
            return;
        }
        boolean isfirst = prefs.getBoolean("firstDoc", true);
        int documentListSize = prefs.getInt("numDoc", 0);
        long documentTimeSaved=prefs.getLong("DocTime",0);
        long documentTimeNow=System.currentTimeMillis();
        // `time` is the cache age in milliseconds, and the limit 86400000 is 24 × 60 × 60 × 1000.
        // For example, saved at 1,000 and now 86,401,000 gives exactly 86,400,000, which is not
        // below the limit, so storage is rescanned. A DocTime of 0 also forces a rescan.
        long time=documentTimeNow-documentTimeSaved;
        // Rescan storage on first run or when the cached list is missing or older than one day
        if (isfirst || !(!(documentTimeSaved==0)&&(time<86400000))) {
            // The scan result replaces the list object and is written to the cache straight away,
            // so the next load within the day reads it back.
            files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".doc");
            saveDocumentList();
        } else {
            // Reads keys "0doc" through "(numDoc-1)doc" into the empty list created in onCreateView().
            // Entries the cache no longer holds come back null and are skipped, so the list can be
            // shorter than numDoc.
            for (int fileIndex = 0; fileIndex < documentListSize; fileIndex++) {
                String cachedJson = cacheStore.getAsString(String.valueOf(fileIndex) + "doc");
                if (cachedJson != null) {
                    // Gson rebuilds each File from the JSON that saveDocumentList wrote with the
                    // same Gson instance type.
                    File cachedFile = gson.fromJson(cachedJson, File.class);
                    files.add(cachedFile);
                }
            }

        }
    }

    /**
     * Writes each file as JSON under key "<index>doc", then records the count, the first-run flag
     * and the save time. Keys above the new count left from a longer earlier list are not removed,
     * but they are never read, because loading stops at numDoc.
     */
    private void saveDocumentList() {
        List<String> fileJsons = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            fileJsons.add(gson.toJson(files.get(i)));
        }
        for (int id = 0; id < fileJsons.size(); id++) {
            // The extra argument 24 * 3600 = 86,400 equals the number of seconds in the one-day
            // rescan window.
            cacheStore.put(String.valueOf(id) + "doc", fileJsons.get(id), 24 * 3600);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstDoc", false);
        editor.putInt("numDoc", fileJsons.size());
        editor.putLong("DocTime", System.currentTimeMillis());
        // commit writes synchronously on the calling thread; both callers run it from a background
        // thread.
        editor.commit();
    }

    /**
     * Requests one native content ad using the unit id from string resources. When it loads, the
     * ad layout is inflated, filled by populateAdView and swapped into the placeholder frame.
     * Video is set to start unmuted. A failure is only logged, leaving the placeholder as it was.
     */
    private void loadNativeAd() {

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getActivity(),
                getString(R.string.admob_native_advance));

        builder.forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd ad) {

                // Relies on rootView, which onCreateView assigns before calling loadNativeAd.
                FrameLayout frameLayout =
                        (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);

                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);

                populateAdView(ad, adView);

                // Clearing first means a later ad replaces the earlier one instead of stacking
                // beneath it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                .setStartMuted(false).build();

        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("dana", "Failed to load native ad:: " + errorCode);
            }

        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Order matters here. rootView must exist before loadNativeAd and the view lookups. `files`,
     * `gson` and `cacheStore` must exist before loadDocuments starts the thread that uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doc, container, false);

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText("Word Files");

        loadNativeAd();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.return_index);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });


        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.file_not_found);
        loadingGif = (ImageView) rootView.findViewById(R.id.loading_gif);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        Glide.with(getContext()).load(Integer.valueOf(R.drawable.loading)).asGif().into(loadingGif);
        files = new ArrayList<>();
        gson = new com.google.gson.Gson();
        cacheStore = CacheStore.get(getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A refresh always rescans storage regardless of the cache age, and saves the result
        // before touching the UI.
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() { files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".doc");
                        saveDocumentList();
                        try {
                            // getActivity() returns null once the fragment is detached; the catch
                            // below swallows that exception and the UI update is skipped.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Message 1 is posted only when an adapter already exists. A
                                    // list that was empty at first load therefore stays on the
                                    // not-found screen after a refresh, though the indicator still
                                    // stops.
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
                });
                thread.start();
            }
        });

        loadDocuments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause; both calls must use the same page
        // name to form a pair.
        com.umeng.analytics.MobclickAgent.onPageStart("Doc_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("Doc_Fragment");
    }
}
