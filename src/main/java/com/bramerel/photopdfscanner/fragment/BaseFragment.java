/*
 * Base fragment that keeps the attaching activity in a protected field for subclasses and builds a
 * Handler when the fragment is created.
 */
package com.bramerel.photopdfscanner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private Handler handler;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Final, so subclasses cannot override this creation step.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

}
