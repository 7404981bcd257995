/*
 * imageUri holds a plain file path, not a URI string: PGShareManager passes it to new File and
 * Uri.fromFile.
 */
package us.renbenix.share.core;

/**
 * What is shared: a title and the path of the image file.
 */
public class PGShareInfo {
    private String title;
    private String imageUri;

    public String getTitle() {
        return title;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
