/*
 * Hosts a web page inside the app. onCreate reads the intent extras and wires the back button,
 * then either shows a short error bar or loads the URL and configures the WebView through
 * initWebView. The chrome client drives the loading dialog and the title. The view client sends
 * certain links to native screens or the app market, and the back key walks the page history
 * before closing.
 */
package com.bridazo.afterwork.module.user.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialog;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.utils.AppUtils;

/**
 * Shows a page from the "param_url" extra; "param_title", if present, overrides the page's own
 * title, and "param_back_button", if present, labels the back button.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * title and url hold the raw extras, and either may be null when its extra is absent.
     */
    String title;
    String url;
    /**
     * Only initWebView creates this dialog, so it stays null when the URL was rejected.
     */
    private Dialog loadingDialog;
    private WebView webView;

    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        title = getIntent().getStringExtra("param_title");
        url = getIntent().getStringExtra("param_url");
        TextView backButton = (TextView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.btn_title);
        if (getIntent().hasExtra("param_back_button")) {
            backButton.setText(getIntent().getStringExtra("param_back_button"));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = ((WebView) findViewById(R.id.webview));

        if (TextUtils.isEmpty(url) || !AppUtils.isValidUrl(url)) {
            // -1 is Snackbar's short duration. The action closes the screen; without it the screen
            // stays open with an empty page.
            Snackbar.make(webView, "无效或不合法的网址！", -1).setAction(getString(R.string.text_i_know), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        } else {
            webView.loadUrl(url);
            initWebView();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // Tapping outside or pressing back can dismiss the dialog, so the page can be used before
        // loading finishes.
        loadingDialog = LoadingDialog.showProcessDialog(this, null);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With a wide viewport and overview mode, a page lays out at its own width and is then
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Both full progress and onPageFinished dismiss the dialog; a second dismiss on a
                // closed dialog does nothing.
                if (newProgress == 100) {
                    WebViewActivity.this.loadingDialog.dismiss();
                }
            }

            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Title priority is the title extra, then the page title, then the URL. For
                // example, with no extra and an empty page title, the URL itself is shown.
                titleView.setText(!TextUtils.isEmpty(title) ? title : TextUtils.isEmpty(pageTitle) ? url : pageTitle);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // The url parameter here hides the field of the same name. Returning true stops the
            // WebView from loading the link itself, and false lets it load normally.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.equals(url, "http://www.eveningapp.example/actives/2255")) {
                    Intent intent = new Intent(WebViewActivity.this, ActiveDetailActivity.class);
                    // The host string is fixed and does not contain "dev", so 2255 is sent. This
                    // branch also closes this screen, unlike the next one.
                    intent.putExtra("param_id", "http://www.eveningapp.example".contains("dev") ? 640L : 2255L);
                    startActivity(intent);
                    finish();
                    return true;
                } else if (url.contains("http://www.eveningapp.example/actives/s") && AppUtils.isNumeric(Uri.parse(url).getQueryParameter("id"))) {
                    String activeId = Uri.parse(url).getQueryParameter("id");
                    Intent intent2 = new Intent(WebViewActivity.this, ActiveDetailActivity.class);
                    intent2.putExtra("param_id", Long.parseLong(activeId));
                    startActivity(intent2);
                    return true;
                } else if (url.contains("tmast://appdetails")) {
                    Uri uri = Uri.parse("market://details?id=" + Uri.parse(url).getQueryParameter("pname"));
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } else {
                    return false;
                }
                return true;
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * webView is assigned in onCreate whether or not the URL was valid, so it is set by the time
     * key events arrive.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and closes the activity only when there is none.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        webView.goBack();
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();

        webView.destroy();
    }
}
