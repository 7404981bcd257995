/*
 * Builds toasts whose view is a white, centred 16 sp TextView on the preview_indicator_toast
 * background. The toast sits at the bottom centre, lifted by the preview top inset plus 60 dp.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.util.PreviewConfig;

public class PreviewToast extends Toast {

    public PreviewToast(Context context) {
        super(context);
    }

    public static PreviewToast makeText(Context context, int resId, int duration) {
        // Resolves the resource text and delegates to the CharSequence overload.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static PreviewToast makeText(Context context, CharSequence text, int duration) {
        // If getTopInset() gives 24 and dpToPx(60.0F) gives 180, the offset is 204.
        int offset = PreviewConfig.getTopInset() + ViewUtils.getInstance().dpToPx(60.0F);

        PreviewToast  toast = new PreviewToast(context);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.preview_indicator_toast);
        toast.setView(view);
        toast.setDuration(duration);
        // With BOTTOM gravity, a positive y offset moves the toast up from the bottom edge by that
        // many pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, offset);
        return toast;
    }
}
