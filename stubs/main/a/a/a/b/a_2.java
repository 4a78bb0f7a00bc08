// Stand-in for the barcode scanner library's zxing scanner view: hands each decoded code to its result handler.
package a.a.a.b;

import android.content.Context;

import com.google.zxing.Result;

public class a_2 extends a.a.a.a.a_2 {
    private a_3 handler;

    public a_2(Context context) {
        super(context);
    }

    public void setResultHandler(a_3 handler) {
        this.handler = handler;
    }

    // Resumes scanning, reporting to this handler.
    public void a(a_3 handler) {
        this.handler = handler;
        scanning = true;
    }

    @Override
    protected void onResult(Result result) {
        if (handler != null) {
            handler.a(result);
        }
    }

    public interface a_3 {
        void a(Result result);
    }
}
