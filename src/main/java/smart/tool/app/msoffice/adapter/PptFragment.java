/*
 * Lists .ppt files found under external storage in a pull-to-refresh RecyclerView, with a native
 * content ad in a placeholder. On creation a worker thread either rebuilds the list from JSON
 * entries in CacheStore, when SharedPreferences record a save less than a day old, or scans
 * storage and saves the result; it then sends message 0 (nothing found) or 1 (show list) to a
 * main-thread Handler that builds the PptAdapter. Pulling to refresh always rescans and rewrites
 * the cache. The files, cache and prefs fields are shared by the UI thread and these worker
 * threads.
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

public class PptFragment extends Fragment {

	private RecyclerView recyclerView;
	private PptAdapter adapter;

	private ImageView loadingImage;
	private TextView loadingText;
	View rootView;
	private List<File> files;
	private PullToRefreshView refreshLayout;
	private Gson gson;
	private CacheStore cache;
	private SharedPreferences prefs;
	LinearLayout emptyLayout;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					loadingImage.setVisibility(View.INVISIBLE);
					loadingText.setVisibility(View.INVISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
					break;
				case 1:
					// Builds a new adapter over the current files list on each message, so a
					// refresh replaces the adapter rather than notifying it. The empty listener
					// makes PptAdapter install its row handlers; it is set in this same message,
					// before the RecyclerView lays out and binds rows.
					recyclerView.setAdapter(adapter = new PptAdapter(getContext(), files));
					loadingImage.setVisibility(View.INVISIBLE);
					loadingText.setVisibility(View.INVISIBLE);
					refreshLayout.setVisibility(View.VISIBLE);
					recyclerView.setItemAnimator(new DefaultItemAnimator());
					adapter.setItemClickListener(new PptAdapter.ItemClickListener() {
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
	 * Populates a {@link NativeContentAdView} object with data from a given
	 * {@link NativeContentAd}.
	 *
	 * @param nativeContentAd the object containing the ad's assets
	 * @param adView          the view to be populated
	 */
	private void populateAdView(NativeContentAd nativeContentAd,
								NativeContentAdView adView) {

		// Set ad asset views.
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

		// Only the first image is shown; with none, the image view keeps whatever the layout gave
		// it.
		List<NativeAd.Image> images = nativeContentAd.getImages();

		if (images.size() > 0) {
			((ImageView) adView.getImageView())
					.setImageDrawable(images.get(0).getDrawable());
		}
		// The logo may be missing, so it is checked.
		NativeAd.Image logoImage = nativeContentAd.getLogo();
		if (logoImage == null) {
			// INVISIBLE keeps the logo's space so the layout does not shift.
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}


		// Assign native ad object to the native view.
		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * The message depends on the list size after loading; if loadFileList returned early for lack
	 * of a context, files is still the empty list from onCreateView and 0 is sent.
	 */
	private void startLoading() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				loadFileList();
				Message message = new Message();
				if (files.size() == 0)
					message.what = 0;
				else
					message.what = 1;
				handler.sendMessage(message);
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

		boolean firstTime = prefs.getBoolean("firstPPt", true);
		int num = prefs.getInt("numPPt", 0);
		long lastLoadTime = prefs.getLong("PPtTime", 0);
		long currentTimeInMillis = System.currentTimeMillis();
		long diff = currentTimeInMillis - lastLoadTime;

		// Uses the cache only if a save exists and is under 24 * 3600 * 1000 = 86,400,000 ms old.
		// Example: saved 10 hours ago gives diff 36,000,000, below the limit, so the cache is
		// read.
		if (!firstTime && diff < 24 * 3600 * 1000 && lastLoadTime != 0) {
			// Reads keys 0ppt up to num-1 ppt; null entries are skipped, so the list can end up
			// shorter than num.
			for (int i = 0; i < num; i++) {
				String json = cache.getAsString(i + "ppt");
				if (json != null) {
					files.add(gson.fromJson(json, File.class));
				}
			}
		} else {
			// Replaces the list object, so any adapter built earlier keeps the old list.
			files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".ppt");
			saveFileList();
		}
	}

	/**
	 * Writes one entry per file, then records the count, the time and the first-run flag; commit
	 * writes synchronously, which is acceptable here since callers run on worker threads. Keys
	 * past the new count are left in place, but numPPt bounds what the next load reads.
	 */
	private void saveFileList() {
		ArrayList<String> cacheFiles = new ArrayList<>();
		for (int x = 0; x < files.size(); x++) {
			cacheFiles.add(gson.toJson(files.get(x)));
		}
		for (int y = 0; y < cacheFiles.size(); ++y) {
			cache.put(y + "ppt", cacheFiles.get(y), 24 * 3600);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("firstPPt", false);
		editor.putInt("numPPt", cacheFiles.size());
		editor.putLong("PPtTime", System.currentTimeMillis());
		editor.commit();
	}

	//initialize AdMob Ads
	private void loadNativeAd() {
		// The ad unit id comes from string resources.
		AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				FrameLayout frameLayout =
						rootView.findViewById(R.id.fl_adplaceholder);
				NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
						.inflate(R.layout.ad_content, null);
				populateAdView(ad, adView);
				// Clears any earlier ad so only the newest one is shown.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});
		// Video ads start with sound on.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(false)
				.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();
		builder.withNativeAdOptions(adOptions);

		//Add a listener before calling loadAd() to get notified if your ad fails to load.
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errno) {
				Log.e("alex", "Failed to load native ad:: " + errno);
			}
		}).build().loadAd(new AdRequest.Builder().build());

	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_ppt, container, false);
		TextView textView=rootView.findViewById(R.id.title);
		textView.setText("Power Point");
		ImageView back=rootView.findViewById(R.id.return_index);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
		//load AdMob AdViews
		loadNativeAd();

		emptyLayout = rootView.findViewById(R.id.file_not_found);
		loadingImage = rootView.findViewById(R.id.loading_gif);
		recyclerView = rootView.findViewById(R.id.id_recyclerview);
		loadingText = rootView.findViewById(R.id.loading_text);
		refreshLayout = rootView.findViewById(R.id.pull_to_refresh);

		Glide.with(getContext())
				.load(R.drawable.loading)
				.asGif()
				.into(loadingImage);

		// These must be set before startLoading, because the worker thread reads them.
		files = new ArrayList<>();
		gson = new Gson();
		cache = CacheStore.get(getContext());

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// saveFileList writes through prefs, which loadFileList assigns on the
						// first load.
						files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".ppt");
						saveFileList();
						try {
							// getActivity() returns null once the fragment is detached; the catch
							// then drops the UI update.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Message 1 builds a fresh adapter on the rescanned list; it
									// is skipped when the first load found nothing, so a screen
									// showing the empty state keeps it.
									if (adapter != null) {
										handler.sendEmptyMessage(1);
									}
									refreshLayout.setRefreshing(false);
									Toast.makeText(getContext(), "Refresh complete", Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception ignored) {
						}
					}
				}).start();
			}
		});
		startLoading();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same tag, so each visible stretch
		// is counted once.
		com.umeng.analytics.MobclickAgent.onPageStart("PPt_Fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("PPt_Fragment");
	}

}
