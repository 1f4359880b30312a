package cn.bertsir.zbar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Reader;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

// Replacement for the QR-code library (not served): reads codes from pictures with ZXing.
public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    public static c_2 b() {
        return INSTANCE;
    }

    // QR code
    public String b(String path) {
        return b(BitmapFactory.decodeFile(path));
    }

    public String b(Bitmap bitmap) {
        return decode(new QRCodeReader(), bitmap);
    }

    // barcode
    public String c(String path) {
        return c(BitmapFactory.decodeFile(path));
    }

    public String c(Bitmap bitmap) {
        return decode(new MultiFormatOneDReader(null), bitmap);
    }

    // ISBN barcode: an EAN-13 of the book prefixes 978 and 979
    public String a(String path) {
        return a(BitmapFactory.decodeFile(path));
    }

    public String a(Bitmap bitmap) {
        String ean = decode(new EAN13Reader(), bitmap);
        return ean != null && (ean.startsWith("978") || ean.startsWith("979")) ? ean : null;
    }

    private static String decode(Reader reader, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return reader.decode(image, Map.of(DecodeHintType.TRY_HARDER, true)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
