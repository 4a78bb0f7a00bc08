// Stand-in for the AndroidX FragmentTransaction: adds fragments' views to their container views when committed.
package androidx.fragment.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final Activity activity;
    private final List<Fragment> pending = new ArrayList<>();
    private final List<Integer> containers = new ArrayList<>();

    FragmentTransaction(Activity activity) {
        this.activity = activity;
    }

    /** Queues an add of the fragment's view into the container view. */
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        pending.add(fragment);
        containers.add(containerViewId);
        return this;
    }

    /** Commits at once: attach, create, make the view, add it to its container, report it. */
    public void commit() {
        for (int i = 0; i < pending.size(); i++) {
            Fragment fragment = pending.get(i);
            ViewGroup container = activity.findViewById(containers.get(i));
            fragment.host = activity;
            FragmentManager.added(activity).put(fragment.getClass().getName(), fragment);
            fragment.onAttach(activity);
            fragment.onCreate(null);
            View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
            if (view != null) {
                container.addView(view);
                fragment.onViewCreated(view, null);
            }
        }
        pending.clear();
        containers.clear();
    }
}
