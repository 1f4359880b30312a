package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.bertsir.zbar.Qr.ScanResult;

// Plain stand-in for the QR-code library's camera scanner: there is no camera here, and
// onFrame(Bitmap) stands for the camera seeing a picture during a started scan.
public class e_2 {

    private static final e_2 INSTANCE = new e_2();
    private d_2 config;
    private c_2 callback;

    public static e_2 b() {
        return INSTANCE;
    }

    public void a(d_2 config) {
        this.config = config;
    }

    public void a(Activity activity, c_2 callback) {
        this.callback = callback;
    }

    public void onFrame(Bitmap frame) {
        cn.bertsir.zbar.utils.c_2 reader = cn.bertsir.zbar.utils.c_2.b();
        String text = reader.b(frame);
        if (TextUtils.isEmpty(text)) {
            text = reader.c(frame);
        }
        if (!TextUtils.isEmpty(text) && callback != null) {
            c_2 scan = callback;
            callback = null;
            scan.onScanSuccess(new ScanResult(text));
        }
    }

    public interface c_2 {
        void onScanSuccess(ScanResult result);
    }
}
