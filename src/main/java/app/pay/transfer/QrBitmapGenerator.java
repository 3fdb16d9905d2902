/*
 * Draws a QR code of a PayExpireTipsDialog's pendingValue into its qrCodeButton. GenerateKeyTask
 * uses one instance as the Observable source, whose subscribe encodes the value on a background
 * thread. It uses another instance as the consumer, whose accept sets the image on the main
 * thread.
 */
package app.pay.transfer;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.EnumMap;

public final class QrBitmapGenerator implements Consumer<Bitmap>, ObservableOnSubscribe<Bitmap> {

    public final PayExpireTipsDialog qrDialog;

    public QrBitmapGenerator(PayExpireTipsDialog qrDialog) {
        this.qrDialog = qrDialog;
    }

    private static Bitmap createQRImage(String url, final int WIDTH, final int HEIGHT) {
        EnumMap defaultHints = new EnumMap<>(EncodeHintType.class);
        Bitmap bitmap = null;
        try {
            EnumMap hints = defaultHints;
            BarcodeFormat format = BarcodeFormat.QR_CODE;
            BitMatrix matrix = new QRCodeWriter().encode(url, format, WIDTH, WIDTH, hints);
            // The pixels hold one ARGB value per matrix cell in row-major order: set cells become
            // opaque black and the rest opaque white. For example, at width 100, cell (2,1) lands
            // at index 102.
            int[] pixels = new int[WIDTH * HEIGHT];
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * WIDTH + x] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void accept(Bitmap bitmap) {
        if (bitmap != null) {
            qrDialog.qrCodeButton.setImageBitmap(bitmap);
        }
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        String sj_si = qrDialog.pendingValue.get();
        // The button's current height is used for both sides of the square image.
        int QR_CODE_WIDTH = qrDialog.qrCodeButton.getHeight();

        emitter.onNext(createQRImage(sj_si, QR_CODE_WIDTH, QR_CODE_WIDTH));
    }
}
