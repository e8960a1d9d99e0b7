/*
 * Opens a WebView screen that loads the URL from the BROWSER_URL extra. It reuses the
 * activity_disclaimer layout, and the header shows each page title that WebChromeClient reports.
 */
package com.melvabex.comm.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvabex.comm.AppConstant;
import com.melvabex.comm.R;
import com.melvabex.comm.base.BaseActivity;

/**
 * Shows the web page given in the extra BROWSER_URL, under the screens' header; the header takes
 * the page's title.
 */
public class BrowserActivity extends BaseActivity {
    private WebView web_browser;
    private TextView txt_header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        web_browser = findViewById(R.id.web_browser);
        txt_header_title = findViewById(R.id.txt_header_title);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        web_browser.setWebViewClient(new WebViewClient());
        web_browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called again for each page loaded, so the header title follows navigation.
                txt_header_title.setText(title);
            }
        });
        String url = getIntent().getStringExtra(AppConstant.BROWSER_URL);
        // Without the extra, the WebView stays empty.
        if (url != null) {
            web_browser.loadUrl(url);
        }
    }
}
