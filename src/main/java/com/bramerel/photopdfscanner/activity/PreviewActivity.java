/*
 * Shows a PreviewFragment for the page index taken from the "position" int extra, which defaults
 * to 0, and adds it over android.R.id.content. previewFragment starts out null in each new
 * instance, so every onCreate call adds a fresh fragment. onBackPressed looks up the current pager
 * page's fragment before the default back handling.
 */
package com.bramerel.photopdfscanner.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.fragment.PreviewFragment;

public class PreviewActivity extends AppCompatActivity {
    private PreviewFragment previewFragment;

    @Override
    public void onBackPressed() {
        PreviewFragment fragment = this.previewFragment;
        // The lookup runs only once onCreate has created the fragment, and the default back
        // handling follows in every case.
        if (fragment != null) {
            // Looks up the current page's fragment by its pager tag
            fragment.getChildFragmentManager().findFragmentByTag("android:switcher:2131296635:" + fragment.viewPager.getCurrentItem());
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_base_photo);
        int position = getIntent().getIntExtra("position", 0);
        if (this.previewFragment == null) {
            PreviewFragment fragment = PreviewFragment.newInstance(position);
            this.previewFragment = fragment;
            PreviewFragment.class.getSimpleName();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, fragment);
            transaction.commit();
        }
    }
}
