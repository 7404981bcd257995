/*
 * Each constant carries one pixel limit that GlideConfigurator.loadImage uses for both width and
 * height.
 */
package us.renbenix.april.appbase.glide;

/**
 * Size presets: the longest edge a loaded image is scaled down to.
 */
public enum GlideOptions {
    SHARE(1080),
    THUMB(240),
    IMAGE(1280),
    PREVIEW(720);

    private final int maxSize;

    GlideOptions(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
