/*
 * Lets a user join a shared artwork. On creation it starts the device gallery and, using the
 * "artworkkey" intent extra, fetches the artwork info through ArtworkCloud. It then downloads the
 * preview into the preview image and each artwork image into the shared ImageSelector.
 * pendingDownloads counts these downloads down; at zero the waiting frame is hidden and
 * joinInProgress is cleared, and until then onBackPressed swallows the back key. A missing key, a
 * failed fetch or a failed image download goes to showJoinFailed, which swaps this page for
 * HepingTemplateFragment. Picking a gallery image updates the selection and pushes
 * EditPageFragment with the fetched info.
 */
package us.renbenix.april.module.preview.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.appbase.util.FragmentNavigator;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.appbase.glide.GlideConfigurator;
import us.renbenix.april.appbase.glide.GlideOptions;
import us.renbenix.april.appbase.glide.ImageLoadCallback;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageItem;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.view.EditPageFragment;
import us.renbenix.april.module.gallery.view.HepingGalleryView;
import us.renbenix.april.module.gallery.view.HepingJoinGalleryView;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;

public class JoinGalleryFragment extends BaseFragment {
    private View rootView;
    private HepingJoinGalleryView galleryView;
    private ImageView previewImage;
    private View waitingFrame;
    private Toolbar toolbar;
    private boolean joinInProgress;

    /**
     * Selection cap checked in the gallery listener: once the selector holds this many URIs, a new
     * pick replaces the last one instead of being added.
     */
    private int maxSelectCount = 2;
    private List<Boolean> selectedFlags = new ArrayList<>();

    /**
     * Artwork info delivered by the cloud fetch; it is null until onSuccess runs, and it is handed
     * to the edit page.
     */
    private ArtworkCloud.ArtworkInfo joinInfo;
    /**
     * Downloads still outstanding. It is set to joinInfo.fileUrls.length + 1 when the artwork info
     * arrives, so 3 image URLs give 4. The wait ends only when it reaches 0.
     */
    private int pendingDownloads;


    private void initViews() {
        galleryView = ViewUtils.findView(rootView, R.id.heping_gallery_view);
        previewImage = ViewUtils.findView(rootView, R.id.heping_join_gallery_preview);
        waitingFrame = ViewUtils.findView(rootView, R.id.waiting_frame);

        toolbar = ViewUtils.findView(rootView, R.id.join_gallery_toolbar);
        setupViews();
    }

