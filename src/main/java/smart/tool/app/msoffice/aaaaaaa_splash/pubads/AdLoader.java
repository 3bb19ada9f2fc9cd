/*
 * Fetches the ad list for one service path with Volley, caches the raw body under "ads_json"
 * through AppPreferences and, when "status" is true, turns "data" into AdItem objects. The result
 * goes back by casting the passed Context to AdLoadListener, so the caller must implement it. A
 * request error, a false status, a missing key or a rejected element each end in
 * onAdsLoaded(null).
 */
package smart.tool.app.msoffice.aaaaaaa_splash.pubads;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppConfig;
import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppPreferences;

public class AdLoader {

    /**
     * Reassigned from the Context on each callback.
     */
    AdLoadListener listener;

    public interface AdLoadListener {
        void onAdsLoaded(ArrayList<AdItem> items);
    }

    /**
     * All or nothing like AppLinkFetcher.parseItems, but each element needs five keys. The banner
     * value is prefixed with AppConfig.imageBaseUrl, so a "banner" of "a.png" becomes imageBaseUrl
     * followed by "a.png".
     */
    public ArrayList<AdItem> parseAds(JSONArray json) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        try {
            for (int i = 0; i < json.length(); i++) {
                AdItem item = new AdItem();

                item.setAppName(json.getJSONObject(i).getString("application_name"));
                item.setAppLink(json.getJSONObject(i).getString("application_link"));
                item.setIconLink(json.getJSONObject(i).getString("icon_link"));
                item.setBannerLink(AppConfig.imageBaseUrl + json.getJSONObject(i).getString("banner"));
                item.setDescription(json.getJSONObject(i).getString("desc"));

                items.add(item);
            }
        } catch (Exception e) {
            items = null;
        }
        return items;
    }

    /**
     * appLink is the path placed between AppConfig.serviceUrl and "/" plus AppConfig.appId.
     */
    public void loadAds(final Context context, String appLink) {

        try {
            RequestQueue queue = Volley.newRequestQueue(context);

            String url = AppConfig.serviceUrl + appLink + "/" + AppConfig.appId;

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponseads", response.toString());
                        if (response != null) {
                            // Cached before the status check, so a response with status false
                            // still replaces the stored copy.
                            AppPreferences.putString(context, "ads_json", response.toString());
                            // getBoolean throws when "status" is missing or not boolean-like,
                            // which the catch turns into null.
                            if (response.getBoolean("status")) {
                                JSONArray json = response.getJSONArray("data");
                                if (json != null) {
                                    listener = (AdLoadListener) context;
                                    listener.onAdsLoaded(parseAds(json));
                                } else {
                                    listener = (AdLoadListener) context;
                                    listener.onAdsLoaded(null);
                                }
                            } else {
                                listener = (AdLoadListener) context;
                                listener.onAdsLoaded(null);
                            }
                        } else {
                            listener = (AdLoadListener) context;
                            listener.onAdsLoaded(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (AdLoadListener) context;
                        listener.onAdsLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are reported as null without being logged.
                    listener = (AdLoadListener) context;
                    listener.onAdsLoaded(null);
                }
            });
            queue.add(req);
        } catch (Exception e) {
            // Covers failures while building the queue or the request.
            e.printStackTrace();
            listener = (AdLoadListener) context;
            listener.onAdsLoaded(null);
        }

    }

}
