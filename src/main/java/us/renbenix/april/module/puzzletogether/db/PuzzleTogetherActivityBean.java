/*
 * A table row for xUtils: each annotated field maps to the named column of the activity table, and
 * getters and setters reach every field except the id.
 */
package us.renbenix.april.module.puzzletogether.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One puzzle this user uploaded: the artwork's object id, the uploaded picture's URL and the local
 * copy of the picture.
 */
@Table(name = "activity")
public class PuzzleTogetherActivityBean {
    /**
     * The primary key column; no accessor here reads or writes it.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Column names are set in the annotations, so renaming a field leaves its stored column as it
     * is.
     */
    @Column(name = "objectId")
    private String objectId;
    @Column(name = "puzzlePhotoUrl")
    private String puzzlePhotoUrl;
    @Column(name = "path")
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
