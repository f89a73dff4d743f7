// Stand-in for DotIndicator of the SlidingIntroScreen library (not served by the registries here):
// a centred row of dots, one per page, the selected one in its own colour.
package com.matthewtamlin.sliding_intro_screen_library.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfItems;
    private int selectedItem;
    private int selectedDotColor;
    private int unselectedDotColor;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
        invalidate();
    }

    /**
     * The animate flag is ignored here and the dot colours switch at once, whereas the library's
     * DotIndicator can animate the change.
     */
    public void setSelectedItem(int index, boolean animate) {
        selectedItem = index;
        invalidate();
    }

    public void setSelectedDotColor(int color) {
        selectedDotColor = color;
        invalidate();
    }

    public void setUnselectedDotColor(int color) {
        unselectedDotColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float spacing = radius * 4;
        float x = (getWidth() - spacing * (numberOfItems - 1)) / 2f;
        for (int i = 0; i < numberOfItems; i++, x += spacing) {
            paint.setColor(i == selectedItem ? selectedDotColor : unselectedDotColor);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
