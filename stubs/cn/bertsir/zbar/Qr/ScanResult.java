package cn.bertsir.zbar.Qr;

// Replacement for the QR-code library (not served): a scan's result.
public class ScanResult {

    private final String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
