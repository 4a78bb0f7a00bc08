package com.bramerel.photopdfscanner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.c;

/**
 * Stores the attached activity in a protected field so subclasses can use it after attachment.
 */
public class BaseFragment extends c {

    private Handler handler;
    protected Activity activity;

    @Override
    public void a(Activity activity) {
        super.a(activity);
        this.activity = activity;
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        handler = new Handler();
    }

}
