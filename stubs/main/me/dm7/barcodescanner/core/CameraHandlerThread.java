// Stand-in for the barcode scanner library's CameraHandlerThread: a started HandlerThread bound to its scanner view.
package me.dm7.barcodescanner.core;

import android.os.HandlerThread;

public class CameraHandlerThread extends HandlerThread {
    final BarcodeScannerView mScannerView;

    public CameraHandlerThread(BarcodeScannerView scannerView) {
        super("CameraHandlerThread");
        this.mScannerView = scannerView;
        start();
    }
}
