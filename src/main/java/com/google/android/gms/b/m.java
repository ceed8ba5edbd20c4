/*
 * A client builder whose one method constructs an aal from the context, looper, client settings
 * and both connection callbacks; the options argument is accepted but not passed on.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ax;
import com.google.android.gms.internal.aal;

final class m extends com.google.android.gms.common.api.a.b
{
    @Override
    public final com.google.android.gms.common.api.a.f a(Context context, 
    		Looper looper, ax clientSettings, Object options, 
    		com.google.android.gms.common.api.e.b connectionCallbacks,
            com.google.android.gms.common.api.e.c connectionFailedListener)
    {
    	return new aal(context, looper, 
    			clientSettings, connectionCallbacks, connectionFailedListener);
    }

}
