// Stand-in for the barcode scanner library's ZXingScannerView: hands each decoded code to its result handler.
package me.dm7.barcodescanner.zxing;

import android.content.Context;

import com.google.zxing.Result;

import me.dm7.barcodescanner.core.BarcodeScannerView;

public class ZXingScannerView extends BarcodeScannerView {
    private ResultHandler handler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    // Resumes scanning, reporting to this handler.
    public void resumeCameraPreview(ResultHandler handler) {
        this.handler = handler;
        scanning = true;
    }

    @Override
    protected void onResult(Result result) {
        if (handler != null) {
            handler.handleResult(result);
        }
    }

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }
}
