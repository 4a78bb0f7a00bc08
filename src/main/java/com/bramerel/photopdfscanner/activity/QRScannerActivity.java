/*
 * Hosts a barcode scanner inside a reveal-background screen and shows each decoded result in a
 * dialog. onCreate builds the scanner view in code and adds it to content_frame, onResume picks a
 * camera and opens it on the scanner's camera handler thread, and onPause stops the preview,
 * releases the camera and quits that thread. The camera wrapper and handler thread are fields of
 * scannerView that onResume and onPause both read and reset, so the two must stay paired.
 * handleResult is the decode callback, and closing its dialog with either main button resumes
 * scanning.
 */
package com.bramerel.photopdfscanner.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.customviews.RevealBackgroundView;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraHandlerThread;
import me.dm7.barcodescanner.core.OpenCameraTask;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Receives results through handleResult(Result) and reveal-state changes through
 * RevealBackgroundView.OnStateChangeListener.
 */
public class QRScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler,
        RevealBackgroundView.OnStateChangeListener
{
    RevealBackgroundView revealBackground;
    /**
     * Created in onCreate, so it exists before the first onResume reads its camera fields.
     */
    public ZXingScannerView scannerView;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Shows the scanned format and contents in a dialog that cannot be cancelled. Only the
     * negative and positive buttons close it, and both then pass this activity back to
     * scannerView.resumeCameraPreview.
     */
    @Override
    public void handleResult(final Result result) {
        // Fetched once here and captured by the neutral button's listener, which may run many
        // times while the dialog is open.
        final ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.custom_dialog, null);
        dialog.setContentView(view);
        // Because the dialog is not cancelable, back or outside taps cannot dismiss it, so every
        // close goes through a button that calls scannerView.resumeCameraPreview.
        dialog.setCancelable(false);

        TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
        TextView neutralBtn = (TextView) dialog.findViewById(R.id.btnNeutral);
        TextView negativeBtn = (TextView) dialog.findViewById(R.id.btnNegative);
        TextView positiveBtn = (TextView) dialog.findViewById(R.id.btnPositive);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);

        title.setText("QRScanner");
        // For a QR code the text reads "QRFormat:QR_CODE", a blank line, then "Contents:" followed
        // by the decoded text.
        txtDesc.setText("QRFormat:" + result.getBarcodeFormat().toString() + "\n\nContents:" + result.getText());

        // Copy does not dismiss the dialog or call resumeCameraPreview, so the user can copy and
        // then still close with another button.
        neutralBtn.setVisibility(View.VISIBLE);
        neutralBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipData clip = ClipData.newPlainText("Scanned QR", result.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(QRScannerActivity.this,"Content has been copied to system clipboard.", Toast.LENGTH_SHORT).show();
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                scannerView.resumeCameraPreview(QRScannerActivity.this);
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                scannerView.resumeCameraPreview(QRScannerActivity.this);
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity. The list screen is then started with
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the back stack has the activities
        // above it cleared.
        super.onBackPressed();
        final Intent intent = new Intent(this, BookPdfListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);

        revealBackground = (RevealBackgroundView)findViewById(R.id.vRevealBackground);
        revealBackground.setFillPaintColor(getResources().getColor(R.color.colorAccent));
        revealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra("reveal_start_location");

            // On a fresh start only, this one-shot listener unregisters itself on the first
            // pre-draw and returns true, so that frame is drawn as normal.
            revealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    revealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;

                }
            });
        }else {
            // Restored: jump straight to the finished reveal state
            RevealBackgroundView view = revealBackground;
            if (view.state != 2) {
                view.state = 2;
            }

            view.invalidate();
        }

        backButton = (ImageView)findViewById(R.id.tool_back);
        titleView = (TextView)findViewById(R.id.txt_title);
        titleView.setText("QR Scanner");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    ViewGroup contentFrame=(ViewGroup)findViewById(R.id.content_frame);
    // Built in code rather than in the layout and added as a child of content_frame.
    scannerView = new ZXingScannerView(QRScannerActivity.this);
    scannerView.setIsBorderCornerRounded(true);
    // Rounded viewfinder corners with radius 100, and the finder is not forced to a square.
    scannerView.setBorderCornerRadius(100);
    scannerView.setSquareViewFinder(false);
    contentFrame.addView(scannerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the preview, release the camera and quit the camera thread
        BarcodeScannerView scannerView1 = scannerView;
        // A null wrapper means no camera is open, which also makes a second onPause in a row do
        // nothing here.
        if (scannerView1.mCameraWrapper != null) {
            scannerView1.mPreview.stopCameraPreview();
            // The preview is stopped and detached from the camera before the camera is released.
            // The wrapper is then nulled so later code sees no open camera.
            scannerView1.mPreview.setCamera(null, null);
            scannerView1.mCameraWrapper.mCamera.release();
            scannerView1.mCameraWrapper = null;
        }
        if (scannerView1.mCameraHandlerThread != null) {
            // Quitting the thread and clearing the field lets onResume build a new one.
            scannerView1.mCameraHandlerThread.quit();
            scannerView1.mCameraHandlerThread = null;
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set again on each resume so decoded results reach handleResult.
        scannerView.setResultHandler(this);
        BarcodeScannerView scannerView1 = scannerView;
        // First back-facing camera, otherwise the last camera checked (-1 if none)
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Example: with camera 0 front and camera 1 back, 0 is skipped (lastCameraId becomes 0)
        // and the loop stops at 1. With a single front camera, the index reaches 1, which is not
        // below the count, so cameraId falls back to 0. With no cameras it becomes -1.
        int cameraId = 0;
        int lastCameraId = -1;
        while (true) {
            if (cameraId >= numberOfCameras) {
                cameraId = lastCameraId;
                break;
            }
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
            lastCameraId = cameraId;
            cameraId++;
        }
        // Created lazily and reused across resumes. onPause quits it and clears mCameraHandlerThread, so the next
        // resume makes a fresh one.
        if (scannerView1.mCameraHandlerThread == null) {
            scannerView1.mCameraHandlerThread = new CameraHandlerThread(scannerView1);
        }
        CameraHandlerThread cameraThread = scannerView1.mCameraHandlerThread;
        // The open task is posted to the camera thread's looper, so the camera is opened off the
        // main thread.
        new Handler(cameraThread.getLooper()).post(new OpenCameraTask(cameraThread, cameraId));

    }
}
