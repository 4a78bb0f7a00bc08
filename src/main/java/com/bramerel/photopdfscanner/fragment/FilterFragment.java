/*
 * Shows an image with a list of filter thumbnails, applies the chosen filter in a background task,
 * and lets the user rotate the result before handing it to the EditorCallback host. originalBitmap
 * is the unfiltered base that each filter starts from, and bitmap is whatever is shown now. The
 * rotate buttons turn both, so a later filter keeps the rotation. Pressing done shows an
 * interstitial ad if one is loaded and finishes when it closes; otherwise it finishes at once.
 */
package com.bramerel.photopdfscanner.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.adapter.FilterAdapter;
import com.bramerel.photopdfscanner.callback.EditorCallback;
import com.bramerel.photopdfscanner.model.FilterItem;
import com.bramerel.photopdfscanner.util.FilterFactory;
import com.bramerel.photopdfscanner.util.ResultCallback;

import java.util.ArrayList;

public class FilterFragment extends Fragment implements FilterAdapter.FilterListener {

    private FilterItem selectedFilter;

    public ImageView imageView;
    public RecyclerView thumbnails;
    public Bitmap bitmap, originalBitmap;

    Toolbar toolbar;

    ImageView doneButton;



    EditorCallback listener;

    public ProgressBar progressBar;

    ImageButton rotateLeftButton;
    ImageButton rotateRightButton;

    AdView adView;
    InterstitialAd interstitialAd;

    // Set to 101 when done is pressed, so closing the interstitial finishes editing
    int interstitialState;





    public static FilterFragment newInstance(Bitmap originalBitmap) {
        FilterFragment fragment = new FilterFragment();
        fragment.originalBitmap = originalBitmap;
        return fragment;
    }


    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.fragment_filter_layout, null);
        progressBar = view.findViewById(R.id.progress);
        toolbar = view.findViewById(R.id.tbFilterImage);
        adView = view.findViewById(R.id.adView);

        doneButton = view.findViewById(R.id.ivDone);

        rotateRightButton = view.findViewById(R.id.rotate_right_ib);
        rotateLeftButton = view.findViewById(R.id.rotate_left_ib);


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the ad shows, so the close callback knows that this close
                // should end editing.
                interstitialState = 101;

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finishEditing();
                }
            }
        });


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackClicked();
            }
        });

        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both bitmaps are turned: the shown one keeps its filter, and the original stays
                // in step so the next filter applies to the rotated image. Each 90-degree turn
                // swaps the sides, so 1080x810 becomes 810x1080.
                bitmap = rotateBitmap(bitmap, 90);
                originalBitmap = rotateBitmap(originalBitmap, 90);
                imageView.setImageBitmap(bitmap);
            }
        });

        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitmap = rotateBitmap(bitmap, -90);
                originalBitmap = rotateBitmap(originalBitmap, -90);
                imageView.setImageBitmap(bitmap);
            }
        });


        thumbnails = (RecyclerView) view.findViewById(R.id.thumbnails);
        imageView = (ImageView) view.findViewById(R.id.image_iv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(0);
        thumbnails.setLayoutManager(layoutManager);
        // Starts with FilterFactory's list; onViewCreated later replaces it with the list the
        // thumbnails task produces.
        FilterAdapter filterAdapter = new FilterAdapter(getContext(), FilterFactory.getFilters(),this);
        thumbnails.setAdapter(filterAdapter);

        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
        final AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // Only a close that follows a done press finishes editing. Every close then
                // requests a new ad so one can be ready next time.
                if (interstitialState == 101) {
                    finishEditing();
                }

                final AdRequest interstitialRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialRequest);
            }
        });

        return view;
    }

    /**
     * Returns a new bitmap turned by rotate degrees, with filtering on; createBitmap sizes it to
     * the rotated bounds. A null or recycled input gives null, which callers here and in
     * CropFragment pass on.
     */
    static Bitmap rotateBitmap(Bitmap b, int rotate) {

        if (b == null || b.isRecycled())
            return null;

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement EditorCallback, which back and done
        // rely on.
        if (activity instanceof EditorCallback) {
            listener = (EditorCallback) activity;
        } else {
            throw new RuntimeException(activity.getClass().getName()
                    + " must implement " + EditorCallback.class.getName());
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or recycled bitmap shows the no_image placeholder and starts no thumbnail
        // task.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            showBitmap(originalBitmap);

            // Builds filter previews from originalBitmap off the main thread and swaps them into
            // the existing adapter; if the adapter is gone, the result is dropped.
            com.droidninja.imageeditengine.filter.GetFiltersTask thumbnailsTask = new com.droidninja.imageeditengine.filter.GetFiltersTask(
                    new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            ArrayList<FilterItem> filters = (ArrayList<FilterItem>) result;

                            FilterAdapter adapter = (FilterAdapter) thumbnails.getAdapter();
                            if (adapter != null) {
                                adapter.filters = filters;
                                adapter.notifyDataSetChanged();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, originalBitmap);
            thumbnailsTask.execute();
            bitmap = originalBitmap;
        } else {
            imageView.setImageResource(R.drawable.no_image);
        }

    }

    @Override
    public void onFilterSelected(FilterItem filter) {
        // The choice is recorded even when no filter can be run.
        selectedFilter = filter;
        // Without a usable bitmap there is nothing to filter, and the placeholder stays.
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return;
        }
        // The input comes from originalBitmap, not from the shown bitmap, so filters never stack:
        // choosing A and then B shows only B. A null result leaves the current image in place.
        com.droidninja.imageeditengine.filter.ApplyFilterTask filterTask = new com.droidninja.imageeditengine.filter.ApplyFilterTask(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                Bitmap b = (Bitmap) result;
                if (b != null) {
                    showBitmap(b);

                }
            }
        }, Bitmap.createBitmap(originalBitmap), getContext());
        filterTask.execute(filter);
    }

    /**
     * Sets both the field and the view, so finishEditing hands over exactly what is on screen.
     */
    public void showBitmap(Bitmap b) {
        bitmap = b;
        imageView.setImageBitmap(b);
    }

    /**
     * Shows the progress bar and hands the current filtered and rotated bitmap to the host.
     */
    public void finishEditing() {
        progressBar.setVisibility(View.VISIBLE);
        listener.onBitmapReady(bitmap);
    }


}
