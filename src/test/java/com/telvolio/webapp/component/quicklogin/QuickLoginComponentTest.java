package com.telvolio.webapp.component.quicklogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.gxc.quicklogin.LoginServers;
import com.laspdk.m.R;
import com.telvolio.webapp.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginComponentTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Splits a log line such as "sendSMS {json}" at the first space, checks that the method name
     * matches, and parses the rest into a Map for comparison with Map.of.
     */
    private static Map json(ShadowLog.LogItem log, String method) {
        assertEquals(method, log.msg.substring(0, log.msg.indexOf(' ')));
        return new Gson().fromJson(log.msg.substring(method.length() + 1), Map.class);
    }

    @Test
    public void sdkGetsWhatEachCallBuilds() {
        QuickLoginComponent.loginInit(activity);
        QuickLoginComponent.login(5000);
        QuickLoginComponent.sendSMS("13800000000");
        QuickLoginComponent.checkSMS("13800000000", "123456");

        // Exactly four entries means each call logged once, in the order called.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QuickLogion");
        assertEquals(4, logs.size());
        // loginInit is expected to send the app id and app secret from resources, while
        // getLoginPhone below uses the master secret.
        assertEquals(Map.of("app_id", activity.getString(R.string.my_app_id),
                "app_secret", activity.getString(R.string.my_app_secret)), json(logs.get(0), "loginInit"));
        assertEquals("login 5000", logs.get(1).msg);
        assertEquals(Map.of("tel", "13800000000"), json(logs.get(2), "sendSMS"));
        assertEquals(Map.of("tel", "13800000000", "sms_code", "123456"), json(logs.get(3), "checkSMS"));
    }

    private static void assertJs(WebView webView, String js) throws InterruptedException {
        // Waits for this exact script; the assert then reports the last script seen if the wait
        // ran out.
        Wait.until(() -> js.equals(shadowOf(webView).getLastEvaluatedJavascript()));
        assertEquals(js, shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void loginPhoneReachesTheWebView() throws Exception {
        WebView webView = new WebView(activity);
        LoginServers servers = LoginServers.start(activity.getString(R.string.my_app_id),
                activity.getString(R.string.my_master_secret));
        try {
            servers.addNumber("token-1", "13800000000");
            QuickLoginComponent.getLoginPhone(activity, "{\"code\":\"c1\",\"access_token\":\"token-1\"}", webView, "onPhone");
            // The callback gets the code from the input JSON and the phone number from the
            // server's answer.
            assertJs(webView, "onPhone({\"code\":\"c1\",\"phone\":\"13800000000\"})");
            // The login record can arrive after the script has run, so the test waits for it
            // separately. It holds the package name, fixed type values of "2", and the access
            // token as mobile_order_sn.
            Wait.until(() -> !servers.records().isEmpty());
            assertEquals(Map.of("package", activity.getPackageName(), "system_type", "2",
                    "mobile_order_sn", "token-1", "product_type", "2"), servers.records().get(0));
            // token-2 was never added, so the server answers code 40001 with no object, and the
            // phone comes back as an empty string.
            QuickLoginComponent.getLoginPhone(activity, "{\"code\":\"c3\",\"access_token\":\"token-2\"}", webView, "onPhone");
            assertJs(webView, "onPhone({\"code\":\"c3\",\"phone\":\"\"})");
        } finally {
            servers.stop();
        }
        // With no access token in the input and the servers stopped, the callback is still called,
        // with an empty phone.
        QuickLoginComponent.getLoginPhone(activity, "{\"code\":\"c2\"}", webView, "onPhone");
        assertJs(webView, "onPhone({\"code\":\"c2\",\"phone\":\"\"})");
    }
}
