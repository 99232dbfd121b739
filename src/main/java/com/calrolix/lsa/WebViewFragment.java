/*
 * Base for screens that are a single WebView. onCreateView builds the view with JavaScript on,
 * then restores its saved history or else loads the subclass's target address. onSaveInstanceState
 * writes that history back into the bundle, so a rebuilt screen returns to the same page.
 * Subclasses choose whether followed links stay in place or go to another app. The activity is
 * meant to call onBackPressed first and to handle back itself only on false.
 */
package com.calrolix.lsa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A screen that shows one web page in a WebView, with its page history saved and restored along
 * with the fragment.
 */
public abstract class WebViewFragment extends AbstractFragment
{

    protected WebView mWebView;


    /**
     * @return  The address loaded when the screen has no saved page
     */
    protected abstract String getTargetUrl();


    /**
     * @return  True where links the user follows open in the browser instead of in place
     */
    protected abstract boolean shouldLoadExternally();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself.
                if (!shouldLoadExternally()) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        // restoreState gives null when the bundle has no usable history, so a first start and a
        // failed restore both fall back to getTargetUrl.
        if (savedInstanceState == null || mWebView.restoreState(savedInstanceState) == null)
        {
            mWebView.loadUrl(getTargetUrl());
        }
        return mWebView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // mWebView is null until onCreateView has run.
        if (mWebView != null)
        {
            mWebView.saveState(outState);
        }
    }


    /**
     * Steps back in the page history.
     *
     * @return  True where there was a page to go back to; false where the activity handles back
     */
    public boolean onBackPressed()
    {
        // With no earlier page, false lets the caller treat back normally; in WebScreensTest the
        // second back finishes the activity.
        if (mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
