/*
 * Ties the free-preview fragment to its views. It looks up the root, a view stub and the preview
 * list, forwards list clicks back to the module, and runs the slide animations on the root. While
 * ActiveChecker reports inactive, init inflates the stub, and updateStubVisibility then shows it
 * when the source has items and hides it when the source is empty. The first item click marks the
 * checker active, and after that updates leave the stub alone. init must run before any show or
 * update call, since those calls use the looked-up views with no null check.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.util.FragmentNavigator;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.ActiveChecker;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.PreviewItem;
import us.renbenix.april.module.preview.model.FreeData;

public class FreePreviewHelper {

    Context context;

    FreePreviewModule module;

    View rootView;

    FreePreviewView previewView;

    ViewStub stub;

    /**
     * Reads the module's context once, so the module must already have a context when this
     * constructor runs.
     */
    public FreePreviewHelper(FreePreviewModule module) {
        this.context = module.getModuleContext();
        this.module = module;
    }

    public void init(View root, ArgumentBundle bundle) {
        rootView = ViewUtils.findView(root, R.id.preview_root);
        stub = ViewUtils.findView(root, R.id.preview_stub);
        previewView = ViewUtils.findView(root, R.id.preview_preview);
        previewView.setOnItemClickListener(listener);

        // Inflating the stub and then hiding it creates its layout but keeps it invisible until
        // updateStubVisibility sees data.
        if (!ActiveChecker.isActive(context)) {
            stub.inflate();
            stub.setVisibility(View.INVISIBLE);
        }
    }

    public void showEnter() {
        FragmentNavigator.slideIn(context, rootView);
    }

    public void showEnterRtl() {
        FragmentNavigator.slideInReverse(context, rootView);
    }

    public void showExit() {
        FragmentNavigator.slideOut(context, rootView);
    }

    public void showExitRtl() {
        FragmentNavigator.slideOutReverse(context, rootView);
    }


    public void showSource(FreeData freeData) {
        updateStubVisibility(freeData);

        previewView.setPreviewSource(freeData);
        previewView.notifyDataChanged();
    }

    /**
     * Notifies the single changed index and then the whole data set.
     */
    public void updateSource(int index, FreeData freeData) {
        updateStubVisibility(freeData);

        previewView.setPreviewSource(freeData);
        previewView.notifyItemChanged(index);
        previewView.notifyDataChanged();
    }

    public void notifyTemplateChanged() {
        if (previewView != null) {
            previewView.onTemplateChanged();
        }
    }

    /**
     * The null check covers calls made before init. GONE takes the stub out of layout, while the
     * other paths use INVISIBLE, which keeps its space.
     */
    public void hideStub() {
        if (stub != null) {
            stub.setVisibility(View.GONE);
        }
    }

    private PreviewItem.PreviewItemListener listener = new PreviewItem.PreviewItemListener() {
        @Override
        public void onItemClick(PreviewItem previewItem, View animView, View reflectView, int pos) {
            // Any item click marks the checker active, so later updateStubVisibility calls and
            // later inits stop changing the stub.
            ActiveChecker.setActive(context, true);
            module.onPreviewItemClick(previewItem, animView, reflectView, pos);
        }

        @Override
        public void onItemLongClick(PreviewItem previewItem, View animView, int pos) {
            module.onPreviewItemLongClick();
        }
    };

    /**
     * A count above zero shows the stub, and a count of zero or less makes it invisible. Both
     * branches are skipped once the checker is active. freeData must not be null.
     */
    private void updateStubVisibility(FreeData freeData) {
        if (freeData.getCount() > 0) {
            if (!ActiveChecker.isActive(context)) {
                stub.setVisibility(View.VISIBLE);
            }
        } else {
            if (!ActiveChecker.isActive(context)) {
                stub.setVisibility(View.INVISIBLE);
            }
        }
    }

}
