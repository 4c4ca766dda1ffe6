/*
 * Loads a verification web page in a full-screen WebView with JavaScript enabled. When a finished
 * page's URL carries "?token=", RecaptchaUtils extracts the token, and the activity finishes with
 * RESULT_OK and the token in the "token" extra. If the activity closes any other way, no token is
 * delivered.
 */
package com.dalrador.androidnative.base.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.util.RecaptchaUtils;

import java.net.MalformedURLException;

public class RecaptchaWebViewActivity extends BaseDalradorActivity {
    public static final String TAG = "RecaptchaWebView";

    public static Intent newIntent(Context context) {
        return new Intent(context, RecaptchaWebViewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView wv = new WebView(this);
        wv.getSettings().setJavaScriptEnabled(true);
        setContentView(wv);
        // The client below is set right after this call, and each page that finishes loading is
        // checked for the token.
        wv.loadUrl("https://www.app.example/register/verification/");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Matches only when the token is the first query parameter. If the token cannot be
                // parsed, the trace is printed and the activity stays open.
                if (url.contains("?token=")) {
                    try {
                        String token = RecaptchaUtils.getTokenFromUrl(url);
                        closeActivityAndDispatchToken(token);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Returns the token to the caller under the "token" key, with RESULT_OK.
     */
    private void closeActivityAndDispatchToken(String token) {
        Intent intent = new Intent();
        intent.putExtra("token", token);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
