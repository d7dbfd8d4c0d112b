/*
 * Draws the theme's list divider between RecyclerView items laid out by a LinearLayoutManager, in
 * either orientation. getItemOffsets reserves a gap the divider's intrinsic size before each item,
 * and onDraw paints the divider into those gaps. Both callbacks use the orientation cached by
 * getOrientation. drawFirst and drawLast control whether a divider also appears before the first
 * item and after the last one.
 */
package com.mellavio.myttc.old.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A value of -1 means the orientation is not yet resolved. getOrientation fills it from the
     * layout manager once and reuses it afterward, so a later change of orientation is not picked
     * up.
     */
    int orientation = -1;
    /**
     * Both default to false, so by default no divider precedes position 0 and none follows the
     * last item.
     */
    private boolean drawFirst = false, drawLast = false;

    private final Drawable divider;

    /**
     * Reads android:listDivider through the given attributes and the theme. If it resolves to no
     * drawable, divider is null and both callbacks leave offsets and drawing as the base class
     * does.
     */
    public DividerItemDecoration(Context context, AttributeSet attrs) {
        final TypedArray a = context
                .obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Throws IllegalStateException for any layout manager that is not a LinearLayoutManager;
     * GridLayoutManager extends LinearLayoutManager and is accepted.
     */
    private int getOrientation(RecyclerView parent) {
        if (orientation == -1) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager
                        = (LinearLayoutManager) parent.getLayoutManager();
                orientation = layoutManager.getOrientation();
            } else {
                throw new IllegalStateException(
                        "DividerItemDecoration can only be used with a LinearLayoutManager.");
            }

        }

        return orientation;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        // Skips a child with no adapter position (-1), and skips position 0 unless drawFirst is set.
        if (position != -1 && (position != 0 || drawFirst)) {
            // The return value is ignored because getOrientation also stores the result in the
            // field read on the next line.
            if (orientation == -1) {
                getOrientation(parent);
            }

            // In vertical layouts the gap sits above each item; for example, a 2 px divider gives
            // outRect.top = 2 for positions 1 onward. When drawLast is set, the last item also
            // gets a bottom gap of the same size.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.top = divider.getIntrinsicHeight();
                if (drawLast && position == state.getItemCount() - 1) {
                    outRect.bottom = outRect.top;
                }
            } else {
                outRect.left = divider.getIntrinsicWidth();
                if (drawLast && position == state.getItemCount() - 1) {
                    outRect.right = outRect.left;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDraw(c, parent, state);
            return;
        }

        // The local copy holds the resolved orientation for the rest of this draw pass.
        int orientation = this.orientation;
        if (orientation == -1) {
            orientation = getOrientation(parent);
        }

        int left = 0;
        int right = 0;
        int bottom = 0;
        int top = 0;

        int size;
        final int childCount = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Iterates over attached child views, so i is a visible-view index, not an adapter
        // position. In vertical layouts the divider fills the size pixels above the child's top
        // margin; for example, top 100, topMargin 4 and size 2 give bounds from 94 to 96.
        for (int i = drawFirst ? 0 : 1; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else { //horizontal
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        if (drawLast && childCount > 0) {
            View child = parent.getChildAt(childCount - 1);
            // The trailing divider is drawn only when the last attached child's adapter position
            // equals the final item index.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + size;
                } else { //horizontal
                    left = child.getRight() + params.rightMargin;
                    right = left + size;
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
