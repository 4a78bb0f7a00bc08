/*
 * Click handler for the book tab. It switches the capture screen to mode 5, shows the shutter and
 * the page-count area, blanks the counter and highlights only the book tab.
 */
package com.bramerel.photopdfscanner.activity;

import android.view.View;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.util.AppState;

final class BookTabListener
        implements View.OnClickListener {

    BookTabListener(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void onClick(View paramView) {
        activity.takePictureButton.setVisibility(View.VISIBLE);
        activity.setCameraType(5);
        activity.totalCountText.setText("");
        // Both page lists are emptied, so a new book starts from zero pages.
        AppState.pages.clear();
        AppState.bookPages.clear();
        activity.totalBookLayout.setVisibility(View.VISIBLE);
        activity.bookTab.setBackground(activity.getResources().getDrawable(R.drawable.capsule));
        activity.idCardTab.setBackground(null);
        activity.singleTab.setBackground(null);
        activity.qrTab.setBackground(null);
    }

    final CameraPreviewActivity activity;
}
