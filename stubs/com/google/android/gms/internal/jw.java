/* Stand-in for the Google Mobile Ads library, which is not rebuilt here: only the members that this
 * app calls, so that its screens run and show their banner space. */
package com.google.android.gms.internal;

import android.util.Log;

/** The ads library's log. */
public class jw {

    public static void b(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