    /**
     * joinInProgress is set just before loadArtwork so that a failure reported inside loadArtwork,
     * such as a missing key, can still clear it afterwards.
     */
    private void setupViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator().goBack();
            }
        });
        Drawable navigationIc = ViewUtils
                .getInstance()
                .getTintedDrawable(R.drawable.common_back_btn,
                        R.color.heping_toolbar_selector);
        toolbar.setNavigationIcon(navigationIc);

        //config galleryView
        galleryView.setImageSelectedListener(new HepingGalleryView.OnImageSelectedListener() {
            @Override
            public void onImageSelected(Uri uri, Bitmap bitmap) {
                List<Uri> imageList = ImageSelector.getInstance().getSelectedUris();
                // With the cap of 2 and selected URIs a and b, picking c removes b and adds c,
                // while picking b again changes nothing. The downloaded artwork images sit in the
                // same selector, so they count toward this cap.
                if (imageList.size() >= maxSelectCount) {
                    Uri lastImageUri = imageList.get(imageList.size() - 1);
                    if (!uri.equals(lastImageUri)) {
                        ImageSelector.getInstance().removeUri(lastImageUri);//delete last one
                        ImageSelector.getInstance().add(new ImageItem(uri, bitmap)); //add this
                    }
                } else {
                    ImageSelector.getInstance().add(new ImageItem(uri, bitmap));
                }
                // The edit page opens on every pick, including a pick of the URI that was already
                // last.
                openEditPage();
            }
        });

        galleryView.init();
        galleryView.loadImages();
        joinInProgress = true;
        loadArtwork();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle argumentBundle) {
        rootView = inflater.inflate(R.layout.heping_join_gallery_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        galleryView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        galleryView.pause();

    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();
        // Pads slide the content the opposite way to phones; onNavigateNext mirrors this with the
        // slide-out animations.
        if (DeviceUtils.isPad()) {
            FragmentNavigator.slideInReverse(getHostActivity(), getContentView());
        } else {
            FragmentNavigator.slideIn(getHostActivity(), getContentView());
        }
    }

    @Override
    public void onNavigateNext() {
        if (DeviceUtils.isPad()) {
            FragmentNavigator.slideOutReverse(getHostActivity(), getContentView());
        } else {
            FragmentNavigator.slideOut(getHostActivity(), getContentView());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        galleryView.release();
    }

    @Override
    public boolean onBackPressed() {
        // While the artwork is loading, the back key is consumed, so the user stays here until the
        // downloads finish or a failure clears the flag.
        if (joinInProgress) {
            return true;
        }
        return super.onBackPressed();
    }

    private void openEditPage() {
        EditPageFragment editPageFragment = new EditPageFragment();
        ArgumentBundle argument = new ArgumentBundle();
        // Passes whatever joinInfo holds at the moment of the pick; before the fetch succeeds that
        // is null.
        argument.put("heping_bean", joinInfo);
        getNavigator().push(editPageFragment, argument);
    }


    private void loadArtwork() {
        // An absent or empty "artworkkey" extra fails the join at once, without contacting the
        // cloud.
        String key = getHostActivity().getIntent().getStringExtra("artworkkey");
        if (!TextUtils.isEmpty(key)) {
            loadJoinInfo(key);
        } else {
            showJoinFailed();
        }
    }

    /**
     * Ends the waiting state, releases the back key, shows a toast, and replaces this page with a
     * fresh HepingTemplateFragment through the navigator.
     */
    private void showJoinFailed() {
        waitingFrame.setVisibility(View.INVISIBLE);
        joinInProgress = false;
        Toast.makeText(rootView.getContext(), rootView.getContext().getResources().getString(R.string.heping_join_failed_toast), Toast.LENGTH_SHORT).show();
        HepingTemplateFragment hepingTemplateFragment = new HepingTemplateFragment();
        getNavigator().replace(hepingTemplateFragment, null);
    }

    private void loadJoinInfo(String key) {
        ArtworkCloud.fetchArtwork(key, new ArtworkCloud.ArtworkInfoCallback() {
            @Override
            public void onFailure() {
                // The navigation type is set here only on a cloud fetch failure, not when the key
                // is missing or a download fails.
                IntentManager.navigationType = IntentManager.NavigationType.WebHepingInvite;
                showJoinFailed();
            }

            @Override
            public void onSuccess(ArtworkCloud.ArtworkInfo artworkInfo) {
                // If the delivered info is null, nothing is downloaded and the join fails.
                setJoinInfo(artworkInfo);
                if (joinInfo != null) {
                    // one preview plus every image of the artwork
                    pendingDownloads = joinInfo.fileUrls.length + 1;
                    String previewUrl = joinInfo.url;

                    // The preview and all image downloads start together; each of their callbacks
                    // decrements the same counter, in whatever order they finish.
                    loadPreview(previewUrl);

                    for (String url : joinInfo.fileUrls) {
                        loadImage(url);
                    }
                } else {
                    showJoinFailed();
                }
            }
        });
    }

    public void setJoinInfo(ArtworkCloud.ArtworkInfo joinInfo) {
        this.joinInfo = joinInfo;
    }

    /**
     * Downloads one artwork image with the IMAGE options and adds it to the shared ImageSelector,
     * keyed by the Uri parsed from its URL.
     */
    private void loadImage(String url) {
        final Uri uri = Uri.parse(url);
        GlideConfigurator.getInstance().loadImage(uri, GlideOptions.IMAGE, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A null bitmap neither adds an item nor decrements, so pendingDownloads stays
                // above zero and the waiting frame stays up.
                if (bitmap != null) {
                    ImageSelector.getInstance().add(new ImageItem(uri, bitmap));
                    pendingDownloads--;
                    updateDownloadState();
                }
            }

            @Override
            public void onFailed(String reason) {
                // Unlike a preview failure, a failed artwork image abandons the join outright.
                showJoinFailed();
            }
        });
    }

    private void loadPreview(String url) {
        final Uri uri = Uri.parse(url);
        GlideConfigurator.getInstance().loadImage(uri, GlideOptions.PREVIEW, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    previewImage.setImageBitmap(bitmap);
                    pendingDownloads--;
                    updateDownloadState();
                }
            }

            // A preview failure counts down without a preview, and does not abandon the join.
            @Override
            public void onFailed(String reason) {
                pendingDownloads--;
                updateDownloadState();
            }
        });
    }

    /**
     * Hides the waiting frame and releases the back key once the last download reports. With 3
     * images the counter starts at 4, and the fourth decrement brings it to 0.
     */
    synchronized private void updateDownloadState() {
        Log.e("DownloadAmout: ", "" + pendingDownloads);
        if (pendingDownloads == 0) {

            waitingFrame.setVisibility(View.INVISIBLE);
            joinInProgress = false;
        }
    }
}
