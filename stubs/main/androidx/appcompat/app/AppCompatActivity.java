// Stand-in for the AppCompat activity base class: a plain android.app.Activity with the members this app calls.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(this);
    }

    public AppCompatDelegate getDelegate() {
        return new AppCompatDelegate(this);
    }
}
