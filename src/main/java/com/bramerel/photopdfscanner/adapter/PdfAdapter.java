/*
 * Lists PDF files by path, each row being a toolbar whose title is the file name and whose
 * subtitle gives the page count and size read with PdfReader. Tapping the toolbar opens the file
 * in an external viewer through a FileProvider content URI. The toolbar menu offers delete and
 * share through PdfOptionsListener, which holds the row's position. Deleting asks for
 * confirmation, removes the file and then its path, and reopens BookPdfListActivity when no paths
 * remain. The path list is the caller's own list object, so the caller sees removals as well.
 */
package com.bramerel.photopdfscanner.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.activity.BookPdfListActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public final class PdfAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<String> pdfPaths = new ArrayList<>();
    int selectedPosition = 0;
    private LayoutInflater inflater;


    public PdfAdapter(Context context, ArrayList<String> pdfPaths) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pdfPaths = pdfPaths;
        // With stable ids on, getItemId must give each item a fixed id; here the id is the
        // position.
        setHasStableIds(true);
    }

    @Override
    public final int getItemViewType(int i) {
        // Every position has its own view type, so holders are never shared between positions.
        return i;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pdf, parent, false);
        return new PdfAdapter.PdfViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PdfAdapter.PdfViewHolder pdfViewHolder = (PdfAdapter.PdfViewHolder) viewHolder;
        File file1 = new File(pdfPaths.get(position));
        if (pdfPaths.size() > 0) {
            pdfViewHolder.toolbar.setTitle(file1.getName());
            try {
                // Opening the PDF parses it to count its pages. A file that cannot be read throws
                // IOException, which is printed and leaves the subtitle as it was.
                PdfReader pdfReader = new PdfReader(pdfPaths.get(position));
                String filePath = pdfPaths.get(position).toString();
                File file = new File(filePath);
                // The subtitle joins the page count and the formatted size: "3  Page | " followed
                // by the short size string for the file's length in bytes.
                pdfViewHolder.toolbar.setSubtitle(String.format("%s | %s", new Object[]{pdfReader.getNumberOfPages() + "  Page", Formatter.formatShortFileSize(context, file.length())}));
                // Closing the reader releases the file once the page count has been read.
                pdfReader.close();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }


        pdfViewHolder.toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String str = context.getPackageName();
                // The authority is the package name plus ".provider", which must match the
                // FileProvider declared for the app. A file outside that provider's configured
                // paths makes getUriForFile throw IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, str + ".provider", new File(pdfPaths.get(position)));
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/pdf");
                // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    Toast.makeText(context, R.string.no_application_found_which_can_open_the_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        Toolbar toolbar = pdfViewHolder.toolbar;
        PdfOptionsListener optionsListener = new PdfOptionsListener(position);
        // inflateMenu adds to the existing menu, so the menu is cleared first to keep a rebind of
        // the same holder from doubling the delete and share items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.pdf_file_option);
        toolbar.setOnMenuItemClickListener(optionsListener);
    }

    @Override
    public final int getItemCount() {
        return this.pdfPaths.size();
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }


    final class PdfOptionsListener implements Toolbar.OnMenuItemClickListener {

        /**
         * Position captured at bind time; it indexes pdfPaths when a menu item is chosen.
         */
        int position;

        public PdfOptionsListener(int position) {
            this.position = position;
        }


        @Override
        public final boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_Detele:
                    File file1 = new File(pdfPaths.get(this.position).toString());

                    final File file = file1;
                    final int i = this.position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The title, button texts and listeners are set directly on the builder's
                    // parameter holder, the same fields the builder's setters fill.
                    builder.P.mTitle = builder.P.mContext.getText(R.string.delete);
                    builder.setMessage("Are you sure want to Delete " + file1.getName() + "?");
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On a failed delete the method returns before touching the list, so
                            // the row stays.
                            if (file.delete()) {
                                Toast.makeText(context, R.string.pdf_is_delete_, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.pdf_is_not_delete_, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The path is removed from the list only once the file is deleted.
                            pdfPaths.remove(i);

                            notifyDataSetChanged();
                            // When the last PDF is gone, this activity finishes and
                            // BookPdfListActivity is started with animations suppressed by the
                            // no-animation flag and the zero transitions. The context must be an
                            // Activity here for the casts to succeed.
                            if (pdfPaths.isEmpty()) {
                                ((Activity) context).finish();

                                Intent intent = new Intent(context, BookPdfListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ((Activity) context).overridePendingTransition(0, 0);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(0, 0);
                            }
                        }
                    };
                    builder.P.mPositiveButtonText = builder.P.mContext.getText(R.string.ok);
                    builder.P.mPositiveButtonListener = onClickListener;
                    DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    builder.P.mNegativeButtonText = builder.P.mContext.getText(R.string.cancel);
                    // The cancel listener does nothing, so the dialog simply closes.
                    builder.P.mNegativeButtonListener = onClickListener1;
                    builder.show();
                    break;

                case R.id.action_Share:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);


                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.mail_subject));
                    // The shared file goes out as a content URI from the same provider, and the
                    // flag below grants the receiving app read permission.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(pdfPaths.get(position))));
                    shareIntent.setType("application/pdf");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            context.getString(R.string.mail_body_for_share)
                    );

                    // The chooser lets the user pick which app receives the PDF.
                    context.startActivity(Intent.createChooser(shareIntent, "Export"));
                    break;
            }
            // Returning false reports the click as not handled for every menu item.
            return false;
        }
    }

    public final class PdfViewHolder extends RecyclerView.ViewHolder {

        private Toolbar toolbar;

        public PdfViewHolder(View itemView) {
            super(itemView);

            this.toolbar = itemView.findViewById(R.id.toolDetails);
        }

    }
}
