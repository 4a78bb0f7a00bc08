/*
 * Shows the ID-card pages held in AppState.pages in a swipeable, zoomable pager and turns them
 * into a PDF. onCreate copies the page paths into imagePaths, opens the pager at the position
 * passed in the intent, and wires the toolbar buttons. Page swipes keep the static currentPosition
 * up to date, and the crop and effect screens use it to pick the page they edit. The done button
 * asks for a name and checks it, then runs PdfSaveTask. PdfSaveTask reads that name from
 * ETFileName on a background thread, writes one PDF page per image and opens the PDF list when it
 * succeeds.
 */
package com.bramerel.photopdfscanner.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.util.AppState;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint({"InflateParams"})
public class CreationViewPagerIDCardActivity extends AppCompatActivity {
    // Static so that FilterActivity can still read which page was on screen after this activity
    // has finished; it writes the edited image back into AppState.pages at this index.
    public static int currentPosition;
    ImageView backButton;
    ImageViewTouch currentImageView;
    String currentPath;
    ImageView cropButton;
    ImageView doneButton;
    ImageView effectButton;
    EditText ETFileName;
    boolean fromMain;
    // Copy of AppState.pages taken in onCreate; the pager and the crop and effect buttons read
    // this list, while PdfSaveTask reads AppState.pages directly.
    ArrayList<String> imagePaths;
    ProgressDialog progressDialog;
    int rotation = 90;
    ViewPager viewPager;


    // Builds one page view per image path, with the page count taken from imagePaths.size().
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public final int getCount() {
            return CreationViewPagerIDCardActivity.this.imagePaths.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(View container, int position) {
            // Each page is inflated from R.layout.photo, tagged with its path and added to the
            // pager by the adapter itself.
            View view = LayoutInflater.from(CreationViewPagerIDCardActivity.this).inflate(R.layout.photo, null);
            view.setTag(CreationViewPagerIDCardActivity.this.imagePaths.get(position));
            ((ViewPager) container).addView(view);
            // Overwritten on every call, so the field points at whichever page the pager built
            // last.
            CreationViewPagerIDCardActivity.this.currentImageView = (ImageViewTouch) view.findViewById(R.id.photo);
            RequestBuilder requestBuilder = Glide.with(CreationViewPagerIDCardActivity.this).load(CreationViewPagerIDCardActivity.this.imagePaths.get(position));
            // Glide shows the loading drawable as a thumbnail until the full image at the path has
            // been decoded into the view.
            requestBuilder.thumbnail(Glide.with(CreationViewPagerIDCardActivity.this).load(R.drawable.loading));
            requestBuilder.into(CreationViewPagerIDCardActivity.this.currentImageView);
            return view;
        }

        @Override
        public final void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    };

    // Divides 150 by the screen's density factor (densityDpi / 160), so the margin in pixels
    // shrinks on denser screens: at 160 dpi it is 150 px, at 480 dpi it is 150 / 3 = 50 px, and
    // the int cast drops any fraction.
    private static int getDialogMarginPx(Context context) {
        return (int) (150.0f / (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f));
    }

    // Saves the pages as a PDF off the main thread: onPreExecute shows a modal progress dialog,
    // doInBackground writes the file, and onPostExecute closes the dialog and then either reports
    // failure or moves on to the PDF list.
    final class PdfSaveTask extends AsyncTask {
        /**
         * Set only in doInBackground's IOException handler and read in onPostExecute on the UI
         * thread once the background work has returned.
         */
        boolean saveFailed;

