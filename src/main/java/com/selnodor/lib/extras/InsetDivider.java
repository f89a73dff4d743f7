/*
 * Draws a thin coloured bar after each visible row of a RecyclerView and is built through its
 * Builder. getItemOffsets reserves room for the bar below each row, or to its right when
 * horizontal, unless overlay is on. onDrawOver then paints the bar into that room, or over the
 * row's last pixels, after the rows themselves are drawn. The orientation must match the list's
 * LinearLayoutManager, since the class never reads it from the list.
 */
package com.selnodor.lib.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid divider after each row of a list, inset from the start and end. With overlay it is
 * drawn over the bottom of each row and takes no space; otherwise each row is moved apart by it.
 */
public class InsetDivider extends RecyclerView.ItemDecoration {

    /**
     * One Paint serves every bar; its colour is set once in the constructor.
     */
    private final Paint paint = new Paint();
    private final int orientation;
    private final int height;
    private final int insetStart;
    private final int insetEnd;
    private final boolean overlay;

    private InsetDivider(Builder builder) {
        orientation = builder.orientation;
        height = builder.dividerHeight;
        insetStart = builder.insetStart;
        insetEnd = builder.insetEnd;
        overlay = builder.overlay;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!overlay) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The room added equals the bar's thickness, so the bar fills it exactly; the last
                // row gets it too.
                outRect.bottom = height;
            } else {
                outRect.right = height;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: a row whose bottom is at 200 with height 2 gets a bar from 198 to 200
                // under overlay, and from 200 to 202 otherwise, which is the strip getItemOffsets
                // set aside.
                int top = overlay ? child.getBottom() - height : child.getBottom();
                // The insets are pixel amounts cut from both ends of the bar, not from the row.
                canvas.drawRect(child.getLeft() + insetStart, top, child.getRight() - insetEnd, top + height, paint);
            } else {
                int left = overlay ? child.getRight() - height : child.getRight();
                canvas.drawRect(left, child.getTop() + insetStart, left + height, child.getBottom() - insetEnd, paint);
            }
        }
    }

    public static class Builder {
        private int orientation = LinearLayoutManager.VERTICAL;
        private int dividerHeight;
        /**
         * Starts at 0, a fully transparent colour, until color() is called.
         */
        private int color;
        private int insetStart;
        private int insetEnd;
        private boolean overlay;

        /**
         * The divider is 1 dp high until dividerHeight says otherwise.
         */
        public Builder(Context context) {
            // density is 1.0 on mdpi and 2.0 on xhdpi, giving 1 px or 2 px; the cast truncates, so
            // 1.5 gives 1, and Math.max stops ldpi's 0.75 from giving 0.
            dividerHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder dividerHeight(int px) {
            dividerHeight = px;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder insets(int start, int end) {
            insetStart = start;
            insetEnd = end;
            return this;
        }

        public Builder overlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public InsetDivider build() {
            return new InsetDivider(this);
        }
    }
}
