/*
 * Click handler for the single-page tab. It empties both page lists, sets mode 1, which highlights
 * this tab and stores the Single tag, and hides the page-count area while keeping its space.
 */
package com.bramerel.photopdfscanner.activity;

import android.view.View;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.util.AppState;

final class SingleTabListener
        implements View.OnClickListener {

    SingleTabListener(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void onClick(View paramView) {
        activity.takePictureButton.setVisibility(View.VISIBLE);
        AppState.bookPages.clear();
        AppState.pages.clear();
        // setCameraType does not read the page lists, so clearing them before or after this call
        // gives the same result.
        activity.setCameraType(1);
        activity.totalBookLayout.setVisibility(View.INVISIBLE);
        activity.idCardTab.setBackground(null);
        activity.bookTab.setBackground(null);
        activity.singleTab.setBackground(activity.getResources().getDrawable(R.drawable.capsule));
        activity.qrTab.setBackground(null);
    }

    final CameraPreviewActivity activity;
}
