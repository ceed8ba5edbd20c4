/*
 * A ViewGroup that sizes and centres one ad child, while its listener, size and unit-id getters
 * and setters forward to the field a. onMeasure measures the first child when it is visible and
 * otherwise uses the pixel size from getAdSize(). onLayout then centres that child using the size
 * measured there.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.aji;
import com.google.android.gms.internal.axn;
import com.google.android.gms.internal.jw;

@axn
public final class b extends ViewGroup
{
    /**
     * Every accessor below calls through this field, and nothing else in the class touches it.
     */
    private aji a;

    protected b()
    {
        super(null);
    }

    public final AdListener getAdListener()
    {
        return a.b();
    }

    public final AdSize getAdSize()
    {
        return a.c();
    }

    public final String getAdUnitId()
    {
        return a.e();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Only the first child is placed, matching onMeasure, which measures only that child.
        View childAt = getChildAt(0);
        // A gone child is neither measured nor laid out, so it takes no space.
        if ((childAt != null) && (childAt.getVisibility() != View.GONE))
        {
            // Center the child inside this layout
            int offsetX = (r - l - childAt.getMeasuredWidth()) / 2;
            // Offsets are relative to this view because layout() takes parent coordinates; a
            // 400-pixel-wide parent and a 320-pixel child give offsetX = (400 - 320) / 2 = 40.
            int offsetY = (b - t - childAt.getMeasuredHeight()) / 2;
            childAt.layout(offsetX, offsetY, offsetX + childAt.getMeasuredWidth(), offsetY + childAt.getMeasuredHeight());
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredHeight;
        int adHeight = 0;
        View child = getChildAt(0);
        int measuredWidth;
        if ((child != null) && (child.getVisibility() != View.GONE))
        {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            measuredWidth = child.getMeasuredWidth();
            measuredHeight = child.getMeasuredHeight();
        }
        else
        {
            // With no visible child, a NullPointerException from getAdSize() is caught and passed
            // to jw.b, leaving adSize null so the measure falls to 0 by 0.
            AdSize adSize = null;
            try
            {
                adSize = getAdSize();
            }
            catch (NullPointerException e)
            {
                jw.b("Unable to retrieve ad size.", e);
            }

            if (adSize != null)
            {
                Context context = getContext();
                measuredWidth = adSize.getWidthInPixels(context);
                adHeight = adSize.getHeightInPixels(context);
            }
            else
            {
                measuredWidth = 0;
            }
            measuredHeight = adHeight;
        }

        // Each dimension is raised to the suggested minimum and then fitted to its spec: with a
        // 320-pixel child, AT_MOST 300 yields 300, EXACTLY yields the spec size, and UNSPECIFIED
        // keeps 320.
        setMeasuredDimension(View.resolveSize(Math.max(measuredWidth, getSuggestedMinimumWidth()), widthMeasureSpec), View.resolveSize(Math.max(measuredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener)
    {
        a.a(adListener);
    }

    public final void setAdSize(AdSize adSize)
    {
        a.a(new AdSize[] { adSize });
    }

    public final void setAdUnitId(String adUnitId)
    {
        a.a(adUnitId);
    }
}
