package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.gxc.quicklogin.LoginServers;
import com.laspdk.m.R;
import com.telvolio.webapp.component.qrcode.QRCodeUtil;
import com.telvolio.webapp.component.quicklogin.QuickLoginComponent;
import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

// The app's part: mvn -B test -Dtest=ComponentsExample
@RunWith(RobolectricTestRunner.class)
public class ComponentsExample {

    /**
     * Volatile so that a message delivered on another thread is seen by the polling lambdas below.
     */
    private volatile EventBusMessage event;

    @Subscribe
    public void onEvent(EventBusMessage event) {
        this.event = event;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // Starting the servers points the JVM's HTTP proxy properties at them, so the component's
        // requests reach this process; the app id and master secret are the values the server
        // checks the signature against.
        LoginServers servers = LoginServers.start(activity.getString(R.string.my_app_id),
                activity.getString(R.string.my_master_secret));
        servers.addNumber("token-1", "13800000000");
        // Registered before the scan starts, so a result posted right away is not missed.
        EventBus.getDefault().register(this);

        byte[] png = Files.readAllBytes(Paths.get(getClass().getResource("/qrcode.png").toURI()));
        QRCodeUtil.ImageCodeScan(activity, "data:image/png;base64," + Base64.getEncoder().encodeToString(png), "onQRCode");
        // Wait gives up after five seconds without failing, so if no message came, event is still
        // null on the next line.
        Wait.until(() -> event != null);
        System.out.println("QR code event: callback " + event.getMapData().get("callback")
                + ", text " + event.getMapData().get("result"));

        // The access token must match the one added above for the server to answer with the
        // number.
        QuickLoginComponent.getLoginPhone(activity, "{\"code\":\"c1\",\"access_token\":\"token-1\"}", webView, "onPhone");
        Wait.until(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        System.out.println("WebView ran: " + shadowOf(webView).getLastEvaluatedJavascript());
        servers.stop();
        EventBus.getDefault().unregister(this);
    }
}
