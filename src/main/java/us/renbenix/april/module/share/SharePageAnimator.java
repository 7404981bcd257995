/*
 * Drives the share page's view animations around a photo view that stands in for the jigsaw table
 * view. init must run before any animation, because it binds the views, the context and the two
 * background drawables. Enter and exit animations move the photo between the table's on-screen
 * rect and the site rect. When shareMode is 2, a rect evaluator also animates the visible clip
 * region. The preview and quality panels move the photo to rects fitted below the action bar,
 * while backgrounds and panels fade or fade-slide and the background image cross-fades between the
 * site and preview drawables.
 */
package us.renbenix.april.module.share;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.util.AnimationUtil;
import us.renbenix.april.appbase.util.ViewRectUtils;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.share.widget.PreviewLayout;
import us.renbenix.april.module.share.widget.QualityLayout;
import us.renbenix.april.module.share.widget.SiteLayout;

/**
 * 分享主页播放动画
 */
public class SharePageAnimator {
    /**
     * Holds the application context, so loaded animations keep no activity reference.
     */
    private Context context;
    private AnimExtendImageView photoView;
    private ImageView backgroundView;
    private JigsawPhotoTableView tableView;
    private Drawable siteDrawable;
    private Drawable previewDrawable;

    /**
     * Interpolates each edge linearly; for example, a left edge going from 0 to 100 gives 25 at
     * fraction 0.25. A new RectF is returned for every frame.
     */
    private TypeEvaluator<RectF> rectEvaluator = new TypeEvaluator<RectF>() {
        @Override
        public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
            float left = endValue.left - startValue.left;
            float top = endValue.top - startValue.top;
            float right = endValue.right - startValue.right;
            float bottom = endValue.bottom - startValue.bottom;

            return new RectF(
                    startValue.left + left * fraction,
                    startValue.top + top * fraction,
                    startValue.right + right * fraction,
                    startValue.bottom + bottom * fraction);
        }
    };

    /**
     * Mode 2 selects the evaluator-based animations that also move the visual rect; any other
     * value uses plain scaling.
     */
    private int shareMode = 1;
    /**
     * When false, only playExitAnimation is skipped; the enter and panel animations still play.
     */
    private boolean animEnabled = true;

    public void init(View parent, JigsawPhotoTableView tableView) {
        this.tableView = tableView;
        this.context = parent.getContext().getApplicationContext();

        backgroundView = ViewUtils.findView(parent, R.id.share_background);
        photoView = ViewUtils.findView(parent, R.id.share_photo);

        siteDrawable = ViewUtils.getInstance().getDrawable(R.drawable.share_site);
        previewDrawable = ViewUtils.getInstance().getDrawable(R.drawable.share_preview);
    }

    /**
     * The photo scales from the table's on-screen rect to the site rect. The listener is attached
     * to the background fade-in, not to the photo scale.
     */
    public void playEnterAnimation(Animation.AnimationListener listener) {
        Rect srcRect = getPhotoRect();
        Rect destRect = getSiteRect();

        if (shareMode != 2) {
            AnimationUtil.scaleViewClipped(photoView, srcRect, destRect, srcRect,
                    ViewUtils.getInstance().getInteger(R.integer.switch_animator_time),
                    new OvershootInterpolator(0), null);

        } else {
            // Goes from the whole table view, as adjusted by ViewUtils.adjustRect, to the table's
            // content size.
            RectF srcVisualRect = getVisualRectF();
            RectF destVisualRect = getTableRectF();

            AnimationUtil.scaleViewWithEvaluatorClipped(photoView, srcRect, destRect, srcRect,
                    ViewUtils.getInstance().getInteger(R.integer.switch_animator_time),
                    new OvershootInterpolator(0), null, rectEvaluator, srcVisualRect, destVisualRect);
        }

        fadeIn(backgroundView, listener);
    }

    public void playExitAnimation() {
        if (!animEnabled) {
            return;
        }

        Rect srcRect = getSiteRect();
        Rect destRect = getPhotoRect();

        if (shareMode != 2) {
            AnimationUtil.scaleView(photoView, srcRect, destRect,
                    ViewUtils.getInstance().getInteger(R.integer.switch_animator_time),
                    new OvershootInterpolator(0), null);

        } else {
            // The reverse of the enter path: the visual rect goes from the table's content size
            // back to the adjusted view rect.
            RectF srcVisualRect = getTableRectF();
            RectF destVisualRect = getVisualRectF();

            AnimationUtil.scaleViewWithEvaluator(photoView, srcRect, destRect,
                    ViewUtils.getInstance().getInteger(R.integer.switch_animator_time),
                    new OvershootInterpolator(0), null, rectEvaluator, srcVisualRect, destVisualRect);
        }

        fadeOut(backgroundView, null);
    }


    public void showSite(final SiteLayout siteLayout) {
        fadeIn(siteLayout.getBackView(), null);
        showWithFadeSlide(siteLayout.getContentView(), null);
    }

    public void hideSite(final SiteLayout layout, final Animation.AnimationListener listener) {
        fadeOut(layout.getBackView(), null);
        // The content is set to GONE once the slide ends, and only then does the caller's listener
        // run.
        hideWithFadeSlide(layout.getContentView(), new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                layout.getContentView().setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
    }

    public void showPreview(final PreviewLayout previewLayout) {
        Rect srcRect = getSiteRect();
        Rect destRect = getPreviewRect();
        AnimationUtil.scaleView(photoView, srcRect, destRect,
                ViewUtils.getInstance().getInteger(R.integer.switch_animator_time),
                new OvershootInterpolator(0), null);

        fadeIn(previewLayout, null);
        // The background switches from the site drawable to the preview drawable over the same
        // duration as the photo scale.
        crossFade(siteDrawable, previewDrawable);
    }

    public void hidePreview(final PreviewLayout previewLayout) {
        Rect srcRect = getPreviewRect();
        Rect destRect = getSiteRect();
        AnimationUtil.scaleView(photoView, srcRect, destRect,
                ViewUtils.getInstance().getInteger(R.integer.switch_animator_time),
                new OvershootInterpolator(0), null);

        fadeOut(previewLayout, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                previewLayout.setVisibility(View.GONE);
            }
        });
        // The cross-fade runs the other way, so the background ends on the site drawable again.
        crossFade(previewDrawable, siteDrawable);
    }

    public void showQuality(final QualityLayout qualityLayout) {
        Rect srcRect = getSiteRect();
        Rect destRect = getQualityRect();
        AnimationUtil.scaleView(photoView, srcRect, destRect,
                ViewUtils.getInstance().getInteger(R.integer.switch_animator_time),
                new OvershootInterpolator(0), null);

        // hideQuality leaves the whole layout GONE, so it is shown again first.
        qualityLayout.setVisibility(View.VISIBLE);
        fadeIn(qualityLayout.backView, null);
        showWithFadeSlide(qualityLayout.contentView, null);
    }

    public void hideQuality(final QualityLayout qualityLayout) {
        Rect srcRect = getQualityRect();
        Rect destRect = getSiteRect();
        AnimationUtil.scaleView(photoView, srcRect, destRect,
                ViewUtils.getInstance().getInteger(R.integer.switch_animator_time),
                new OvershootInterpolator(0), null);

        fadeOut(qualityLayout.backView, null);
        hideWithFadeSlide(qualityLayout.contentView, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the whole layout is hidden here; showQuality depends on this when it sets
                // the layout visible again.
                qualityLayout.setVisibility(View.GONE);
            }
        });
    }

    public void setShareMode(int mode) {
        this.shareMode = mode;
    }

    public void setAnimEnabled(boolean enabled) {
        this.animEnabled = enabled;
    }


    private void showWithFadeSlide(View view, Animation.AnimationListener listener) {
        Animation fadeAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation slideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);

        // Passing true makes the fade and the slide share one interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(fadeAnim);
        set.addAnimation(slideAnim);
        set.setAnimationListener(listener);

        view.startAnimation(set);
        // Visibility is set right after the animation starts, so the view is shown for the whole
        // fade-in.
        view.setVisibility(View.VISIBLE);
    }

    private void hideWithFadeSlide(View view, Animation.AnimationListener listener) {
        Animation fadeAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        Animation slideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);

        AnimationSet set = new AnimationSet(true);
        // OvershootInterpolator with tension 0 never overshoots; it gives a plain decelerating
        // curve.
        set.setInterpolator(new OvershootInterpolator(0));
        set.addAnimation(fadeAnim);
        set.addAnimation(slideAnim);
        set.setAnimationListener(listener);

        view.startAnimation(set);
        // Setting INVISIBLE straight after starting still lets the fade play, because a parent
        // keeps drawing a child that has a running animation. The view stays hidden when the
        // animation ends.
        view.setVisibility(View.INVISIBLE);
    }

    private void fadeIn(View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        animation.setAnimationListener(listener);
        animation.setInterpolator(new OvershootInterpolator(0));
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    private void fadeOut(View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animation.setAnimationListener(listener);
        animation.setInterpolator(new OvershootInterpolator(0));
        view.startAnimation(animation);
        view.setVisibility(View.INVISIBLE);
    }

    private void crossFade(Drawable startDrawable, Drawable endDrawable) {
        // A two-layer transition; with cross-fade enabled, the first layer fades out while the
        // second fades in.
        TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                startDrawable,
                endDrawable
        });
        transition.setCrossFadeEnabled(true);
        transition.startTransition(ViewUtils.getInstance().getInteger(R.integer.switch_animator_time));
        backgroundView.setImageDrawable(transition);
    }

    /**
     * Fits the photo rect into the screen area below the action bar, keeping its centre x and
     * centring it vertically in that area. For example, screen 1920 and action bar 120 give a
     * container of 1800. A 1080x2160 photo then becomes 900x1800 (1080*1800/2160), with its left
     * at centerX-450 and its top at 900+120-900=120.
     */
    private Rect getPreviewRect() {
        Rect srcRect = getPhotoRect();
        int screenHeight = ViewUtils.getInstance().getScreenHeight();
        int actionBarHeight = ViewUtils.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);
        int containerHeight = screenHeight - actionBarHeight;

        // 能全部放入
        if (containerHeight > srcRect.height()) {
            // The photo fits, so its size is kept and only its position changes.
            Rect ret = new Rect(0, 0, srcRect.width(), srcRect.height());
            ret.offset(
                    srcRect.centerX() - ret.width() / 2,
                    containerHeight / 2 + actionBarHeight - ret.height() / 2);
            return ret;

        } else {
            // Multiplying before dividing keeps the aspect ratio within integer rounding.
            int w = srcRect.width() * containerHeight / srcRect.height();
            int h = containerHeight;
            Rect ret = new Rect(0, 0, w, h);
            ret.offset(srcRect.centerX() - w / 2, containerHeight / 2 + actionBarHeight - h / 2);
            return ret;
        }
    }

    /**
     * The same fit as getPreviewRect, but the container also loses the quality bar height. Because
     * the centre offset adds only the action bar height, the photo centres between the action bar
     * and the quality bar.
     */
    private Rect getQualityRect() {
        Rect srcRect = getPhotoRect();
        int screenHeight = ViewUtils.getInstance().getScreenHeight();
        int qualityBarHeight = ViewUtils.getInstance().getDimensionPixelSize(R.dimen.share_quality_bar_height);
        int actionBarHeight = ViewUtils.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);
        int containerHeight = screenHeight - actionBarHeight - qualityBarHeight;

        // 能全部放入
        if (containerHeight > srcRect.height()) {
            Rect ret = new Rect(0, 0, srcRect.width(), srcRect.height());
            ret.offset(
                    srcRect.centerX() - ret.width() / 2,
                    containerHeight / 2 + actionBarHeight - ret.height() / 2);
            return ret;

        } else {
            int w = srcRect.width() * containerHeight / srcRect.height();
            int h = containerHeight;
            Rect ret = new Rect(0, 0, w, h);
            ret.offset(srcRect.centerX() - w / 2, containerHeight / 2 + actionBarHeight - h / 2);
            return ret;
        }
    }

    /**
     * The on-screen rect of the table view; every target rect here is derived from it.
     */
    private Rect getPhotoRect() {
        return ViewRectUtils.getViewRect(tableView);
    }

    /**
     * The full view size, passed through ViewUtils.adjustRect.
     */
    private RectF getVisualRectF() {
        Rect rect = new Rect(0, 0, tableView.getWidth(), tableView.getHeight());
        return new RectF(ViewUtils.adjustRect(rect));
    }

    private RectF getTableRectF() {
        return new RectF(0, 0, tableView.getTableViewWidth(), tableView.getTableViewHeight());
    }

    private Rect getSiteRect() {
        Rect photoRect = getPhotoRect();
        int actionBarHeight = ViewUtils.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);
        if (photoRect.height() > photoRect.height()) {
            int w = photoRect.width();
            int h = photoRect.height();
            Rect ret = new Rect(0, 0, w, h);
            ret.offset(photoRect.centerX() - w / 2, photoRect.height() / 2 - h / 2);
            ret.offset(0, actionBarHeight);
            return ret;

        } else {
            int h = photoRect.height();
            // Keeps the photo's height and scales the width to match. A zero-height rect gives
            // width 0 instead of dividing by zero. The rect is centred on the photo's centre x and
            // placed at the top of the area under the action bar.
            int w = photoRect.height() != 0 ? photoRect.width() * h / photoRect.height() : 0;
            Rect ret = new Rect(0, 0, w, h);
            ret.offset(photoRect.centerX() - w / 2, 0);
            ret.offset(0, actionBarHeight);
            return ret;
        }
    }
}
