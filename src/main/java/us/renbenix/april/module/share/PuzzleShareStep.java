/*
 * Runs the puzzle upload and share once the share dismiss animation ends. It shows a progress
 * dialog and gets an active id, registering through ArtworkCloud and storing the id if none is
 * cached. It then renders the merged puzzle bitmap and uploads it together with the original
 * bitmap. With artwork info the upload joins that artwork and the share link comes from the
 * "archive" template; without it the upload stands alone and uses the "joinus" template.
 * saveAndShare then writes the local JPEG and database record on an AsyncTask, builds the share
 * image, optionally saves to the gallery and updates SiteLayout. Each failure path shown ends in
 * showUploadFailure, which shows a toast and closes the dialog.
 */
package us.renbenix.april.module.share;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.FunctionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.module.ActiveChecker;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.image.MediaSaver;
import us.renbenix.april.module.image.StorageUtils;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;
import us.renbenix.april.module.puzzletogether.NoneFragment;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherActivityBean;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherDBHelper;
import us.renbenix.april.module.share.util.ShareTools;
import us.renbenix.april.module.share.widget.SiteLayout;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.location.data.PGLocation;

public class PuzzleShareStep extends ShareStep {

    /**
     * A new instance is created in each dismiss callback; dismissDialog closes whichever instance
     * is current.
     */
    private NoneFragment progressDialog;

    public PuzzleShareStep(ShareHost host) {
        super(host);
    }

