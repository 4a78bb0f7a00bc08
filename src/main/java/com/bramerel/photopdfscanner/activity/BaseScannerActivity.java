package com.bramerel.photopdfscanner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bramerel.photopdfscanner.callback.EditorCallback;

/**
 * Base of the crop and filter screens: shows their fragment in the content frame, hands it the
 * picture at the intent's "path" extra and passes the fragment's reports on to the screen.
 */
abstract class BaseScannerActivity extends AppCompatActivity implements EditorCallback {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String path = getIntent().getStringExtra("path");
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            onBitmapCaptured(bitmap);
        }
    }

    /** A new picture to edit; the filter screen shows it as its preview. */
    public void onBitmapCaptured(Bitmap bitmap) {
        showPreview(bitmap);
    }

    public void showPreview(Bitmap bitmap) {
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        onBitmapCropped(bitmap);
    }

    /** The fragment's result; the filter screen takes it as accepted. */
    public void onBitmapCropped(Bitmap bitmap) {
        onOkClicked(bitmap);
    }

    public void onOkClicked(Bitmap bitmap) {
    }

    @Override
    public void onBackClicked() {
        goBack();
    }

    public void goBack() {
        onCancelClicked();
    }

    public void onCancelClicked() {
        onBackPressed();
    }

    /** Shows the fragment alone in the content frame. */
    protected void showFragment(Fragment fragment) {
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
        addFragment(fragment);
    }

    /** Shows the fragment over what the content frame holds. */
    protected void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    protected Intent getResultIntent() {
        return new Intent().putExtra("path", getIntent().getStringExtra("path"));
    }

    protected void finishScreen() {
        finish();
    }
}
