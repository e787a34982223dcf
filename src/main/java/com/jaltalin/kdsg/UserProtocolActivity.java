/*
 * Shows a web page in a dialog-themed screen, using the URL and heading passed as the "url" and
 * "title" extras. A loading dialog is shown before the page starts loading. The `WebView`'s
 * progress callback dismisses it once loading reaches 100. The confirm button closes the screen.
 */
package com.jaltalin.kdsg;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

public class UserProtocolActivity extends BaseDialogThemeActivity {
    private WebView webView;
    private TextView protocol_top_title;
    /**
     * Created lazily by `showLoading` and dropped by `hideLoading`, so each show after a hide
     * builds a new dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field turns any further `hideLoading` call, such as a second
            // progress-100 callback, into a no-op.
            loadingDialog = null;
        }
    }
    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.wv_user_protocol_wv);
        protocol_top_title = findViewById(R.id.protocol_top_title);
        // The client is attached here so it is already in place when `initData` calls `loadUrl`.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values below 100 leave the dialog showing.
                if (newProgress == 100) {
                   hideLoading();
                }
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        Intent intent = getIntent();
        // `PrivacyPolicyActivity` supplies both extras when one of its links is clicked.
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        protocol_top_title.setText(title);
        webView.loadUrl(url);
    }

    @Override
    protected void initViewEvent() {
        findViewById(R.id.protocol_comfirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
