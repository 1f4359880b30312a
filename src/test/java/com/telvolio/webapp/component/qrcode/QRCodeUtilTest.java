/*
 * Checks that QRCodeUtil posts a decoded code on EventBus for each input: a camera frame, a picked
 * file Uri, a data URL and a web address. It also checks that a toast, and no message, is the
 * result when a picture cannot be read or decoded. Each test registers this object on the default
 * bus, collects the messages in order, and takes them off one at a time in assertResult.
 */
package com.telvolio.webapp.component.qrcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.bertsir.zbar.e_2;

import com.sun.net.httpserver.HttpServer;
import com.telvolio.webapp.Wait;
import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    private static final String QR = "https://example.com/qr";
    /**
     * A thread-safe list, because messages can be added from a background thread while the test
     * thread reads and removes them.
     */
    private final List<EventBusMessage> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered per test and unregistered in tearDown, so no test instance stays subscribed
        // on the shared default bus after its test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusMessage event) {
        events.add(event);
    }

    /**
     * Waits up to five seconds for a message, then removes the oldest one, so a later call checks
     * the next message. It expects the tag qrcodeResult and the keys callback and result in the
     * map.
     */
    private void assertResult(String callback, String text) throws InterruptedException {
        Wait.until(() -> !events.isEmpty());
        EventBusMessage event = events.remove(0);
        assertEquals("qrcodeResult", event.flag1);
        assertEquals(callback, event.getMapData().get("callback"));
        assertEquals(text, event.getMapData().get("result"));
    }

    private void assertToast(String text) throws InterruptedException {
        // The assert after the wait is what fails the test, because Wait itself returns quietly on
        // timeout.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static File file(String name) throws Exception {
        // Pictures are test resources at the classpath root.
        return new File(QRCodeUtilTest.class.getResource("/" + name).toURI());
    }

    private static String dataUrl(String name) throws Exception {
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(file(name).toPath()));
    }

    @Test
    public void cameraScanSendsTheCode() throws Exception {
        QRCodeUtil.openQRCode(activity, "onScan");
        // openQRCode has to run first, because in e_2 onFrame only reports to a callback set by a
        // started scan, and it clears that callback after the first success.
        e_2.b().onFrame(BitmapFactory.decodeFile(file("qrcode.png").getPath()));
        assertResult("onScan", QR);
    }

    @Test
    public void pickedPictureSendsTheCode() throws Exception {
        QRCodeUtil.ImageCodeScan(activity, Uri.fromFile(file("qrcode.png")), "onPick");
        assertResult("onPick", QR);
    }

    @Test
    public void dataUrlAndWebImageSendTheCode() throws Exception {
        QRCodeUtil.ImageCodeScan(activity, dataUrl("qrcode.png"), "onData");
        assertResult("onData", QR);

        byte[] barcode = Files.readAllBytes(file("barcode.png").toPath());
        // Port 0 lets the system choose a free port, and the URL below uses the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/barcode.png", exchange -> {
            exchange.sendResponseHeaders(200, barcode.length);
            exchange.getResponseBody().write(barcode);
            exchange.close();
        });
        server.start();
        try {
            QRCodeUtil.ImageCodeScan(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/barcode.png", "onWeb");
            // barcode.png holds a one-dimensional barcode rather than a QR code, so this covers
            // reading a barcode from a picture fetched over HTTP.
            assertResult("onWeb", "TV-20261212");
        } finally {
            // In finally, so the server stops even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void failuresShowAToast() throws Exception {
        // blank.png loads as a picture but holds no code, which gives the "recognition failed"
        // toast.
        QRCodeUtil.ImageCodeScan(activity, Uri.fromFile(file("blank.png")), "onPick");
        assertToast("识别失败！");
        // No content provider answers this Uri, so no file path is found, which gives the "failed
        // to get the picture" toast.
        QRCodeUtil.ImageCodeScan(activity, Uri.parse("content://media/none/1"), "onPick");
        assertToast("获取图片失败！");
        QRCodeUtil.ImageCodeScan(activity, dataUrl("blank.png"), "onData");
        assertToast("识别失败！");
        // None of the failures may post a message.
        assertEquals(0, events.size());
    }
}
