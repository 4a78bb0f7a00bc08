/*
 * Opens QRScannerActivity from the scan button and finishes this screen, passing the button's
 * position on screen as the reveal start.
 */
package com.bramerel.photopdfscanner.activity;

import android.content.Intent;
import android.view.View;

final class OpenQrScannerListener
        implements View.OnClickListener {

    OpenQrScannerListener(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void onClick(View paramView) {
        // Stops imageRotation updates while the screen is being left.
        activity.goingToQr = true;
        int[] startLocation = new int[2];
        activity.scanButton.getLocationOnScreen(startLocation);
        // Moves x to the button's horizontal center while y stays at its top edge; for example, a
        // left edge of 200 and a width of 120 give 260.
        startLocation[0] = startLocation[0] + activity.scanButton.getWidth() / 2;
        Intent localIntent = new Intent(activity, QRScannerActivity.class);
        localIntent.putExtra("reveal_start_location", startLocation);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(localIntent);
        activity.finish();
    }

    final CameraPreviewActivity activity;
}
