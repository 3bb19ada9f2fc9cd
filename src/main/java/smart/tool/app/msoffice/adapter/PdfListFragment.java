/*
 * Shows the PDF files found under external storage as a list, with a native ad slot above it and
 * pull-to-refresh. onCreateView binds the views, starts the ad request and calls loadFilesAsync.
 * That method's background thread fills pdfFiles, either by scanning storage or by rebuilding File
 * objects from JSON entries in CacheStore, then posts message 0 or 1 to the handler. The handler
 * shows the not-found layout or builds a ZipFileAdapter over pdfFiles. Scans and cache reads are
 * coordinated through the SharedPreferences keys firstPdf, numPdf and PdfTime, which saveFileCache
 * writes after each scan.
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
import com.google.gson.Gson;
import com.yalantis.taurus.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.util.CacheStore;

public class PdfListFragment extends android.support.v4.app.Fragment {
    View rootView;
    private RecyclerView recyclerView;
    private ZipFileAdapter pdfAdapter;
    /**
     * Created empty in onCreateView, which must run before loadPdfFiles because the cache branch
     * appends to it; a scan replaces it with a new list.
     */
    private List<File> pdfFiles;
    private ImageView loadingImage;
    private TextView loadingText;
    LinearLayout notFoundLayout;
    private PullToRefreshView pullRefresh;
    /**
     * Holds one JSON string per file, keyed by its index followed by "pdf" (0pdf, 1pdf, ...); the
     * numPdf preference says how many keys to read back.
     */
    private CacheStore cacheStore;
    private Gson gson;
    /**
     * Assigned in loadPdfFiles and read by saveFileCache.
     */
    private SharedPreferences prefs;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Empty result: hide the loading GIF and text and show the not-found layout,
                // leaving the list hidden.
                case 0:
                    loadingImage.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                    break;
                // Files found: reveal the list and attach a new adapter over the current pdfFiles;
                // the refresh path also sends 1, so each refresh replaces the adapter rather than
                // notifying the old one.
                case 1:
                    loadingImage.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    pullRefresh.setVisibility(View.VISIBLE);
                    pdfAdapter = new ZipFileAdapter(getContext(), pdfFiles);
                    recyclerView.setAdapter(pdfAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    pdfAdapter.setListener(new ZipFileAdapter.ZipItemClickListener() {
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
     * Each child view is registered with the ad view before it is filled, and setNativeAd comes
     * last, once every asset view is registered and populated.
     */
    private void bindNativeAd(com.google.android.gms.ads.formats.NativeContentAd ad, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
        // Only the first image is shown; with an empty image list the image view is left
        // untouched.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        com.google.android.gms.ads.formats.NativeAd.Image logoImage = ad.getLogo();
        // An ad without a logo hides the logo view as INVISIBLE, so its space in the layout is
        // kept.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);
    }

    /**
     * Loading runs off the main thread, and the view changes are made in the handler.
     */
    private void loadFilesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPdfFiles();
                Message message = new Message();
                // An empty list sends 0, whether it came from a scan that found nothing or from a
                // cache with no readable entries.
                if (pdfFiles.size() == 0) {
                    message.what = 0;
                } else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Chooses between a full storage scan and the cached list. Example: PdfTime 1,000 and now
     * 86,401,000 give a difference of 86,400,000, which triggers a rescan; one millisecond
     * earlier, the cache is read instead.
     */
    private void loadPdfFiles() {
                try{
                    // This throws once the fragment is detached (no context); then nothing is loaded.
                    prefs = getContext().getSharedPreferences("table", Context.MODE_PRIVATE);
                }catch (Exception e){return;}
        boolean first = prefs.getBoolean("firstPdf", true);
        // numPdf is the count written by the last saveFileCache, so the keys 0pdf to (num-1)pdf
        // are read.
        int num = prefs.getInt("numPdf", 0);
        long time = prefs.getLong("PdfTime", 0);
        long currentTime = System.currentTimeMillis();
        long difference = currentTime - time;
        // Rescan storage on first run, without a stored scan time, or once the cached list is a day old
        if (first || difference >= 86400000L || time == 0) {
            pdfFiles = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".pdf");
            saveFileCache();
        } else {
            for (int i = 0; i < num; i++) {
                String json = cacheStore.getAsString(String.valueOf(i) + "pdf");
                // A key with no stored string is skipped, so the rebuilt list can be shorter than
                // num.
                if (json != null) {
                    pdfFiles.add(gson.fromJson(json, File.class));
                }
            }
        }
    }

    /**
     * Serializes each File with Gson and stores it under index+"pdf" with a lifetime of 24*3600
     * seconds, one day, the same as the rescan interval. It then records the count and the time so
     * loadPdfFiles can rebuild the list. Keys beyond a new, shorter count are not cleared, but
     * they are never read because numPdf bounds the read loop.
     */
    private void saveFileCache() {
        List<String> jsonList = new ArrayList<String>();
        for (int i = 0; i < pdfFiles.size(); i++) {
            jsonList.add(gson.toJson(pdfFiles.get(i)));
        }
        for (int i = 0; i < jsonList.size(); i++) {
            cacheStore.put(String.valueOf(i) + "pdf", jsonList.get(i), 24 * 3600);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstPdf", false);
            editor.putInt("numPdf", jsonList.size());
            editor.putLong("PdfTime", System.currentTimeMillis());
        // commit writes synchronously; both callers run on background threads.
        editor.commit();
    }

    /**
     * Requests a content-type native ad. On success the ad is inflated from ad_content, bound, and
     * placed in fl_adplaceholder, replacing anything already there; a failure is only logged, and
     * the placeholder is left as it was.
     */
    private void loadNativeAd() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));
        builder.forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd ad) {
                FrameLayout frameLayout =
                        (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView =
                        (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                bindNativeAd(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                .setStartMuted(false).build();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("dev_tag", "Failed to load native ad:: " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pdf, container, false);
        loadNativeAd();
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText("PDF List");
        ((ImageView) rootView.findViewById(R.id.return_index)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.file_not_found);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_gif);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        pullRefresh = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        // The loading GIF plays until the handler hides it.
        Glide.with(getContext()).load(Integer.valueOf(R.drawable.loading)).asGif().into(loadingImage);
        // These fields must be set before loadFilesAsync at the end, because its background thread
        // uses pdfFiles, gson and cacheStore.
        pdfFiles = new ArrayList<File>();
        gson = new Gson();
        cacheStore = CacheStore.get(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A pull always rescans storage and rewrites the cache, bypassing the one-day check in
        // loadPdfFiles.
        pullRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pdfFiles = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".pdf");
                        saveFileCache();
                        try{
                        // Switches back to the main thread to stop the refresh animation and show
                        // a toast; once the fragment is detached, getActivity() returns null, and
                        // the catch below ends the thread without updating the UI.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The handler swaps in a new adapter, with its listener, only if a first load produced one.
                                // Otherwise only the spinner and toast are updated.
                                if(pdfAdapter != null ){
                                    handler.sendEmptyMessage(1);
                                }
                                pullRefresh.setRefreshing(false);
                                Toast.makeText(getContext(), "Refresh complete", Toast.LENGTH_SHORT).show();
                            }
                        });}
                        catch (Exception e){
                        }
                    }
                }).start();
            }
        });
        // Starts the first load; the handler later reveals either the list or the not-found
        // layout.
        loadFilesAsync();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Same tag string as in onPause(). Keep the two in step.
        com.umeng.analytics.MobclickAgent.onPageStart("Pdf_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("Pdf_Fragment");
    }
}
