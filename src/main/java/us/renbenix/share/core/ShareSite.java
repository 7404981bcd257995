/*
 * Each constant keeps a mutable package name shared across the process; it stays null until
 * PGShareManager.init lists that site, and only this package can set it.
 */
package us.renbenix.share.core;

/**
 * Share targets. Each site's app package comes from share.json (PGShareManager.init).
 */
public enum ShareSite {
    WECHAT_FRIENDS,
    WECHAT_MOMENTS,
    FACEBOOK,
    TWITTER,
    INSTAGRAM,
    SINAWEIBO,
    QQ,
    QZONE;

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
