/*
 * Opens the camera screen, taps its QR option and then scan, and builds QRScannerActivity from the
 * intent that starts. It waits until the scanner view has its camera wrapper, reading the view's
 * camera fields directly. show feeds the shadow camera a preview frame holding a ZXing-encoded QR
 * code, then returns the result dialog's description. The test checks the description, copying to
 * the clipboard, closing the dialog, a second scan, going back to the PDF list, and the camera
 * being released and its thread ending after pause.
 */
package com.bramerel.photopdfscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.TextView;

import com.bramerel.photopdfscanner.activity.BookPdfListActivity;
import com.bramerel.photopdfscanner.activity.CameraPreviewActivity;
import com.bramerel.photopdfscanner.activity.QRScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The camera screen's scan button opens the QR scanner, which shows each code the camera sees. */
@RunWith(RobolectricTestRunner.class)
public class QrScannerTest {

    @Test
    public void scannedCodesAreShownCopiedAndScanningGoesOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers camera 0 so both screens have a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraPreviewActivity cameraScreen = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        cameraScreen.findViewById(R.id.tvQRCode).performClick();
        cameraScreen.findViewById(R.id.txtScan).performClick();
        Intent next = shadowOf(cameraScreen).getNextStartedActivity();
        ActivityController<QRScannerActivity> controller = Robolectric.buildActivity(QRScannerActivity.class, next).setup();
        QRScannerActivity scanner = controller.get();
        // The camera wrapper is set later. The loop sleeps and idles the main looper for up to
        // about 10 s until it appears; if it never does, the next line fails.
        for (int i = 0; i < 1000 && scanner.scannerView.mCameraWrapper == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Camera camera = scanner.scannerView.mCameraWrapper.mCamera;
        // Kept before pausing, so the test can check later that the thread ends.
        HandlerThread cameraThread = scanner.scannerView.mCameraHandlerThread;

        TextView text = show(camera, "first code");
        assertTrue(text.getText().toString().contains("QRFormat:QR_CODE"));
        assertTrue(text.getText().toString().contains("Contents:first code"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The neutral button copies the scanned contents. The positive button then closes the
        // dialog, and scanning carries on for the next frame.
        dialog.findViewById(R.id.btnNeutral).performClick();
        ClipboardManager clipboard = (ClipboardManager) scanner.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.findViewById(R.id.btnPositive).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(show(camera, "second code").getText().toString().contains("Contents:second code"));

        scanner.onBackPressed();
        assertEquals(BookPdfListActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        // Pausing releases the camera and stops its handler thread within the 1 s join.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        cameraThread.join(1000);
        assertFalse(cameraThread.isAlive());
    }

    /** Hands the camera a preview frame holding a QR code of text; returns the dialog's description. */
    private static TextView show(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn as a square of the preview's shorter side, in the frame's top-left
        // corner.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a full-size luminance plane followed by half as many bytes of chroma. A
        // 640x480 preview needs 640 * 480 * 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only luminance is filled: 0 for a dark module and 255 elsewhere. The chroma
                // bytes stay 0.
                nv21[y * size.width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        // Runs the scan result posted to the main looper, so the dialog exists before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.txtDesc);
    }
}
