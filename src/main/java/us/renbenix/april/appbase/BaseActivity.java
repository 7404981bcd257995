/*
 * Base activity whose onCreate and onDestroy are final, so subclasses set up in initLayout and
 * tear down in onCleanup. Forward and finish transitions slide in opposite directions and are
 * mirrored for right-to-left layouts, and the fragment helpers commit at once.
 */
package us.renbenix.april.appbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.umeng.message.PushAgent;

import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.bappbase.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The push agent's app start runs before initLayout builds the screen.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        initLayout(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected abstract void initLayout(Bundle savedInstanceState);

    /**
     * onCleanup runs after the superclass teardown.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        onCleanup();
    }

    protected void onCleanup() {

    }

    /**
     * Every start for a result gets the slide; for RTL the sides swap, so the new screen enters
     * from the left instead of the right.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (DeviceUtils.isRtl()) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The exit slide mirrors the enter slide, so a finished screen leaves the way it came.
     */
    @Override
    public void finish() {
        super.finish();
        if (DeviceUtils.isRtl()) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Add fragment : support state loss and not saved
     */

    protected void addFragment(int containerViewId, BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerViewId, fragment);
        // Runs synchronously and is allowed after state is saved, at the cost that the change may
        // not be restored.
        transaction.commitNowAllowingStateLoss();
    }

    protected void replaceFragment(int containerViewId, BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace removes the fragments already in the container before adding this one.
        transaction.replace(containerViewId, fragment);
        transaction.commitNowAllowingStateLoss();
    }
}
