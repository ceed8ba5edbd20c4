/*
 * A base that holds two boolean flags with paired setters and getters, a Bundle created in the
 * constructor and returned by c(), and a protected View returned by d(). The View-taking hooks a,
 * b and c and the no-argument e do nothing here and are not final, so subclasses can override
 * them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.axn;

@axn
public class f
{
    protected boolean b;
    protected boolean a;
    protected android.os.Bundle c;
    protected android.view.View d;

    public f()
    {
        c = new Bundle();
    }

    public void a(View view)
    {
        
    }

    public final void a(boolean value)
    {
        this.a = value;
    }

    public final boolean a()
    {
        return a;
    }

    public void b(View view)
    {
		// do nothing
    }

    public final void b(boolean value)
    {
        this.b = value;
    }

    public final boolean b()
    {
        return b;
    }

    public final Bundle c()
    {
        return c;
    }

    public void c(View view)
    {
		// do nothing
    }

    public android.view.View d()
    {
        return d;
    }

    public void e()
    {
		// do nothing
    }
}
