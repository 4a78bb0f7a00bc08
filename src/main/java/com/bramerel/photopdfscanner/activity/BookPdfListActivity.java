/*
 * Lists the PDF paths found in AppState.defaultPdfFolder in a scrolling list, then wires two
 * buttons. The camera button starts CameraPreviewActivity. The gallery button asks the system
 * picker for a picture under request code 201, and the answer comes back through the inherited
 * result handling. The list is read once, during onCreate.
 */
package com.bramerel.photopdfscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.adapter.PdfAdapter;
import com.bramerel.photopdfscanner.util.AppState;

import java.io.File;
import java.util.ArrayList;

/**
 * The start screen: lists the PDFs of My PDF Folder and offers the camera and a gallery pick.
 */
public class BookPdfListActivity extends MainActivity {

    @Override
    public void onCreate(Bundle bundle) {
        initContent(bundle);
        ArrayList<String> pdfPaths = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read, so the list then
        // stays empty instead of failing.
        File[] files = AppState.defaultPdfFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                // The name is lowercased before the check, so "Report.PDF" counts as well as
                // "report.pdf"; any other extension is left out.
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    pdfPaths.add(file.getAbsolutePath());
                }
            }
        }
        RecyclerView pdfList = (RecyclerView) findViewById(R.id.rvPdfList);
        pdfList.setLayoutManager(new LinearLayoutManager(1));
        pdfList.setAdapter(new PdfAdapter(this, pdfPaths));
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BookPdfListActivity.this, CameraPreviewActivity.class));
            }
        });
        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pick comes back to TopParentActivity.onActivityResult under request 201.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 201);
            }
        });
    }
}
