/*
 * Robolectric tests of the entry screens. The splash tests drive SplashActivity's storage request
 * through deny(), which delivers a denial while the screen is paused and returns the dialog shown
 * afterwards. The drawer test uses pick(), which opens the drawer from the toolbar, taps an item
 * and returns the intent started after the item's delay. The gallery test serves the picked
 * picture through the Gallery provider, registered under the media authority. The last test opens
 * the preview screen. Before each test, storage is marked as mounted.
 */
package com.bramerel.photopdfscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bramerel.photopdfscanner.activity.*;
import com.bramerel.photopdfscanner.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The splash's permission paths, the list screen's drawer and gallery import, and the preview screen. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * The one permission the splash asks for, and the one the tests grant or deny.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void splashWithoutStorageSendsToSettingsAsksNothingUntilTheReturnAndGoesOnGranted() {
        // setup runs create, start and resume, and during these the splash asks for storage under
        // request code 123.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        assertEquals(123, first.requestCode);
        AlertDialog dialog = deny(controller);
        assertEquals("Necessary permission", shadowOf(dialog).getTitle());
        // The positive button opens the app's own details page in system settings, started for a
        // result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data is "package:" followed by the package name, the URI form that the details page
        // takes.
        assertEquals("package:" + splash.getPackageName(), settings.intent.getDataString());
        // A device answers a new-task start for a result at once with a cancel, then shows settings.
        controller.pause();
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        // The cancelled result must not trigger a new request: the last request is still the same
        // object as the first.
        assertSame(first, shadowOf(splash).getLastRequestedPermission());
        // Settings covers the splash; the user grants storage there and comes back.
        controller.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Coming back with storage granted goes on without a new request. The first image is
        // already visible, and the fourth appears only after the splash's timed steps run.
        controller.restart().start().resume();
        assertSame(first, shadowOf(splash).getLastRequestedPermission());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivImg1).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.ivImg4).getVisibility());
        // Twenty seconds of looper time let every delay run, after which the list screen is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivImg4).getVisibility());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BookPdfListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashDeniedExitCloses() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The negative button of the denial dialog closes the splash.
        deny(controller).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    /** The system's request screen covers the splash, the user denies, the splash shows again. */
    private static AlertDialog deny(ActivityController<SplashActivity> controller) {
        // Under Robolectric the permission request appears as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so it is read and checked before the answer is delivered.
        Intent asking = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asking.getAction());
        // The answer arrives while the splash is paused, as on a device where the system's request
        // screen covers it. The dialog is read only after the resume.
        controller.pause();
        controller.get().onRequestPermissionsResult(123, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drawerItemsCloseTheDrawerAndDoTheirJob() {
        BookPdfListActivity list = Robolectric.buildActivity(BookPdfListActivity.class).setup().get();
        String pkg = list.getPackageName();
        // Home starts the list screen again.
        assertEquals(BookPdfListActivity.class.getName(), pick(list, "Home").getComponent().getClassName());
        // More apps searches the store for the publisher named in AppState.appName. Rate us opens
        // this package's store page.
        assertEquals("market://search?q=pub:" + AppState.appName, pick(list, "More apps").getDataString());
        Intent rate = pick(list, "Rate us");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());
        Intent share = pick(list, "Share app");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text has to match exactly, including the double space after "free".
        assertEquals("Get free  " + list.getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + pkg,
                share.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes a start fail when no app handles the intent. Rate us then
        // finds no store app, starts nothing and shows the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(pick(list, "Rate us"));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the drawer with the toolbar's menu icon, taps the item, waits its delay; the started intent. */
    private static Intent pick(BookPdfListActivity list, String item) {
        ViewGroup toolbar = list.findViewById(R.id.tbMain);
        // The drawer's menu icon is found as an ImageButton among the toolbar's children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        View drawer = list.findViewById(R.id.navigationView);
        assertTrue(drawer.isShown());
        for (String title : new String[]{"Home", "More apps", "Rate us", "Share app"}) {
            // Every item has to be present before the chosen one is tapped.
            assertTrue(title, Views.find(drawer, title) != null);
        }
        Views.find(drawer, item).performClick();
        assertFalse(drawer.isShown());
        // The drawer closes at once, but the item's action is delayed, so nothing starts until 100
        // ms of looper time have passed.
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void galleryPictureOpensForCropping() throws Exception {
        // A 300 x 400 blue picture with a green value of 140. Its 0.75 aspect ratio and middle
        // colour are checked later on the crop screen.
        File picture = TestFiles.jpegFile(Environment.getExternalStorageDirectory(), "picked.jpg", 300, 400, Color.rgb(30, 140, 200));
        // Registers Gallery under the media authority, so Gallery answers the content URI below.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.path = picture.getPath();
        BookPdfListActivity list = Robolectric.buildActivity(BookPdfListActivity.class).setup().get();
        list.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(201, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // The list then has to start the scanner for a result, with the picked file's path.
        ShadowActivity.IntentForResult crop = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.intent.getStringExtra("path"));
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) scanner.findViewById(R.id.sourceImageView)).getDrawable()).getBitmap();
        // The shown picture keeps the 3:4 aspect within 0.02. The middle pixel's green stays
        // within 8 of 140 after JPEG encoding.
        assertEquals(0.75, shown.getWidth() / (double) shown.getHeight(), 0.02);
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertEquals(140, Color.green(middle), 8);
        assertTrue(scanner.findViewById(R.id.polygonView).isShown());

        // a provider that holds no file path for the picture: the list stays and says so
        Gallery.path = null;
        list.findViewById(R.id.btnGallery).performClick();
        // A null DATA value stops the route: nothing is started and the toast says so.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        assertEquals("Image is Not Found", ShadowToast.getTextOfLatestToast());
    }

    /** MediaStore as the gallery leaves it: the picked content URI names the picture's file in DATA. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static, so the test can set the answer before the provider is built and
         * change it between picks.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor uses the columns that were asked for, here DATA, and holds one row with
            // the path, which may be null.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * The tests never write, so these methods report that nothing was done.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void previewShowsItsPagerAndBackLeavesIt() {
        // The screen is built without extras; the pager still has to be shown, and back finishes
        // the screen.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        assertTrue(preview.findViewById(R.id.photo_vp).isShown());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }
}
