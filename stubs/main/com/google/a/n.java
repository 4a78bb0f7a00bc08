// Stand-in for zxing's Result under its obfuscated name: the decoded text and its barcode format.
package com.google.a;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class n {
    public final String a;
    public final BarcodeFormat d;

    public n(Result result) {
        a = result.getText();
        d = result.getBarcodeFormat();
    }
}
