package smart.tool.app.msoffice.aaaaaaa_splash.model;

/**
 * One promoted app from the splash or exit response, filled by AppLinkFetcher.parseItems.
 * iconLink is the entry's icon_link as served.
 */
public class AppItem {

    private String appName;
    private String appLink;
    private String iconLink;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
