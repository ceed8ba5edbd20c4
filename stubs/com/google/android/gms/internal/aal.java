/* Stand-in for the Google Mobile Ads library, which is not rebuilt here: only the members that this
 * app calls, so that its screens run and show their banner space. */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.internal.ax;

/** A client of the ads service; nothing is connected. */
public class aal implements a.f {

    public aal(Context context, Looper looper, ax clientSettings, e.b connectionCallbacks,
            e.c connectionFailedListener) {
    }
}
