/*
 * Creates a WebView each time the view is created and loads into it the URL stored in the
 * fragment's arguments.
 */
package app.fragment;

import app.base.BaseAdFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellavio.myttc.old.Util.ErrorLogger;

/**
 * Shows one web page inside the app. CommonActivity opens any http(s) "which" here.
 */
public class WebviewFragment extends BaseAdFragment {

    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String ARG_URL = "url";

    /**
     * The URL is kept in the arguments, so the page opens again after the fragment is recreated.
     */
    public static WebviewFragment newInstance(String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout file, so the WebView itself is the fragment's whole view.
        WebView webView = new WebView(getContext());
        try {
            // Links the page opens stay in this view instead of leaving for a browser.
            webView.setWebViewClient(new WebViewClient());
            // If the fragment was built without newInstance, its arguments are null and this call
            // throws. The error is logged and a blank WebView is still returned.
            webView.loadUrl(getArguments().getString(ARG_URL));
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
        return webView;
    }
}
