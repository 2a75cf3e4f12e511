/*
 * Shows a short toast; the private constructor keeps this helper from being instantiated.
 */
package com.belrolin.mvp.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
