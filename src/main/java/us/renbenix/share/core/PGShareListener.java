/*
 * Callbacks of PGShareManager.siteShare, each told which site was shared.
 */
package us.renbenix.share.core;

public interface PGShareListener {
    void onShareComplete(ShareSite site, boolean success);

    void onShareError(ShareSite site, Throwable throwable);

    void onShareCancel(ShareSite site);
}
