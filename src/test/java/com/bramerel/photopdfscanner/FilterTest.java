/*
 * Runs FilterActivity on a 48x32 gradient JPEG it writes to storage. It checks that every filter
 * gets a thumbnail, that tapping a thumbnail changes the shown picture, that the rotate buttons
 * turn it, and that done saves the result and opens ShareActivity with its path. Thumbnails and
 * filtered pictures come back later, so setUp, pick and done all poll through await, which idles
 * the main looper between tries. shown copies the displayed bitmap into a pixel array, and the
 * tests compare those arrays with each other and with the saved file.
 */
package com.bramerel.photopdfscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.photopdfscanner.activity.FilterActivity;
import com.bramerel.photopdfscanner.activity.ShareActivity;
import com.bramerel.photopdfscanner.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.Supplier;

/** The filter screen shows a thumbnail per filter, applies the tapped one, turns and saves the picture. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * The width and height differ, so a quarter turn shows as swapped dimensions. Pixel index i
     * stands for (x, y) = (i % W, i / W).
     */
    private static final int W = 48, H = 32;
    private FilterActivity activity;

    @Before
    public void setUp() throws Exception {
        // Storage must report as mounted before the picture is written under its directory and
        // before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Resets the static AppState counters so each test's activity starts from the same values.
        AppState.index = 0;
        AppState.pageCount = 0;
        int[] px = new int[W * H];
        // Red rises with x (40 to 228), green rises with y (30 to 216) and blue falls with x (200
        // to 59), all within 0..255, so any turn or filter changes the pixels. For example, i = 50
        // gives x = 2, y = 1 and rgb(48, 36, 194).
        for (int i = 0; i < px.length; i++) {
            px[i] = Color.rgb(40 + i % W * 4, 30 + i / W * 6, 200 - i % W * 3);
        }
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, W, 0, 0, W, H);
        // The activity gets the picture as a JPEG file path. Tests therefore compare against what
        // the activity shows, not against px.
        File file = new File(Environment.getExternalStorageDirectory(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(TestFiles.jpeg(bitmap));
        }
        activity = Robolectric.buildActivity(FilterActivity.class, new Intent().putExtra("path", file.getPath())).setup().get();
        // The thumbnails are made in the background.
        await(() -> ((ImageView) activity.findViewById(R.id.filter_iv)).getDrawable());
    }

    /**
     * Tries up to 500 times, idling the main looper each round so results posted from background
     * work get delivered. It sleeps 10 ms between tries that come back null, so the wait is about
     * 5 s plus work. If the result is still null, the assertNotNull fails.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = value.get();
            Thread.sleep(result == null ? 10 : 0);
        }
        assertNotNull(result);
        return result;
    }

    /**
     * The tappable thumbnail item is the parent of this label, which is why callers click
     * getParent().
     */
    private TextView name(String filter) {
        return Views.find(activity.findViewById(R.id.thumbnails), filter);
    }

    /**
     * Reads row by row, so pixel (x, y) is at y * width + x. The cast expects image_iv to hold a
     * BitmapDrawable.
     */
    private int[] shown() {
        Bitmap b = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_iv)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /** Taps the filter's thumbnail and waits for the shown picture to change. */
    private int[] pick(String filter) throws InterruptedException {
        // A change is detected by drawable identity, not by content. Picking a filter that leaves
        // the same drawable in place makes await fail after its tries.
        Object before = ((ImageView) activity.findViewById(R.id.image_iv)).getDrawable();
        ((View) name(filter).getParent()).performClick();
        ImageView image = activity.findViewById(R.id.image_iv);
        // Returns the view only once its drawable is a different object, and null until then so
        // await keeps polling.
        await(() -> image.getDrawable() != before ? image : null);
        return shown();
    }

    /** Taps done; returns the saved picture that the share screen is opened with. */
    private Bitmap done() throws InterruptedException {
        activity.findViewById(R.id.ivDone).performClick();
        // Polled, because the next activity starts only after saving finishes.
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The extra keyed by ShareActivity's simple name carries the saved file's path, which is
        // decoded again to check the stored pixels.
        return BitmapFactory.decodeFile(next.getStringExtra(ShareActivity.class.getSimpleName()));
    }

    @Test
    public void tappedFilterIsShownHighlightedAndSaved() throws Exception {
        View thumbnails = activity.findViewById(R.id.thumbnails);
        // Each of the twelve filters must already have a thumbnail drawable after setUp's wait.
        for (String filter : new String[] {"None", "Ansel", "B&W", "Cyano", "Georgia", "HDR", "Instafix", "Retro", "Sahara", "Sepia", "Testino", "XPro"}) {
            assertNotNull(filter, ((ImageView) ((View) name(filter).getParent()).findViewById(R.id.filter_iv)).getDrawable());
        }
        int[] original = shown();
        int[] sepia = pick("Sepia");
        // The picked filter's label takes the primary colour, and the None thumbnail's image then
        // has no background.
        assertEquals(activity.getColor(R.color.colorPrimary), name("Sepia").getCurrentTextColor());
        assertNull(((View) name("None").getParent()).findViewById(R.id.filter_iv).getBackground());
        int[] grey = pick("B&W");
        assertFalse(Arrays.equals(original, sepia));
        assertFalse(Arrays.equals(grey, sepia));
        // None gives back the exact original pixels after B&W. Filters are therefore applied to
        // the unfiltered picture rather than stacked on the last result.
        assertArrayEquals(original, pick("None"));

        pick("Sepia");
        Bitmap saved = done();
        // Checks every 7th pixel of the decoded saved file. Red and blue may differ by up to 6
        // from what was shown.
        for (int i = 0; i < sepia.length; i += 7) {
            int s = saved.getPixel(i % W, i / W);
            assertEquals(Color.red(sepia[i]), Color.red(s), 6);
            assertEquals(Color.blue(sepia[i]), Color.blue(s), 6);
        }
    }

    @Test
    public void rotateButtonsTurnThePictureAQuarterEitherWay() throws Exception {
        int[] original = shown();
        // Right, right, left leaves one net quarter turn clockwise.
        activity.findViewById(R.id.rotate_right_ib).performClick();
        activity.findViewById(R.id.rotate_right_ib).performClick();
        activity.findViewById(R.id.rotate_left_ib).performClick();
        // Shown turned at once: the original's (x, y) at (H - 1 - y, x).
        int[] turned = shown();
        assertEquals(W * H, turned.length);
        for (int i = 0; i < original.length; i += 11) {
            // The turned image is H wide, so the original's (x, y) lands at index x * H + H - 1 -
            // y. For i = 0 that is index 31, the top-right corner. Exact equality means the turn
            // moves pixels without blending them.
            assertEquals(original[i], turned[i % W * H + H - 1 - i / W]);
        }
        pick("B&W");
        Bitmap saved = done();
        // Saved width and height are swapped: 32 by 48.
        assertEquals(H, saved.getWidth());
        assertEquals(W, saved.getHeight());
        // A quarter turn clockwise: the original's (x, y) lands at (H - 1 - y, x); B&W makes it grey.
        for (int y = 0; y < H; y += 5) {
            for (int x = 0; x < W; x += 5) {
                int s = saved.getPixel(H - 1 - y, x), o = original[y * W + x];
                // The expected grey is 0.3 R + 0.59 G + 0.11 B of the original pixel, allowed
                // within 8. Blue must be within 4 of red for the pixel to count as grey.
                assertEquals(0.3 * Color.red(o) + 0.59 * Color.green(o) + 0.11 * Color.blue(o), Color.red(s), 8);
                assertEquals(Color.red(s), Color.blue(s), 4);
            }
        }
    }
}
