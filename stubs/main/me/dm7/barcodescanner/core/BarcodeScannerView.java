// Stand-in for the barcode scanner library's base scanner view, BarcodeScannerView: camera preview, viewfinder frame, zxing decoding of preview frames.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Unlike the library, this view decodes each whole preview frame with a new MultiFormatReader
 * rather than only the viewfinder area, ignores camera rotation, and draws the viewfinder as a
 * full green rectangle without the library's dimmed mask, corner marks or laser.
 */
public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
    public CameraWrapper mCameraWrapper;
    public CameraPreview mPreview;
    public CameraHandlerThread mCameraHandlerThread;
    protected volatile boolean scanning = true;
    private boolean rounded;
    private boolean square;
    private int radius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarcodeScannerView(Context context) {
        super(context);
        mPreview = new CameraPreview(context);
        addView(mPreview);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(8);
        framePaint.setColor(Color.GREEN);
    }

    public void setIsBorderCornerRounded(boolean rounded) {
        this.rounded = rounded;
        invalidate();
    }

    public void setBorderCornerRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setSquareViewFinder(boolean square) {
        this.square = square;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth(), h = getHeight();
        int fw = square ? Math.min(w, h) * 5 / 8 : w * 3 / 4;
        int fh = square ? fw : h * 5 / 8;
        float r = rounded ? radius : 0;
        canvas.drawRoundRect(new RectF((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f), r, r, framePaint);
    }

    // Main thread: the camera thread opened this camera.
    void setupCameraPreview(CameraHandlerThread thread, Camera camera) {
        if (camera == null) {
            return;
        }
        if (mCameraHandlerThread != thread) {
            camera.release();
            return;
        }
        mCameraWrapper = new CameraWrapper(camera);
        mPreview.setCamera(mCameraWrapper, this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result found = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            scanning = false;
            new Handler(Looper.getMainLooper()).post(() -> onResult(found));
        } catch (ReaderException e) {
            // no code in this frame
        }
    }

    protected abstract void onResult(Result result);
}
