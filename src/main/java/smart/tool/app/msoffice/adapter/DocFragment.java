package smart.tool.app.msoffice.adapter;

import android.annotation.SuppressLint;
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
import smart.tool.app.msoffice.util.CacheStore;

/**
 * Lists the ".doc" files found under external storage. The list is cached per index in CacheStore,
 * with count and timestamp in the "table" preferences, so a load within a day skips the storage
 * scan.
 */
public class DocFragment extends android.support.v4.a.i {
    private List<File> files;
    private View rootView;

    private SharedPreferences prefs;
    private CacheStore cacheStore;
    private com.google.a.e gson;

    private LinearLayout notFoundLayout;
    private ImageView loadingGif;
    private PullToRefreshView refreshView;

    private TextView loadingText;

    private RecyclerView recyclerView;
    private DocAdapter adapter;

    /**
     * Receives the result from the loadDocuments worker thread so that view changes happen here
     * instead. what 0 means no files were found and shows the not-found layout. what 1 builds an
     * adapter over files and reveals the list.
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
                    adapter = new DocAdapter(j(),files);
                    recyclerView.setAdapter(adapter);

                    loadingGif.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    refreshView.setVisibility(View.VISIBLE);

                    recyclerView.setItemAnimator(new al());
                    adapter.setOnItemClickListener(new DocAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }

                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void populateAdView(com.google.android.gms.ads.formats.i nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.b());

        ((TextView) adView.getBodyView()).setText(nativeContentAd.d());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.f());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.g());

        List<com.google.android.gms.ads.formats.c.b_2> images = nativeContentAd.c();

        // The ad may carry no images; only the first one is shown.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
        }

        com.google.android.gms.ads.formats.c.b_2 logoImage = nativeContentAd.e();

        // The logo is optional. INVISIBLE hides it but keeps its space, so the layout does not
        // shift.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.a());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeContentAd);

    }
    /**
     * Scans or reads the cache on a worker thread, then posts 0 for an empty list and 1 otherwise.
     */
    private void loadDocuments() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadDocumentList();
                Message message = new Message();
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
            prefs = j().getSharedPreferences("table", 0);
        } catch (Exception e) {
        }
        boolean isfirst = prefs.getBoolean("firstDoc", true);
        int documentListSize = prefs.getInt("numDoc", 0);
        long documentTimeSaved=prefs.getLong("DocTime",0);
        long documentTimeNow=System.currentTimeMillis();
        // Age of the cached list in milliseconds; 86400000 = 24 * 60 * 60 * 1000.
        long time=documentTimeNow-documentTimeSaved;
        // Rescan storage on first run or when the cached list is missing or older than one day
        if (isfirst || !(!(documentTimeSaved==0)&&(time<86400000))) {
            // The scan result replaces files entirely and is written back, so the next load within
            // a day reads from the cache.
            files = com.b.a.a.b_2.b(Environment.getExternalStorageDirectory(), ".doc");
            saveDocumentList();
        } else {
            // Reads keys "0doc" through "(numDoc-1)doc" into the empty list created in a().
            // Entries the cache no longer holds come back null and are skipped, so the list can be
            // shorter than numDoc.
            for (int fileList = 0; fileList < documentListSize; fileList++) {
                String zipItem = cacheStore.getAsString(String.valueOf(fileList) + "doc");
                if (zipItem != null) {
                    File fn = gson.a(zipItem, File.class);
                    files.add(fn);
                }
            }

        }
    }

    /**
     * Stores each file's string form under "<index>doc" with lifetime 24 * 3600 = 86400, then
     * records count and time. Runs only on worker threads, so the synchronous commit does not
     * block the view.
     */
    private void saveDocumentList() {
        List<String> countryJson = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            countryJson.add(gson.a(files.get(i)));
        }
        // Keys left from an earlier, longer list are not removed. numDoc bounds the read loop, so
        // they are never read back.
        for (int id = 0; id < countryJson.size(); id++) {
            cacheStore.put(String.valueOf(id) + "doc", countryJson.get(id), 24 * 3600);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstDoc", false);
        // numDoc is the upper bound the load loop reads back.
        editor.putInt("numDoc", countryJson.size());
        editor.putLong("DocTime", System.currentTimeMillis());
        editor.commit();
    }

    private void loadNativeAd() {

        com.google.android.gms.ads.b_2.a_2 builder = new com.google.android.gms.ads.b_2.a_2(k(),
                a(R.string.admob_native_advance));

        builder.a(new com.google.android.gms.ads.formats.i.a_2() {
            @Override
            public void a(com.google.android.gms.ads.formats.i ad) {

                FrameLayout frameLayout =
                        (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);

                NativeContentAdView adView = (NativeContentAdView) p()
                        .inflate(R.layout.ad_content, null);

                populateAdView(ad, adView);

                // Clearing first makes a later loaded ad replace the earlier one instead of
                // stacking.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        com.google.android.gms.ads.j videoOptions = new com.google.android.gms.ads.j.a_2()
                .a(false).a();

        com.google.android.gms.ads.formats.d adOptions = new com.google.android.gms.ads.formats.d.a_2()
                .a(videoOptions).a();

        builder.a(adOptions);

        com.google.android.gms.ads.b_2 adLoader = builder.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a(int errorCode) {
                // Failures are only logged; the placeholder keeps its laid-out content.
                Log.e("dana", "Failed to load native ad:: " + errorCode);
            }

        }).a();

        adLoader.a(new c_2.a_2().a());

    }

    /**
     * Inflates fragment_doc, wires the views, then starts the ad and document loads.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doc, container, false);

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText("Word Files");

        loadNativeAd();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.return_index);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                k().finish();
            }
        });


        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.file_not_found);
        loadingGif = (ImageView) rootView.findViewById(R.id.loading_gif);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        i_2.b(j()).a(Integer.valueOf(R.drawable.loading)).i().a(loadingGif);
        // files, gson and cacheStore must be set before loadDocuments below, because its worker
        // thread reads them.
        files = new ArrayList<>();
        gson = new com.google.a.e();
        cacheStore = CacheStore.get(j());

        recyclerView.setLayoutManager(new LinearLayoutManager(j()));
        refreshView.setOnRefreshListener(new PullToRefreshView.a_2() {
            @Override
            public void a() {
                // A pull always rescans storage, ignoring the one-day cache, and rewrites the
                // cache.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() { files = com.b.a.a.b_2.b(Environment.getExternalStorageDirectory(), ".doc");
                        saveDocumentList();
                        try {
                            k().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.e();
                                    }
                                    refreshView.setRefreshing(false);
                                    Toast.makeText(j(), "Refresh complete", Toast.LENGTH_SHORT).show();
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
    public void r() {
        super.r();
        com.e.a.b_2.a("Doc_Fragment");
    }

    @Override
    public void s() {
        super.s();
        com.e.a.b_2.b("Doc_Fragment");
    }
}
