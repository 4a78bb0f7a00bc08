/*
 * Dialog button listener that just dismisses the dialog, whichever button was pressed.
 */
package com.bramerel.photopdfscanner.util;

import android.content.DialogInterface;

public final class ErrorDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
