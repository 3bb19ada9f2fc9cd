package smart.tool.app.msoffice.util;

import android.graphics.drawable.Drawable;

/**
 * Label, version and icon read from an APK file. Fields stay null until set.
 */
public class ApkInfo {
    private String appName;
    private String versionName;
    private Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
