package com.telvolio.webapp.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

public class JavaScriptUtils {

    /**
     * The json text goes in unescaped, so it must already be a valid script argument: "onPhone"
     * and {"a":1} give onPhone({"a":1}).
     */
    public static String geneciCallbackFunction(String callback, String json) {
        return callback + "(" + json + ")";
    }

    // callers may be on a network thread: the WebView runs the script on the main thread
    public static void postJsInWebView(Context context, final ViewGroup webview, final String js) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((WebView) webview).evaluateJavascript(js, null);
            }
        });
    }
}
