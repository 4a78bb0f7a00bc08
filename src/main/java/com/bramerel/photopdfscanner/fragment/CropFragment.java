/*
 * Lets the user mark a page's four corners on a photo, then crops the full-size photo to them.
 * After the frame is laid out, the photo is scaled to fit it and corners are detected on the
 * scaled copy through ScanActivity. Those corners seed the polygon overlay, or the image's own
 * corners are used when the detected shape is invalid. The rotate buttons only turn the view and
 * add up an angle. Done crops in a background task, turns the result by that angle and hands it to
 * the EditorCallback host.
 */
package com.bramerel.photopdfscanner.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.callback.EditorCallback;
import com.bramerel.photopdfscanner.util.ErrorDialogListener;
import com.scanlibrary.PolygonView;
import com.scanlibrary.ScanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CropFragment extends BaseFragment {


    Toolbar toolbar;
    ImageButton rotateLeftButton,rotateRightButton;

    public EditorCallback listener;

    /**
     * Full-size source photo, set by newInstance and again by displayBitmap; CropTask crops this
     * bitmap at its own resolution, not the scaled copy.
     */
    public Bitmap bitmap;

    ImageView doneButton;

    PolygonView polygonView;
    ImageView sourceImageView;
    FrameLayout sourceFrame;
    ProgressDialog progressDialog;

    int index = 0;
    /**
     * Running sum of all turns in degrees, never wrapped to 0–359: three right turns give 270, and
     * one left turn after that gives 180.
     */
    int rotationAngle = 0;

    public static CropFragment newInstance(Bitmap bitmap) {
        CropFragment fragment = new CropFragment();
        fragment.bitmap = bitmap;
        return fragment;
    }

    public CropFragment() {

    }


    @Override
    public final View onCreateView(final LayoutInflater layoutInflater,
                        final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.fragment_photo_crop, viewGroup, false);
        sourceImageView = view.findViewById(R.id.sourceImageView);
        sourceFrame = view.findViewById(R.id.sourceFrame);
        polygonView = view.findViewById(R.id.polygonView);
        rotateRightButton = view.findViewById(R.id.rotate_right_ib);
        rotateLeftButton = view.findViewById(R.id.rotate_left_ib);
        toolbar = view.findViewById(R.id.tbSingleImage);
        doneButton = view.findViewById(R.id.ivCropDone);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackClicked();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Points are in the overlay's coordinates. Only a full set of four allows a crop,
                // because getScannedBitmap reads keys 0 to 3.
                final Map<Integer, PointF> points = polygonView.getPoints();
                final boolean isCropped = points.size() == 4;

                if (isCropped){
                    new CropTask(points).execute();
                }else {
                    // Otherwise an error dialog is shown, with its neutral OK button set through
                    // the builder's parameter fields.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    builder.setTitle("Oops!");
                    builder.setMessage(getString(R.string.cantCrop));
                    builder.P.mNeutralButtonText = "OK";
                    builder.P.mNeutralButtonListener = new ErrorDialogListener();
                    builder.show();
                }

            }
        });

        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotation turns the view; the corner points stay unrotated, and the cropped
                // page is turned by the same angle.
                rotationAngle += 90;
                sourceImageView.setRotation(rotationAngle);
            }
        });

        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counter-clockwise turn. Negative sums are allowed, since both setRotation and
                // the later page rotation accept any angle.
                rotationAngle -= 90;
                sourceImageView.setRotation(rotationAngle);
            }
        });

        return view;
    }

    /**
     * Fails at attach time if the host does not implement EditorCallback, because back, done and
     * the crop result all call it.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof EditorCallback){
            listener = (EditorCallback) activity;
        }else {
            throw new RuntimeException(activity.getClass().getName() + " must implement " + EditorCallback.class.getName());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the frame so it runs after layout, when sourceFrame has its measured width and
        // height, which fitBitmap needs. With no bitmap, nothing is shown and no dialog opens.
        sourceFrame.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
                    progressDialog.setMessage("Please Wait");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    displayBitmap(bitmap);
                }
            }
        });
    }

    public void displayBitmap(Bitmap bitmap) {
        // Keeps the full-size bitmap in the field; the parameter is then reused below for the
        // scaled copy that the image view actually shows.
        this.bitmap = bitmap;
        sourceImageView.setImageBitmap(fitBitmap(bitmap, sourceFrame.getWidth(), sourceFrame.getHeight()));

        // Corners are detected on this scaled copy, so they share its coordinates, which match the
        // overlay sized from it below.
        bitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();
        Map<Integer, PointF> pointFMap = findCorners(bitmap);
        polygonView.setPoints(pointFMap);
        polygonView.setVisibility(View.VISIBLE);

        // The cast applies to the dimension before doubling, which gives one scanPadding on each
        // side. For example, a 16.5px dimension gives 16, so a 1080x810 image gets a 1112x842
        // overlay.
        int padding = (int) getActivity().getResources().getDimension(R.dimen.scanPadding) * 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth() + padding, bitmap.getHeight() + padding);
        layoutParams.gravity = Gravity.CENTER;

        polygonView.setLayoutParams(layoutParams);
        progressDialog.dismiss();
    }

    /**
     * Shows a non-cancelable dialog, then crops and rotates off the main thread, and delivers the
     * page to the host back on the main thread.
     */
    final class CropTask extends AsyncTask {

        private Map<Integer, PointF> corners;

        public CropTask(Map<Integer, PointF> corners) {
            this.corners = corners;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public Object doInBackground(Object[] params) {

            // Runs off the main thread; corners are still in view coordinates and are scaled in
            // getScannedBitmap. The page is then turned as the user turned the view.
            Bitmap croppedBitmap = getScannedBitmap(bitmap, corners);
            return FilterFragment.rotateBitmap(croppedBitmap, rotationAngle);
        }

        @Override
        public void onPostExecute(Object o) {
            // rotateBitmap returns null when the crop is null or recycled, and that null goes to
            // the host as it is.
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(o);

            progressDialog.dismiss();
            listener.onBitmapReady(bitmap);

        }
    }

    /**
     * Maps the overlay points back to the original bitmap by the ratio of its size to the image
     * view's size, then crops through ScanActivity. For a 4000x3000 photo in a 1000x750 view, both
     * ratios are 4, so point (100, 50) becomes (400, 200). A missing key from 0 to 3 throws a
     * NullPointerException.
     */
    private Bitmap getScannedBitmap(Bitmap original, Map<Integer, PointF> points) {
        float xRatio = (float) original.getWidth() / sourceImageView.getWidth();
        float yRatio = (float) original.getHeight() / sourceImageView.getHeight();

        float x1 = (points.get(0).x) * xRatio;
        float x2 = (points.get(1).x) * xRatio;
        float x3 = (points.get(2).x) * xRatio;
        float x4 = (points.get(3).x) * xRatio;
        float y1 = (points.get(0).y) * yRatio;
        float y2 = (points.get(1).y) * yRatio;
        float y3 = (points.get(2).y) * yRatio;
        float y4 = (points.get(3).y) * yRatio;
        Log.d("", "POints(" + x1 + "," + y1 + ")(" + x2 + "," + y2 + ")(" + x3 + "," + y3 + ")(" + x4 + "," + y4 + ")");
        Bitmap _bitmap = ScanActivity.getInstance().getScannedBitmap(original, x1, y1, x2, y2, x3, y3, x4, y4);
        return _bitmap;
    }

    /**
     * Scales to fit inside width x height with the aspect ratio kept, using the smaller scale
     * factor. A 4000x3000 bitmap in a 1080x1500 frame takes min(0.27, 0.5) = 0.27 and becomes
     * 1080x810.
     */
    private static Bitmap fitBitmap(Bitmap unscaledBitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight()), new RectF(0, 0, width, height),
                Matrix.ScaleToFit.CENTER);
        Bitmap scaledBitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0,
                unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), matrix, true);
        return scaledBitmap;
    }

    /**
     * Detect 4 corners.
     */
    private static Map<Integer, PointF> findCorners(Bitmap bitmap) {
        // Detection runs on the bitmap passed in, which displayBitmap gives as the scaled
        // on-screen copy.
        final List<PointF> pointFS = detectPolygon(bitmap);
        return getPointsOrDefault(bitmap, pointFS);
    }

    /**
     * PolygonView orders the raw points into the keyed corner map the overlay uses. If that shape
     * fails isValidShape, the whole image is selected instead.
     */
    private static Map<Integer, PointF> getPointsOrDefault(Bitmap bitmap, List<PointF> pointFS) {
        Map<Integer, PointF> pointFMap = PolygonView.getOrderedPoints(pointFS);
        if (!PolygonView.isValidShape(pointFMap)) {
            return defaultCorners(bitmap);
        }
        return pointFMap;
    }

    /**
     * ScanActivity returns eight floats: the four x values first, then the four y values, so point
     * i is (points[i], points[i + 4]).
     */
    private static List<PointF> detectPolygon(Bitmap bitmap) {
        float[] points = ScanActivity.getInstance().getPoints(bitmap);
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];

        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];

        List<PointF> pointFS = new ArrayList<>();
        pointFS.add(new PointF(x1, y1));
        pointFS.add(new PointF(x2, y2));
        pointFS.add(new PointF(x3, y3));
        pointFS.add(new PointF(x4, y4));
        return pointFS;


    }


    /**
     * Map points at each corner of the bitmap
     */
    private static Map<Integer, PointF> defaultCorners(Bitmap bitmap) {
        // Key 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. For a 1080x810 bitmap
        // these are (0,0), (1080,0), (0,810) and (1080,810).
        Map<Integer, PointF> pointFMap = new HashMap<>();
        pointFMap.put(0, new PointF(0, 0));
        pointFMap.put(1, new PointF(bitmap.getWidth(), 0));
        pointFMap.put(2, new PointF(0, bitmap.getHeight()));
        pointFMap.put(3, new PointF(bitmap.getWidth(), bitmap.getHeight()));
        return pointFMap;
    }

}
