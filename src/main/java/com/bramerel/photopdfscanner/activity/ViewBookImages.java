/*
 * Shows the book's page images in a swipeable, zoomable pager, and lets the user crop or filter
 * the current page or save all pages as one PDF. onCreate copies the page paths from
 * AppState.bookPages, opens the pager at the index passed in the intent and wires up the buttons.
 * The static currentPosition follows page swipes and tells the crop and filter buttons which path
 * to pass on. The done button asks for a name in a dialog that stays open until the name is
 * non-empty and not already used. It then runs SaveBookTask, which draws each page into a
 * PdfDocument off the UI thread and, unless writing fails, opens BookPdfListActivity.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

@SuppressLint("InflateParams")
public class ViewBookImages extends AppCompatActivity {
    EditText nameInput;
    /**
     * Copy of AppState.bookPages taken in onCreate. The pager shows this copy, while
     * SaveBookTask reads AppState.bookPages directly.
     */
    ArrayList<String> imagePaths;
    ViewPager pager;
    ImageViewTouch photoView;
    ProgressDialog progressDialog;
    ImageView doneButton;
    int jpegQuality = 90;
    /**
     * Static, so every instance shares it and it outlives this screen. It is set from the intent
     * in onCreate and by each page swipe.
     */
    public static int currentPosition ;
    String currentPath;
    boolean fromMainScreen;
    ImageView cropButton , effectButton ,backButton;

    /**
     * Builds pages on demand for the ViewPager. Each page view is its own key object, which
     * isViewFromObject checks by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            View page = LayoutInflater.from(ViewBookImages.this).inflate(R.layout.photo, null);
            page.setTag(imagePaths.get(position));
            ((ViewPager) collection).addView(page);
            ViewBookImages.this.photoView = (ImageViewTouch)page.findViewById(R.id.photo);
            RequestBuilder request = Glide.with(ViewBookImages.this).load(imagePaths.get(position));
            request.thumbnail(Glide.with(ViewBookImages.this).load(R.drawable.loading));
            request.into(ViewBookImages.this.photoView);
            return page;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            View cvItem = (View) view;
            ((ViewPager) collection).removeView(cvItem);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    public void onBackPressed() {
        Intent i = new Intent(ViewBookImages.this, ViewBookImagesActivity.class);
        startActivity(i);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_book_images);
        doneButton = (ImageView)findViewById(R.id.ivDone);
        backButton = (ImageView)findViewById(R.id.ivBack);
        cropButton = (ImageView)findViewById(R.id.ivCrop);
        effectButton = (ImageView)findViewById(R.id.ivEffect);
        pager = (ViewPager)findViewById(R.id.pager);
        // The intent must carry extras with "book_id". It must be a valid index into
        // bookPages, or the lookup below throws.
        currentPosition  = this.getIntent().getExtras().getInt("book_id");
        Intent i = getIntent();
        fromMainScreen = i.getBooleanExtra("isFromMain" , false);
        imagePaths = new ArrayList<>();
        for(int a = 0 ; a < AppState.bookPages.size();a++){
            imagePaths.add(AppState.bookPages.get(a));
        }


        // Keeps up to two pages on each side of the current one built, so their images load before
        // a swipe reaches them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);
        currentPath = imagePaths.get(currentPosition).toString();



        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Builds the name dialog. The text field sits inside a FrameLayout so that the
                    // side margins from getMarginPx take effect.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewBookImages.this);
                    nameInput = new EditText(ViewBookImages.this);
                    nameInput.setSingleLine();
                    FrameLayout container = new FrameLayout(ViewBookImages.this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = getMarginPx(ViewBookImages.this);
                    params.rightMargin = getMarginPx(ViewBookImages.this);
                    nameInput.setLayoutParams(params);
                    nameInput.setHint("Enter Name");
                    container.addView(nameInput);

                    builder.setMessage("Enter Book Name");
                    builder.setView(container);
                    final DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                                // The name is trimmed, so a name of only spaces counts as empty.
                                // The existence check looks for name + ".pdf" in
                                // AppState.defaultPdfFolder. A refused name shows a toast and
                                // leaves the dialog open. An accepted name hides the keyboard,
                                // closes the dialog, resets AppState.pageCount to 0 and starts the
                                // save task. The task reads the name back from nameInput, so the
                                // field must keep its text.
                                String saveName = new StringBuilder(String.valueOf(nameInput.getText())).toString().trim();
                                if (saveName.equals("")) {
                                    Toast.makeText(ViewBookImages.this, "Enter File Name", Toast.LENGTH_SHORT).show();
                                    nameInput.setFocusable(true);
                                    nameInput.setSelected(true);
                                } else if (new File(new File(AppState.defaultPdfFolder.getAbsolutePath()), saveName + ".pdf").exists()) {
                                    Toast.makeText(ViewBookImages.this, "File Already Exist", Toast.LENGTH_SHORT).show();
                                    nameInput.setFocusable(true);
                                    nameInput.setSelected(true);
                                } else {
                                    ((Dialog) dialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                    dialog.dismiss();
                                    AppState.pageCount = 0;
                                    // execute gets an empty array because doInBackground ignores
                                    // its arguments.
                                    new SaveBookTask().execute(new String[0]);
                                }
                            }
                    };
                    builder.setPositiveButton("Save", save);
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    // Back presses and outside taps cannot dismiss the dialog; Cancel is the only
                    // way out without saving.
                    final Dialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                    // Save's own click handler, so that a refused name leaves the dialog open.
                    ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            save.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Passes the current page's path to FilterActivity with from_camera false, and finishes
        // this screen right after the launch.
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras carry the same path.
                String currentPathDefault = imagePaths.get(currentPosition);
                String originalPath = imagePaths.get(currentPosition);

                Intent intent=new Intent(ViewBookImages.this, FilterActivity.class);
                intent.putExtra("path",currentPathDefault);
                intent.putExtra("name",originalPath);
                intent.putExtra("from_camera",false);
                startActivityForResult(intent , 3422);
                finish();


            }
        });

        // Keeps currentPosition on the page in view so that crop and filter act on it.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            // Passes the current page to ScannerActivity with from_camera true, plays a
            // slide-from-left transition and finishes this screen.
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(ViewBookImages.this, ScannerActivity.class);
                i1.putExtra("path", imagePaths.get(currentPosition).toString());
                i1.putExtra("name", imagePaths.get(currentPosition).toString());
                i1.putExtra("from_camera", true);
                startActivityForResult(i1, 7338);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();
            }
        });
    }

    /**
     * Divides 150 by the density factor densityDpi / 160, so the pixel margin shrinks as density
     * rises. Example: densityDpi 480 gives 480 / 160 = 3, and 150 / 3 = 50 px; at 160 dpi the
     * margin is 150 px. The cast truncates the result toward zero.
     */
    private static int getMarginPx(Context con) {
        return (int) (150.0f / (((float) con.getResources().getDisplayMetrics().densityDpi) / 160.0f));
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Builds one PDF page per entry in AppState.bookPages, then opens the list screen.
     */
    final class SaveBookTask extends AsyncTask {
        /**
         * Set only when writing the file throws an IOException. onPostExecute then shows a toast
         * and stays on this screen.
         */
        boolean saveFailed;

        private SaveBookTask() {
        }

        /**
         * Shows a progress dialog that cannot be cancelled before the background work begins;
         * onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewBookImages.this,R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Your File is Saving");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] voids) {

            // Pages are built only on API 19 and up, the level where PdfDocument is available.
            // Below it the method returns null without writing, and saveFailed stays false.
            if (Build.VERSION.SDK_INT >= 19) {

                // mkdir creates only the last level of the path. If it fails, a toast is posted to
                // the UI thread and pdfFile stays null, so nothing is written and saveFailed is
                // not set.
                File folder = new File(Environment.getExternalStorageDirectory() + "/My PDF Folder");
                boolean folderReady = true;
                if (!folder.exists()) {
                    folderReady = folder.mkdir();
                }

                File pdfFile = null;
                if (folderReady) {
                    // Uses the same trimmed name that passed the dialog's checks.
                    String pdfname = nameInput.getText().toString().trim();
                    pdfFile = new File(folder, pdfname + ".pdf");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ViewBookImages.this, "Folder is Not Created", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                if (pdfFile != null) {
                    PdfDocument pdfDocument = new PdfDocument();
                    // try-with-resources closes the stream before the catch block runs, so the
                    // delete there acts on a closed file.
                    try (FileOutputStream fOut = new FileOutputStream(pdfFile)) {
                        PdfDocument.PageInfo pageInfo;

                        for (int i = 0; i < AppState.bookPages.size(); ++i) {
                            Bitmap bm = BitmapFactory.decodeFile(AppState.bookPages.get(i).toString());
                            bm = AppState.downscaleIfLarge(bm);
                            // Each page is 512 px wide, keeping the image's aspect ratio
                            double heightPer = bm.getHeight();
                            double widthPer = bm.getWidth();
                            // Example: a 1024 x 1536 image gives perc = 512 / 1024 = 0.5, so the
                            // page is 512 x 768. A 300 x 400 image is scaled up by about 1.707 to
                            // 512 x 682, with the height truncated by the int cast.
                            double perc = 512.0d / widthPer;
                            widthPer = 512;
                            heightPer *= perc;
                            Bitmap resized = Bitmap.createScaledBitmap(bm, (int) widthPer, (int) heightPer, true);

                            // Page numbers start at 1, and each page takes the scaled bitmap's
                            // exact size.
                            pageInfo = new PdfDocument.PageInfo.Builder(resized.getWidth(),
                                    resized.getHeight(), i + 1).create();

                            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                            Canvas canvas = page.getCanvas();
                            // The page is painted blue first. The bitmap then covers the whole
                            // page from the origin at the same size, so blue shows only through
                            // transparent pixels.
                            Paint paint = new Paint();
                            paint.setColor(Color.BLUE);
                            canvas.drawPaint(paint);

                            canvas.drawBitmap(resized, 0.0f, 0.0f, null);

                            pdfDocument.finishPage(page);
                            // Recycled after finishPage, once the page no longer draws from it.
                            resized.recycle();
                        }

                        // All pages are written in one go, and the document is closed after
                        // writing. On an IOException the partial file is deleted and the screen
                        // stays.
                        pdfDocument.writeTo(fOut);
                        pdfDocument.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        pdfDocument.close();
                        pdfFile.delete();
                        saveFailed = true;
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread. It dismisses the progress dialog, then either reports a failed
         * write and stays, or opens the list screen with CLEAR_TOP and finishes this one.
         */
        protected void onPostExecute(Object bitmap) {
            super.onPostExecute(bitmap);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (saveFailed) {
                Toast.makeText(ViewBookImages.this, "File is Not Saved", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent i = new Intent(ViewBookImages.this , BookPdfListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }



    }
}
