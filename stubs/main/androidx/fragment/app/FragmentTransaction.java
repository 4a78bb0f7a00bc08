// Stand-in for the AndroidX FragmentTransaction: adds fragments to the activity's content frame when committed.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final Activity activity;
    private final List<c> pending = new ArrayList<>();

    FragmentTransaction(Activity activity) {
        this.activity = activity;
    }

    /** Queues an add. */
    public FragmentTransaction b(c fragment) {
        pending.add(fragment);
        return this;
    }

    /** Commits at once: attach, create, make the view, add it to the content frame, report it. */
    public void b() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (c fragment : pending) {
            fragment.host = activity;
            FragmentManager.added(activity).put(fragment.getClass().getName(), fragment);
            fragment.a(activity);
            fragment.a((Bundle) null);
            View view = fragment.a(LayoutInflater.from(activity), content);
            if (view != null) {
                content.addView(view);
                fragment.a(view, null);
            }
        }
        pending.clear();
    }
}
