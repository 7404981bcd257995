package us.renbenix.april.module.puzzletogether.db;

import org.xutils.db.a.a;
import org.xutils.db.a.b;

/**
 * One puzzle this user uploaded: the artwork's object id, the uploaded picture's URL and the local
 * copy of the picture.
 */
@b(a = "activity")
public class PuzzleTogetherActivityBean {
    @a(a = "id", c = true)
    private int id;
    @a(a = "objectId")
    private String objectId;
    @a(a = "puzzlePhotoUrl")
    private String puzzlePhotoUrl;
    @a(a = "path")
    private String path;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getPuzzlePhotoUrl() {
        return puzzlePhotoUrl;
    }

    public void setPuzzlePhotoUrl(String puzzlePhotoUrl) {
        this.puzzlePhotoUrl = puzzlePhotoUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