        @Override
        protected final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            if (CreationViewPagerIDCardActivity.this.progressDialog.isShowing()) {
                CreationViewPagerIDCardActivity.this.progressDialog.dismiss();
            }
            if (saveFailed) {
                Toast.makeText(CreationViewPagerIDCardActivity.this, "File is Not Saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success, CLEAR_TOP brings BookPdfListActivity forward and drops any activities
            // above it if it is already in the task; this screen then finishes.
            Intent intent = new Intent(CreationViewPagerIDCardActivity.this, BookPdfListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CreationViewPagerIDCardActivity.this.startActivity(intent);
            CreationViewPagerIDCardActivity.this.finish();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            CreationViewPagerIDCardActivity creationViewPagerIDCardActivity = CreationViewPagerIDCardActivity.this;
            // A new dialog is made for each save and cannot be cancelled, so the user cannot
            // dismiss it while the file is being written.
            creationViewPagerIDCardActivity.progressDialog = new ProgressDialog(creationViewPagerIDCardActivity, R.style.MyAlertDialogStyle);
            CreationViewPagerIDCardActivity.this.progressDialog.setMessage("Your File is Saving");
            CreationViewPagerIDCardActivity.this.progressDialog.setIndeterminate(false);
            CreationViewPagerIDCardActivity.this.progressDialog.setCancelable(false);
            CreationViewPagerIDCardActivity.this.progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            final CreationViewPagerIDCardActivity pdfcreationViewPagerIDCardActivity = CreationViewPagerIDCardActivity.this;
            // Target folder directly under the external storage root; mkdir creates only this one
            // level when it is missing.
            File defaultStorage = new File(Environment.getExternalStorageDirectory() + "/My PDF Folder");
            File pdfFile = null;
            boolean folderExists = true;

            if (Build.VERSION.SDK_INT >= 19) {
                if (!defaultStorage.exists()) {
                    folderExists = defaultStorage.mkdir();
                }
                if (folderExists) {
                    // Reads the name entered in the dialog here, on the background thread; the
                    // save handler has already refused a blank name, and ".pdf" is appended to it.
                    String name = pdfcreationViewPagerIDCardActivity.ETFileName.getText().toString().trim();
                    pdfFile = new File(defaultStorage, name + ".pdf");
                } else {
                    // toasts can only be shown from the UI thread
                    pdfcreationViewPagerIDCardActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(pdfcreationViewPagerIDCardActivity, "Folder is Not Created", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (pdfFile != null) {
                    PdfDocument pdfDocument = new PdfDocument();
                    try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
                        for (int i = 0; i < AppState.pages.size(); i++) {
                            // Each page is decoded from its path in AppState.pages and passed
                            // through AppState.downscaleIfLarge before it is sized for the PDF.
                            Bitmap rotatedBitmap = AppState.downscaleIfLarge(BitmapFactory.decodeFile(AppState.pages.get(i).toString()));
                            int w = 512;
                            // Width is fixed at 512 and height keeps the aspect ratio: a 1024 x
                            // 1536 image gives 1536 * (512 / 1024) = 768, so the page is 512 x
                            // 768.
                            int h = (int) (((double) rotatedBitmap.getHeight()) * (512.0d / ((double) rotatedBitmap.getWidth())));
                            Bitmap b = Bitmap.createScaledBitmap(rotatedBitmap, w, h, true);
                            // The page is exactly the scaled bitmap's size, and pages are numbered
                            // from 1.
                            PdfDocument.Page page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(b.getWidth(),
                                    b.getHeight(), i + 1).create());
                            android.graphics.Canvas canvas = page.getCanvas();
                            android.graphics.Paint p = new android.graphics.Paint();
                            p.setColor(android.graphics.Color.BLUE);
                            // Fills the whole page blue, then draws the bitmap at the origin on
                            // top; both are the same size, so the blue shows only through
                            // transparent pixels.
                            canvas.drawPaint(p);
                            canvas.drawBitmap(b, 0.0f, 0.0f, null);
                            pdfDocument.finishPage(page);
                            // Releases the scaled copy's pixels once it has been drawn into the
                            // page.
                            b.recycle();
                        }
                        // The whole document is written in one go after all pages are finished; on
                        // an IOException the partial file is deleted and the screen stays.
                        pdfDocument.writeTo(fos);
                        pdfDocument.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The document is closed and the partial file deleted before the flag
                        // sends onPostExecute down the failure path.
                        pdfDocument.close();
                        pdfFile.delete();
                        saveFailed = true;
                    }
                }
            }
            return null;
        }
    }


    @Override
    public void onBackPressed() {
        // Back always goes to IDCardScanActivity, whatever screen opened this one.
        Intent i = new Intent(this, IDCardScanActivity.class);
        startActivity(i);
        finish();
    }



    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_book_images);
        this.doneButton = findViewById(R.id.ivDone);
        this.backButton = findViewById(R.id.ivBack);
        this.cropButton = findViewById(R.id.ivCrop);
        this.effectButton = findViewById(R.id.ivEffect);
        this.viewPager = findViewById(R.id.pager);
        // Index of the page to open first; it also sets currentPosition before any swipe.
        currentPosition = getIntent().getExtras().getInt("id_position");
        this.fromMain = getIntent().getBooleanExtra("isFromMain", false);
        this.imagePaths = new ArrayList<>();
        for (int i = 0; i < AppState.pages.size(); i++) {
            this.imagePaths.add(AppState.pages.get(i));
        }
        // Keeps up to two pages on each side of the current one alive, so those pages are built
        // before they are shown.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(currentPosition);
        String s = this.imagePaths.get(currentPosition).toString();
        this.currentPath = s;
        // The name dialog is built again on each tap; its new EditText replaces ETFileName, which
        // PdfSaveTask reads later.
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final CreationViewPagerIDCardActivity activity = CreationViewPagerIDCardActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                ETFileName = new EditText(CreationViewPagerIDCardActivity.this);
                ETFileName.setSingleLine();
                FrameLayout frame = new FrameLayout(CreationViewPagerIDCardActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Side margins from getDialogMarginPx inset the name field inside the dialog.
                params.leftMargin = getDialogMarginPx(CreationViewPagerIDCardActivity.this);
                params.rightMargin = getDialogMarginPx(CreationViewPagerIDCardActivity.this);
                ETFileName.setLayoutParams(params);
                ETFileName.setHint("Enter Name");
                frame.addView(ETFileName);
                builder.setMessage("Enter Book Name");
                builder.setView(frame);
                final DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int i) {
                        String name = ETFileName.getText() + "";
                        name = name.trim();
                        // A blank or whitespace-only name is refused with a toast, and the dialog
                        // stays open because this handler runs from the button's own listener.
                        if (name.equals("")) {
                            Toast.makeText(activity, "Enter File Name", Toast.LENGTH_SHORT).show();
                            ETFileName.setFocusable(true);
                            ETFileName.setSelected(true);
                            return;
                        }
                        // A name whose PDF already exists in AppState.defaultPdfFolder is refused
                        // in the same way, and the save does not run.
                        if (new File(new File(AppState.defaultPdfFolder.getAbsolutePath()), name + ".pdf").exists()) {
                            Toast.makeText(activity, "File Already Exist", Toast.LENGTH_SHORT).show();
                            ETFileName.setFocusable(true);
                            ETFileName.setSelected(true);
                            return;
                        }
                        ((Dialog) dialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.dismiss();
                        // Resets AppState.pageCount, the value FilterActivity checks to decide
                        // whether an edited image replaces a book page.
                        AppState.pageCount = 0;
                        new PdfSaveTask().execute(new String[0]);
                    }
                };
                builder.setPositiveButton("Save", save);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final Dialog dialog = builder.create();
                // Back and outside taps cannot close the dialog; it closes through Cancel, or
                // through Save once the name is accepted.
                dialog.setCancelable(false);
                dialog.show();
                // Save's own click handler, so that a refused name leaves the dialog open.
                ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        save.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CreationViewPagerIDCardActivity.this.onBackPressed();
            }
        });
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Sends the current page's path as both path and name with request code 3422;
                // because this activity finishes at once, it never receives the result, and
                // FilterActivity instead writes the edited image into AppState.pages at
                // currentPosition when AppState.index is 1.
                String pathToSend = CreationViewPagerIDCardActivity.this.imagePaths.get(CreationViewPagerIDCardActivity.currentPosition);
                String name = CreationViewPagerIDCardActivity.this.imagePaths.get(CreationViewPagerIDCardActivity.currentPosition);
                Intent i = new Intent(CreationViewPagerIDCardActivity.this, FilterActivity.class);
                i.putExtra("path", pathToSend);
                i.putExtra("name", name);
                i.putExtra("from_camera", false);
                CreationViewPagerIDCardActivity.this.startActivityForResult(i, 3422);
                CreationViewPagerIDCardActivity.this.finish();
            }
        });
        this.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                // Keeps track of the page on screen for the crop and effect buttons and for
                // FilterActivity.
                CreationViewPagerIDCardActivity.currentPosition = position;
            }
        });
        this.cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the current page in ScannerActivity with from_camera true and request code
                // 7338, the code that FilterActivity and TopParentActivity also use for the
                // scanner.
                Intent i = new Intent(CreationViewPagerIDCardActivity.this, ScannerActivity.class);
                i.putExtra("path", CreationViewPagerIDCardActivity.this.imagePaths.get(CreationViewPagerIDCardActivity.currentPosition).toString());
                i.putExtra("name", CreationViewPagerIDCardActivity.this.imagePaths.get(CreationViewPagerIDCardActivity.currentPosition).toString());
                i.putExtra("from_camera", true);
                CreationViewPagerIDCardActivity.this.startActivityForResult(i, 7338);
                CreationViewPagerIDCardActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                CreationViewPagerIDCardActivity.this.finish();
            }
        });
    }
}
