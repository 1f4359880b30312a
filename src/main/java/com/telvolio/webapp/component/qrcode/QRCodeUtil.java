/*
 * Turns a live camera scan or a still image into decoded text and posts it as an EventBus message
 * flagged "qrcodeResult", together with a callback name from the caller. openQRCode handles live
 * scans, and its listener posts as soon as a scan succeeds. Image scans take a content Uri or a
 * path string and run on a new thread. The c_2 decoders b, c and a are tried in that order, and
 * the first non-empty result is sent. If all come back empty, or one throws, a short toast is
 * shown instead.
 */
package com.telvolio.webapp.component.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.d_2;
import cn.bertsir.zbar.e_2;
import cn.bertsir.zbar.utils.a_2;
import cn.bertsir.zbar.utils.c_2;

import com.telvolio.webapp.modes.EventBusMessage;
import com.laspdk.m.R;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * Set only by the path-string ImageCodeScan and read back for toasts in the Bitmap route. It
     * holds the latest caller's Activity, so a later call replaces it.
     */
    private static Activity context;
    /**
     * The callback name for the path-string route, set and overwritten the same way as context.
     * openQRCode and the Uri route pass their callback as a parameter instead.
     */
    private static String callback;

    public static void openQRCode(Activity context, final String callback) {
        d_2.a_2 builder = new d_2.a_2();
        // The hint and title text come from string resources, and both accent colours use the same
        // parsed hex value.
        builder.a(context.getResources().getString(R.string.activity_qrcode_hint)).f(true).g(true)
                .h(true).e(true).a(Color.parseColor("#00DFFA")).b(Color.parseColor("#00DFFA"))
                .c(2000).e(3).d(false).c(false).b(context.getResources().getString(R.string.activity_qrcode_title))
                .g(Color.parseColor("#262020")).a(true).f(1).b(false).d(3);

        d_2 config = builder.a();
        e_2 me = e_2.b();//初始化扫描二维码
        me.a(config);
        // The listener only handles success, and it posts with this method's callback parameter,
        // not the static field.
        me.a(context, new e_2.c_2() {
            @Override
            public void onScanSuccess(final ScanResult result) {
                //扫描成功回调
                sendEventBus(callback, result.getContent());
            }
        });
    }

    /**
     * Every result path ends here. For example, callback "onScan" and text "12345" give a map
     * {callback=onScan, result=12345}.
     */
    private static void sendEventBus(final String callback, final String content) {
        EventBusMessage event = new EventBusMessage();
        event.flag1 = "qrcodeResult";
        Map map = new HashMap();
        map.put("callback", callback);
        map.put("result", content);
        event.setMapData(map);
        EventBus.getDefault().post(event);
    }

    private static void decodeImage(final String imagePath) {
        Bitmap image;
        // A path containing "data:image/" anywhere is Base64-decoded as inline data; any other
        // path is fetched over HTTP.
        if (imagePath.contains("data:image/")) {
            image = stringToBitmap(imagePath);
        } else {
            image = getBitmap(imagePath);
        }
        // Both loaders return null on failure, and in that case nothing is posted and no toast is
        // shown.
        if (image == null) {
            return;
        }
        ImageCodeScan(image);
    }

    /**
     * Runs on the worker thread, so each showToast call here takes its looper-preparing branch.
     */
    private static void ImageCodeScan(Bitmap bitmap) {
        try {
            String sqr_result = c_2.b().b(bitmap);
            if (!TextUtils.isEmpty(sqr_result)) {
                //二维码
                sendEventBus(callback, sqr_result);
            } else {
                sqr_result = c_2.b().c(bitmap);
                if (!TextUtils.isEmpty(sqr_result)) {
                    //条形码
                    sendEventBus(callback, sqr_result);
                } else {
                    // Only the third decoder's exceptions reach this inner handler, which prints a
                    // stack trace; exceptions from the first two go to the outer catch, which only
                    // toasts.
                    try {
                        sqr_result = c_2.b().a(bitmap);
                        if (!TextUtils.isEmpty(sqr_result)) {
                            //ISBN条形码
                            sendEventBus(callback, sqr_result);
                        } else {
                            showToast(context, "识别失败！");
                        }
                    } catch (Exception e) {
                        showToast(context, "识别异常！");
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            showToast(context, "识别异常！");
        }
    }


    /**
     * The Uri is resolved to a path through a_2.a on the calling thread, before the worker starts.
     */
    public static void ImageCodeScan(final Activity activity, final Uri imageUri, final String callback) {
        final String imagePath = a_2.a(activity, imageUri);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(imagePath)) {
                        showToast(activity, "获取图片失败！");
                    } else {
                        //识别图片中的二维码
                        final String qrcontent = c_2.b().b(imagePath);
                        // Only the first decoder runs on the worker thread. The second and third
                        // run inside this runnable on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(qrcontent)) {
                                    //二维码
                                    sendEventBus(callback, qrcontent);
                                } else {
                                    String barcontent = c_2.b().c(imagePath);
                                    if (!TextUtils.isEmpty(barcontent)) {
                                        //条形码
                                        sendEventBus(callback, barcontent);
                                    } else {
                                        try {
                                            String isbn_num = c_2.b().a(imagePath);
                                            if (!TextUtils.isEmpty(isbn_num)) {
                                                //ISBN条形码
                                                sendEventBus(callback, isbn_num);
                                            } else {
                                                showToast(activity, "识别失败！");
                                            }
                                        } catch (Exception e) {
                                            showToast(activity, "识别异常！");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // This catch covers only the worker-thread part; code inside the UI runnable
                    // is not covered by it.
                    showToast(activity, "识别异常！");
                }
            }
        }).start();
    }


    /**
     * The fields must be assigned before the thread starts, because decodeImage and its helpers
     * read them instead of taking parameters.
     */
    public static void ImageCodeScan(Activity acpContext, final String imagePath, final String callback) {
        context = acpContext;
        QRCodeUtil.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                decodeImage(imagePath);
            }
        }).start();
    }

    private static void showToast(final Activity activity, final String msg) {
        if (Looper.myLooper() != null) {
            // already on a looper thread (e.g. the UI thread), no new looper needed
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Looper.prepare(); //调用Looper.prepare()使当前线程成为可以初始化Handler的线程
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                .show();
        // This Handler binds to the looper just prepared and quits it after 4000 ms. Looper.loop
        // below blocks the calling thread for about four seconds per toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.myLooper().quit(); //提示显示完后结束循环，线程退出
            }
        }, 4000);
        Looper.loop(); //调用handler循环，处理发送的消息
    }

    public static Bitmap stringToBitmap(String string) {
        Bitmap b = null;
        try {
            // Takes the text after the first comma: "data:image/png;base64,QUJD" yields "QUJD".
            // With no comma, the index throws, the exception is caught, and null is returned.
            String s = string.split(",")[1];
            byte[] b1 = Base64.decode(s, Base64.DEFAULT);
            b = BitmapFactory.decodeByteArray(b1, 0, b1.length);
        } catch (Exception ce) {
            ce.printStackTrace();
            return b;
        }
        return b;
    }

    public static Bitmap getBitmap(String path) {
        try {
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only a connect timeout is set. A response other than 200, or any exception, ends in
            // returning null.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                connection.disconnect();
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
