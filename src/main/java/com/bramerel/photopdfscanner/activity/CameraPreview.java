/*
 * Hosts one SurfaceView that shows the live camera preview, and picks the preview and picture
 * sizes the camera is set to. setCamera filters the camera's supported picture sizes and keeps the
 * largest that fits. onMeasure picks the preview size whose aspect ratio best matches the measured
 * view, and onLayout scales the surface to that preview. surfaceChanged then applies both sizes
 * and starts the preview. The chosen sizes and the surface holder are static, so every instance
 * shares them; the camera is released when the surface is destroyed.
 */
package com.bramerel.photopdfscanner.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final String logTag = "Preview";
    /**
     * Static, so it holds the holder of whichever preview was constructed last, replacing any
     * earlier instance's holder.
     */
    public static SurfaceHolder surfaceHolder;
    /**
     * Orders sizes by pixel count, smallest first, so the last element of a list sorted with it is
     * the largest.
     */
    Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        @Override
        public final int compare(Camera.Size localSize1, Camera.Size localSize2) {
            return localSize1.width * localSize1.height - localSize2.width * localSize2.height;
        }
    };
    /**
     * Megabytes from the large memory class on API 11 and later, otherwise the standard class; it
     * only feeds maxPixelCount.
     */
    int memoryClassMb;
    int maxPixelCount;
    SurfaceView surfaceView;
    /**
     * Picture sizes accepted by setCamera's filter, which appends to this list and then sorts it
     * ascending by pixel count.
     */
    List<Camera.Size> candidateSizes;
    Camera camera;
    /**
     * Written by onMeasure and read by onLayout and surfaceChanged; it stays null until a camera
     * is set and the view has been measured.
     */
    public static Camera.Size previewSize;
    List<Camera.Size> supportedPreviewSizes;
    /**
     * Largest accepted picture size, written by setCamera and applied in surfaceChanged.
     */
    public static Camera.Size pictureSize;
    List<Camera.Size> supportedPictureSizes;
    int offsetX;
    int offsetY;

    CameraPreview(Context paramContext) {
        super(paramContext);
        this.offsetX = 0;
        this.offsetY = 0;
        this.surfaceView = new SurfaceView(paramContext);
        addView(this.surfaceView);

        ActivityManager am = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 11) {
            this.memoryClassMb = am.getLargeMemoryClass();
        } else {
            this.memoryClassMb = am.getMemoryClass();
        }
        // Picture pixel budget derived from the memory class, capped at 9 megapixels
        this.maxPixelCount = ((this.memoryClassMb * 300000 / 8));
        // A 256 MB class yields 256*300000/8 = 9,600,000 and is cut to the cap, while a 128 MB
        // class keeps 4,800,000.
        if (this.maxPixelCount > 9000000) {
            this.maxPixelCount = 9000000;
        }

        this.candidateSizes = new ArrayList<Camera.Size>();

        // With this view registered as the callback, the surface lifecycle drives attaching the
        // camera, starting the preview and releasing the camera.
        surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        if (Build.VERSION.SDK_INT < 11) {
            // SURFACE_TYPE_PUSH_BUFFERS is needed for camera preview before API 11.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

    }

    /**
     * Picks the size whose width/height lies closest to the view's ratio; pixel count plays no
     * part and ties keep the earlier size. Camera sizes are landscape, so in portrait the view
     * ratio is inverted: a 1080x1920 view targets 1.78, which 1280x720 matches
     * exactly.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Log.d("Preview", "getOptimalPreviewSize");

        double minDiff = Double.MAX_VALUE;

        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;

        int targetHeight = height;

        int targetWidth = width;

        double targetRatio = 0.0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            targetRatio = (double) targetHeight / targetWidth;
        } else {
            targetRatio = (double) targetWidth / targetHeight;
        }

        Log.d("Preview", "TargetRatio=" + targetRatio);
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(ratio - targetRatio);
            }
        }
        return optimalSize;
    }

    /**
     * Stores the camera, filters its picture sizes and requests a layout, which runs onMeasure
     * again to choose the preview size. A null camera is stored and nothing else happens.
     */
    public final void setCamera(Camera paramCamera) {
        this.camera = paramCamera;

        if (this.camera != null) {
            this.supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();
            this.supportedPictureSizes = this.camera.getParameters().getSupportedPictureSizes();

            for (int i = 0; i < this.supportedPictureSizes.size(); i++) {
                // Integer division: accepts every size whose aspect ratio lies between 1 and 2
                float ratio = supportedPictureSizes.get(i).width / supportedPictureSizes.get(i).height;
                int numPixels = supportedPictureSizes.get(i).width * supportedPictureSizes.get(i).height;
                int maxLength = 4096;
                // A size is kept only if the ratio test passes, its pixels fit the memory budget
                // and neither side exceeds 4096. Under a 9,000,000 budget, 4000x3000 (12,000,000)
                // is dropped and 3264x2448 (7,990,272) is kept.
                if (ratio == 1 && numPixels <= this.maxPixelCount && (supportedPictureSizes.get(i).width <= maxLength && supportedPictureSizes.get(i).height <= maxLength)) {
                    this.candidateSizes.add(supportedPictureSizes.get(i));
                }
            }

            for (int i = 0; i < candidateSizes.size(); ++i) {
                Log.e("sad2", candidateSizes.get(i).width + "  " + candidateSizes.get(i).height);
            }

            // The ascending sort leaves the largest accepted size last, and that size becomes the
            // picture size.
            Collections.sort(this.candidateSizes, this.sizeComparator);
            pictureSize = this.candidateSizes.get(candidateSizes.size() - 1);
            // The relayout makes onMeasure run again, and it now sees the camera and picks a
            // preview size.
            this.requestLayout();
        }
    }



    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The surface is moved only when the bounds change; it is the single child added in the
        // constructor.
        if ((changed) && (getChildCount() > 0)) {
            Log.d("Preview", "onLayout");
            View localView = getChildAt(0);
            int width = right - left;
            int height = bottom - top;
            if (previewSize != null) {
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait the preview is rotated, so its height runs along the view's width
                    int previewHeight = previewSize.height;
                    int previewWidth = previewSize.width;
                    // For example, a 1280x720 preview in a 1080x1920 portrait view gives 1080/720
                    // = 1.5 and a height of 1280*1.5 = 1920, so the surface fills 1080x1920; a
                    // taller result is clipped to the view height.
                    double scaledRatio = (double) width / (double) previewHeight;
                    int scaledHeight = (int) (previewWidth * scaledRatio);
                    localView.layout(0, 0, width, Math.min(scaledHeight, height));
                    Log.d("Preview", "onLayout previewWidth=" + previewHeight + ", previewHeight=" + previewWidth + ", scaledRatio=" + scaledRatio + ", scaledHeight=" + scaledHeight + ", h=" + height + ", w=" + width);
                } else {
                    int previewWidth = previewSize.width;
                    int previewHeight = previewSize.height;
                    // Landscape scales by height: a 1280x720 preview in a 1920x1080 view gives 1.5
                    // and a width of 1920, and the width is capped at the view's width.
                    double scaledRatio = (double) height / (double) previewHeight;
                    double scaledWidthExact = previewWidth * scaledRatio;
                    int scaledWidth = (int) scaledWidthExact;
                    localView.layout(0, 0, Math.min(scaledWidth, width), height);
                    Log.d("Preview", "onLayout previewWidth=" + previewWidth + ", previewHeight=" + previewHeight + ", scaledWidth=" + scaledWidthExact + ", scaledRatio=" + scaledRatio + ", scaledWidth=" + scaledWidth + ", h=" + height + ", w=" + width);
                }
            } else {
                // Until a preview size is known, the surface fills the whole view.
                Log.d("Preview", "onLayout width=" + width + ", height=" + height);
                localView.layout(0, 0, width, height);
            }

        }
    }

    @Override
    protected final void onMeasure(int paramInt1, int paramInt2) {
        Log.d("Preview", "onMeasure called.");
        // The measured size comes from the parent's constraints, and getOptimalPreviewSize then
        // uses it as the target shape.
        int w = resolveSize(getSuggestedMinimumWidth(), paramInt1);
        int h = resolveSize(getSuggestedMinimumHeight(), paramInt2);
        setMeasuredDimension(w, h);
        if (this.camera != null) {
            List<Camera.Size> localList = this.camera.getParameters().getSupportedPreviewSizes();
            if (localList != null) {
                Log.d("Preview", "measuredSize w=" + w + ", h=" + h);
                Camera.Size size = getOptimalPreviewSize(localList, w, h);
                Log.d("Preview", "newSize w=" + size.width + ", h=" + size.height);
                if (size != previewSize) {
                    previewSize = size;
                }
            }
        }

    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Needs previewSize from onMeasure and pictureSize from setCamera. The display is attached
        // and rotated before the parameters are applied, and only then does the preview start.
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            params.setPreviewSize(previewSize.width, previewSize.height);
            params.setPictureSize(pictureSize.width, pictureSize.height);
            requestLayout();
            try {
                this.camera.setPreviewDisplay(holder);
                // The fixed 90-degree rotation matches the portrait handling in
                // getOptimalPreviewSize and onLayout.
                this.camera.setDisplayOrientation(90);
                this.camera.setParameters(params);
                this.camera.startPreview();

            } catch (IOException e) {
                // Of these calls only setPreviewDisplay declares IOException; when it throws, the
                // rotation, parameters and preview start are all skipped.
                e.printStackTrace();
            }
        }
        Log.i("galleryDialog", "surfaceChanged");
    }

    @Override
    public final void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
        try {
            if (this.camera != null) {
                // Attaches the new surface at once; surfaceChanged attaches it again before
                // starting the preview.
                this.camera.setPreviewDisplay(paramSurfaceHolder);
            }
        } catch (IOException e) {
            Log.e("Preview", "IOException caused by setPreviewDisplay()", e);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
        if (this.camera != null) {
            // This ties the camera's life to the surface. The field is nulled so that later
            // callbacks do nothing until setCamera is given a new camera.
            this.camera.release();
            this.camera = null;
        }
    }
}
