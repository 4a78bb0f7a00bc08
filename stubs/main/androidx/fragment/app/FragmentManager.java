// Stand-in for the AndroidX FragmentManager: starts transactions and finds an activity's added fragments by tag.
package androidx.fragment.app;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    private final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(activity);
    }

    /** The added fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        return added(activity).get(tag);
    }

    /** An activity's fragments by tag, kept on its content view so they live and die with the activity. */
    @SuppressWarnings("unchecked")
    static Map<String, Fragment> added(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content.getTag() == null) {
            content.setTag(new HashMap<String, Fragment>());
        }
        return (Map<String, Fragment>) content.getTag();
    }
}
