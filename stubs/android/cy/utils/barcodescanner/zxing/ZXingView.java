/*
 * Stand-in for the QR scanner library's ZXingView (served by no registry): decodes the frames of
 * the stand-in camera of QRCodeView with ZXing core.
 */
package cy.utils.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cy.utils.barcodescanner.core.QRCodeView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads a binary PGM ("P5 width height 255", then one byte a pixel). */
    @Override
    public String decode(File image) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(image))) {
            String[] header = new String[4];
            for (int i = 0; i < 4; i++) {
                StringBuilder token = new StringBuilder();
                for (int c = in.read(); !Character.isWhitespace(c) || token.length() == 0; c = in.read()) {
                    if (!Character.isWhitespace(c)) {
                        token.append((char) c);
                    }
                }
                header[i] = token.toString();
            }
            int width = Integer.parseInt(header[1]);
            int height = Integer.parseInt(header[2]);
            byte[] pixels = new byte[width * height];
            in.readFully(pixels);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(pixels, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
