/* Stand-in for the Google Mobile Ads library, which is not rebuilt here: only the members that this
 * app calls, so that its screens run and show their banner space. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ax;

/** An API of the services library. */
public class a {

    /** Builds the client of an API. */
    public abstract static class b {

        public abstract f a(Context context, Looper looper, ax clientSettings, Object options,
                e.b connectionCallbacks, e.c connectionFailedListener);
    }

    /** A client of an API. */
    public interface f {
    }
}
