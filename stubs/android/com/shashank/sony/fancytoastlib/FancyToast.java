// Stand-in for the FancyToast library: makes a plain Toast with the message. Not the real library.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public final class FancyToast {

    public enum ToastType {
        SUCCESS,
        ERROR
    }

    private FancyToast() {
    }

    /**
     * Returns a Toast with the message for the caller to show. duration is in milliseconds or one
     * of Toast's LENGTH_ constants; 3500 ms and more give a long toast. type, colour and icon only
     * style the real library's toast and are not used here.
     */
    public static Toast makeText(Context context, String message, int duration, ToastType type, int colour, int icon) {
        boolean isLong = duration == Toast.LENGTH_LONG || duration >= 3500;
        return Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
