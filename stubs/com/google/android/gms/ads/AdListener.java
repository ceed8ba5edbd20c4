/* Stand-in for the Google Mobile Ads library, which is not rebuilt here: only the members that this
 * app calls, so that its screens run and show their banner space. */
package com.google.android.gms.ads;

public class AdListener {

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }
}
