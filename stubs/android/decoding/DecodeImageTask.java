/*
 * Stand-in for the QR scanner library's image decoding task (served by no registry): decodes the
 * image the scanner's camera shows, off the main thread, and reports a code it reads.
 */
package decoding;

import android.os.AsyncTask;

import cy.utils.barcodescanner.core.QRCodeView;

import java.io.File;

public class DecodeImageTask extends AsyncTask<Void, Void, String> {
    private final QRCodeView view;

    public DecodeImageTask(QRCodeView view) {
        this.view = view;
    }

    @Override
    protected String doInBackground(Void... params) {
        File image = view.camera();
        return image == null ? null : view.decode(image);
    }

    @Override
    protected void onPostExecute(String text) {
        if (text != null && view.delegate != null) {
            view.delegate.onScanQRCodeSuccess(text);
        }
    }
}
