// Stand-in for the barcode scanner library's base scanner view: camera preview, viewfinder frame, zxing decoding of preview frames.
package a.a.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

public abstract class a_2 extends FrameLayout implements Camera.PreviewCallback {
    public CameraRef a_5;
    public Preview b_3;
    public b c;
    protected volatile boolean scanning = true;
    private boolean rounded;
    private boolean square;
    private int radius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public a_2(Context context) {
        super(context);
        b_3 = new Preview(context);
        addView(b_3);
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
    void startCamera(b thread, Camera camera) {
        if (camera == null) {
            return;
        }
        if (c != thread) {
            camera.release();
            return;
        }
        a_5 = new CameraRef(camera);
        b_3.a(camera, this);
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

    public static class CameraRef {
        public final Camera a;

        CameraRef(Camera camera) {
            a = camera;
        }
    }

    public static class Preview extends SurfaceView implements SurfaceHolder.Callback {
        private Camera camera;
        private boolean hasSurface;

        Preview(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        // Attaches the camera with its frame callback; a(null, null) detaches.
        public void a(Camera cam, Camera.PreviewCallback callback) {
            if (camera != null) {
                camera.setPreviewCallback(null);
            }
            camera = cam;
            if (cam != null) {
                cam.setPreviewCallback(callback);
                start();
            }
        }

        // Stops the preview.
        public void c() {
            if (camera != null) {
                camera.stopPreview();
            }
        }

        private void start() {
            if (camera == null || !hasSurface) {
                return;
            }
            try {
                camera.setPreviewDisplay(getHolder());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            camera.startPreview();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            hasSurface = true;
            start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
            c();
        }
    }
}
