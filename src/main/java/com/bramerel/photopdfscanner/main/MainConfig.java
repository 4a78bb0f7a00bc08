package com.bramerel.photopdfscanner.main;

import android.os.Environment;

import java.io.File;

public final class MainConfig {

    public static final class StorageDirs {
        /** Where cropped and filtered pictures are saved. */
        public static final String IMAGES = new File(Environment.getExternalStorageDirectory(), "PhotoPdfScanner/Images").getPath();
    }
}
