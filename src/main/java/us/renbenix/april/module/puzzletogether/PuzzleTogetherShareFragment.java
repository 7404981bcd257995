/*
 * Shows a full-screen, untitled share dialog with a transparent window. Each button wired in
 * onCreateView sends its view id and the current image URI to shareToSite, which maps the id to a
 * ShareSite and passes a PGShareInfo to ShareTools.siteShare. The URI is set through setImageUri
 * before the dialog shows and is carried across recreation in the saved-instance bundle. Share
 * results are only logged.
 */
package us.renbenix.april.module.puzzletogether;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import us.renbenix.april.module.R;
import us.renbenix.april.module.share.util.ShareTools;
import us.renbenix.common.log.Logger;
import us.renbenix.share.core.PGShareInfo;
import us.renbenix.share.core.PGShareListener;
import us.renbenix.share.core.ShareSite;

public class PuzzleTogetherShareFragment extends DialogFragment {
    private boolean dismissed;

    /**
     * Null until setImageUri is called or the saved state is restored; it is passed on to
     * PGShareInfo unchanged.
     */
    private String imageUri;

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.puzzle_together_share_layout, container);
        v.findViewById(R.id.share_wechat_moments).setOnClickListener(shareClickListener);
        v.findViewById(R.id.share_wechat_friends).setOnClickListener(shareClickListener);
        v.findViewById(R.id.share_qq).setOnClickListener(shareClickListener);
        return v;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A dialog the system recreates (e.g. after the screen turns) gets no setImageUri call.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getString("imageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("imageUri", imageUri);
    }

    /**
     * Completion, error and cancel are only logged; the dialog stays open and nothing else
     * changes.
     */
    private PGShareListener shareListener = new PGShareListener() {
        @Override
        public void onShareComplete(ShareSite shareSite, boolean success) {
            Logger.debug("ShareModule : onShareComplete");
        }

        @Override
        public void onShareError(ShareSite shareSite, Throwable throwable) {
            Logger.debug("ShareModule : onShareError");
        }

        @Override
        public void onShareCancel(ShareSite shareSite) {
            Logger.debug("ShareModule : onShareCancel");
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The field is read at click time, so a later setImageUri affects the next share.
            shareToSite(v.getId(), imageUri);
        }
    };

    /**
     * Each id matches at most one branch. For example, share_qq shares to ShareSite.QQ, and an id
     * that matches no branch starts no share.
     */
    private void shareToSite(int shareId, final String imageUri) {
        PGShareInfo info = new PGShareInfo();
        // The share info carries only the image URI.
        info.setImageUri(imageUri);

        if (shareId == R.id.share_facebook) {
            ShareTools.siteShare(getContext(), ShareSite.FACEBOOK, info, shareListener);
        }
        if (shareId == R.id.share_twitter) {
            ShareTools.siteShare(getContext(), ShareSite.TWITTER, info, shareListener);
        }
        if (shareId == R.id.share_instagram) {
            ShareTools.siteShare(getContext(), ShareSite.INSTAGRAM, info, shareListener);
        }
        if (shareId == R.id.share_sinaweibo) {
            ShareTools.siteShare(getContext(), ShareSite.SINAWEIBO, info, shareListener);
        }
        if (shareId == R.id.share_wechat_moments) {
            ShareTools.siteShare(getContext(), ShareSite.WECHAT_MOMENTS, info, shareListener);
        }
        if (shareId == R.id.share_wechat_friends) {
            ShareTools.siteShare(getContext(), ShareSite.WECHAT_FRIENDS, info, shareListener);
        }
        if (shareId == R.id.share_qq) {
            ShareTools.siteShare(getContext(), ShareSite.QQ, info, shareListener);
        }
        if (shareId == R.id.share_qzone) {
            ShareTools.siteShare(getContext(), ShareSite.QZONE, info, shareListener);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        dismissed = true;
    }
}
