/*
 * Shows a payment page in a WebView, loading either a URL or an HTML string from the "payInfo"
 * extra as chosen by "type", with a loading dialog until progress reaches 100. Leaving by the
 * close button or by back sets RESULT_OK with an empty intent, which PelriTecPayActivity matches
 * through REQUESTCODE.
 */
package com.pelritec.sdk.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseActivity;

public class ScancodeH5Activity extends PelriTecBaseActivity {

    private WebView webView;
    private ProgressDialog dialog;
    /**
     * The request code PelriTecPayActivity compares against in onActivityResult.
     */
    public final static int REQUESTCODE = 1000;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(PelriTecResourceUtil.getLayout(this, "ly_h5_webview"));
        Intent intent = getIntent();
        TextView titleView = (TextView)findViewById(PelriTecResourceUtil.getId(this,"tv_title"));
        String title = intent.getStringExtra("title");
        titleView.setText(title);
        // The back control is hidden, leaving close and the system back as the only exits.
        findViewById(PelriTecResourceUtil.getId(this,"tv_back")).setVisibility(View.GONE);
        findViewById(PelriTecResourceUtil.getId(this,"tv_close")).setOnClickListener(closeOnClickListener);
        webView = (WebView) findViewById(PelriTecResourceUtil.getId(this,"webview"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load fetches afresh; no cached copy of the page is reused.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a page of the web stays here; another scheme opens the app that owns it
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches tells the WebView the URL is handled here; a
                // scheme with no app to open it is only logged and the page stays put.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Dismiss only while showing, since progress can reach 100 again on each later
                // page.
                if (newProgress == 100 && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        int type = intent.getIntExtra("type", 0);
        // Created before either load starts, so onProgressChanged never reads a null dialog.
        dialog = ProgressDialog.show(this, null, "loading...");
        // Type 1 means payInfo holds HTML; any other value, including 0 when the extra is missing,
        // treats it as a URL.
        if (type == 1) {
            String html = intent.getStringExtra("payInfo");
            // With a null base URL, relative links in the HTML have no page to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "utf-8", null);
        } else {
            String url = intent.getStringExtra("payInfo");
            webView.loadUrl(url);
        }
    }

    private View.OnClickListener closeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // the page may close before it has loaded
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as close, so the caller cannot tell the two apart.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

}
