package app.pay.transfer;

import android.graphics.Bitmap;

import java.util.EnumMap;

public final class QrBitmapGenerator implements q4.c_2<Bitmap>, n4.e_2<Bitmap> {

    public final PayExpireTipsDialog qrDialog;

    public QrBitmapGenerator(PayExpireTipsDialog qrDialog) {
        this.qrDialog = qrDialog;
    }

    private static Bitmap createQRImage(String url, final int WIDTH, final int HEIGHT) {
        EnumMap defaultHints = l4.b_2.a;
        Bitmap bitmap = null;
        try {
            EnumMap hints = l4.b_2.a;
            d2.a_2 format = d2.a_2.QR_CODE;
            h2.b_2 matrix = new z0.a_2(16).i(url, format, WIDTH, WIDTH, hints);
            int[] pixels = new int[WIDTH * HEIGHT];
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    if (matrix.b(x, y)) {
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
    public void subscribe(n4.d_2<Bitmap> emitter) {
        String sj_si = qrDialog.pendingValue.get();
        int QR_CODE_WIDTH = qrDialog.qrCodeButton.getHeight();

        ((v4.b_2.a_2) emitter).d(createQRImage(sj_si, QR_CODE_WIDTH, QR_CODE_WIDTH));
    }
}
