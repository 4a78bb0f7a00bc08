// Stand-in for AppCompat's AlertDialog: its Builder builds an android.app.AlertDialog (obfuscated and real member names).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

    public static class Builder extends d.a_2 {

        public Builder(Context context) {
            super(context);
        }

        /** Not cancelable by back or an outside tap. */
        public void a() {
            a.cancelable = false;
        }

        public void setTitle(CharSequence title) {
            a(title);
        }

        public void setView(View view) {
            a(view);
        }

        public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a(text, listener);
        }

        public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            b(text, listener);
        }

        public android.app.AlertDialog create() {
            return b();
        }
    }
}
