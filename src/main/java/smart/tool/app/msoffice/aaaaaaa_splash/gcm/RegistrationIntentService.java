package smart.tool.app.msoffice.aaaaaaa_splash.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import smart.tool.app.msoffice.aaaaaaa_splash.parser.AppPreferences;

/**
 * Started by SplashActivity while the "token" preference is false. It asks the push service for
 * a registration token and, once it has one, sets "token" so that it is not started again.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    private static final String SENDER_ID = "YOUR_SENDER_ID";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, "GCM");
            Log.i(TAG, "Registration token: " + token);
            if (!TextUtils.isEmpty(token)) {
                AppPreferences.putBoolean(this, "token", true);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to get the registration token", e);
        }
    }
}
