/* Stand-in for the Google Mobile Ads library, which is not rebuilt here: only the members that this
 * app calls, so that its screens run and show their banner space. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

/** A banner size in dp. */
public class AdSize {

    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The height in pixels. */
    public int getHeightInPixels(Context context) {
        return toPixels(context, heightDp);
    }

    /** The width in pixels. */
    public int getWidthInPixels(Context context) {
        return toPixels(context, widthDp);
    }

    private static int toPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
