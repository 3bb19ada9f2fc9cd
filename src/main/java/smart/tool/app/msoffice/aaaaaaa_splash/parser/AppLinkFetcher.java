/*
 * Downloads the splash and exit app lists with Volley, caches each raw body in PrefsStore, copies
 * the privacy and ac links into AppConfig and turns the "data" array into AppItem objects. The
 * result goes back by casting the passed Context to AppLinkListener, so the caller must be an
 * activity implementing it. A request error, an exception while building the request or a
 * malformed response reports null instead of a list. loadSplash and loadExit differ only in the
 * cache key and the callback they use.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.parser;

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

import smart.tool.app.msoffice.aaaaaaa_splash.model.AppItem;

public class AppLinkFetcher {

    /**
     * Reassigned from the Context on every callback, so it refers to the last caller that got a
     * reply.
     */
    AppLinkListener listener;
    private PrefsStore store;

    public interface AppLinkListener {

        void onSplashLoaded(ArrayList<AppItem> items);

        void onExitLoaded(ArrayList<AppItem> items);

    }

    /**
     * All or nothing: any element that is not an object or lacks one of the three keys makes it
     * return null instead of a partial list, and an empty array gives an empty list. With three
     * entries whose second lacks "icon_link", the result is null.
     */
    public ArrayList<AppItem> parseItems(JSONArray json) {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        try {
            for (int i = 0; i < json.length(); i++) {
                AppItem item = new AppItem();
                item.setAppName(json.getJSONObject(i).getString("application_name"));
                item.setAppLink(json.getJSONObject(i).getString("application_link"));
                item.setIconLink(json.getJSONObject(i).getString("icon_link"));
                items.add(item);
            }
        } catch (Exception e) {
            items = null;
        }
        return items;
    }

    public void loadSplash(final Context context, String appLink) {
        // getInstance also rebinds PrefsStore's shared Context to this caller.
        store = PrefsStore.getInstance(context);
        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = AppConfig.serviceUrl + appLink + "/" + AppConfig.appId;

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v splash", response.toString());
                        if (response != null) {
                            // The raw body is cached before any key is read, so a response missing
                            // "privacy_link" or "data" still replaces the cached copy.
                            store.putString("splash1_json", response.toString());

                            AppConfig.privacyLink = response.getString("privacy_link");
                            AppConfig.acLink = response.getString("ac_link");

                            JSONArray json = response.getJSONArray("data");
                            // getJSONArray throws when "data" is absent or not an array, so that
                            // case reaches the catch below and reports null.
                            if (json != null) {
                                listener = (AppLinkListener) context;
                                // The listener also gets null here when parseItems rejects an
                                // element.
                                listener.onSplashLoaded(parseItems(json));

                            }

                        } else {
                            listener = (AppLinkListener) context;
                            listener.onSplashLoaded(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (AppLinkListener) context;
                        listener.onSplashLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors end here, so a failed request still produces a
                    // callback.
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppLinkListener) context;
                    listener.onSplashLoaded(null);
                }
            });
            queue.add(req);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (AppLinkListener) context;
            listener.onSplashLoaded(null);
        }
    }

    /**
     * Same flow as loadSplash, but cached under "exit_json" and reported through onExitLoaded.
     */
    public void loadExit(final Context context, String appLink) {
        store = PrefsStore.getInstance(context);
        try {
            RequestQueue queue = Volley.newRequestQueue(context);

            String url = AppConfig.serviceUrl + appLink + "/" + AppConfig.appId;

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v exit", response.toString());
                        if (response != null) {
                            store.putString("exit_json", response.toString());
                            AppConfig.privacyLink = response.getString("privacy_link");
                            AppConfig.acLink = response.getString("ac_link");

                            JSONArray json = response.getJSONArray("data");
                            if (json != null) {
                                listener = (AppLinkListener) context;
                                listener.onExitLoaded(parseItems(json));
                            }
                        } else {
                            listener = (AppLinkListener) context;
                            listener.onExitLoaded(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (AppLinkListener) context;
                        listener.onExitLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppLinkListener) context;
                    listener.onExitLoaded(null);
                }
            });
            queue.add(req);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (AppLinkListener) context;
            listener.onExitLoaded(null);
        }
    }
}
