/*
 * Click handler for the QR tab. It sets mode 3, which shows the QR frame, then hides the shutter
 * and the page-count area, empties both page lists and highlights only the QR tab.
 */
package com.bramerel.photopdfscanner.activity;

import android.view.View;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.util.AppState;

final class QrTabListener
        implements View.OnClickListener {

    QrTabListener(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void onClick(View paramView) {
        activity.setCameraType(3);
        // GONE, so no photo can be taken in QR mode; the scan button is the way on to the QR
        // scanner.
        activity.takePictureButton.setVisibility(View.GONE);
        activity.totalBookLayout.setVisibility(View.GONE);
        AppState.bookPages.clear();
        AppState.pages.clear();
        activity.idCardTab.setBackground(null);
        activity.bookTab.setBackground(null);
        activity.singleTab.setBackground(null);
        activity.qrTab.setBackground(activity.getResources().getDrawable(R.drawable.capsule));
    }

    final CameraPreviewActivity activity;
}
