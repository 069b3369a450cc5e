/*
 * Draws a one-pixel light grey divider after each visible RecyclerView child. getItemOffsets
 * reserves the pixel and onDraw paints into it: below each row in vertical mode, to the right of
 * each item otherwise.
 */
package com.milalix.tinyapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px grey line after each item: below rows for VERTICAL (1), right of columns otherwise.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint = new Paint();
    private boolean mVertical;

    public DividerItemDecoration(Context context, int orientation) {
        // Any orientation other than vertical is drawn as horizontal.
        mVertical = orientation == LinearLayoutManager.VERTICAL;
        mPaint.setColor(0xffe0e0e0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Puts the pixel in the bottom offset for vertical lists and in the right offset
        // otherwise, which leaves the gap onDraw fills.
        outRect.set(0, 0, mVertical ? 0 : 1, mVertical ? 1 : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mVertical) {
                // Spans the width inside the parent's left and right padding, on the pixel row
                // just under the child.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
