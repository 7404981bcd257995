/*
 * Shows the detail page of a joined artwork in a WebView and lets the user share a link to it.
 * onCreateView stores the ArgumentBundle before initViews, because setupWebView reads the page URL
 * from "heping_joined_detail" and the share callback later reads "artworkkey" from the same
 * bundle. Sharing calls the cloud function "archive" through ArtworkCloud, appends the artwork key
 * to the returned string, and hands the text to a system chooser. A mask is shown while the
 * request runs; it blocks touches and, through maskVisible, the back key.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.appbase.util.FragmentNavigator;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;

public class JoinedDetailFragment extends BaseFragment {
    private View rootView;
    private WebView webView;
    private Toolbar toolbar;
    private Button shareButton;
    /**
     * Taken from the inflated root view and used for the slide animations, resource strings and
     * the share text.
     */
    private Context context;
    private View maskView;

    /**
     * Time of the last accepted share tap in milliseconds; the starting value of 0 lets the first
     * tap through.
     */
    private long lastClickTime = 0;
    /**
     * Mirrors the mask view's visibility; while true, onBackPressed consumes the back key.
     */
    private boolean maskVisible = false;
    /**
     * Name of the cloud function asked for the share URL.
     */
    private final String archiveFunctionName = "archive";

    private ArgumentBundle arguments;
    private String detailUrl;

    private void initViews() {
        webView = ViewUtils.findView(rootView, R.id.joined_detail_webview);
        toolbar = ViewUtils.findView(rootView, R.id.joined_detail_toolbar);
        shareButton = ViewUtils.findView(rootView, R.id.joined_detail_share);
        maskView = ViewUtils.findView(rootView, R.id.heping_joined_detail_mask);
        setupWebView();
    }

    private void setupWebView() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // A transparent background lets the layout behind the WebView show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The setting is reached by reflection and set to false on API 16 and up. Any reflection
        // exception is only printed, and setup continues to load the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //本地文件html  file协议不允许跨源访问
            Class<?> clazz = webView.getSettings().getClass();
            Method method;
            try {
                method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }



        /** load url*/
        if (arguments != null) {
            // Only a String stored under "heping_joined_detail" is loaded; anything else leaves
            // detailUrl null and the WebView without a page.
            Object o = arguments.get("heping_joined_detail");
            if (o instanceof String) {
                detailUrl = (String) o;
                webView.loadUrl(detailUrl);
            }
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator().goBack();
            }
        });
        Drawable navigationIc = ViewUtils.getInstance().getTintedDrawable(R.drawable.common_back_btn,
                R.color.heping_toolbar_selector);
        toolbar.setNavigationIcon(navigationIc);

        //config shareButton
        shareButton.setOnClickListener(shareClickListener);
        // The empty listener makes the mask consume clicks, so views beneath it can't be tapped
        // while a share request is pending.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing.
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle argumentBundle) {
        rootView = inflater.inflate(R.layout.heping_joined_detail_layout, container, false);
        context = rootView.getContext();
        // arguments must be assigned before initViews, because setupWebView reads the URL from it.
        arguments = argumentBundle;
        initViews();
        return rootView;
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();

        // Pads and phones use opposite slide directions; onPageExit mirrors this with the
        // slide-out animations.
        if (DeviceUtils.isPad()) {
            FragmentNavigator.slideIn(context, rootView);
        } else {
            FragmentNavigator.slideInReverse(context, rootView);
        }
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        if (DeviceUtils.isPad()) {
            FragmentNavigator.slideOut(context, rootView);
        } else {
            FragmentNavigator.slideOutReverse(context, rootView);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (maskVisible) {
            return true;
        }
        return super.onBackPressed();
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Share
            long now = System.currentTimeMillis();
            // Taps closer than 700 ms to the last accepted one are dropped. For example, taps at
            // 1000 and 1500 ms start only one request, while a tap at 1800 ms starts another
            // because 800 is not below 700.
            if (now - lastClickTime < 700) {
                return;
            } else {
                lastClickTime = now;
            }
            // The mask goes up before the request, so nothing beneath it can be tapped until the
            // callback hides it.
            setMaskVisible(true);
            ArtworkCloud.fetchHtmlTemplate(archiveFunctionName, new FunctionCallback() {
                @Override
                public void done(Object o, AVException e) {
                    // A non-String result, including an error, shares nothing. The mask is hidden
                    // either way.
                    if (o instanceof String) {
                        String result = (String) o;
                        //apend unique key
                        final String artworkKey = (String) arguments.get("artworkkey");
                        // If the cloud returns u and the key is k, the shared text is the title
                        // string followed directly by u?key=k.
                        result += "?key=" + artworkKey;
                        String title = context.getResources().getString(R.string.heping_joined_detail_web_title);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, title + result);
                        // The chooser starts only while a host activity is present.
                        if (getHostActivity() != null) {
                            getHostActivity().startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share_to)));
                        }
                    }
                    setMaskVisible(false);
                }
            });
        }
    };

    /**
     * Keeps the flag and the mask view in step; when hidden, the mask is made INVISIBLE rather
     * than GONE, so it keeps its layout space.
     */
    private void setMaskVisible(boolean maskVisible) {
        this.maskVisible = maskVisible;
        if (maskVisible) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.INVISIBLE);
        }
    }
}
