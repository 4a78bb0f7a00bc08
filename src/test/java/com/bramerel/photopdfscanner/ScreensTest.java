/*
 * Opens each listed activity class with the extras it reads, then checks that it is not destroyed
 * once the main looper is idle. setUp mounts storage, registers a camera and writes a 300x400
 * JPEG. opens refills AppState.pages with two references to that picture and bookPages with one
 * before each screen. The extras match the ones the other tests pass: "path", ShareActivity's
 * simple name, "id_position" and "book_id".
 */
package com.bramerel.photopdfscanner;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.bramerel.photopdfscanner.activity.*;
import com.bramerel.photopdfscanner.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Every screen of the manifest opens in the host as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private String picture;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera screen and the QR scanner need a registered camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        picture = TestFiles.jpegFile(Environment.getExternalStorageDirectory(), "shot.jpg", 300, 400, Color.WHITE).getPath();
    }

    private void opens(Class<? extends Activity> screen, Intent intent) {
        // The static lists are refilled before each screen, so each one starts with two ID pages
        // and one book page whatever earlier screens did with them.
        AppState.pages.clear();
        AppState.pages.add(picture);
        AppState.pages.add(picture);
        AppState.bookPages.clear();
        AppState.bookPages.add(picture);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the work each screen posts while starting, so it has run before the isDestroyed
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The message names the screen that failed.
        assertFalse(screen.getSimpleName(), activity.isDestroyed());
    }

    @Test
    public void everyScreenOpens() {
        opens(SplashActivity.class, new Intent());
        opens(BookPdfListActivity.class, new Intent());
        opens(CameraPreviewActivity.class, new Intent());
        opens(QRScannerActivity.class, new Intent());
        opens(ScannerActivity.class, new Intent().putExtra("path", picture));
        opens(FilterActivity.class, new Intent().putExtra("path", picture));
        opens(ShareActivity.class, new Intent().putExtra(ShareActivity.class.getSimpleName(), picture));
        opens(IDCardScanActivity.class, new Intent());
        opens(CreationViewPagerIDCardActivity.class, new Intent().putExtra("id_position", 0));
        opens(ViewBookImagesActivity.class, new Intent());
        opens(ViewBookImages.class, new Intent().putExtra("book_id", 0));
        opens(PreviewActivity.class, new Intent());
    }
}
