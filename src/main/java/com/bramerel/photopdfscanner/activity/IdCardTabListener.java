/*
 * Click handler for the ID card tab. It sets mode 0, which picks the front or back hint from
 * idPageIndex, shows the shutter and hides the page-count area.
 */
package com.bramerel.photopdfscanner.activity;

import android.view.View;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.util.AppState;

final class IdCardTabListener
        implements View.OnClickListener {

    IdCardTabListener(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void onClick(View paramView) {
        activity.takePictureButton.setVisibility(View.VISIBLE);
        activity.setCameraType(0);
        // Only bookPages is cleared; AppState.pages keeps the ID sides, because it counts
        // them.
        AppState.bookPages.clear();
        // INVISIBLE rather than GONE, so the hidden layout keeps its space.
        activity.totalBookLayout.setVisibility(View.INVISIBLE);
        activity.idCardTab.setBackground(activity.getResources().getDrawable(R.drawable.capsule));
        activity.bookTab.setBackground(null);
        activity.singleTab.setBackground(null);
        activity.qrTab.setBackground(null);

    }

    final CameraPreviewActivity activity;
}
