/*
 * Click handler for the page-count area. In book mode it opens ViewBookImagesActivity for the
 * pages collected so far and closes the camera screen; in any other mode a tap does nothing.
 */
package com.bramerel.photopdfscanner.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bramerel.photopdfscanner.util.AppState;

final class OpenBookImagesListener
        implements View.OnClickListener {

    OpenBookImagesListener(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void onClick(View paramView) {
        Log.i("viewTotalImage", AppState.bookPages.size() + ":::");
        if (CameraPreviewActivity.camType == 5) {
            // With no pages yet it shows a toast and stays on the camera screen.
            if (AppState.bookPages.size() == 0) {
                Toast.makeText(activity, "Plese Capture Image for Books", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent localIntent = new Intent(activity, ViewBookImagesActivity.class);
            // Sets AppState.pageCount to 1 before opening, where onCreate had set it to 0.
            AppState.pageCount = 1;
            localIntent.putExtra("book_id", 0);
            localIntent.putExtra("isFromMain", false);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(localIntent);
            activity.finish();
        }
    }

    final CameraPreviewActivity activity;
}
