/*
 * Drives the five screens that save PDFs (share, ID card, ID card pager, book grid and book pager)
 * through their name dialog. For each, it reads the written file with PdfReader and opens
 * BookPdfListActivity from the intent the screen started. setUp points AppState.defaultPdfFolder
 * at a folder in the test's storage, makes a 300x400 and a 1024x512 JPEG, and empties the static
 * page lists. Each test fills AppState.pages or bookPages before ask opens a screen. AsyncTask
 * work runs inline, so save has finished writing once it returns, except where a test captures the
 * task to run it on a thread of its own. The remaining tests build the list screen over PDFs
 * written directly into the folder and tap a row, or use a row's share and delete menu items.
 */
package com.bramerel.photopdfscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toolbar;

import com.bramerel.photopdfscanner.activity.*;
import com.bramerel.photopdfscanner.util.AppState;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The five screens that write PDFs, and the PDF list that shows, opens, shares and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /**
     * The folder where save looks for the written PDF; the same File is set as
     * AppState.defaultPdfFolder.
     */
    private File folder;
    private String tall;
    private String wide;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each AsyncTask runs where it is started. After a click, only what it posts to the main
        // looper is left, and save idles that.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File storage = Environment.getExternalStorageDirectory();
        // On a device this is the save tasks' folder; the host gives each test a new storage root.
        folder = AppState.defaultPdfFolder = new File(storage, "My PDF Folder");
        // Expected page sizes come from these pixel sizes. The share screen keeps 300x400, while
        // the other screens give pages 512 wide.
        tall = TestFiles.jpegFile(storage, "tall.jpg", 300, 400, Color.WHITE).getPath();
        wide = TestFiles.jpegFile(storage, "wide.jpg", 1024, 512, TestFiles.PAPER).getPath();
        // These lists are static, so they are emptied to keep pages from one test out of the next.
        AppState.pages.clear();
        AppState.bookPages.clear();
    }

    /**
     * Sets the intent's component to the screen class, then runs the activity through setup before
     * returning it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Opens the screen of job 0..4 and asks it to save, as its menu item or done button does. */
    private Activity ask(int job) {
        // Job 0 is the share menu, 1 the ID card menu, 2 the ID card pager's done button, 3 the
        // book grid menu and 4 the book pager's done button. Any other number also opens the book
        // pager.
        switch (job) {
            case 0:
                Activity share = open(ShareActivity.class, new Intent().putExtra("ShareActivity", tall));
                share.onOptionsItemSelected(new RoboMenuItem(R.id.singleCreatePDF));
                return share;
            case 1:
                Activity card = open(IDCardScanActivity.class, new Intent());
                card.onOptionsItemSelected(new RoboMenuItem(R.id.createPDF));
                return card;
            case 2:
                Activity pager = open(CreationViewPagerIDCardActivity.class, new Intent().putExtra("id_position", 0));
                pager.findViewById(R.id.ivDone).performClick();
                return pager;
            case 3:
                Activity grid = open(ViewBookImagesActivity.class, new Intent());
                shadowOf(grid).clickMenuItem(R.id.createPDF);
                return grid;
            default:
                Activity book = open(ViewBookImages.class, new Intent().putExtra("book_id", 0));
                book.findViewById(R.id.ivDone).performClick();
                return book;
        }
    }

    /**
     * Depth-first search for the first EditText under view; returns null if there is none.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the name into the save dialog, presses Save and lets the save run. */
    private File save(String name) {
        // Expects the latest dialog to be the screen's name dialog. The returned path uses the
        // name exactly as given, so callers passing a padded name build the trimmed path
        // themselves.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the save posted to the main looper, such as its toast or the start of the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return new File(folder, name + ".pdf");
    }

    /** The PDF has one page of the given size per entry, and the list the screen opens shows it. */
    private void written(Activity screen, File pdf, int... sizes) throws Exception {
        // sizes holds width, height pairs, one pair per page. PdfReader numbers pages from 1, and
        // the sizes must match exactly.
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(sizes.length / 2, TestFiles.pageCount(pdf));
        for (int i = 0; i < sizes.length / 2; i++) {
            Rectangle page = reader.getPageSize(i + 1);
            assertEquals(sizes[2 * i], page.getWidth(), 0);
            assertEquals(sizes[2 * i + 1], page.getHeight(), 0);
        }
        reader.close();
        // After a successful save, the screen must have started the PDF list and be finishing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookPdfListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Activity list = Robolectric.buildActivity(BookPdfListActivity.class, next).setup().get();
        // The list built from that intent must show the file name and a row reading the page count
        // followed by "  Page | ".
        assertNotNull(Views.find(list.findViewById(R.id.rvPdfList), pdf.getName()));
        assertNotNull(Views.find(list.findViewById(R.id.rvPdfList), sizes.length / 2 + "  Page | "));
    }

    @Test
    public void shareScreenWritesTheShownImageAsOnePage() throws Exception {
        Activity screen = ask(0);
        written(screen, save("single"), 300, 400);
    }

    @Test
    public void idCardMenuWritesOnePagePerSide() throws Exception {
        AppState.pages.add(tall);
        AppState.pages.add(wide);
        Activity screen = ask(1);
        // Pages are 512 wide with the image's height scaled to match and the fraction dropped.
        // Tall gives 400 * 512 / 300 = 682.67, so 682, and wide gives 512 * 512 / 1024 = 256.
        written(screen, save("card"), 512, 682, 512, 256);
    }

    @Test
    public void idCardPagerDoneWritesEveryPage() throws Exception {
        AppState.pages.add(wide);
        AppState.pages.add(tall);
        AppState.pages.add(wide);
        Activity screen = ask(2);
        // Pages appear in the order of AppState.pages.
        written(screen, save("pager"), 512, 256, 512, 682, 512, 256);
    }

    @Test
    public void bookGridMenuWritesTheBook() throws Exception {
        // With bookPages empty, the grid shows its no-image view; the screen ask(3) opens after
        // pages are added does not.
        assertTrue(open(ViewBookImagesActivity.class, new Intent()).findViewById(R.id.rlNoImage).isShown());
        AppState.bookPages.add(tall);
        AppState.bookPages.add(wide);
        Activity screen = ask(3);
        assertFalse(screen.findViewById(R.id.rlNoImage).isShown());
        written(screen, save("book"), 512, 682, 512, 256);
    }

    @Test
    public void bookPagerDoneWritesTheBook() throws Exception {
        AppState.bookPages.add(wide);
        AppState.bookPages.add(tall);
        Activity screen = ask(4);
        written(screen, save("pages"), 512, 256, 512, 682);
    }

    @Test
    public void everyScreenRefusesAnEmptyOrTakenNameAndKeepsItsDialogOpen() throws Exception {
        AppState.pages.add(tall);
        AppState.pages.add(wide);
        AppState.bookPages.add(tall);
        // An existing three-page PDF, used to check that a taken name leaves it untouched.
        File taken = TestFiles.pdf(folder, "taken.pdf", 3);
        // pages holds tall and wide for jobs 1 and 2, and bookPages holds tall for jobs 3 and 4.
        for (int job = 0; job < 5; job++) {
            Activity screen = ask(job);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // A blank name and then a taken name must each be refused with a toast. The dialog
            // stays open, and the same dialog is reused for the final save.
            save("  ");
            assertEquals("Enter File Name", ShadowToast.getTextOfLatestToast());
            save("taken");
            assertEquals("File Already Exist", ShadowToast.getTextOfLatestToast());
            assertEquals(3, TestFiles.pageCount(taken));
            // The folder holds taken.pdf plus one kept file from each earlier round. At job 2 that
            // is taken, kept0 and kept1, so 3 files.
            assertEquals(1 + job, folder.list().length);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertTrue(dialog.isShowing());
            // Surrounding spaces are trimmed from the name: " kept0 " is written as kept0.pdf, the
            // dialog closes and the screen moves on.
            save(" kept" + job + " ");
            assertTrue(new File(folder, "kept" + job + ".pdf").exists());
            assertFalse(dialog.isShowing());
            assertNotNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void everyScreenStaysAndSaysSoWhenThePdfCannotBeWritten() throws Exception {
        AppState.pages.add(tall);
        AppState.pages.add(wide);
        AppState.bookPages.add(tall);
        for (int job = 0; job < 5; job++) {
            Activity screen = ask(job);
            // The slash places the file in a subfolder "a" that does not exist, so writing fails.
            save("a/b");
            assertEquals("File is Not Saved", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(screen.isFinishing());
            // folder.list() giving an array shows the folder exists. Its length of 0 shows no
            // partial file was left behind.
            assertEquals(0, folder.list().length);
        }
    }

    @Test
    public void bookPagerToastsAMissingFolderFromTheUiThread() throws Exception {
        AppState.bookPages.add(tall);
        ask(4);
        // Moves external storage to a path that does not exist, after the screen has opened.
        ShadowEnvironment.setExternalStorageDirectory(new File(folder, "gone/storage").toPath());
        Runnable[] task = new Runnable[1];
        // Keeps the save task instead of running it, so the test can run it on another thread.
        ShadowPausedAsyncTask.overrideExecutor(r -> task[0] = r);
        save("book");
        // The save runs on a thread of its own, as on a device; its toast waits for the UI thread.
        Thread worker = new Thread(task[0]);
        worker.start();
        worker.join();
        // No toast yet after the worker ends, so the toast was posted to the main looper rather
        // than shown from the worker thread.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Folder is Not Created", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search for the row Toolbar whose title equals name. A null title compares as
     * "null". Returns null when no row matches, which the delete test uses to show a row is gone.
     */
    private static Toolbar rowOf(View view, String name) {
        if (view instanceof Toolbar && name.equals(String.valueOf(((Toolbar) view).getTitle()))) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = rowOf(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tappingARowOpensThePdfThroughTheProvider() throws Exception {
        File pdf = TestFiles.pdf(folder, "notes.pdf", 2);
        // A file with a .pdf name but no PDF content; its row must have no subtitle.
        Files.write(new File(folder, "broken.pdf").toPath(), "not a pdf".getBytes());
        Activity list = open(BookPdfListActivity.class, new Intent());
        Toolbar broken = rowOf(list.findViewById(R.id.rvPdfList), "broken.pdf");
        assertNull(broken.getSubtitle());
        rowOf(list.findViewById(R.id.rvPdfList), "notes.pdf").performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Masks the flags so only the read-permission grant is checked.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = view.getData();
        assertEquals("content://com.bramerel.photopdfscanner.provider", uri.getScheme() + "://" + uri.getAuthority());
        // Reading the content URI must return the file's exact bytes.
        try (InputStream in = list.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
        }
        // After this, starting an activity that nothing resolves fails, so the second tap must
        // show the no-application toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rowOf(list.findViewById(R.id.rvPdfList), "notes.pdf").performClick();
        assertEquals(list.getString(R.string.no_application_found_which_can_open_the_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowShareSendsThePdfThroughAChooser() throws Exception {
        File pdf = TestFiles.pdf(folder, "notes.pdf", 1);
        Activity list = open(BookPdfListActivity.class, new Intent());
        // Row actions live in each row Toolbar's menu.
        rowOf(list.findViewById(R.id.rvPdfList), "notes.pdf").getMenu().performIdentifierAction(R.id.action_Share, 0);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.bramerel.photopdfscanner.provider", uri.getScheme() + "://" + uri.getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (InputStream in = list.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
        }
    }

    /**
     * Checks the confirmation dialog's exact question, presses its positive button, then runs what
     * the press posts.
     */
    private static void confirm(String question) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowDeleteAsksThenRemovesTheFileAndTheRow() throws Exception {
        File first = TestFiles.pdf(folder, "first.pdf", 1);
        File second = TestFiles.pdf(folder, "second.pdf", 1);
        Activity list = open(BookPdfListActivity.class, new Intent());
        // Delete asks first, so the file still exists until the dialog is confirmed.
        rowOf(list.findViewById(R.id.rvPdfList), "first.pdf").getMenu().performIdentifierAction(R.id.action_Detele, 0);
        assertTrue(first.exists());
        confirm("Are you sure want to Delete first.pdf?");
        assertFalse(first.exists());
        assertEquals("PDF deleted", ShadowToast.getTextOfLatestToast());
        assertNull(rowOf(list.findViewById(R.id.rvPdfList), "first.pdf"));
        // Deleting a PDF while others remain keeps the list open and drops just that row.
        assertFalse(list.isFinishing());
        rowOf(list.findViewById(R.id.rvPdfList), "second.pdf").getMenu().performIdentifierAction(R.id.action_Detele, 0);
        confirm("Are you sure want to Delete second.pdf?");
        assertFalse(second.exists());
        // Deleting the last PDF finishes the list and starts a new BookPdfListActivity.
        assertTrue(list.isFinishing());
        assertEquals(BookPdfListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
