/*
 * Stand-in for the QR scanner library's QRCodeView (served by no registry). Its camera is a file:
 * the system property hqyc.camera names a PGM (P5) image, the luminance frame the camera sees;
 * while spotting, the view decodes that frame every 500 ms and reports the first code it reads.
 */
package cy.utils.barcodescanner.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import decoding.DecodeImageTask;

import java.io.File;

public abstract class QRCodeView extends FrameLayout {
    public static final String CAMERA_PROPERTY = "hqyc.camera";
    private static final long FRAME_MS = 500;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public Delegate delegate;
    public boolean spotAble;
    public View scanBoxView;
    public DecodeImageTask decodeTask;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File camera;
    private final Runnable frame = this::nextFrame;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new View(context);
        scanBoxView.setVisibility(View.GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The frame source, or null when no camera is set or it cannot be read. */
    public File camera() {
        return camera;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        String path = System.getProperty(CAMERA_PROPERTY);
        File file = path == null ? null : new File(path);
        if (file == null || !file.canRead()) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        camera = file;
    }

    public void stopCamera() {
        camera = null;
        spotAble = false;
        handler.removeCallbacks(frame);
    }

    public void startSpot() {
        spotAble = true;
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME_MS);
    }

    private void nextFrame() {
        if (!spotAble || camera == null) {
            return;
        }
        String text = decode(camera);
        if (text == null) {
            handler.postDelayed(frame, FRAME_MS);
            return;
        }
        spotAble = false;
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(text);
        }
    }

    /** The text of the code in the image, or null when none is read. */
    public abstract String decode(File image);
}
