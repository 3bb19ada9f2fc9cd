/*
 * Forwards each broadcast it receives to the screen given at construction: a SplashActivity reruns
 * initContent and an ExitActivity gets onNetworkChanged.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import smart.tool.app.msoffice.aaaaaaa_splash.ExitActivity;
import smart.tool.app.msoffice.aaaaaaa_splash.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context activity;

    /**
     * With this constructor activity stays null, so onReceive matches neither screen and does
     * nothing.
     */
    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Lets the owning screen react to the connectivity change.
        if (activity instanceof SplashActivity)
            ((SplashActivity) activity).initContent();
        else if (activity instanceof ExitActivity)
            ((ExitActivity) activity).onNetworkChanged();
    }


}
