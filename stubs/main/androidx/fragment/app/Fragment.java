// Stand-in for the AndroidX Fragment base class: a part of a screen with the lifecycle hooks this app overrides.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Activity host;

    /** Attached to its activity. */
    public void onAttach(Activity activity) {
    }

    /** Created. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Makes the fragment's view; none by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The view made by onCreateView is in place. */
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public String getString(int resId) {
        return host.getString(resId);
    }

    public Context getContext() {
        return host;
    }

    public Activity getActivity() {
        return host;
    }

    /** The manager of the fragments inside this one; here one over the host's fragments. */
    public FragmentManager getChildFragmentManager() {
        return new FragmentManager(host);
    }
}
