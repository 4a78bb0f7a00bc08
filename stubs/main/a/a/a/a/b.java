// Stand-in for the barcode scanner library's camera thread: a started HandlerThread bound to its scanner view.
package a.a.a.a;

import android.os.HandlerThread;

public class b extends HandlerThread {
    final a_2 view;

    public b(a_2 view) {
        super("CameraHandlerThread");
        this.view = view;
        start();
    }
}
