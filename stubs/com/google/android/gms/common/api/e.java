/* Stand-in for the Google Mobile Ads library, which is not rebuilt here: only the members that this
 * app calls, so that its screens run and show their banner space. */
package com.google.android.gms.common.api;

/** A connection to the services library. */
public class e {

    /** Told when the connection is made. */
    public interface b {
    }

    /** Told when the connection fails. */
    public interface c {
    }
}
