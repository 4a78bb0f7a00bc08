/*
 * Base activity that handles image-picker and gallery results for its subclasses. A multi-image
 * pick (request 100) replaces imagePaths with the paths of the returned items, which subclasses
 * read through the package-visible field. A single gallery pick (request 201) is resolved to a
 * file path and opened in ScannerActivity. Any other request code is ignored here.
 */
package com.bramerel.photopdfscanner.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

public abstract class TopParentActivity extends AppCompatActivity {
    /**
     * Items returned by the multi-image picker; each one adds its path to imagePaths.
     */
    private ArrayList<ImageItem> pickedImages = new ArrayList<>();
    ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MGMM" , "baseActivity:req+"+requestCode);
        Log.e("MGMM" , "baseActivity:res+"+resultCode);
        switch (requestCode) {
            // images returned by the image picker
            case 100:
                if (resultCode == RESULT_OK) {
                    // Replaced with the picker's list on each successful pick, and imagePaths is
                    // rebuilt from it, so earlier picks are dropped; a cancelled pick leaves both
                    // lists as they were.
                    this.pickedImages = data.getParcelableArrayListExtra("ImagePickerImages");
                    this.imagePaths = new ArrayList<>();
                    this.imagePaths.clear();
                    for (int i = 0; i < this.pickedImages.size(); i++) {
                        this.imagePaths.add(this.pickedImages.get(i).path);
                    }
                    return;
                }
                return;
            // single image picked from the gallery, opened in the scanner
            case 201:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String[] filePath = new String[]{MediaStore.Images.Media.DATA};
                    // Resolves the content URI to a file path through the MediaStore DATA column;
                    // a provider without that column, or without a path in it, gives no file.
                    Cursor cursor = getContentResolver().query(uri,
                            filePath, null, null, null);
                    // A null or empty cursor gives -1, the same value getColumnIndex returns when
                    // the column is absent, so all three cases end with no path.
                    int columnIndex = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
                    String imageFilePath = columnIndex == -1 ? null : cursor.getString(columnIndex);
                    Log.e("MGMM" , "baseActivity:picturePath+"+imageFilePath);
                    // The cursor is closed before the missing-path check, so it is released
                    // whether or not a path was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (imageFilePath == null) {
                        Toast.makeText(this, "Image is Not Found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opens ScannerActivity with the full path, the file's name, from_camera false
                    // and request code 7338, using the slide-in transition.
                    File f = new File(imageFilePath);
                    Intent intent = new Intent(this, ScannerActivity.class);
                    intent.putExtra("path", imageFilePath);
                    intent.putExtra("name", f.getName());
                    intent.putExtra("from_camera", false);
                    startActivityForResult(intent, 7338);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up button goes back; every other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Calls AppCompatActivity's back handling directly, so a subclass override of
        // onBackPressed is not run from the up button.
        super.onBackPressed();
        return true;
    }
}
