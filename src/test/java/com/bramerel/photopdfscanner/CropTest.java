/*
 * Robolectric tests of the crop screen. photo() draws a light page slanted 12 degrees on a dark
 * background and saves it as a JPEG in external storage. open() starts ScannerActivity on that
 * file and runs the main looper. crop() taps done and, through next(), waits until the filter
 * screen is started with the saved crop. The first test checks the detected corners against
 * corner(), then the size and colour of the saved page, both upright and after a quarter turn. The
 * second test checks the fallback corners, the error dialog for a shape that cannot be cropped,
 * and the back button.
 */
package com.bramerel.photopdfscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.photopdfscanner.activity.FilterActivity;
import com.bramerel.photopdfscanner.activity.ScannerActivity;
import com.bramerel.photopdfscanner.util.AppState;
import com.scanlibrary.PolygonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

/** The crop screen finds the page's corners and saves the page upright, without background. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * The page sits in the middle of the picture. Slanted, its corners reach at most about 127 px
     * sideways and 158 px up or down from the centre, well inside the picture's half-sizes of 180
     * and 240.
     */
    private static final int W = 360, H = 480, PAGE_W = 200, PAGE_H = 280;
    /**
     * Positive angles turn clockwise on screen, since y points down.
     */
    private static final double ANGLE = Math.toRadians(12);

    @Before
    public void setUp() {
        // Mounted storage lets the photo and the saved crops be written. The AppState counters are
        // reset so an earlier test leaves no state behind.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppState.index = 0;
        AppState.pageCount = 0;
    }

    /** Corner k (top-left, top-right, bottom-left, bottom-right) of the slanted page. */
    private static PointF corner(int k) {
        // An even k is on the left side and a k below 2 is on the top. The offset from the page
        // centre is then rotated by ANGLE around the picture centre. E.g. k = 0: dx = -100, dy =
        // -140 gives (180 - 97.8 + 29.1, 240 - 20.8 - 136.9) = about (111.3, 82.3).
        double dx = (k % 2 == 0 ? -0.5 : 0.5) * PAGE_W, dy = (k < 2 ? -0.5 : 0.5) * PAGE_H;
        return new PointF((float) (W / 2 + dx * Math.cos(ANGLE) - dy * Math.sin(ANGLE)),
                (float) (H / 2 + dx * Math.sin(ANGLE) + dy * Math.cos(ANGLE)));
    }

    /** A light page, slanted, on a dark background; or only the background. */
    private static File photo(boolean page) throws Exception {
        int[] px = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Each pixel centre is mapped back into the page's own frame by the inverse of
                // corner()'s rotation. A pixel belongs to the page when both u and v lie within
                // the page's half-sizes.
                double dx = x + 0.5 - W / 2, dy = y + 0.5 - H / 2;
                double u = dx * Math.cos(ANGLE) + dy * Math.sin(ANGLE), v = -dx * Math.sin(ANGLE) + dy * Math.cos(ANGLE);
                boolean in = page && Math.abs(u) < PAGE_W / 2 && Math.abs(v) < PAGE_H / 2;
                // The page's channel sum is 685 and the background's is 135, a gap that the 450
                // threshold below splits.
                px[y * W + x] = in ? Color.rgb(235, 230, 220) : Color.rgb(40, 45, 50);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, W, 0, 0, W, H);
        // The same file name is used on every call, so a later photo() overwrites the earlier one.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(TestFiles.jpeg(bitmap));
        }
        return file;
    }

    private static ScannerActivity open(File photo) {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class,
                new Intent().putExtra("path", photo.getPath())).setup().get();
        // Idling runs the work the screen posted during setup, so it is done before the test reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the screen starts another, while its tasks work in the background. */
    private static Intent next(ScannerActivity activity) throws InterruptedException {
        Intent next = null;
        // The loop polls up to 500 times with 10 ms sleeps, about 5 seconds in all. The crop is
        // saved off the main thread, and the next start shows up only after a later main-looper
        // pass.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    /** Taps done and returns the saved crop that the filter screen is opened with. */
    private static Bitmap crop(ScannerActivity activity) throws InterruptedException {
        activity.findViewById(R.id.ivCropDone).performClick();
        Intent next = next(activity);
        assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());
        // The saved path has to lie under the images folder. The file is decoded back so its
        // pixels can be checked.
        File saved = new File(next.getStringExtra("path"));
        assertTrue(saved.getPath(), saved.getPath().contains("PhotoPdfScanner/Images"));
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void slantedPageComesOutUprightWithoutBackground() throws Exception {
        ScannerActivity activity = open(photo(true));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.sourceImageView)).getDrawable()).getBitmap();
        // The screen shows a scaled copy of the photo. Expected corners are in photo pixels, so
        // they are scaled by the width ratio before being compared with the polygon's points.
        float scale = (float) shown.getWidth() / W;
        Map<Integer, PointF> points = ((PolygonView) activity.findViewById(R.id.polygonView)).getPoints();
        for (int k = 0; k < 4; k++) {
            PointF expected = corner(k);
            // The tolerance is 3 px in shown-image pixels.
            assertEquals("x" + k, expected.x * scale, points.get(k).x, 3);
            assertEquals("y" + k, expected.y * scale, points.get(k).y, 3);
        }
        Bitmap page = crop(activity);
        // The crop keeps the page's own size within 4 px, which proves the tilt was undone. An
        // upright box around the slanted page would be about 254 x 316.
        assertEquals(PAGE_W, page.getWidth(), 4);
        assertEquals(PAGE_H, page.getHeight(), 4);
        // Light throughout; the outermost pixels straddle the page's edge and are left out.
        for (int y = 1; y < page.getHeight() - 1; y++) {
            for (int x = 1; x < page.getWidth() - 1; x++) {
                int c = page.getPixel(x, y);
                // Each channel sum has to exceed 450. The page's 685 passes and the background's
                // 135 fails, so any background left in the crop fails the test.
                assertTrue(x + "," + y, Color.red(c) + Color.green(c) + Color.blue(c) > 450);
            }
        }

        // turned a quarter on the screen, the page comes out turned too
        ScannerActivity turned = open(photo(true));
        // A quarter turn to the right swaps the width and height of the saved crop.
        turned.findViewById(R.id.rotate_right_ib).performClick();
        page = crop(turned);
        assertEquals(PAGE_H, page.getWidth(), 4);
        assertEquals(PAGE_W, page.getHeight(), 4);
    }

    @Test
    public void noPageGivesThePicturesCornersTwistedSayOopsAndBackLeaves() throws Exception {
        ScannerActivity activity = open(photo(false));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.sourceImageView)).getDrawable()).getBitmap();
        PolygonView polygon = activity.findViewById(R.id.polygonView);
        // With no page found, the corners fall back to the shown picture's own corners: index 0 at
        // the origin and index 3 at its width and height.
        assertEquals(new PointF(shown.getWidth(), shown.getHeight()), polygon.getPoints().get(3));
        assertEquals(new PointF(0, 0), polygon.getPoints().get(0));

        // The top-left corner dragged next to the top-right one: two corners in one quarter.
        int left = polygon.getPaddingLeft(), top = polygon.getPaddingTop();
        // Touch positions are in view coordinates, so the padding is added to image positions. The
        // drag ends 20 px left of and 20 px below the top-right corner.
        polygon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, top, 0));
        polygon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, left + shown.getWidth() - 20, top + 20, 0));
        polygon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, left + shown.getWidth() - 20, top + 20, 0));
        // Tapping done with this shape shows the cantCrop dialog instead of saving. Its neutral OK
        // button closes the dialog, and no screen is started.
        activity.findViewById(R.id.ivCropDone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops!", shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.cantCrop), shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ArrayList<View> back = new ArrayList<>();
        // The toolbar's back button is found by its "Back" content description. Tapping it
        // finishes the screen.
        activity.findViewById(R.id.tbSingleImage).findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
