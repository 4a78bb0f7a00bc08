// Stand-in for the barcode scanner library's camera-opening task: opens the camera on the camera thread and hands it to the view on the main thread.
package a.a.a.a;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public class b$1 implements Runnable {
    private final b thread;
    private final int cameraId;

    public b$1(b thread, int cameraId) {
        this.thread = thread;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        Camera camera = cameraId == -1 ? Camera.open() : Camera.open(cameraId);
        new Handler(Looper.getMainLooper()).post(() -> thread.view.startCamera(thread, camera));
    }
}
