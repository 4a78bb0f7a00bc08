/*
 * Runs a capture screen with four modes picked by tab: ID card (camType 0), single page (1), QR
 * (3) and book (5). A shutter tap sets the flash and waits for auto focus when the camera supports
 * it. It then takes a JPEG, which pictureCallback names from the stored tag and a timestamp and
 * hands to SaveImageTask with the rotation CaptureOrientationListener last set. After the
 * background save, onFileSaved routes by mode, and only then is the path added to
 * AppState.bookPages or AppState.pages. The camera is opened in onStart or onResume and released
 * in onPause, and the static camType and idPageIndex are shared with the tab listeners.
 */
package com.bramerel.photopdfscanner.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.callback.SaveCallback;
import com.bramerel.photopdfscanner.loader.ImageLoader;
import com.bramerel.photopdfscanner.model.FocusMode;
import com.bramerel.photopdfscanner.util.AppState;
import com.bramerel.photopdfscanner.util.Logger;
import com.bramerel.photopdfscanner.util.PreferenceStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraPreviewActivity extends Activity
        implements Camera.AutoFocusCallback, View.OnClickListener, SurfaceHolder.Callback, SaveCallback {
    /**
     * Shared static list; ClearPendingPathsTask sets it to null half a second after the ID card
     * flow leaves this screen.
     */
    public static ArrayList<String> pendingPaths;
    public static int previewWidth = 0;
    public static int screenHeight = 0;
    /**
     * Current mode, static so the listeners and SaveImageTask can read it. SaveImageTask reads it
     * when a save finishes, not when the shot was taken, so a tab switch in between files the path
     * under the new mode.
     */
    public static int camType;
    /**
     * Counts the ID card sides taken: 0 before the front and 1 after it. onFileSaved resets it to
     * 0 once the second side is saved, and CloseCameraListener resets it on close.
     */
    static int idPageIndex = 0;
    public static Uri lastImageUri;
    public LinearLayout idCardLayout;
    public Button scanButton;
    /**
     * Opened in onStart or onResume and set to null after onPause releases it.
     */
    Camera camera;
    /**
     * Passed to takePicture as the raw-data callback; it ignores the data, so only the JPEG
     * callback below saves anything.
     */
    Camera.PictureCallback emptyPictureCallback = new Camera.PictureCallback() {
        public final void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {
        }
    };
    /**
     * JPEG callback, run once for each completed shot; it starts the background save.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public final void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {
            // The tag written by setCameraType prefixes the file name: "ID" in ID card mode,
            // "Single" in every other mode.
            String imgType = prefs.getString(getApplicationContext(), prefs.tagKey, "Single");
            // The rotation is read now, at capture time, so turning the device while the save runs
            // does not change it.
            int rotation = imageRotation;
            // Shows the count one ahead, since the new path is only added to bookPages after
            // the save finishes.
            totalCountText.setText(AppState.bookPages.size() + 1 + "");
            // The SS part adds milliseconds, so shots taken within the same second still get
            // distinct names; a name is the tag, an underscore, the date and time, then .jpg.
            String fileName = imgType + "_" + new SimpleDateFormat("yyyyMMdd_HHmmssSS").format(new Date()) + ".jpg";
            saving = true;
            new SaveImageTask(paramArrayOfByte, fileName, saveDir, rotation, CameraPreviewActivity.this).execute(new Void[0]);
            // The camera stops its preview after taking a picture, so it is restarted here for the
            // next shot.
            paramCamera.startPreview();
        }
    };
    /**
     * Supported focus modes, filled in onResume to decide hasAutoFocus.
     */
    List<String> focusModes;
    File storageDir;
    String saveDir;
    int cameraId;
    CloseReceiver closeReceiver;
    IntentFilter closeFilter;
    private CameraPreview previewView;
    /**
     * Starts at 257; onFileSaved sends a shot to the mode's flow only for that value and makes a
     * thumbnail for any other.
     */
    private int captureMode = 257;
    private Rect touchFocusArea;
    private boolean focusing;
    private Paint paint;
    private Canvas canvas;
    private boolean focusDone;
    private ImageView overlayImage;
    ImageView takePictureButton;
    private ImageView flashButton;
    private ImageView pageImage;
    private ImageView closeButton;
    private Context appContext;
    private FrameLayout previewLayout;
    RecyclerView bookDataList;
    TextView totalCountText;
    RelativeLayout totalBookLayout;
    private RelativeLayout pageLayout;
    RelativeLayout qrFrameLayout;
    /**
     * Cleared in onCreate when the device has no flash; after that, shutter taps leave the flash
     * parameter alone and the flash toggle does nothing.
     */
    private boolean hasFlash = true;
    private OrientationEventListener orientationListener;
    private SensorEventListener sensorListener;
    /**
     * Set when a save starts and cleared in onFileSaved.
     */
    boolean saving;
    TextView idCardTab, singleTab, bookTab, qrTab;
    /**
     * Set in onResume once "auto" is among the supported focus modes; nothing sets it back to
     * false.
     */
    boolean hasAutoFocus = false;
    /**
     * 1 is on, 2 is off and 3 is auto, as applied on each shutter tap; the value is persisted
     * under "flash".
     */
    int flashMode = 2;
    PreferenceStore prefs;
    private float scaleX;
    private float scaleY;
    public FocusMode focusMode = FocusMode.AUTO;
    /**
     * Rotation in degrees derived from the accelerometer, 0 to 359 while tilted and -1 after a
     * flat reading; it picks the page hint's rotation.
     */
    public int deviceRotation;
    /**
     * Set by CaptureOrientationListener from the camera's mounting and the device orientation;
     * SaveImageTask turns landscape frames by it.
     */
    public int imageRotation;
    /**
     * Used as the rotation for flat readings; with its value of -1 the page hint keeps its last
     * rotation.
     */
    private int lastSensorRotation = -1;
    /**
     * Set by OpenQrScannerListener; once it is true, CaptureOrientationListener stops updating
     * imageRotation.
     */
    boolean goingToQr = false;

    /**
     * Each call unregisters the listener of the previous call before registering a new one, so
     * only one is ever registered; onDestroy unregisters it.
     */
    private void registerOrientationSensor() {
        SensorManager sensorManager = (SensorManager) (getSystemService("sensor"));
        sensorManager.unregisterListener(sensorListener);
        sensorListener = new SensorEventListener() {
            int orientation = -1;

            public final void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public final void onSensorChanged(SensorEvent event) {
                float[] values = event.values;
                // A reading that fails the tilt test below keeps this value, -1, so deviceRotation
                // becomes -1 and the check further down leaves the hint as it was.
                int rotation = lastSensorRotation;
                float x = -values[0];
                float y = -values[1];
                float z = -values[2];
                float ySquared = y * y;
                float xSquared = x * x;
                // only when the device is not lying flat, derive its rotation in degrees from gravity
                if (4F * (xSquared + ySquared) >= z * z) {
                    // 57.29578 converts radians to degrees; for example gravity along -x (x = 9.8,
                    // y = 0) gives 90 - 0 = 90.
                    rotation = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F);
                    // The two loops bring the result into 0 to 359; for example 90 - 180 = -90
                    // becomes 270.
                    for (; rotation >= 360; rotation = rotation - 360) ;
                    for (; rotation < 0; rotation = rotation + 360) ;
                }
                if (rotation != deviceRotation) {
                    deviceRotation = rotation;
                    if (deviceRotation != -1) {
                        // The page hint turns against the device in quarter turns. For example,
                        // 100 degrees falls in (45, 135] and turns the image 270, while 0 to 45
                        // and 316 to 359 count as upright.
                        if (deviceRotation <= 45 || deviceRotation > 315) {
                            pageImage.setRotation(0);
                        } else if (deviceRotation > 45 && deviceRotation <= 135) {
                            pageImage.setRotation(270);
                        } else if (deviceRotation > 135 && deviceRotation <= 225) {
                            pageImage.setRotation(180);
                        } else if (deviceRotation > 225 && deviceRotation <= 315) {
                            pageImage.setRotation(90);
                        }
                    }
                }
            }
        };
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Binds the camera to the surface, fixes the preview to portrait with a 90-degree display
     * rotation and requests auto focus before starting. If any step throws, the error is only
     * logged and the remaining steps are skipped, so the preview stays off.
     */
    private void startPreview(SurfaceHolder surfaceHolder) {
        Logger.debug("startPreview");
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode("auto");
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception exception) {
            Logger.error(exception, (new StringBuilder())
                    .append("Error starting camera activity_cam: ").append(exception.getMessage()).toString());
        }
    }

    /**
     * Switches the capture mode; it stores the "ID" tag for mode 0 and "Single" for the others,
     * so only ID card shots are named ID_.
     */
    public final void setCameraType(int camTy) {
        Log.e("changeCamType", ("camTy:" + camTy));
        Log.e("changeCamType", ("idClicked:" + idPageIndex));
        camType = camTy;
        // The QR framing overlay is shown only in mode 3.
        if (camType != 3) {
            qrFrameLayout.setVisibility(View.GONE);
        } else {
            qrFrameLayout.setVisibility(View.VISIBLE);
        }
        if (camType == 0) {
            prefs.putString(getApplicationContext(), prefs.tagKey, "ID");
            idCardTab.setBackground(getResources().getDrawable(R.drawable.capsule));
            singleTab.setBackground(null);
            bookTab.setBackground(null);
            qrTab.setBackground(null);
            // Index 1 means the front side is already saved, so the back-side hint shows and the
            // card layout is hidden; any other value shows the front hint together with the card
            // layout.
            if (idPageIndex == 1) {
                registerOrientationSensor();
                pageImage.setImageDrawable(getResources().getDrawable(R.drawable.back_page));
                idCardLayout.setVisibility(View.GONE);
            } else {
                registerOrientationSensor();
                pageImage.setImageDrawable(getResources().getDrawable(R.drawable.front_page));
                idCardLayout.setVisibility(View.VISIBLE);
            }
            pageLayout.setVisibility(View.VISIBLE);
        } else {
            // Every mode other than ID card, book and QR included, stores "Single" and hides the
            // ID hints.
            prefs.putString(getApplicationContext(), prefs.tagKey, "Single");
            pageLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.GONE);
        }
        // Only modes 0 and 1 set the tab highlights here; the book and QR listeners set their own
        // after calling this.
        if (camType == 1) {
            idCardTab.setBackground(null);
            singleTab.setBackground(getResources().getDrawable(R.drawable.capsule));
            bookTab.setBackground(null);
            qrTab.setBackground(null);
        }
    }

    /**
     * Runs on the main thread from SaveImageTask.onPostExecute, before the task appends this path
     * to a page list, so AppState.pages and AppState.bookPages do not yet include s.
     */
    public final void onFileSaved(String s, String name) {
        takePictureButton.setEnabled(true);
        saving = false;
        (new StringBuilder()).append("Photo ").append(name).append(" saved").toString();
        try {
            Logger.debug((new StringBuilder()).append("Orientation: ").append(
                    (new ExifInterface(s)).getAttributeInt("Orientation", 1)).toString());
        } catch (IOException ioexception) {
        }
        // With captureMode 257 the shot goes to its mode's flow; any other value makes a
        // screen-sized thumbnail instead.
        if (captureMode == 257) {
            if (camType == 0) {
                // The front save moves the index from 0 to 1, and this check keeps it from going
                // past 2.
                if (idPageIndex < 2) {
                    idPageIndex++;
                }
                // The size is read before this shot's path is added: the front save sees 0 and the
                // back save sees 1. So a size of 1 means both sides are done, and
                // IDCardScanActivity opens with the index reset.
                if (AppState.pages.size() == 1) {
                    idPageIndex = 0;
                    Intent intent = new Intent(this, IDCardScanActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    (new Handler()).postDelayed(new ClearPendingPathsTask(this), 500L);
                }
                // After the front this shows the back hint; after the reset it shows the front
                // again.
                if (idPageIndex == 1) {
                    pageImage.setImageDrawable(getResources().getDrawable(R.drawable.back_page));
                } else {
                    pageImage.setImageDrawable(getResources().getDrawable(R.drawable.front_page));
                }
            } else if (camType != 5) {
                Intent intent = new Intent(this, ScannerActivity.class);
                intent.putExtra("path", s);
                intent.putExtra("name", name);
                intent.putExtra("from_camera", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The result comes back under request code 7338.
                startActivityForResult(intent, 7338);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                // Resets AppState.pageCount to 0, as onCreate does.
                AppState.pageCount = 0;
            }
        } else {
            // Loads the saved file at the display's pixel size into a ThumbnailTarget, which hands
            // the bitmap, name and tag on to ThumbnailTask.
            String imgType = prefs.getString(getApplicationContext(), prefs.tagKey, "Single");
            ThumbnailTarget target = new ThumbnailTarget(this, name, imgType);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            ImageLoader.instance.load(s, displaymetrics.widthPixels,
                    displaymetrics.heightPixels, target);
        }
        takePictureButton.setEnabled(true);
        takePictureButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only records that focusing finished, and both early returns leave the same state. The
     * shutter path uses CaptureFocusCallback instead, so this callback never takes a picture.
     */
    public void onAutoFocus(boolean flag, Camera camera) {
        focusing = false;
        focusDone = true;
        if (focusMode == FocusMode.AUTO) {
            focusing = false;
            return;
        }
        if (focusMode == FocusMode.TOUCH && touchFocusArea == null) {
            focusing = false;
            return;
        }
    }

    /**
     * Opens BookPdfListActivity. FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing
     * instance of it, and finish removes this screen, so the back key does not return here.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, BookPdfListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;

            case R.id.ivTakepicture:
                if (camera != null) {
                    // The flash is set on the camera parameters just before each shot, so a toggle
                    // takes effect on the next tap.
                    if (hasFlash) {
                        switch (flashMode) {
                            case 1:
                                Camera.Parameters parameters = camera.getParameters();
                                parameters.setFlashMode("on");
                                camera.setParameters(parameters);
                                break;

                            case 3:
                                Camera.Parameters parameters1 = camera.getParameters();
                                parameters1.setFlashMode("auto");
                                camera.setParameters(parameters1);
                                break;

                            case 2:
                                Camera.Parameters parameters2 = camera.getParameters();
                                parameters2.setFlashMode("off");
                                camera.setParameters(parameters2);
                                break;
                        }
                    }
                    // With auto focus the shot waits for CaptureFocusCallback, which takes it only
                    // if focus succeeds; without it the picture is taken at once.
                    if (hasAutoFocus) {
                        camera.autoFocus(new CaptureFocusCallback(this));
                    } else {
                        camera.takePicture(null, emptyPictureCallback, pictureCallback);
                    }
                }
                break;
            // Each tap cycles on, off, auto and back to on (1, 2, 3, 1), updates the icon and
            // persists the new mode under "flash".
            case R.id.ivFlashLight:
                if (hasFlash) {
                    switch (flashMode) {
                        case 1:
                            flashButton.setImageResource(R.drawable.flash_selector2);
                            prefs.saveInt("flash", 2);
                            flashMode = 2;
                            break;
                        case 2:
                            flashButton.setImageResource(R.drawable.flash_selector3);
                            prefs.saveInt("flash", 3);
                            flashMode = 3;
                            break;
                        case 3:
                            flashButton.setImageResource(R.drawable.flash_selector);
                            prefs.saveInt("flash", 1);
                            flashMode = 1;
                            break;
                    }
                }

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview);
        appContext = this;
        bookDataList = (RecyclerView) findViewById(R.id.rvBookData);
        flashButton = (ImageView) findViewById(R.id.ivFlashLight);
        takePictureButton = (ImageView) findViewById(R.id.ivTakepicture);
        previewLayout = (FrameLayout) findViewById(R.id.flPreviewlayout);
        pageImage = (ImageView) findViewById(R.id.img_page);
        totalBookLayout = (RelativeLayout) findViewById(R.id.rlTotalBook);
        scanButton = (Button) findViewById(R.id.txtScan);
        pageLayout = (RelativeLayout) findViewById(R.id.lay_page);
        idCardTab = (TextView) findViewById(R.id.tvIDCard);
        singleTab = (TextView) findViewById(R.id.tvSingle);
        bookTab = (TextView) findViewById(R.id.tvBook);
        qrTab = (TextView) findViewById(R.id.tvQRCode);
        totalCountText = (TextView) findViewById(R.id.tvTotalBookImage);
        totalCountText.setText("");
        idCardLayout = (LinearLayout) findViewById(R.id.card_id);
        qrFrameLayout = (RelativeLayout) findViewById(R.id.content_qrframe);
        closeButton = (ImageView) findViewById(R.id.ivCloseCamera);
        // Created once; onResume re-adds it to previewLayout on every resume.
        previewView = new CameraPreview(this);
        // Both page lists start empty on each visit.
        AppState.bookPages.clear();
        AppState.pages.clear();
        // A new visit starts new flows: the edit screens route by these, so none left from an
        // earlier book or ID card may send a shot there.
        AppState.index = 0;
        AppState.pageCount = 0;
        // Shots go to a folder named by the cam_scanner string under external storage. It is
        // created here if missing, and SaveImageTask creates it again if it has gone by the time
        // it saves.
        saveDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.cam_scanner);
        storageDir = new File(saveDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        Log.i("viewImagePath", saveDir.toString());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        previewWidth = displaymetrics.widthPixels;
        // A display 1080 pixels wide gives a previewWidth of 980.
        previewWidth = previewWidth - 100;
        closeReceiver = new CloseReceiver();
        closeFilter = new IntentFilter("");
        prefs = new PreferenceStore(this, "pdf_pref");
        // Defaults to 1 (flash on) when no mode was stored; the switch then picks the matching
        // icon.
        flashMode = prefs.preferences.getInt("flash", 1);

        switch (flashMode) {
            case 1:
                flashButton.setImageResource(R.drawable.flash_selector);
                break;

            case 2:
                flashButton.setImageResource(R.drawable.flash_selector2);
                break;

            case 3:
                flashButton.setImageResource(R.drawable.flash_selector3);
                break;
        }

        // Each visit starts in single-page mode.
        setCameraType(1);

        closeButton.setOnClickListener(new CloseCameraListener(this));
        takePictureButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        totalBookLayout.setOnClickListener(new OpenBookImagesListener(this));
        scanButton.setOnClickListener(new OpenQrScannerListener(this));
        bookTab.setOnClickListener(new BookTabListener(this));
        idCardTab.setOnClickListener(new IdCardTabListener(this));
        singleTab.setOnClickListener(new SingleTabListener(this));
        qrTab.setOnClickListener(new QrTabListener(this));
        // Registered here and unregistered in onDestroy, so the registration spans the whole life
        // of the screen.
        registerReceiver(closeReceiver, closeFilter);
        previewLayout.addView(previewView);
        // Without a flash the button is hidden and hasFlash is cleared, which skips all flash
        // handling on later taps.
        if (!getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            flashButton.setVisibility(View.GONE);
            hasFlash = false;
        }
    }

    protected void onDestroy() {
        Log.i("cameraOn", "onDestroy");
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        ((SensorManager) getSystemService("sensor")).unregisterListener(sensorListener);
        // Only held if the screen started but never resumed; onPause releases it otherwise.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    protected void onPause() {
        super.onPause();
        Log.i("cameraOn", "onPause");
        // orientationListener is created in onResume, which always runs before onPause.
        orientationListener.disable();
        // The camera is released so other apps can use it; onResume opens it again.
        camera.release();
        camera = null;
        // Clears the camera reference the preview view was given in onStart and onResume.
        previewView.setCamera(null);
    }

    protected void onResume() {
        super.onResume();
        // Created once and reused; it is enabled here and disabled in onPause, so orientation
        // updates run only while the screen is in front.
        if (orientationListener == null) {
            orientationListener = new CaptureOrientationListener(this, this);
        }
        orientationListener.enable();
        // Removing all views first keeps previewView the only child of previewLayout, even though
        // onCreate already added it.
        previewLayout.removeAllViews();
        previewLayout.addView(previewView);
        // onStart has already opened it, unless the screen was only paused.
        if (camera == null) {
            camera = Camera.open();
        }
        previewView.setCamera(camera);
        Log.i("cameraOn", "onResume");
        Camera.Parameters parameters = camera.getParameters();
        // hasAutoFocus is set only when "auto" is among the supported modes.
        focusModes = parameters.getSupportedFocusModes();
        for (int i = 0; i < focusModes.size(); ++i) {
            if (!focusModes.get(i).equals("auto")) {
                continue;
            }
            hasAutoFocus = true;
            break;
        }

        if (hasAutoFocus) {
            parameters.setFocusMode("auto");
            camera.setParameters(parameters);
            // with auto focus available nothing else is done on resume
            return;
        } else {
            // Without auto focus, the flash icon is refreshed from flashMode and the
            // cache-clearing thread below runs.
            switch (flashMode) {
                case 1:
                    flashButton.setImageResource(R.drawable.flash_selector);
                    break;

                case 2:
                    flashButton.setImageResource(R.drawable.flash_selector2);
                    break;

                case 3:
                    flashButton.setImageResource(R.drawable.flash_selector3);
                    break;
            }

        }

        // Deletes the contents of the external cache directory on a worker thread, so the main
        // thread is not held up.
        new Thread(new Runnable() {

            public void run() {
                File dir = getExternalCacheDir();
                // Without external storage there is no cache directory, or no listing of it, and
                // nothing is cleared.
                File[] listFile = dir != null ? dir.listFiles() : null;
                for (int i = 0; listFile != null && i < listFile.length; i++) {
                    if (AppState.deleteRecursive(listFile[i])) {
                        Log.i("File", "delete success");
                    }
                }


            }
        }).start();

    }

    /**
     * Camera.open() opens the first back-facing camera on every start, and onPause releases it.
     */
    protected void onStart() {
        super.onStart();
        camera = Camera.open();
        previewView.setCamera(camera);
    }

    /**
     * Builds a surface-sized ARGB_4444 bitmap and a green 5-pixel paint for drawing on it, then
     * restarts the preview for the new size.
     */
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(5F);
        // This screen's layout has no overlay view, so the bitmap is only shown once one is set.
        if (overlayImage != null) {
            overlayImage.setImageBitmap(bitmap);
        }
        // Camera focus areas span -1000 to 1000, a range of 2000 units, so these factors map it to
        // pixels; a surface 1080 pixels wide gives a scaleX of 0.54.
        scaleX = (float) width / 2000F;
        scaleY = (float) height / 2000F;
        // There is no surface yet, so there is nothing to preview into.
        if (surfaceholder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before it is restarted; the error raised when none is running
            // is ignored.
            camera.stopPreview();
        } catch (Exception exception) {
            (new StringBuilder())
                    .append("Error stopping camera activity_cam: ").append(exception.getMessage()).toString();
        }
        startPreview(surfaceholder);
    }

    /**
     * The preview starts as soon as the surface exists, and surfaceChanged restarts it once the
     * size is known.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        startPreview(surfaceholder);
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    /**
     * Finishes this screen on any broadcast that matches closeFilter.
     */
    public class CloseReceiver extends BroadcastReceiver {

        public void onReceive(Context paramContext, Intent paramIntent) {
            finish();
        }
    }

    /**
     * Writes one shot's JPEG bytes to dirPath/fileName on a background thread. Then, on the main
     * thread, it reports the saved file to the callback and appends its path to the current mode's
     * list.
     */
    public final class SaveImageTask extends AsyncTask {

        private byte data[];
        private String dirPath;
        private String fileName;
        private int rotation;
        private SaveCallback callback;

        public SaveImageTask(byte abyte0[], String s, String s1, int i, SaveCallback savecallback) {
            data = abyte0;
            fileName = s;
            dirPath = s1;
            rotation = i;
            callback = savecallback;
        }

        /**
         * Returns null, with a warning, when external storage is not mounted or the folder cannot
         * be made; otherwise it returns the written file.
         */
        private File saveToFile() {
            File file = null;
            if (Environment.getExternalStorageState().equals("mounted")) {
                File file1 = new File(dirPath);
                if (!file1.exists() && !file1.mkdirs()) {
                    String s = "Failed to create directory";
                    Logger.warn(s);
                    file = null;
                } else {
                    file = new File((new StringBuilder())
                            .append(file1.getPath()).append(File.separator).append(fileName).toString());
                }
            } else {
                String s1 = (new StringBuilder()).append("External storage ").append(Environment.getExternalStorageState()).toString();
                Logger.warn(s1);
            }
            if (file == null) {
                return null;
            }
            FileOutputStream fileoutputstream = null;
            boolean written = false;
            try {
                fileoutputstream = new FileOutputStream(file);
                // With no rotation the camera's JPEG bytes are written as they are, keeping the
                // camera's own encoding and skipping a decode.
                if (rotation == 0) {
                    long start = System.currentTimeMillis();
                    fileoutputstream.write(data);
                    written = true;
                    Logger.debug("saveByteArray: %1dms", System.currentTimeMillis() - start);
                } else {
                    long start = System.currentTimeMillis();
                    long decodeStart = System.currentTimeMillis();
                    // If decoding fails or runs out of memory, the Throwable catch below handles
                    // it and written stays false.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Logger.debug("decodeByteArray: %1dms", System.currentTimeMillis() - decodeStart);
                    long rotateStart = System.currentTimeMillis();
                    // only landscape frames are turned to the capture orientation
                    if (rotation != 0 && bitmap.getWidth() > bitmap.getHeight()) {
                        // For example, a 4000x3000 frame with rotation 90 becomes 3000x4000; a
                        // portrait frame is re-encoded without turning.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                        Logger.debug("createBitmap: %1dms", System.currentTimeMillis() - rotateStart);
                    }
                    long compressStart = System.currentTimeMillis();
                    // Re-encodes at quality 100; written takes the result of compress, so a false
                    // return also counts as a failure.
                    written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
                    Logger.debug("compress: %1dms", System.currentTimeMillis() - compressStart);
                    // Frees the pixels now instead of waiting for garbage collection.
                    bitmap.recycle();
                    Logger.debug("saveByteArrayWithOrientation: %1dms", System.currentTimeMillis() - start);
                }
            } catch (FileNotFoundException filenotfoundexception) {
                Logger.error(filenotfoundexception, (new StringBuilder())
                        .append("File not found: ").append(filenotfoundexception.getMessage()).toString());
            } catch (IOException ioexception) {
                Logger.error(ioexception, (new StringBuilder())
                        .append("File write failure: ").append(ioexception.getMessage()).toString());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                // The stream is closed whatever happened, before the written check may delete the
                // file.
                try {
                    if (fileoutputstream != null) {
                        fileoutputstream.close();
                    }
                } catch (IOException ioexception2) {
                    Logger.error(ioexception2, ioexception2.getMessage());
                }
            }
            // A failed write or compress leaves no partial file and returns null, as nothing was
            // saved.
            if (!written) {
                file.delete();
                return null;
            }
            return file;
        }

        /**
         * Runs saveToFile off the main thread and passes the file, or null, to onPostExecute.
         */
        public final Object doInBackground(Object aobj[]) {
            return saveToFile();
        }

        public final void onPostExecute(Object obj) {
            File file = (File) obj;
            super.onPostExecute(file);
            // A null file means nothing was saved, so no callback runs and no path is added.
            if (file != null && callback != null) {
                // The callback runs before the path is added, and onFileSaved's ID card count
                // relies on that order.
                callback.onFileSaved(file.getPath(), file.getName());
                // camType is read now, when the save completes; single-page and QR saves join
                // neither list.
                if (camType == 5) {
                    AppState.bookPages.add(file.getPath());
                } else if (camType == 0) {
                    AppState.pages.add(file.getPath());
                }
                Log.i("viewSvaImagePath", (new StringBuilder()).append(file.getPath().toString()).append(":::").append(AppState.bookPages.size()).append(":::").toString());
            }
        }
    }

}
