/*
 * Adds a fixed gap under each row by widening only the bottom edge of the row's offsets.
 */
package np.com.ozi.theawesomenesstrainingapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Keeps a 4dp gap below every row of a list.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(Context context) {
        // Converts 4dp to pixels for this display. For example, density 2.0 gives 8 px, and 1.5
        // gives 6 px. The cast truncates any fraction.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so rows keep no gap to their left, right or top.
        outRect.bottom = spacing;
    }
}
