// Stand-in for AndroidX ContextCompat under its obfuscated name: the permission check.
package androidx.core.content;

import android.content.Context;

public class a_2 {

    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
