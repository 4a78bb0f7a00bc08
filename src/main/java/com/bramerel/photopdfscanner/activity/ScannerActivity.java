/*
 * Handles a cropped scan and places it where the current flow expects it. The first captured
 * bitmap creates a CropFragment, and later captures reuse it. When cropping finishes, the bitmap
 * is saved as a JPEG named from a stored tag and a timestamp. The save callback then branches on
 * shared AppState. In ID-card mode it replaces the front or back page and returns to
 * IDCardScanActivity. With a single book page it replaces the page at
 * ViewBookImages.currentPosition. Otherwise it opens FilterActivity. onBackPressed uses the same
 * AppState fields to choose where to go back to.
 */
package com.bramerel.photopdfscanner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bramerel.photopdfscanner.loader.ImageLoader;
import com.bramerel.photopdfscanner.callback.EditorCallback;
import com.bramerel.photopdfscanner.common.SaveCallback;
import com.bramerel.photopdfscanner.fragment.CropFragment;
import com.bramerel.photopdfscanner.main.MainConfig;
import com.bramerel.photopdfscanner.util.AppState;
import com.bramerel.photopdfscanner.util.BitmapFileSaver;
import com.bramerel.photopdfscanner.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScannerActivity extends BaseScannerActivity implements EditorCallback {

    /**
     * Supplies the tag stored under prefs.tagKey, which becomes the saved file's name prefix
     * ("Single" if none is stored).
     */
    PrefsHelper prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // ID-card mode (index 1) returns to IDCardScanActivity. With pageCount 1 it returns to
        // ViewBookImagesActivity. In any other case only the default back handling runs.
        if(AppState.index == 1)
        {
            Intent intent = new Intent(this, IDCardScanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {
            if(AppState.pageCount==1){
                Intent intent = new Intent(this, ViewBookImagesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PrefsHelper(getApplicationContext());
    }

    private CropFragment cropFragment;

    @Override
    public void onBitmapCaptured(Bitmap bitmap) {
        // The fragment is created and shown on the first capture only. Later captures hand the new
        // bitmap to the same fragment.
        if(this.cropFragment == null) {
            this.cropFragment = CropFragment.newInstance(bitmap);
            CropFragment.class.getSimpleName();
            this.showFragment(this.cropFragment);
        }
        else {
            this.cropFragment.displayBitmap(bitmap);
        }
    }

    @Override
    public void goBack() {
        this.onBackPressed();
    }

    @Override
    public void onBitmapCropped(Bitmap bitmap) {
        // The pattern gives year, month, day, an underscore, then hours, minutes, seconds and two
        // millisecond digits, which keeps names from repeating within a second.
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSS")
                .format(new Date());
        String fileName = prefs.getString(
                getApplicationContext(), prefs.tagKey,
                "Single")
                + "_" + timeStamp;

        final File outputFile = FileUtils.getStorageFile(MainConfig.StorageDirs.IMAGES, (fileName) + ".jpg");
        Log.i("viewOutputFile",outputFile.getAbsolutePath()+":::");
        if (outputFile != null) {

            SaveCallback saveCallback = new SaveCallback() {
                @Override
                public void onSaved(String path, String name) {
                    // A null path from BitmapFileSaver means the file was not written, so no page
                    // list is changed and no screen is opened.
                    if (path == null) {
                        Toast.makeText(ScannerActivity.this, "Image is Not Saved", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(AppState.index ==1)
                    {
                        // Replace the front or back image of the ID card, the one the pager shows
                        Intent intent = new Intent(ScannerActivity.this, IDCardScanActivity.class);
                        intent.putExtra("NEW_ID_IMG_PATH", outputFile.getAbsolutePath());
                        intent.putExtra("IMG_PATH_POS", CreationViewPagerIDCardActivity.currentPosition);
                        // Pager position 0 is the front image in slot 0 of AppState.pages, and any
                        // other position replaces slot 1.
                        if(CreationViewPagerIDCardActivity.currentPosition == 0)
                        {

                            if(AppState.pages.size() > 0)
                            {
                                AppState.pages.remove(0);
                                AppState.pages.add(0,outputFile.getAbsolutePath());
                            }

                        }else{

                            if(AppState.pages.size() > 0)
                            {
                                AppState.pages.remove(1);
                                AppState.pages.add(1,outputFile.getAbsolutePath());
                            }
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else {
                        if(AppState.pageCount==1) {
                            Intent intent = new Intent(ScannerActivity.this, ViewBookImagesActivity.class);

                                // Single-page book mode swaps the new file into bookPages at the
                                // position the viewer was showing, keeping the list length
                                // unchanged.
                                AppState.bookPages.remove(ViewBookImages.currentPosition);
                                AppState.bookPages.add(ViewBookImages.currentPosition, outputFile.getAbsolutePath());

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            Log.i("viewFile","Replace Array Element");
                        }else {
                            ScannerActivity activity = ScannerActivity.this;
                            Intent intent = new Intent(activity, FilterActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("name", name);
                            intent.putExtra("from_camera", false);
                            // Otherwise the saved image goes to FilterActivity with request code
                            // 3422 and from_camera false, and this activity finishes.
                            activity.startActivityForResult(intent, 3422);
                            activity.finish();
                            Log.i("viewFile","openFilterActivity");

                        }
                    }
                }
            };
            // The bitmap is cached in ImageLoader under the same path the saver writes to, before
            // the background save begins.
            ImageLoader.instance.put(outputFile.getAbsolutePath(), bitmap);
            BitmapFileSaver saver = new BitmapFileSaver(outputFile.getAbsolutePath(), bitmap, saveCallback);
            saver.execute();


        }
    }

}
