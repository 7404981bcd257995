/*
 * Mutable holder carrying one edit session's data between steps: the working and thumbnail
 * bitmaps, the jigsaw table view and another view, the edit core API object, puzzle artwork data,
 * a template id, a location with its display text, and an int mode. Each setter stores the
 * reference it is given and each getter returns that same reference, so nothing is copied or
 * checked, and a change to a bitmap or view is seen by every holder.
 */
package us.renbenix.april.module.edit;

import android.graphics.Bitmap;
import android.view.View;

import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.location.data.PGLocation;

public class EditState {
    /**
     * Accepts any int; no range is enforced here.
     */
    private int mode;
    private Bitmap bitmap;
    private JigsawTouchTableView tableView;
    /**
     * Holding views keeps them, and the Context they reference, reachable as long as this object
     * is.
     */
    private View view;
    private Bitmap thumbnail;
    // edit core api
    private PGEditCoreAPI editCoreApi;
    private ArtworkCloud.ArtworkInfo puzzleData;
    private String templateId;

    /**
     * location and locationText are set independently; changing one never updates the other.
     */
    private PGLocation location;

    private String locationText;



    public JigsawTouchTableView getTableView() {
        return tableView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setTableView(JigsawTouchTableView tableView) {
        this.tableView = tableView;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public PGEditCoreAPI getEditCoreApi() {
        return editCoreApi;
    }

    public void setEditCoreApi(PGEditCoreAPI editCoreApi) {
        this.editCoreApi = editCoreApi;
    }

    public void setPuzzleData(ArtworkCloud.ArtworkInfo puzzleData) {
        this.puzzleData = puzzleData;
    }

    public ArtworkCloud.ArtworkInfo getPuzzleData() {
        return puzzleData;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public PGLocation getLocation() {
        return location;
    }

    public void setLocation(PGLocation location) {
        this.location = location;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
