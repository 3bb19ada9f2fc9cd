/*
 * Holds one public string constant, TAG, reachable without an instance.
 */
package smart.tool.app.msoffice.common;

public class Constants {
    public static final String TAG = "MsOffice";
}
