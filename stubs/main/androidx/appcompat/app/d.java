// Stand-in for AppCompat's AlertDialog under its obfuscated name: its builder a_2 builds an android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class d {

    public static class a_2 {
        public final DialogParams a;

        public a_2(Context context) {
            a = new DialogParams(context);
        }

        public void a(CharSequence title) {
            a.f = title;
        }

        public void b(CharSequence message) {
            a.message = message;
        }

        public void a(View view) {
            a.view = view;
        }

        public void a(CharSequence text, DialogInterface.OnClickListener listener) {
            a.i = text;
            a.k = listener;
        }

        public void b(CharSequence text, DialogInterface.OnClickListener listener) {
            a.l = text;
            a.n = listener;
        }

        public android.app.AlertDialog b() {
            return new android.app.AlertDialog.Builder(a.a)
                    .setTitle(a.f)
                    .setMessage(a.message)
                    .setView(a.view)
                    .setPositiveButton(a.i, a.k)
                    .setNegativeButton(a.l, a.n)
                    .setNeutralButton(a.o, a.q)
                    .setCancelable(a.cancelable)
                    .create();
        }

        public void c() {
            b().show();
        }
    }
}
