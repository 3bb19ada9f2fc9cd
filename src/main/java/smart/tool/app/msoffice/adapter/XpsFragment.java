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
import android.support.v7.widget.al;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.i_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.yalantis.taurus.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.msoffice.R;
import smart.tool.app.msoffice.utils.CacheStore;

public class XpsFragment extends android.support.v4.a.i {
    private RecyclerView recyclerView;
    private XpsListAdapter adapter;
    private List<File> files;
    private CacheStore storage;
    View rootView;
    LinearLayout emptyView;
    private ImageView loadingGif;
    private TextView loadingText;
    private PullToRefreshView refreshView;
    private com.google.a.e gson;
    private SharedPreferences prefs;


    /**
     * Handler() binds to the Looper of the thread that builds the fragment. That lets the loader
     * thread hand results to the UI: what 1 shows the list, what 0 shows the empty view.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // The adapter is created here, on the UI thread, only after the worker has
                    // filled files.
                    adapter = new XpsListAdapter(j(), files);
                    recyclerView.setAdapter(adapter);

                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    refreshView.setVisibility(View.VISIBLE);

                    recyclerView.setItemAnimator(new al());
                    adapter.setItemClickListener(new XpsListAdapter.XpsItemClickListener() {
                        @Override
                        public void onItemClick(View view, int index) {
                        }
                    });
                    break;
                case 0:
                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
            }

            super.handleMessage(message);
        }
    };

    private void populateNativeAd(com.google.android.gms.ads.formats.i nativeAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.b());
        ((TextView) adView.getBodyView()).setText(nativeAd.d());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.f());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.g());

        List<com.google.android.gms.ads.formats.c.b_2> images = nativeAd.c();
        // Only the first image is shown. With none, the image view is left as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
        }

        com.google.android.gms.ads.formats.c.b_2 logoImage = nativeAd.e();
        // The logo is optional. It is hidden when absent and made visible again when present.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.a());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // The ad is attached only after all asset views are assigned and filled.
        adView.setNativeAd(nativeAd);
    }

    private void loadFilesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFileList();
                Message msg = new Message();
                // 0 means nothing was found, and 1 means show the list.
                if (files.size() == 0) msg.what = 0;
                else msg.what = 1;

                handler.sendMessage(msg);
            }
        }).start();
    }

    private void loadFileList() {
        try {
            prefs = j().getSharedPreferences("table", Context.MODE_PRIVATE);
        } catch (Exception ignored) {
        }

        boolean isFirst = prefs.getBoolean("firstXps", true);
        int count = prefs.getInt("numXps", 0);
        long hisTime = prefs.getLong("XpsTime", 0);
        long curTime = System.currentTimeMillis();
        // This is true when the last scan is under 24 h old (86,400,000 ms). For example, a scan 3
        // h ago gives true and uses the cache.
        boolean isOverTime = curTime - hisTime < 24 * 60 * 60 * 1000;

        // A full scan runs on first run, when no time is stored, or when the last scan is 24 h old
        // or more. Otherwise the list is rebuilt from cache.
        if (isFirst || !isOverTime || hisTime == 0) {
            files = com.b.a.a.b_2.b(Environment.getExternalStorageDirectory(), ".xps");
            saveFileCache();
        } else {
            // Missing entries are skipped, so the list can be shorter than numXps.
            for (int i = 0; i < count; i++) {
                String xps = storage.get(String.valueOf(i) + "xps");
                if (xps != null) files.add(gson.a(xps, File.class));
            }
        }
    }

    private void saveFileCache() {
        ArrayList<String> fileStrings = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) fileStrings.add(gson.a(files.get(i)));
        // Keys run from "0xps" to "(n-1)xps" in scan order. numXps tells the loader how many to
        // read back.
        for (int i = 0; i < fileStrings.size(); i++) storage.put(String.valueOf(i) + "xps", fileStrings.get(i), 86400);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstXps", false);
        editor.putInt("numXps", fileStrings.size());
        editor.putLong("XpsTime", System.currentTimeMillis());
        // commit writes synchronously, which is acceptable here because callers run on worker
        // threads.
        editor.commit();
    }


    private void loadNativeAd() {
        com.google.android.gms.ads.b_2.a_2 builder =
                new com.google.android.gms.ads.b_2.a_2(k(), a(R.string.admob_native_advance));
        builder.a(new com.google.android.gms.ads.formats.i.a_2() {
            @Override
            public void a(com.google.android.gms.ads.formats.i unifiedNativeAd) {
                FrameLayout frameLayout = rootView.findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) p().inflate(R.layout.ad_content, null);
                populateNativeAd(unifiedNativeAd, adView);
                // Old views are cleared first so the placeholder holds a single ad.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        com.google.android.gms.ads.j mVedioOptions = new com.google.android.gms.ads.j.a_2().a(false).a();
        com.google.android.gms.ads.formats.d mNativeAdOptions =
                new com.google.android.gms.ads.formats.d.a_2().a(mVedioOptions).a();

        builder.a(mNativeAdOptions);
        builder.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a(int errorCode) {
                Log.e("rina", "Failed to load native ad:: " + errorCode);
            }
        }).a().a(new c_2.a_2().a());
    }

    @Override
    public View a(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xps, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText("Xps Document");
        final ImageView returnImg = rootView.findViewById(R.id.return_index);
        returnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                k().finish();
            }
        });

        loadNativeAd();

        // 初始化控件
        emptyView = rootView.findViewById(R.id.file_not_found);
        loadingGif = rootView.findViewById(R.id.loading_gif);
        recyclerView = rootView.findViewById(R.id.id_recyclerview);
        loadingText = rootView.findViewById(R.id.loading_text);
        refreshView = rootView.findViewById(R.id.pull_to_refresh);

        i_2.b(j()).a(Integer.valueOf(R.drawable.loading)).i().a(loadingGif);
        // files, gson and storage must exist before loadFilesAsync, because the worker reads and
        // fills them.
        files = new ArrayList<>();
        gson = new com.google.a.e();

        storage = CacheStore.getInstance(j());
        recyclerView.setLayoutManager(new LinearLayoutManager(j()));
        refreshView.setOnRefreshListener(new PullToRefreshView.a_2() {
            @Override
            public void a() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always rescans and rewrites cache, count and timestamp, ignoring
                        // the 24 h window.
                        files = com.b.a.a.b_2.b(Environment.getExternalStorageDirectory(), ".xps");
                        saveFileCache();
                        try {
                            k().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) adapter.e();
                                    refreshView.setRefreshing(false);
                                    Toast.makeText(j(), "Refresh complete", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception ignored) {

                        }
                    }
                }).start();
            }
        });

        // This starts last, once every view the handler touches has been looked up.
        loadFilesAsync();

        return rootView;
    }

    @Override
    public void r() {
        super.r();

        com.e.a.b_2.a("Xps_Fragment");
    }

    @Override
    public void s() {
        super.s();

        com.e.a.b_2.b("Xps_Fragment");
    }

}
