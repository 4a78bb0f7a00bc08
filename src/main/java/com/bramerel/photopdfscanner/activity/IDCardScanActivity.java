/*
 * Shows the first two entries of AppState.pages as the front and back of an ID card and lets the
 * user tap either one to open CreationViewPagerIDCardActivity at that side. From the options menu
 * it asks for a file name and then saves every entry of AppState.pages as a PDF. The name dialog
 * checks the name before it starts PdfSaveTask. The task reads nameEditText from its background
 * thread, so the field must already be set by the dialog when the task starts. The static
 * selectedPosition and AppState.index are set just before this screen finishes. onCreate needs
 * AppState.pages to hold at least two entries.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.util.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IDCardScanActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity: 0 means the front image was tapped and 1 the back. The
     * same value is also sent as the "id_position" extra.
     */
    public static int selectedPosition;
    ImageView backImageView;
    Bitmap backBitmap;
    File backFile;
    String backPath;
    ImageView frontImageView;
    Bitmap frontBitmap;
    File frontFile;
    String frontPath;
    /**
     * A new EditText is made each time the create-PDF dialog opens. The Save handler reads it, and
     * so does PdfSaveTask.doInBackground off the UI thread.
     */
    EditText nameEditText;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so one dialog spans the whole
     * background save.
     */
    ProgressDialog progressDialog;
    Toolbar toolbar;

    /**
     * Writes one PDF page per entry of AppState.pages. It always returns null, and onPostExecute
     * leaves this screen unless the write failed.
     */
    final class PdfSaveTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Set only in the IOException catch of doInBackground and read in onPostExecute, which
         * AsyncTask runs after doInBackground has returned.
         */
        boolean saveFailed;

        private PdfSaveTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IDCardScanActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Your File is Saving");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            double height;
            double width;
            // PdfDocument exists only from API 19. On older devices nothing is written and
            // saveFailed stays false, so onPostExecute still moves to the list screen.
            if (Build.VERSION.SDK_INT >= 19) {
                File file = new File(Environment.getExternalStorageDirectory() + "/My PDF Folder");
                // mkdir runs only when the folder is missing and creates just that last level. The
                // target is then "<trimmed name>.pdf" inside it, and FileOutputStream replaces any
                // file already there.
                if ((!file.exists() ? file.mkdir() : true)) {
                    file = new File(file, nameEditText.getText().toString().trim() + ".pdf");
                } else {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(IDCardScanActivity.this, "Folder is Not Created", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // A null file skips the whole write block, and saveFailed stays false.
                    file = null;
                }
                if (file != null) {
                    PdfDocument pdfDocument = new PdfDocument();
                    // try-with-resources closes the stream on both the success path and the
                    // IOException path.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        int i = 0;
                        while (i < AppState.pages.size()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(AppState.pages.get(i).toString());
                            bitmap = AppState.downscaleIfLarge(bitmap);
                            // Each page is 512 wide and keeps the image's aspect ratio. For
                            // example, a 1024x768 image gives height 768 * 512 / 1024 = 384, so
                            // the page is 512x384. The cast to int truncates any fraction.
                            height = bitmap.getHeight();
                            width = bitmap.getWidth();
                            height *= 512.0d / width;
                            width = 512.0d;
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
                            int pageNumber = i + 1;
                            // The page is exactly the size of the scaled bitmap in PostScript
                            // points, and page numbers start at 1.
                            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(scaledBitmap.getWidth(), scaledBitmap.getHeight(), pageNumber).create();
                            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                            Canvas canvas = page.getCanvas();
                            Paint paint = new Paint();
                            // Blue fills the page first and the bitmap is drawn over it at the
                            // same size, so the blue shows only through transparent pixels.
                            paint.setColor(Color.BLUE);
                            canvas.drawPaint(paint);
                            canvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, null);
                            pdfDocument.finishPage(page);
                            scaledBitmap.recycle();
                            // Advances the index to the next page (i + 1).
                            i = pageNumber;
                        }
                        // Pages are written only after the loop. On an IOException the partial
                        // file is deleted and onPostExecute stays on this screen.
                        pdfDocument.writeTo(fileOutputStream);
                        pdfDocument.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        pdfDocument.close();
                        file.delete();
                        saveFailed = true;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The dialog is dismissed only if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (saveFailed) {
                Toast.makeText(IDCardScanActivity.this, "File is Not Saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // With CLEAR_TOP, if BookPdfListActivity is already in the back stack, the activities
            // above it are cleared. This screen then finishes itself.
            Intent bookPdfListIntent = new Intent(IDCardScanActivity.this, BookPdfListActivity.class);
            bookPdfListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IDCardScanActivity.this.startActivity(bookPdfListIntent);
            IDCardScanActivity.this.finish();
        }
    }

    /**
     * Divides 150 by the screen density scale. For example, densityDpi 480 gives 150 / 3.0 = 50
     * px, and densityDpi 160 gives 150 px.
     */
    private static int getMarginPx(Context context) {
        return (int) (150.0f / (context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_idscan);
        toolbar = (Toolbar) findViewById(R.id.tbIDCard);
        backImageView = (ImageView) findViewById(R.id.ivBackImage);
        frontImageView = (ImageView) findViewById(R.id.ivFrontImage);
        setSupportActionBar(toolbar);
        // Index 0 is used as the front and index 1 as the back. With fewer than two entries,
        // get(1) throws.
        frontPath = AppState.pages.get(0);
        frontFile = new File(frontPath);
        frontBitmap = BitmapFactory.decodeFile(frontFile.getAbsolutePath());
        frontImageView.setImageBitmap(frontBitmap);
        backPath = AppState.pages.get(1);
        backFile = new File(backPath);
        backBitmap = BitmapFactory.decodeFile(backFile.getAbsolutePath());
        backImageView.setImageBitmap(backBitmap);
        Log.i("viewBothPath", frontPath + "::" + backPath);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        frontImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectedPosition = 0;
                // Both image clicks set AppState.index to 1 before opening the pager. The save
                // path sets it to 0.
                AppState.index = 1;
                Intent intent = new Intent(IDCardScanActivity.this, CreationViewPagerIDCardActivity.class);
                intent.putExtra("id_position", selectedPosition);
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so Back from the pager does
                // not return to it.
                finish();
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectedPosition = 1;
                AppState.index = 1;
                Intent intent = new Intent(IDCardScanActivity.this, CreationViewPagerIDCardActivity.class);
                intent.putExtra("id_position", selectedPosition);
                startActivity(intent);
                finish();
            }
        });
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_pdf_file, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the createPDF item is handled. The method returns true for every item.
        if (menuItem.getItemId() == R.id.createPDF) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            nameEditText = new EditText(this);
            nameEditText.setSingleLine();
            FrameLayout frameLayout = new FrameLayout(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = getMarginPx(this);
            layoutParams.rightMargin = getMarginPx(this);
            nameEditText.setLayoutParams(layoutParams);
            nameEditText.setHint("Enter Name");
            frameLayout.addView(nameEditText);
            builder.setMessage("Enter ID Card Name");
            builder.setView(frameLayout);
            final DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // Concatenating with "" turns the Editable into a String before it is trimmed.
                    // A blank name shows a toast and returns before the task starts.
                    String name = ("" + nameEditText.getText()).trim();
                    if (name.equals("")) {
                        Toast.makeText(IDCardScanActivity.this, "Enter File Name", Toast.LENGTH_SHORT).show();
                        nameEditText.setFocusable(true);
                        nameEditText.setSelected(true);
                        return;
                    } else if (new File(new File(AppState.defaultPdfFolder.getAbsolutePath()), name + ".pdf").exists()) {
                        Toast.makeText(IDCardScanActivity.this, "File Already Exist", Toast.LENGTH_SHORT).show();
                        nameEditText.setFocusable(true);
                        nameEditText.setSelected(true);
                        return;
                    } else {
                        ((Dialog) dialogInterface).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialogInterface.dismiss();
                        AppState.index = 0;
                        new PdfSaveTask().execute(new String[0]);
                    }
                }
            };
            builder.setPositiveButton("Save", save);
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            final Dialog dialog = builder.create();
            // Because the dialog is not cancelable, Back or an outside tap does not close it; only
            // Save or Cancel does.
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
        return true;
    }
}
