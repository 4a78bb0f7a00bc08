/*
 * Shows the current book's page images from the shared AppState.bookPages list and turns them into
 * one PDF on request. Choosing the create-PDF item records pendingAction and shows an interstitial
 * ad if one is loaded. The name dialog then opens, either at once or after the ad closes. An
 * accepted name starts SaveBookTask, which renders every page on a background thread and then
 * returns to BookPdfListActivity. The grid adapter works on the shared list itself, and pressing
 * back empties that list before leaving.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.adapter.BookImageAdapter;
import com.bramerel.photopdfscanner.util.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the pages in AppState.bookPages as a two-column grid. From the menu it saves them as one
 * PDF, then returns to BookPdfListActivity.
 */
public class ViewBookImagesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    BookImageAdapter bookAdapter;
    ArrayList<String> imagePaths;
    Toolbar toolbar;
    /**
     * A new EditText is created by each showNameDialog call, and SaveBookTask reads the file name
     * from it on its background thread.
     */
    EditText nameInput;
    /**
     * Created in SaveBookTask.onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Set to CreatePdf_Request_Code when the create-PDF item is chosen, so that closing the
     * interstitial knows to open the name dialog.
     */
    int pendingAction;
    RelativeLayout noImageLayout;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Divides 150 by the density scale. At densityDpi 480 this gives 150/3.0 = 50 px, and at 160
     * it gives 150 px, so the margin shrinks in pixels on denser screens.
     */
    private static int getMarginPx(Context paramContext) {
        return (int) (150.0F / (paramContext.getResources().getDisplayMetrics().densityDpi / 160.0F));
    }

    /**
     * Must run after onCreate has found the views, because it uses toolbar, recyclerView and
     * noImageLayout. The no-image layout is only ever hidden here, and only when the list has
     * pages.
     */
    private void setupRecyclerView() {
        // Toolbar navigation goes through onBackPressed, so it also empties the shared page list.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                ViewBookImagesActivity.this.onBackPressed();
            }
        });
        // The grid shows the book itself, so a page removed here is gone from its PDF and pager too.
        this.imagePaths = AppState.bookPages;
        this.bookAdapter = new BookImageAdapter(this, this.imagePaths);
        GridLayoutManager localGridLayoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(localGridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.bookAdapter);
        this.bookAdapter.notifyDataSetChanged();
        Log.i("viewReminData", this.imagePaths.size() + "Activity");
        if ((this.imagePaths.size() != 0) && (this.noImageLayout.getVisibility() == View.VISIBLE)) {
            this.noImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a non-cancellable name dialog. Save's validation is attached to the button after
     * show(), because the button can only be fetched once the dialog is shown.
     */
    final void showNameDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        this.nameInput = new EditText(this);
        this.nameInput.setSingleLine();
        FrameLayout localFrameLayout = new FrameLayout(this);
        // Full width and wrap-content height, so the side margins alone
        // decide the input's width.
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams.leftMargin = getMarginPx(this);
        localLayoutParams.rightMargin = getMarginPx(this);
        this.nameInput.setLayoutParams(localLayoutParams);
        this.nameInput.setHint("Enter Name");
        localFrameLayout.addView(this.nameInput);
        builder.setTitle("Enter Book Name");
        builder.setView(localFrameLayout);
        final DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Adding an empty string turns the Editable into text, and trim makes a name of
                // only spaces count as empty.
                String name = (ViewBookImagesActivity.this.nameInput.getText() + "").trim();
                if (name.equals("")) {
                    Toast.makeText(ViewBookImagesActivity.this, "Enter File Name", Toast.LENGTH_SHORT).show();
                    ViewBookImagesActivity.this.nameInput.setFocusable(true);
                    ViewBookImagesActivity.this.nameInput.setSelected(true);
                    return;
                } else {
                    File localFile1 = new File(AppState.defaultPdfFolder.getAbsolutePath());

                    // A name whose .pdf already exists in AppState.defaultPdfFolder is refused,
                    // and the dialog stays open for another try.
                    if (new File(localFile1, name + ".pdf").exists()) {
                        Toast.makeText(ViewBookImagesActivity.this, "File Already Exist", Toast.LENGTH_SHORT).show();
                        ViewBookImagesActivity.this.nameInput.setFocusable(true);
                        ViewBookImagesActivity.this.nameInput.setSelected(true);
                        return;
                    }

                    ((Dialog) dialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    dialog.dismiss();
                    AppState.pageCount = 0;
                    // The task takes no real arguments; it reads the name from nameInput again,
                    // which is still available after the dialog is dismissed.
                    new ViewBookImagesActivity.SaveBookTask().execute(new String[0]);
                    return;
                }
            }
        };
        builder.setPositiveButton("Save", save);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final Dialog dialog = builder.create();
        // With cancelling off, the dialog closes only through Save with an accepted name or
        // through Cancel.
        dialog.setCancelable(false);
        dialog.show();
        // Save's own click handler, so that a refused name leaves the dialog open.
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                save.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Writes every image in AppState.bookPages as one page of a PDF named after the dialog input,
     * behind a progress dialog that cannot be cancelled.
     */
    final class SaveBookTask
            extends AsyncTask {
        /**
         * Set only when writing the PDF throws an IOException; onPostExecute uses it to decide
         * whether to stay on this screen or leave.
         */
        boolean saveFailed;

        private SaveBookTask() {
        }

        @Override
        protected final Object doInBackground(Object[] paramArrayOfObject) {
            if (Build.VERSION.SDK_INT >= 19) {
                // mkdir creates only this last directory, so it succeeds only if the external
                // storage root already exists.
                File file = new File(Environment.getExternalStorageDirectory() + "/My PDF Folder");
                boolean success = true;
                if (!file.exists()) {
                    success = file.mkdir();
                }

                File pdfFile = null;
                if (success) {
                    String name = ViewBookImagesActivity.this.nameInput.getText().toString().trim();
                    pdfFile = new File(file, name + ".pdf");
                } else {
                    // Toasts have to be shown from the UI thread
                    ViewBookImagesActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ViewBookImagesActivity.this, "Folder is Not Created", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                if (pdfFile != null) {
                    PdfDocument pdfDocument = new PdfDocument();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(pdfFile)) {
                        // Runs until j passes the last page, then writes the whole document to the
                        // stream and closes it. An empty book therefore produces a document with
                        // no pages.
                        for (int j = 0; ; j++) {
                            if (j >= AppState.bookPages.size()) {
                                pdfDocument.writeTo(fileOutputStream);
                                pdfDocument.close();
                                return null;
                            }
                            Bitmap bitmap2 = BitmapFactory.decodeFile(AppState.bookPages.get(j).toString());
                            bitmap2 = AppState.downscaleIfLarge(bitmap2);
                            double tempHeight1 = bitmap2.getHeight();
                            double tempWidth = bitmap2.getWidth();
                            double width = 512.0;
                            // Each page is 512 wide and keeps its proportions; a 3000x4000 photo
                            // gives 4000*512/3000 = 682.67, which is truncated to 682.
                            double newHeight = tempHeight1 * (width / tempWidth);
                            int height = (int) newHeight;

                            Bitmap bitmap = Bitmap.createScaledBitmap(bitmap2, 512, height, true);
                            // Pages are numbered from 1
                            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), j + 1).create();
                            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                            Canvas canvas = page.getCanvas();
                            Paint paint = new Paint();
                            paint.setColor(Color.BLUE);
                            // The page is sized to the bitmap, so the bitmap drawn at 0,0 covers
                            // the blue fill except where its pixels are transparent.
                            canvas.drawPaint(paint);
                            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                            pdfDocument.finishPage(page);
                            // The scaled copy is freed only after finishPage has recorded it.
                            bitmap.recycle();
                        }
                    } catch (IOException exception) {
                        // On failure the document is closed, the partial file is deleted and
                        // saveFailed is set; try-with-resources closes the stream itself.
                        exception.printStackTrace();
                        pdfDocument.close();
                        pdfFile.delete();
                        saveFailed = true;
                    }
                }
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Object object) {
            super.onPostExecute(object);
            // A failed write keeps the user on this screen to try again.
            if (ViewBookImagesActivity.this.progressDialog.isShowing()) {
                ViewBookImagesActivity.this.progressDialog.dismiss();
            }
            if (saveFailed) {
                Toast.makeText(ViewBookImagesActivity.this, "File is Not Saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ViewBookImagesActivity.this, BookPdfListActivity.class);
            // An existing BookPdfListActivity is brought
            // back and the activities above it are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ViewBookImagesActivity.this.startActivity(intent);
            ViewBookImagesActivity.this.finish();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground, so the blocking dialog is showing
            // for the whole write.
            ViewBookImagesActivity.this.progressDialog = new ProgressDialog(ViewBookImagesActivity.this, R.style.MyAlertDialogStyle);
            ViewBookImagesActivity.this.progressDialog.setMessage("Your File is Saving");
            ViewBookImagesActivity.this.progressDialog.setIndeterminate(false);
            ViewBookImagesActivity.this.progressDialog.setCancelable(false);
            ViewBookImagesActivity.this.progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the shared list discards the book's pages before returning to the list screen.
        AppState.bookPages.clear();
        Intent intent = new Intent(this, BookPdfListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_book_images);
        // The views are looked up before setupRecyclerView uses them, and the empty list assigned
        // below is replaced there by the shared page list.
        this.noImageLayout = ((RelativeLayout) findViewById(R.id.rlNoImage));
        this.adView = ((AdView) findViewById(R.id.adView));
        this.toolbar = ((Toolbar) findViewById(R.id.tbViewBookImage));
        this.recyclerView = ((RecyclerView) findViewById(R.id.rlViewViewBookImage));
        setSupportActionBar(this.toolbar);
        this.imagePaths = new ArrayList<>();
        setupRecyclerView();

        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest2);
        // Once an interstitial closes, the name dialog opens if the create-PDF item caused the ad.
        // A fresh ad is then loaded so the next request can show one.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (ViewBookImagesActivity.this.pendingAction == CreatePdf_Request_Code)
                    ViewBookImagesActivity.this.showNameDialog();

                AdRequest adRequest = new AdRequest.Builder().build();
                ViewBookImagesActivity.this.interstitialAd.loadAd(adRequest);
            }
        });

        String tempStr = "" + AppState.bookPages.size();

        Log.i("getBookImages", tempStr + ":::");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.create_pdf_file, paramMenu);
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        if (paramMenuItem.getItemId() == R.id.createPDF) {
            Log.i("viewTotalBook", "" + AppState.bookPages.size());

            // The interstitial comes first when it is already loaded; otherwise the name dialog
            // opens straight away. The method returns true for every item.
            this.pendingAction = CreatePdf_Request_Code;
            if ((this.interstitialAd != null) && (this.interstitialAd.isLoaded())) {
                this.interstitialAd.show();
            } else
                showNameDialog();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid from the shared list when the screen returns, so changes made to that
        // list meanwhile are shown.
        if (this.bookAdapter != null) {
            this.bookAdapter.notifyDataSetChanged();
        }
        Log.i("viewItem", "onResume");
    }

    /**
     * Marker stored in pendingAction and compared against it in the interstitial's close listener.
     */
    static final int CreatePdf_Request_Code = 101;
}
