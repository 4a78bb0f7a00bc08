// Stand-in for the AndroidX Fragment base class: a part of a screen with the lifecycle hooks this app overrides.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c {
    Activity host;

    /** Attached to its activity. */
    public void a(Activity activity) {
    }

    /** Created. */
    public void a(Bundle savedInstanceState) {
    }

    /** Makes the fragment's view; none by default. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** The view made by a(LayoutInflater, ViewGroup) is in place. */
    public void a(View view, Bundle savedInstanceState) {
    }

    public String a(int resId) {
        return host.getString(resId);
    }

    public Context p() {
        return host;
    }

    public Activity o() {
        return host;
    }

    public FragmentManager s() {
        return new FragmentManager(host);
    }
}
