/*
 * Shows the disclaimer in a WebView under a header with a back button. It reads the cached
 * MineResponse from MINE_FILE/MINE_SAVE and loads the licence URL when one is present and
 * non-empty. Otherwise setDisclaimerContent loads bundled text instead.
 */
package com.melvabex.cast.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvabex.cast.R;
import com.melvabex.comm.ResponseDataUtil;
import com.melvabex.comm.StringEncodeFunction;
import com.melvabex.comm.util.TextUtil;
import com.solletec.so.common.model.MineResponse;

public class DisclaimerActivity extends AppCompatActivity {
    private WebView web_browser;
    private ImageView img_back;
    private TextView txt_header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disclaimer);

        initViews();
    }

    private void initViews() {
        web_browser = findViewById(R.id.web_browser);
        img_back = findViewById(R.id.img_back);
        txt_header_title = findViewById(R.id.txt_header_title);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txt_header_title.setText(R.string.disclaimer_caption);

        MineResponse mineInfo = ResponseDataUtil.readListFromLocal(this, "MINE_FILE", "MINE_SAVE", MineResponse.class);
        // Falls back to bundled content in three cases: no cache, no others block, or a null or
        // empty licence.
        if (mineInfo != null && mineInfo.getOthers() != null) {
            String licence = mineInfo.getOthers().getLicence();
            if (licence != null && !licence.isEmpty()) {
                web_browser.loadUrl(licence);
            } else
                setDisclaimerContent(web_browser);
        } else
            setDisclaimerContent(web_browser);
    }

    private void setDisclaimerContent(WebView browser) {
        // The disclaimer_content string is kept Base64-encoded and is decoded with
        // StringEncodeFunction.Base64ToString before being loaded as UTF-8 HTML; a null resource
        // string leaves the WebView blank.
        String content = TextUtil.getString(R.string.disclaimer_content);
        if (content != null)
            browser.loadData(StringEncodeFunction.Base64ToString(content), "text/html", "utf-8");
    }
}
