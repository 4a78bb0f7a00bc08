// Stand-in for AppCompat's AlertController: its AlertParams hold what a dialog builder has been given, read when it builds the dialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {

    public static class AlertParams {
        public Context mContext;
        public CharSequence mTitle;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        CharSequence mMessage;
        View mView;
        boolean mCancelable = true;

        AlertParams(Context context) {
            mContext = context;
        }
    }
}
