/*
 * A dialog fragment that inflates the download progress layout and cannot be dismissed by back or
 * an outside tap. Whoever shows it must dismiss it when the write ends.
 */
package us.renbenix.april.module.poster;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.R;

/**
 * The progress dialog shown while a picture is written.
 */
public class DownloadFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        return inflater.inflate(R.layout.edit_download_layout, container, false);
    }
}
