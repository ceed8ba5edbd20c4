/*
 * Draws a filled rectangle covering the drawable's bounds, then centred white text on top of it.
 * Text size and position are recomputed on every draw from the current bounds, so the tile scales
 * with whatever size it is given. Instances are built only through Builder. ColorGenerator
 * supplies tile colours by cycling through a fixed list.
 */
package np.com.ozi.theawesomenesstrainingapp.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A solid tile in one colour with a short text centred on it, such as a list row's letter icon.
 */
public class TextDrawable extends Drawable {

    /**
     * The tile paint takes the colour passed to the constructor, and the text paint is always
     * white. Alpha and colour filters are applied to both paints together.
     */
    private final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    /**
     * The constructor is private, so every instance is made through Builder.build.
     */
    private TextDrawable(String text, int color) {
        this.text = text;
        tilePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, tilePaint);
        // The text is half the tile's height. For example, a 96 px tile gets 48 px text.
        textPaint.setTextSize(bounds.height() / 2f);
        // Ascent is negative, so this moves the baseline below the centre by half the glyph
        // height. For example, with ascent -44 and descent 12 the baseline is centerY + 16, which
        // centres the glyphs vertically.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        tilePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        tilePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The drawable reports itself as translucent because setAlpha can make both paints partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color);
        }
    }

    /**
     * Hands out the colours of a fixed palette in turn.
     */
    public static class ColorGenerator {

        /**
         * The palette holds eight colours. Because MATERIAL is static, every caller shares one
         * position in the cycle.
         */
        public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
                0xffe53935, 0xff8e24aa, 0xff3949ab, 0xff039be5,
                0xff00897b, 0xff7cb342, 0xfffb8c00, 0xff6d4c41});

        private final int[] colors;
        private int next;

        private ColorGenerator(int[] colors) {
            this.colors = colors;
        }

        /**
         * Returns the colour at the current position and then advances, wrapping from index 7 back
         * to 0. The ninth call therefore returns the first colour again.
         */
        public int nextColor() {
            int color = colors[next];
            next = (next + 1) % colors.length;
            return color;
        }
    }
}
