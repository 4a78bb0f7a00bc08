/*
 * Previews one image and offers two menu actions: share the image, or save it as a one-page PDF.
 * For a PDF save, the menu sets pendingAction to 101. It then shows a loaded interstitial, whose
 * close callback opens the name dialog, or opens the dialog at once. The dialog checks the name
 * and starts SavePdfTask. That task reads the same fileNameInput field on a background thread,
 * writes the PDF and then opens BookPdfListActivity. imagePath is set once in onCreate and used by
 * the preview, the PDF task and the share intent.
 */
package com.bramerel.photopdfscanner.activity;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.util.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends AppCompatActivity {


    ImageView previewImage;
    /**
     * Read from the intent extra whose key is this class's simple name, "ShareActivity".
     */
    String imagePath;
    Toolbar toolbar;
    AdView adView;
    // ads
    InterstitialAd interstitialAd;
    ProgressDialog progressDialog;
    /**
     * 101 marks that a PDF save was requested from the menu; onAdClosed() checks it.
     */
    int pendingAction;
    /**
     * Replaced with a new EditText each time the dialog is built. SavePdfTask reads the latest
     * one, so the name it uses is the one the dialog accepted.
     */
    EditText fileNameInput;

    /**
     * 150 is divided by the density scale. At 480 dpi the scale is 480/160 = 3.0, giving 50 px. At
     * 160 dpi it gives 150 px.
     */
    private static int getMarginPx(Context context) {
        float DEFAULT_MARGIN = 150;
        float scale = context.getResources().getDisplayMetrics().densityDpi
                / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (DEFAULT_MARGIN / scale);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called. Back always goes to the list with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        final Intent intent = new Intent(this, BookPdfListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        adView = (AdView) findViewById(R.id.adView);

        previewImage = (ImageView) findViewById(R.id.img_final);
        toolbar = (Toolbar) findViewById(R.id.tbSingleImage);

        imagePath = getIntent().getStringExtra(ShareActivity.class.getSimpleName());
        Bitmap preview = BitmapFactory.decodeFile(imagePath);
        // If the file cannot be decoded, finish() is called, but the rest of onCreate still runs.
        if (preview != null) {
            previewImage.setImageBitmap(preview);
        } else finish();

        setSupportActionBar(toolbar);

        // Action When toolbar is clicked
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The banner and the interstitial each get their own request. The interstitial is loaded
        // once here and again after each close.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
        final AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The name dialog opens here only if 101 was set from the menu. A new request is
                // then passed to interstitialAd.loadAd.
                if (pendingAction == 101) {
                    showFileNameDialog();
                }
                // Load the next interstitial
                final AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

    }

    void showFileNameDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                this);
        this.fileNameInput= new EditText(this);

        fileNameInput.setSingleLine();
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getMarginPx(this);
        params.rightMargin = getMarginPx(this);
        fileNameInput.setLayoutParams(params);
        fileNameInput.setHint("Enter Name");
        container.addView(fileNameInput);
        builder.setMessage("Enter  Name");
        builder.setView(container);
        final DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The name is trimmed first, so a name of only spaces counts as empty. Either
                // refusal below keeps the dialog open.
                String name = fileNameInput.getText() + ""; name = name.trim();
                if(name.equals("")) {
                    Toast.makeText(ShareActivity.this,"Enter File Name",Toast.LENGTH_SHORT).show();
                }else {
                    File mFileFolderPath = new File(AppState.defaultPdfFolder.getAbsolutePath());
                    File pdfFile = new File(mFileFolderPath, name + ".pdf");
                    // An existing name is refused, and the field is cleared so a new name must be
                    // typed.
                    if(pdfFile.exists()){
                        fileNameInput.setText("");
                        Toast.makeText(ShareActivity.this, "File Already Exist", Toast.LENGTH_SHORT).show();
                    }else {
                        dialog.dismiss();
                        // The dialog is dismissed before the task starts, and the task reads the
                        // name from fileNameInput itself.
                        new SavePdfTask().execute();
                    }
                }
            }
        };
        builder.setPositiveButton("Save", save);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final Dialog alert = builder.create();
        // Not cancelable, so it closes only through Cancel or an accepted Save.
        alert.setCancelable(false);
        alert.show();
        // Save's own click handler, so that a refused name leaves the dialog open.
        ((android.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save.onClick(alert, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    final class SavePdfTask  extends AsyncTask{
        /**
         * Written in doInBackground and read in onPostExecute. It is set only in the IOException
         * branch.
         */
        boolean saveFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(ShareActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Your File is Saving");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] params) {
                File file = null;
            // mkdir creates only this one folder directly under external storage. If that fails,
            // file stays null and no PDF is written.
            File dirs = new File(Environment.getExternalStorageDirectory()+"/My PDF Folder");
            boolean success = true;
            if(!dirs.exists()) {
                success = dirs.mkdir();
            }
            if(success) {
                String name = (fileNameInput.getText()+"").trim();
                 file = new File(dirs, name + ".pdf");
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShareActivity.this,"Folder is Not Created",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            if (file != null) {
                final PdfDocument doc = new PdfDocument();
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    Bitmap b = BitmapFactory.decodeFile(imagePath);

                    // PDF
                    Bitmap scaledBitmap;

                    // The page size in points equals the scaled bitmap's pixel size. For example,
                    // a 1200×1600 bitmap gives a 1200×1600 page numbered 1.
                    scaledBitmap = AppState.downscaleIfLarge(b);
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(scaledBitmap.getWidth(),scaledBitmap.getHeight(), 1).create();
                    PdfDocument.Page page = doc.startPage(pageInfo);
                    Canvas canvas = page.getCanvas();
                    Paint paint =new Paint();
                    // The page is filled blue, then the bitmap is drawn at the origin on top.
                    // Because the page is the same size as the bitmap, the bitmap covers all of
                    // it.
                    paint.setColor(Color.BLUE);
                    canvas.drawPaint(paint);
                    canvas.drawBitmap(scaledBitmap, 0f, 0f, null);
                    doc.finishPage(page);
                    // Recycled only after finishPage, once the page no longer draws from it.
                    scaledBitmap.recycle();

                    // The document is written to the stream and then closed. The stream itself is
                    // closed by the try-with-resources block.
                    doc.writeTo(fOut);
                    doc.close();
                } catch (IOException e) {
                    // The partial file is deleted, and onPostExecute tells the user and stays on
                    // this screen.
                    e.printStackTrace();
                    doc.close();
                    file.delete();
                    saveFailed = true;
                }
            }


            return  null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (saveFailed) {
                Toast.makeText(ShareActivity.this, "File is Not Saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // On success the PDF list opens and this screen finishes.
            Intent i = new Intent(ShareActivity.this, BookPdfListActivity.class);
            startActivity(i);
            ShareActivity.this.finish();
        }
    }


    // create menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_image_pdf_file, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // on item select
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The flag tells onAdClosed that the ad was shown on the way to the name dialog.
        if (item.getItemId() == R.id.singleCreatePDF) {
            pendingAction = 101;
            // If interstitialAd.isLoaded() is true, show() is called and the dialog is left to the onAdClosed()
            // callback above. Otherwise it opens immediately.
            if (interstitialAd != null && interstitialAd.isLoaded())
            {
                interstitialAd.show();
            }else {
                showFileNameDialog();
            }
        }

        // The two item checks are independent if statements, not an if/else chain.
        if (item.getItemId()  == R.id.shareSingleImage) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        final File photoFile = new File(imagePath);
        final Uri U;
        if (Build.VERSION.SDK_INT <= 19)
            U = Uri.fromFile(photoFile);
        else
            U = FileProvider.getUriForFile(this, getApplicationContext()
                    .getPackageName() + ".provider", photoFile);
        // The share text is the app name, a short prompt and a store listing link built from this
        // package name.
        shareIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.app_name)
                                + " "
                                + "Try it NOW! "
                                + "https://play.google.com/store/apps/details?id="
                                + getApplicationContext().getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, U);
        this.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }
        // Returns true for every item, including ones neither branch handles.
        return true;
    }
}
