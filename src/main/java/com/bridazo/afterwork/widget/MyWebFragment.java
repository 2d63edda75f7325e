/*
 * Shows a single URL in a WebView built in code, with the address carried in the fragment's
 * arguments.
 */
package com.bridazo.afterwork.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Fragment showing one web page, given by its URL; links open in the same view.
 */
public class MyWebFragment extends Fragment {

    public static MyWebFragment newInstance(String url) {
        MyWebFragment fragment = new MyWebFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the URL survives when the system recreates the fragment;
        // onCreateView reads it back, so instances must come from newInstance.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh WebView is made each time the view is created, so the page loads again then.
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
