/*
 * Wraps the PDF list layout in a navigation-drawer screen. initContent calls super.onCreate
 * itself, inflates activity_main, adds activity_pdflist to the container, and connects the toolbar
 * menu icon and an ActionBarDrawerToggle to the drawer. The drawerToggle and drawerLayout fields
 * stay null until initContent runs, and onConfigurationChanged and onOptionsItemSelected use them.
 * Picking a drawer item marks it checked, closes the drawer, and about 100 ms later passes the
 * item id to handleMessage(int). That method opens the list screen, a market search, this app's
 * market page, or a plain-text share chooser.
 */
package com.bramerel.photopdfscanner.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.util.AppState;

public class MainActivity extends TopParentActivity {
    public static boolean isFirstRun = true;
    public DrawerLayout drawerLayout;
    public boolean needsReload = false;
    public Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private FrameLayout container;
    private NavigationView navigationView;
    View shadowView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity. Both
     * its handleMessage and the runnable posted by the drawer listener lead to handleMessage(int).
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            MainActivity.this.handleMessage(message.what);
        }
    };

    /**
     * Called from initContent and again on every onResume, so the icon and click listener are set
     * again each time the screen returns.
     */
    private void setupNavigationIcon() {
        this.toolbar.setNavigationIcon(R.drawable.ic_menu);

        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            @TargetApi(14)
            public void onClick(View view) {
                // Gravity.START follows layout direction, so on right-to-left layouts the drawer
                // opens from the right. The LEFT branch is used only below API 14.
                if (Build.VERSION.SDK_INT >= 14) {
                    MainActivity.this.drawerLayout.openDrawer(Gravity.START);
                } else {
                    MainActivity.this.drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
    }

    private void handleMessage(int itemId) {
        // The shadow view is made visible before any action, including for unknown ids. Nothing in
        // this file hides it again.
        if (MainActivity.this.shadowView.getVisibility() != View.VISIBLE) {
            MainActivity.this.shadowView.setVisibility(View.VISIBLE);
        }

        switch (itemId) {
            case R.id.drawer_home:
                MainActivity mainActivity = MainActivity.this;
                mainActivity.startActivity(new Intent(mainActivity, BookPdfListActivity.class));
                return;
            case R.id.drawer_moreapps:
                // The market: scheme needs an installed store app. If none can handle it,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Intent intent = new Intent("android.intent.action.VIEW");
                StringBuilder sb = new StringBuilder();
                sb.append("market://search?q=pub:");
                sb.append(AppState.appName);
                intent.setData(Uri.parse(sb.toString()));
                try {
                    MainActivity mainActivity2 = MainActivity.this;
                    mainActivity2.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.drawer_rateus:
                // Uses the same market lookup pattern, but for this package's own details page.
                Uri parse = Uri.parse("market://details?id=" + getPackageName());
                Intent intent2 = new Intent("android.intent.action.VIEW", parse);
                try {
                    MainActivity mainActivity3 = MainActivity.this;
                    mainActivity3.startActivity(intent2);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.drawer_share:
                // ACTION_SEND with type text/plain sends the app name and a store link in the
                // EXTRA_TEXT extra.
                Intent intent3 = new Intent("android.intent.action.SEND");
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Get free  ");
                sb2.append(MainActivity.this.getString(R.string.app_name));
                sb2.append(" at here : https://play.google.com/store/apps/details?id=");
                sb2.append(MainActivity.this.getPackageName());
                intent3.putExtra("android.intent.extra.TEXT", sb2.toString());
                intent3.setType("text/plain");
                MainActivity.this.startActivity(intent3);
                return;
            default:
                return;
        }
    }

    protected final void initContent(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.container = (FrameLayout) findViewById(R.id.container);
        // With a null parent, the inflated root's layout_ attributes are not applied. addView
        // therefore gives it FrameLayout's default match-parent params.
        this.container.addView(LayoutInflater.from(this).inflate(R.layout.activity_pdflist, null));
        this.shadowView = findViewById(R.id.shadowView);
        this.toolbar = (Toolbar) findViewById(R.id.tbMain);
        setSupportActionBar(this.toolbar);
        setupNavigationIcon();
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // On every open and close, the options menu is invalidated so it is built again for the
        // new drawer state.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout) {
            @Override
            @TargetApi(11)
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                if (Build.VERSION.SDK_INT >= 11) {
                    MainActivity.this.invalidateOptionsMenu();
                } else {
                    MainActivity.this.getDelegate().invalidateOptionsMenu();
                }
            }

            @Override
            @TargetApi(11)
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (Build.VERSION.SDK_INT >= 11) {
                    MainActivity.this.invalidateOptionsMenu();
                } else {
                    MainActivity.this.getDelegate().invalidateOptionsMenu();
                }
            }
        };
        // syncState sets the toggle's indicator to match whether the drawer is currently open.
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
        this.navigationView = (NavigationView) findViewById(R.id.navigationView);
        // The listener is attached only when the layout contains navigationView.
        if (this.navigationView != null) {
            this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(final MenuItem menuItem) {
                    menuItem.setChecked(true);
                    MainActivity.this.drawerLayout.closeDrawers();
                    new Message().what = menuItem.getItemId();
                    // The action runs 100 ms after closeDrawers on this handler's thread, not
                    // inside the selection callback. It reads the id from the captured menuItem.
                    MainActivity.this.messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.handleMessage(menuItem.getItemId());
                        }
                    }, 100);
                    // Returning true keeps the item shown as selected.
                    return true;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // If no custom up indicator was set, it is reloaded from the theme for the new
        // configuration. Then the toggle is synced and any open drawer is closed.
        if (!this.drawerToggle.mHasCustomUpIndicator) {
            this.drawerToggle.mHomeAsUpIndicator = this.drawerToggle.getThemeUpIndicator();
        }
        this.drawerToggle.syncState();
        this.drawerLayout.closeDrawers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true only when the item id equals the drawer layout's view id. Otherwise it
        // returns false without calling super.
        return menuItem.getItemId() == this.drawerLayout.getId();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.needsReload = false;
        setupNavigationIcon();
    }
}
