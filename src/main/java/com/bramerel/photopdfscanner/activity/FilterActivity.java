/*
 * Shows a filter preview of a page image and, when the user accepts, saves the filtered bitmap as
 * a JPEG and sends it on. The preview arrives through showPreview, which creates the
 * FilterFragment once and updates it afterwards. onOkClicked builds a tagged file name and hands
 * the bitmap to NoteBitmapSaver. Its callback then uses AppState to decide whether the new file
 * replaces a book page, replaces an ID-card page or goes to ShareActivity.
 */
package com.bramerel.photopdfscanner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.callback.EditorCallback;
import com.bramerel.photopdfscanner.common.SaveCallback;
import com.bramerel.photopdfscanner.fragment.FilterFragment;
import com.bramerel.photopdfscanner.main.MainConfig;
import com.bramerel.photopdfscanner.util.AppState;
import com.bramerel.photopdfscanner.util.FileUtils;
import com.bramerel.photopdfscanner.util.NoteBitmapSaver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FilterActivity extends BaseScannerActivity implements EditorCallback {
    public FilterFragment fragment;
    PrefsHelper prefs;

    @Override
    public final void showPreview(Bitmap bitmap) {
        // The first preview creates and adds the fragment; later calls reuse it and swap its
        // bitmap and displayed image in place.
        if (this.fragment == null) {
            this.fragment = FilterFragment.newInstance(bitmap);
            FilterFragment.class.getSimpleName();
            addFragment(this.fragment);
            return;
        }
        this.fragment.bitmap = bitmap;
        this.fragment.imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onOkClicked(Bitmap bitmap) {
        Log.e("FilterActivity", "onOkButtonClicked");
        // File names join the tag stored in preferences with a timestamp that ends in
        // milliseconds, giving tag_timestamp.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSS").format(new Date());
        String tag = this.prefs.getString(getApplicationContext(), this.prefs.tagKey, "Single");
        // "All Docs" is not used as a file tag; those files are saved under "Single", which is
        // also the default when no tag is stored.
        if (tag.equalsIgnoreCase("All Docs")) {
            tag = "Single";
        }
        tag = tag.trim();
        File file = FileUtils.getStorageFile(MainConfig.StorageDirs.IMAGES, tag + "_" + timeStamp + ".jpg");
        // getStorageFile may return null, and in that case nothing is saved and the screen stays
        // as it is.
        if (file != null) {
            new NoteBitmapSaver(bitmap, file.getAbsolutePath(), tag, new SaveCallback() {
                @Override
                public final void onSaved(String path, String name) {
                    // The callback does nothing if the fragment is gone; a null path means the
                    // image was not saved.
                    if (FilterActivity.this.fragment != null) {
                        FilterActivity.this.fragment.progressBar.setVisibility(View.GONE);
                        if (path == null) {
                            Toast.makeText(FilterActivity.this, "Image is Not Saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent;
                        // pageCount 1 replaces the edited book page in bookPages, and index 1
                        // replaces the ID-card page in place; in every other case the saved file
                        // goes straight to sharing.
                        if (AppState.pageCount == 1) {
                            FilterActivity filterActivity = FilterActivity.this;
                            intent = new Intent(filterActivity, ViewBookImagesActivity.class);
                            AppState.bookPages.remove(ViewBookImages.currentPosition);
                            AppState.bookPages.add(ViewBookImages.currentPosition, file.getAbsolutePath());
                        } else if (AppState.index == 1) {
                            FilterActivity filterActivity = FilterActivity.this;
                            intent = new Intent(filterActivity, IDCardScanActivity.class);
                            AppState.pages.remove(CreationViewPagerIDCardActivity.currentPosition);
                            AppState.pages.add(CreationViewPagerIDCardActivity.currentPosition, file.getAbsolutePath());
                        } else {
                            FilterActivity activity = FilterActivity.this;
                            String absolutePath = file.getAbsolutePath();
                            Intent shareIntent = new Intent(activity, ShareActivity.class);
                            shareIntent.putExtra(ShareActivity.class.getSimpleName(), absolutePath);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(shareIntent);
                            activity.finish();
                            return;
                        }
                        // CLEAR_TOP brings the target forward and clears any activities above it
                        // if it is already in the task; this activity is not finished explicitly
                        // on these two paths.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        FilterActivity.this.startActivity(intent);
                    }
                }
            }).execute(new Void[0]);
        }
    }

    @Override
    public final void onCancelClicked() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.prefs = new PrefsHelper(getApplicationContext());
        // A from_camera flag of true changes the title; the crop button passes true to
        // ScannerActivity, while effect-button launches pass false.
        if (getIntent().getBooleanExtra("from_camera", false)) {
            setTitle(R.string.lbl_take_another);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the scanner started with 7338 ends with result 338, that result and the intent from
        // getResultIntent are passed back to this activity's caller before it closes.
        if (requestCode == 7338 && resultCode == 338) {
            setResult(338, getResultIntent());
            finishScreen();
        }
    }
}
