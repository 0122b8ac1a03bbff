package p1;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

/* Stand-in for a QR library's encoder under its obfuscated name (which appears here only so): hands on to ZXing's encoder; m(..).a().c() is the module matrix. */
public final class m_2 {
    private m_2() {
    }

    /** Encodes the text; content that does not fit a QR code throws IllegalArgumentException. */
    public static Code m(String content, f_2 level) {
        try {
            return new Code(Encoder.encode(content, level.level));
        } catch (WriterException e) {
            throw new IllegalArgumentException("Cannot encode as a QR code: " + e.getMessage(), e);
        }
    }

    /** An encoded QR code. */
    public static final class Code {
        private final QRCode code;

        Code(QRCode code) {
            this.code = code;
        }

        /** Its modules. */
        public Matrix a() {
            return new Matrix(code.getMatrix());
        }
    }

    /** The modules of a QR code, quiet zone not included. */
    public static final class Matrix {
        private final ByteMatrix matrix;

        Matrix(ByteMatrix matrix) {
            this.matrix = matrix;
        }

        /** Rows of modules, [y][x]: 1 dark, 0 light. */
        public byte[][] c() {
            return matrix.getArray();
        }
    }
}
