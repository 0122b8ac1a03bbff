package p1;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/* Stand-in for a QR library's error-correction level under its obfuscated name (which appears here only so): M recovers about 15 % of the code. */
public enum f_2 {
    /**
     * Only M is defined; ZXing also has L, Q and H.
     */
    M(ErrorCorrectionLevel.M);

    final ErrorCorrectionLevel level;

    f_2(ErrorCorrectionLevel level) {
        this.level = level;
    }
}
