// Stand-in for AppCompat's alert parameters: what a dialog builder has been given, read when it builds the dialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogParams {
    public Context a;
    public CharSequence f;
    public CharSequence i;
    public DialogInterface.OnClickListener k;
    public CharSequence l;
    public DialogInterface.OnClickListener n;
    public CharSequence o;
    public DialogInterface.OnClickListener q;
    CharSequence message;
    View view;
    boolean cancelable = true;

    DialogParams(Context context) {
        a = context;
    }
}
