/*
 * Plain holder for one ad's name, app link, icon link, banner link and description;
 * AdLoader.parseAds fills it and PublisherInterstitial.applyAd reads it. The banner link is stored
 * already prefixed with AppConfig.imageBaseUrl, while the other fields keep the JSON strings as
 * they came.
 */
package smart.tool.app.msoffice.aaaaaaa_splash.pubads;

public class AdItem {

    private String appName;
    private String appLink;
    private String iconLink;
    private String bannerLink;
    private String description;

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

    public String getBannerLink() {
        return bannerLink;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
