/*
 * Drives the camera screen and the screens that follow it under Robolectric, with storage mounted,
 * one fake camera that reports flash support, and AsyncTask work run at once on the calling
 * thread. Each test opens an activity with open, acts on it with click, shoot or swipe, and takes
 * the intent the activity started with next. It then builds the following screen from that intent
 * by hand, because Robolectric records started activities without launching them. Shots go
 * straight into the activity's pictureCallback. Saved files are checked by folder, by name pattern
 * and by a rounded middle pixel. AppState.pages and AppState.bookPages carry the chosen pages
 * between screens, so tests read them directly.
 */
package com.bramerel.photopdfscanner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.TestFiles;
import com.bramerel.photopdfscanner.main.MainConfig;
import com.bramerel.photopdfscanner.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The camera screen, and its shots going through crop and filter to the screens that end each flow. */
@RunWith(RobolectricTestRunner.class)
public class CameraFlowsTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers camera 0 so the activity has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Runs each AsyncTask's background work on the calling thread right away, so files are
        // written before idle returns. The override is static, so tearDown resets it to keep it
        // from reaching other tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        // Runs everything already posted to the paused main looper, including results posted by
        // the inline tasks. Delayed posts whose time has not come are not run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible before
        // the looper is drained.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static CameraPreviewActivity camera() {
        return open(CameraPreviewActivity.class, new Intent());
    }

    private static Intent next(Activity activity, Class<? extends Activity> screen) {
        idle();
        // Each call pops the oldest started intent not yet read. A screen that started nothing
        // gives null, and the test then fails on the next line.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The camera hands the screen a JPEG, as the device does after takePicture. */
    private static void shoot(CameraPreviewActivity camera, int color) {
        // Calls the activity's own callback with a 300x200 JPEG, so the test needs neither
        // takePicture nor auto-focus.
        camera.pictureCallback.onPictureTaken(TestFiles.jpeg(TestFiles.picture(300, 200, color)), camera.camera);
        idle();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The views whose description holds text, e.g. the toolbar's "Back" or the grid's "Page"s. */
    private static ArrayList<View> described(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole decor view, toolbar included, for views whose content description
        // contains the text, ignoring case.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    /** Back on the crop screen first goes where its flow says, then crop done goes on to after. */
    private static Intent crop(Intent toCrop, Class<? extends Activity> back, Class<? extends Activity> after) {
        // The crop screen is opened twice from the same intent. The first copy is backed out of,
        // which must finish it and, if back is given, start that screen. The second copy is
        // confirmed with ivCropDone, and the intent it starts is returned.
        ScannerActivity crop = open(ScannerActivity.class, toCrop);
        described(crop, "Back").get(0).performClick();
        assertTrue(crop.isFinishing());
        // A null back skips checking what Back starts, so only the finish is checked.
        if (back != null) {
            next(crop, back);
        }
        crop = open(ScannerActivity.class, toCrop);
        click(crop, R.id.ivCropDone);
        return next(crop, after);
    }

    private static Intent filter(Intent toFilter, Class<? extends Activity> after) {
        FilterActivity filter = open(FilterActivity.class, toFilter);
        click(filter, R.id.ivDone);
        return next(filter, after);
    }

    /** A finger drags across the pager: leftwards to the next page, rightwards to the previous. */
    private static void swipe(View pager, boolean toNext) {
        // from is 90% of the width when going to the next page and 10% when going back, and to
        // mirrors it. On a 320-wide pager, next drags from 288 to 32.
        float from = pager.getWidth() * (toNext ? 0.9f : 0.1f), to = pager.getWidth() - from, y = pager.getHeight() / 2f;
        // A down, one move and an up, all at mid-height, make a single horizontal drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The middle pixel of what an image view shows, each channel rounded to 0 or 255 (JPEG shifts values). */
    private static int middle(View image) {
        return middle(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap());
    }

    private static int middle(Bitmap bitmap) {
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel above 127 becomes 255 and the rest become 0, so a JPEG green read back as
        // (3, 250, 1) equals Color.GREEN exactly.
        return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
    }

    /** The colour of a picture saved by crop or filter, checked to be in the images folder. */
    private static int saved(String path) {
        // Parent folders are compared as File objects, so a trailing separator in
        // MainConfig.StorageDirs.IMAGES makes no difference.
        assertEquals(new File(MainConfig.StorageDirs.IMAGES), new File(path).getParentFile());
        return middle(BitmapFactory.decodeFile(path));
    }

    /** Checks a shot is in the camera's folder with the mode's name and returns it. */
    private static String shot(String path, String mode) {
        File file = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoPdfScanner"), file.getParentFile());
        // The name must be the mode, an underscore, eight digits, an underscore, more digits and
        // then .jpg, for example Single_12345678_42.jpg. The failure message shows the actual
        // name.
        assertTrue(file.getName(), file.getName().matches(mode + "_\\d{8}_\\d+\\.jpg"));
        return path;
    }

    private static int flashIcon(Activity camera) {
        // getCreatedFromResId tells which drawable resource the flash button was given.
        return shadowOf(((ImageView) camera.findViewById(R.id.ivFlashLight)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cameraScreenPreviewsSwitchesTabsAndKeepsTheFlash() {
        CameraPreviewActivity camera = camera();
        ViewGroup preview = (ViewGroup) ((ViewGroup) camera.findViewById(R.id.flPreviewlayout)).getChildAt(0);
        // The preview group's first child is the SurfaceView. A 320x470 surface change on it
        // should make the activity set up and start the preview, which the asserts below check.
        shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);
        Camera.Parameters params = camera.camera.getParameters();
        assertTrue(shadowOf(camera.camera).isPreviewing());
        // The chosen preview size must be one the camera lists, and the picture width must be 800.
        assertTrue(params.getSupportedPreviewSizes().contains(params.getPreviewSize()));
        assertEquals(800, params.getPictureSize().width);

        // Each tab, its mode, and what shows: ID page hint, card guide, book counter, QR frame, shutter.
        int[] marks = {R.id.lay_page, R.id.card_id, R.id.rlTotalBook, R.id.content_qrframe, R.id.ivTakepicture};
        // Each row gives the tab to click, the camType it must set, and then 1 or 0 for whether
        // each view in marks is shown, in the same order. For example, the ID tab sets 0 and shows
        // the page hint, the card guide and the shutter.
        int[][] tabs = {{R.id.tvIDCard, 0, 1, 1, 0, 0, 1}, {R.id.tvBook, 5, 0, 0, 1, 0, 1},
                {R.id.tvQRCode, 3, 0, 0, 0, 1, 0}, {R.id.tvSingle, 1, 0, 0, 0, 0, 1}};
        // The rows end on tvSingle, which leaves mode 1 for the shot below.
        for (int[] tab : tabs) {
            click(camera, tab[0]);
            assertEquals(tab[1], CameraPreviewActivity.camType);
            for (int i = 0; i < marks.length; i++) {
                assertEquals(tab[2 + i] == 1, camera.findViewById(marks[i]).isShown());
            }
        }
        // After the ID tab, a single page is named as a single page again.
        shoot(camera, Color.WHITE);
        shot(next(camera, ScannerActivity.class).getStringExtra("path"), "Single");

        // Each row pairs the pdf_pref flash value stored after a click with the icon shown. Four
        // clicks walk through 2, 3, 1 and back to 2, so the flash has three states.
        int[][] cycle = {{2, R.drawable.flash_selector2}, {3, R.drawable.flash_selector3}, {1, R.drawable.flash_selector}, {2, R.drawable.flash_selector2}};
        for (int[] state : cycle) {
            click(camera, R.id.ivFlashLight);
            assertEquals(state[0], camera.getSharedPreferences("pdf_pref", 0).getInt("flash", 0));
            assertEquals(state[1], flashIcon(camera));
        }
        click(camera, R.id.ivCloseCamera);
        // Closing the camera starts the PDF list and finishes the camera screen.
        next(camera, BookPdfListActivity.class);
        assertTrue(camera.isFinishing());

        // The next visit keeps the flash off, and sets it so on the camera at the shutter.
        camera = camera();
        // The value 2 left by the cycle above is read back when the screen is created. It reaches
        // the camera parameters as flash mode "off" only when the shutter is pressed.
        assertEquals(R.drawable.flash_selector2, flashIcon(camera));
        click(camera, R.id.ivTakepicture);
        assertEquals("off", camera.camera.getParameters().getFlashMode());
        // The shutter only asks for focus here. The scanner starts after the focus callback, as
        // the next test shows, so the first screen started here is the QR scanner.
        assertTrue(shadowOf(camera.camera).hasRequestedAutoFocus());
        click(camera, R.id.tvQRCode);
        click(camera, R.id.txtScan);
        next(camera, QRScannerActivity.class);
    }

    @Test
    public void cameraAndSensorsAreLetGoOnPauseAndDestroyAndTakenBackOnResume() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The lifecycle is driven step by step so the camera can be checked between start and
        // resume.
        ActivityController<CameraPreviewActivity> screen = Robolectric.buildActivity(CameraPreviewActivity.class).create().start();
        CameraPreviewActivity camera = screen.get();
        Camera held = camera.camera;
        screen.postCreate(null).resume().visible();
        // Resuming must reuse the camera opened during create and start rather than open a second
        // one.
        assertSame(held, camera.camera);
        // Two switches to ID mode leave one page-hint listener beside the orientation listener.
        click(camera, R.id.tvIDCard);
        click(camera, R.id.tvIDCard);
        assertEquals(2, sensors.getListeners().size());
        click(camera, R.id.tvSingle);

        // Pausing must release the held camera, clear the field and unregister one listener.
        // Resuming must open a new camera and bring the listener count back to two.
        screen.pause();
        assertTrue(shadowOf(held).isReleased());
        assertNull(camera.camera);
        assertEquals(1, sensors.getListeners().size());
        screen.resume();
        assertFalse(shadowOf(camera.camera).isReleased());
        assertEquals(2, sensors.getListeners().size());
        click(camera, R.id.ivTakepicture);
        // Focus succeeding is what leads on to the crop screen.
        shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
        next(camera, ScannerActivity.class);

        held = camera.camera;
        // Full teardown must release the camera and unregister every listener, including the one
        // that pause leaves in place.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(held).isReleased());
        assertEquals(0, sensors.getListeners().size());
    }

    @Test
    public void singlePageGoesThroughCropAndFilterToSharing() {
        CameraPreviewActivity camera = camera();
        shoot(camera, Color.GREEN);
        Intent toCrop = next(camera, ScannerActivity.class);
        // The shot file itself, before any crop, holds the green frame.
        assertEquals(Color.GREEN, middle(BitmapFactory.decodeFile(shot(toCrop.getStringExtra("path"), "Single"))));
        // A null back only checks that Back finishes the crop screen, since nothing is expected to
        // start.
        Intent toFilter = crop(toCrop, null, FilterActivity.class);
        assertEquals(Color.GREEN, saved(toFilter.getStringExtra("path")));

        FilterActivity back = open(FilterActivity.class, toFilter);
        // Back on the filter screen must finish it. What it starts is not read.
        described(back, "Back").get(0).performClick();
        assertTrue(back.isFinishing());
        // The filter screen passes ShareActivity the saved image path under an extra named after
        // ShareActivity's simple class name.
        String image = filter(toFilter, ShareActivity.class).getStringExtra(ShareActivity.class.getSimpleName());
        assertEquals(Color.GREEN, saved(image));

        ShareActivity share = open(ShareActivity.class, new Intent().putExtra(ShareActivity.class.getSimpleName(), image));
        assertEquals(Color.GREEN, middle(share.findViewById(R.id.img_final)));
        shadowOf(share).clickMenuItem(R.id.shareSingleImage);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an inner intent whose EXTRA_STREAM is a content URI. Because image is
        // an absolute path, its leading slash joins it straight onto the provider's root path.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.bramerel.photopdfscanner.provider/root" + image, uri.toString());
    }

    @Test
    public void idCardFrontThenBackThenEachSideEditedWhereThePagerShows() {
        CameraPreviewActivity camera = camera();
        click(camera, R.id.tvIDCard);
        shoot(camera, Color.RED);
        // After the first ID shot nothing starts, because the front waits for the back.
        assertNull(shadowOf(camera).getNextStartedActivity());
        shoot(camera, Color.BLUE);
        Intent toCard = next(camera, IDCardScanActivity.class);
        // The back shot's path is kept so that later checks can tell which side an edit replaced.
        String back = shot(AppState.pages.get(1), "ID");

        IDCardScanActivity card = open(IDCardScanActivity.class, toCard);
        assertEquals(Color.RED, middle(card.findViewById(R.id.ivFrontImage)));
        assertEquals(Color.BLUE, middle(card.findViewById(R.id.ivBackImage)));

        // The back is tapped and the pager swiped to the front: the crop replaces the front.
        click(card, R.id.ivBackImage);
        CreationViewPagerIDCardActivity pager = open(CreationViewPagerIDCardActivity.class, next(card, CreationViewPagerIDCardActivity.class));
        // The pager opens on the tapped side. Swiping to the previous page makes the front
        // current, and ivCrop edits the page now shown, not the one tapped.
        swipe(pager.findViewById(R.id.pager), false);
        click(pager, R.id.ivCrop);
        // Both Back and crop done on this crop screen must return to the card screen.
        toCard = crop(next(pager, ScannerActivity.class), IDCardScanActivity.class, IDCardScanActivity.class);
        // The crop saves a new file in the images folder, named ID_, and only index 0 changes.
        assertEquals(Color.RED, saved(AppState.pages.get(0)));
        assertTrue(AppState.pages.get(0), new File(AppState.pages.get(0)).getName().startsWith("ID_"));
        assertEquals(back, AppState.pages.get(1));

        // The front is tapped and the pager swiped to the back: the effect replaces the back.
        card = open(IDCardScanActivity.class, toCard);
        click(card, R.id.ivFrontImage);
        pager = open(CreationViewPagerIDCardActivity.class, next(card, CreationViewPagerIDCardActivity.class));
        swipe(pager.findViewById(R.id.pager), true);
        click(pager, R.id.ivEffect);
        // The front's path is kept to show that the filter leaves it untouched.
        String front = AppState.pages.get(0);
        filter(next(pager, FilterActivity.class), IDCardScanActivity.class);
        assertEquals(front, AppState.pages.get(0));
        // The back now points to a new file in the images folder, not the camera shot.
        assertNotEquals(back, AppState.pages.get(1));
        assertEquals(Color.BLUE, saved(AppState.pages.get(1)));
        assertTrue(AppState.pages.get(1), new File(AppState.pages.get(1)).getName().startsWith("ID_"));

        // Back from the pager shows both sides again.
        click(pager, R.id.ivBack);
        next(pager, IDCardScanActivity.class);
    }

    @Test
    public void bookPagesAreCountedShownInTheGridAndEditedInPlace() {
        CameraPreviewActivity camera = camera();
        click(camera, R.id.tvBook);
        // With no book pages, tapping the counter only shows the toast below and starts nothing.
        click(camera, R.id.rlTotalBook);
        assertEquals("Plese Capture Image for Books", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
        shoot(camera, Color.RED);
        shoot(camera, Color.BLUE);
        // The counter shows the number of book shots as text.
        assertEquals("2", ((TextView) camera.findViewById(R.id.tvTotalBookImage)).getText().toString());
        // Book shots are named with the Single mode in the camera folder.
        String first = shot(AppState.bookPages.get(0), "Single");
        click(camera, R.id.rlTotalBook);
        Intent toGrid = next(camera, ViewBookImagesActivity.class);

        // The second page, tapped in the grid and cropped, is replaced; the grid comes back.
        ViewBookImagesActivity grid = open(ViewBookImagesActivity.class, toGrid);
        // Grid thumbnails are found by content descriptions containing "Page", in page order, and
        // each shows its shot's colour.
        ArrayList<View> pages = described(grid, "Page");
        assertEquals(2, pages.size());
        assertEquals(Color.BLUE, middle(pages.get(1)));
        pages.get(1).performClick();
        ViewBookImages pager = open(ViewBookImages.class, next(grid, ViewBookImages.class));
        click(pager, R.id.ivCrop);
        // Back from this crop also returns to the grid.
        toGrid = crop(next(pager, ScannerActivity.class), ViewBookImagesActivity.class, ViewBookImagesActivity.class);
        // The untouched first page keeps its original camera-folder path.
        assertEquals(first, AppState.bookPages.get(0));
        assertEquals(Color.BLUE, saved(AppState.bookPages.get(1)));

        // The first page through the effect is replaced the same way.
        grid = open(ViewBookImagesActivity.class, toGrid);
        described(grid, "Page").get(0).performClick();
        pager = open(ViewBookImages.class, next(grid, ViewBookImages.class));
        click(pager, R.id.ivEffect);
        filter(next(pager, FilterActivity.class), ViewBookImagesActivity.class);
        // Edits replace a page in place, so the list stays at two pages.
        assertEquals(2, AppState.bookPages.size());
        assertEquals(Color.RED, saved(AppState.bookPages.get(0)));
    }
}