    @Override
    public Animation.AnimationListener createDismissListener() {
        return new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                host.onShareAnimationEnd();
                progressDialog = new NoneFragment();
                progressDialog.show(host.getActivity().getSupportFragmentManager(), "puzzleTogetherDialog");
                String activeId = ActiveChecker.getActiveId(host.getActivity().getApplicationContext());
                if (activeId == null) {  //需要先注册，拿到activeId
                    ArtworkCloud.registerOrGetUser(new ArtworkCloud.UserCallback() {
                        @Override
                        public void onFailure() {
                            showUploadFailure();
                        }

                        @Override
                        public void onSuccess(String activeId) {
                            // Persisting the id lets later shares skip registration and go
                            // straight to startUpload.
                            ActiveChecker.saveActiveId(host.getActivity().getApplicationContext(), activeId);
                            startUpload(activeId);
                        }
                    });
                } else {
                    startUpload(activeId);
                }

            }
        };
    }

    /**
     * Runs on the thread of the callback that calls it. The merged bitmap is rendered at the size
     * computeSize derives from the jigsaw data, which is separate from the computeSaveSize render
     * that saveAndShare may do later.
     */
    private void startUpload(final String activeId) {
        final Bitmap originBitmap = puzzleView.getOriginBitmap();
        JigsawTouchTableView tableView = puzzleView.getTableView();
        final Bitmap mergedBitmap;
        int[] out = BitmapShareUtils.computeSize(tableView.getJigsawData());
        BaseActivity activity = host.getActivity();
        PGEditCoreAPI pgEditCoreAPI = (PGEditCoreAPI) host.getEditCore().getApi();
        Map<Uri, Bitmap> bitmapMap = ImageSelector.getInstance().getBitmapCache();
        // The same bitmap cache is passed for both map arguments of createJigsawData.
        mergedBitmap = BitmapShareUtils.renderMergedBitmap(
                JigsawDataFactory.createJigsawData(tableView, out[0], out[1], bitmapMap, bitmapMap, true),
                out[0], out[1],
                pgEditCoreAPI, activity);
        final ArtworkCloud.ArtworkInfo artworkInfo = puzzleView.getArtworkInfo();
        final SiteLayout siteLayout = (SiteLayout) findLayout(SiteLayout.class);
        siteLayout.setStatusText(host.getActivity().getString(R.string.uploading));
        // When no location is known, the point keeps its default coordinates, so the upload still
        // carries a point.
        AVGeoPoint point = new AVGeoPoint();
        PGLocation pgLocation = puzzleView.getLocation();
        if (pgLocation != null) {
            point.setLatitude(pgLocation.getLatitude());
            point.setLongitude(pgLocation.getLongitude());
        }
        String city = puzzleView.getCity();
        if (artworkInfo != null) {  //有作品信息时按该作品上传
            // The position is sent one-based (artworkInfo.position + 1). The together flag is true
            // only when the zero-based artworkInfo.position is 1.
            ArtworkCloud.uploadArtwork(activeId + "_org.jpg", originBitmap, activeId + "_merge.jpg", mergedBitmap,
                    artworkInfo.position + 1, puzzleView.getTemplateId(), artworkInfo.fileUrls, artworkInfo.users,
                    activeId, artworkInfo.activity, isTogetherMode(artworkInfo), point, city, artworkInfo.artworkId,
                    new ArtworkCloud.UploadCallback() {
                        @Override
                        public void onFailure() {
                            showUploadFailure();
                        }

                        @Override
                        public void onComplete(final String objectId, final String photoUrl, String albumUrl) {
                            ArtworkCloud.fetchHtmlTemplate("archive", new FunctionCallback() {
                                @Override
                                public void done(Object object, AVException e) {
                                    if (e == null) {
                                        // The link is keyed by the activity's objectId. For
                                        // example, template "T" and id "A1" give "T?key=A1", and a
                                        // null template result gives "?key=A1".
                                        String archiveUrl = (object != null ? object.toString() : "") + "?" + "key=" + artworkInfo.activity.getObjectId();
                                        Logger.log("archiveUrl:" + archiveUrl);
                                        // Passing artworkInfo.position means the gallery copy is
                                        // saved only when that position is 1.
                                        saveAndShare(objectId, archiveUrl, photoUrl, mergedBitmap, artworkInfo.position);
                                    } else {
                                        showUploadFailure();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress) {
                            SiteLayout siteLayout = (SiteLayout) findLayout(SiteLayout.class);
                            // Upload progress fills only 95% of the bar, leaving the rest for the
                            // local save; onPostExecute sets 100. For example, progress 50 gives
                            // 47.5, which rounds to 48.
                            float scaled = 0.95f * progress;
                            Logger.log("join progress:" + Math.round(scaled));
                            siteLayout.setProgress(Math.round(scaled));
                        }
                    });
        } else {  //无作品信息时单独上传
            // A standalone upload is sent as position 1 and carries no artwork, user or activity
            // data.
            ArtworkCloud.uploadArtwork(activeId + "_org.jpg", originBitmap, activeId + "_merge.jpg", mergedBitmap,
                    1, puzzleView.getTemplateId(),
                    activeId, point, city,
                    new ArtworkCloud.UploadCallback() {
                        @Override
                        public void onFailure() {
                            showUploadFailure();
                        }

                        @Override
                        public void onComplete(final String objectId, final String photoUrl, String albumUrl) {
                            ArtworkCloud.fetchHtmlTemplate("joinus", new FunctionCallback() {
                                @Override
                                public void done(Object object, AVException e) {
                                    // The link here is keyed by the new object's id rather than by
                                    // an activity id.
                                    String joinusUrl = (object != null ? object.toString() : "") + "?" + "key=" + objectId;
                                    Logger.log("joinusUrl:" + joinusUrl);
                                    // Position 0 means standalone uploads never request a gallery
                                    // save.
                                    saveAndShare(objectId, joinusUrl, photoUrl, mergedBitmap, 0);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress) {
                            SiteLayout siteLayout = (SiteLayout) findLayout(SiteLayout.class);
                            siteLayout.setProgress(Math.round(0.95f * progress));
                        }
                    });
        }
    }

    private void dismissDialog(){
        // The fragment-manager check skips a dialog that is not attached. dismissAllowingStateLoss
        // lets the dialog close even after the activity has saved its state.
        if(progressDialog != null && progressDialog.getFragmentManager() != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    private boolean isTogetherMode(ArtworkCloud.ArtworkInfo artworkInfo) {
        // Same test as isSaveRequested: zero-based position 1 marks together mode.
        return artworkInfo.position == 1;
    }

    /**
     * When position is 1, the larger save-size bitmap is rendered on the calling thread before the
     * task starts and passed as the task parameter. Otherwise the parameter is null and the
     * gallery step is skipped.
     */
    private void saveAndShare(final String objectId, final String shareUrl, final String photoUrl,
                              final Bitmap mergedBitmap, final int position) {
        Bitmap saveBitmap = null;
        if (isSaveRequested(position)) {
            JigsawPhotoTableView tableView = puzzleView.getTableView();
            int[] out = BitmapShareUtils.computeSaveSize(tableView.getJigsawData());
            BaseActivity activity = host.getActivity();
            PGEditCoreAPI pgEditCoreAPI = (PGEditCoreAPI) host.getEditCore().getApi();
            Map<Uri, Bitmap> bitmapMap = ImageSelector.getInstance().getBitmapCache();
            saveBitmap = BitmapShareUtils.renderMergedBitmap(
                    JigsawDataFactory.createJigsawData(tableView, out[0], out[1], bitmapMap, bitmapMap,
                            true),
                    out[0], out[1],
                    pgEditCoreAPI, activity);
        }
        new AsyncTask<Bitmap, Void, String>() {
            @Override
            protected String doInBackground(Bitmap... params) {
                // The record stores the object id and the remote photo URL; its local path is set
                // below.
                PuzzleTogetherActivityBean puzzleTogetherActivityBean = new PuzzleTogetherActivityBean();
                puzzleTogetherActivityBean.setObjectId(objectId);
                puzzleTogetherActivityBean.setPuzzlePhotoUrl(photoUrl);
                String filePath = StorageUtils.getPuzzlePath(host.getActivity().getApplicationContext());
                File dir = new File(filePath).getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The merged bitmap goes to the puzzle path at JPEG quality 95. A write failure is
                // only logged, and the record is still saved with that path.
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                puzzleTogetherActivityBean.setPath(filePath);
                // Goes through the singleton helper, so its in-memory list gains the record as
                // well as the database.
                PuzzleTogetherDBHelper.getInstance().save(puzzleTogetherActivityBean);

                String shareFilePath = StorageUtils.getFilePath(host.getActivity().getApplicationContext(), "share.jpg");
                File shareDir = new File(shareFilePath).getParentFile();
                if (!shareDir.exists()) {
                    shareDir.mkdirs();
                }
                // The share image is built from the share URL and the merged bitmap. It is always
                // written to the fixed name share.jpg, replacing any earlier file.
                Bitmap shareBitmap = BitmapShareUtils.buildShareBitmap(shareUrl, host.getActivity().getApplicationContext(), mergedBitmap);
                try (FileOutputStream out = new FileOutputStream(shareFilePath)) {
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without its file there is nothing to share.
                    shareFilePath = null;
                }

                // Rechecks on the worker thread that a save bitmap was actually rendered before
                // copying it to the gallery.
                if (isSaveRequested(position) && params != null && params.length >= 1 && params[0] instanceof Bitmap) {
                    Bitmap bitmap = params[0];
                    ContentResolver contentResolver = host.getActivity().getContentResolver();
                    saveToGallery(contentResolver, bitmap);
                }
                return shareFilePath;
            }

            @Override
            protected void onPostExecute(String shareFilePath) {
                // A null path comes from a failed share-image write and leads to the failure toast
                // instead of the complete state.
                if (shareFilePath == null) {
                    showUploadFailure();
                    return;
                }
                SiteLayout siteLayout = (SiteLayout) findLayout(SiteLayout.class);
                // Completes the bar that the upload stopped at 95.
                siteLayout.setProgress(100);
                if (isSaveRequested(position)) {
                    siteLayout.setShareContent(host.getActivity().getString(R.string.share_saved));
                }
                // The dialog closes only after the site layout has its final progress, so the user
                // sees the finished state.
                dismissDialog();
                siteLayout.setSitePath(shareFilePath);
                siteLayout.showComplete();
                ArtworkCloud.fetchActivityToggle(host.getActivity().getApplicationContext());
            }
        }.execute(saveBitmap);
    }

    private void showUploadFailure() {
        Toast.makeText(host.getActivity(), R.string.upload_fail, Toast.LENGTH_SHORT).show();
        dismissDialog();
    }

    private void saveToGallery(ContentResolver contentResolver, Bitmap bitmap) {
        // The name depends on whether navigation info is present. The title then serves as the
        // file path: saveBitmap writes under it, and MediaSaver registers new File(title) with the
        // cached location and the current time.
        String title = IntentManager.getInstance().hasNavigationInfo() ?
                ShareTools.createTimestampFileName() : ShareTools.createAprilFileName();
        PGLocation pgLocation = LocationWeatherManager.getInstance().getCachedLocation();
        BitmapShareUtils.saveBitmap(bitmap, 95, title);
        MediaSaver.saveImage(contentResolver, title, System.currentTimeMillis(), pgLocation, 0,
                new File(title));
    }

    /**
     * Only position 1 requests a local gallery copy; standalone uploads pass 0.
     */
    private boolean isSaveRequested(int position) {
        return position == 1;
    }
}
