// Stand-in for the U8 channel-aggregation core's protocol page: an activity showing the protocol url in a WebView.
package com.u8.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

public class U8ProtocolActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static void showProtocol(Activity activity, String url) {
        Intent intent = new Intent(activity, U8ProtocolActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebView web = new WebView(this);
        setContentView(web);
        web.loadUrl(url);
    }
}
