/*
 * Inflates the preview layout and exposes its ViewPager through a public field for the host to
 * fill, while newInstance records a position in a private field.
 */
package com.bramerel.photopdfscanner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bramerel.photopdfscanner.R;

public class PreviewFragment extends BaseFragment {


    public ViewPager viewPager;
    private int position;

    public static PreviewFragment newInstance(int position) {
        PreviewFragment fragment = new PreviewFragment();
        fragment.position = position;
        return fragment;
    }

    public PreviewFragment() {
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater,
                        final ViewGroup viewGroup, final Bundle savedInstanceState) {

        // Inflated against the container without attaching, so the fragment manager adds the view
        // itself.
        View view = layoutInflater.inflate(R.layout.fragment_preview, viewGroup, false);

        viewPager = (ViewPager) view.findViewById(R.id.photo_vp);

        return view;
    }

    /**
     * Defers to BaseFragment, which stores the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
