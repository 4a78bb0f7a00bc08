/*
 * Runs the app's launch path the way a device would. External storage is mounted and the write
 * permission granted, and a two-page PDF is put in AppState.defaultPdfFolder before SplashActivity
 * is set up. The intent the splash then starts must name BookPdfListActivity, and the list screen
 * built from that intent must show the file by name.
 */
package com.bramerel.photopdfscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bramerel.photopdfscanner.activity.BookPdfListActivity;
import com.bramerel.photopdfscanner.activity.SplashActivity;
import com.bramerel.photopdfscanner.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** Starts the app as a device would: the launcher activity, storage granted, runs to the PDF list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesThePdfListWithTheFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestFiles.pdf(AppState.defaultPdfFolder, "notes.pdf", 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the paused main looper's clock forward, so anything the splash posts with
        // a delay of up to twenty seconds runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BookPdfListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        BookPdfListActivity list = Robolectric.buildActivity(BookPdfListActivity.class, next).setup().get();
        // Views.find accepts only a shown TextView whose text contains the name, so this checks
        // that the list really displays the file.
        TextView title = Views.find(list.findViewById(R.id.rvPdfList), "notes.pdf");
        assertTrue(title != null);
    }
}
