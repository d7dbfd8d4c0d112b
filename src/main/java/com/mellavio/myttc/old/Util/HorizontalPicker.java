/*
 * A custom View that draws 2 × sideItems + 1 equal slots centred on selectedItem and turns touches
 * into selection changes. Every change, whether from a tap, a drag or a fling, goes through
 * select, which clamps the index, redraws and notifies. The GestureDetector callbacks share
 * dragged and stepped across one gesture, and both are reset on each down. Slot width comes from
 * the current view width, so touch handling and drawing agree.
 */
package com.mellavio.myttc.old.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A one-line picker: the selected value in the middle with sideItems values on each side. A tap
 * on a side value selects it; a horizontal drag moves the selection one slot per slot width
 * dragged, and a short fling moves it one step.
 */
public class HorizontalPicker extends View {

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    private CharSequence[] values = new CharSequence[0];
    private int sideItems = 1;
    /**
     * An index into values, kept between 0 and values.length - 1 by setValues and select, and 0
     * when values is empty.
     */
    private int selectedItem = 0;
    private OnItemSelected listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    /**
     * Drag distance not yet turned into selection steps.
     */
    private float dragged = 0;
    /**
     * Set once a drag has moved the selection, so the fling ending it adds no extra step.
     */
    private boolean stepped = false;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        paint.setColor(a.getColor(0, Color.DKGRAY));
        a.recycle();

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture starts with no leftover drag. Returning true lets the detector
                // report the scroll, fling or tap that follows.
                dragged = 0;
                stepped = false;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The slot across the view minus sideItems gives the offset from the centre. With
                // sideItems 1 on a 300 px view, a tap at x 250 is slot 2, offset +1. A tap on the
                // centre selects nothing new.
                int slot = (int) (e.getX() / slotWidth()) - sideItems;
                select(selectedItem + slot);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging left (positive distanceX) brings the next values in from the right.
                dragged += distanceX;
                // Truncates toward zero: with a 100 px slot, a 250 px drag gives 2 steps and keeps
                // 50; a -250 px drag gives -2 and keeps -50.
                int steps = (int) (dragged / slotWidth());
                if (steps != 0) {
                    dragged -= steps * slotWidth();
                    stepped = true;
                    select(selectedItem + steps);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Counts only a mostly horizontal fling that follows no drag steps; a leftward
                // fling (negative velocity) moves to the next value.
                if (!stepped && Math.abs(velocityX) > Math.abs(velocityY))
                    select(selectedItem + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
        // An empty array gives min(selectedItem, -1), which max lifts to 0. A shorter list pulls
        // the selection to its last index without telling the listener.
        selectedItem = Math.max(0, Math.min(selectedItem, values.length - 1));
        invalidate();
    }

    public void setSideItems(int sideItems) {
        this.sideItems = sideItems;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Clamps to the values; the listener hears only real changes.
     */
    private void select(int index) {
        // With no values the upper bound is -1 and the result is 0, so the equality check returns
        // without notifying.
        index = Math.max(0, Math.min(index, values.length - 1));
        if (index == selectedItem)
            return;
        selectedItem = index;
        invalidate();
        if (listener != null)
            listener.onItemSelected(index);
    }

    private float slotWidth() {
        // Floored at 1 px so that onScroll and onSingleTapUp never divide by zero before the view
        // has a width.
        return Math.max(1f, (float) getWidth() / (2 * sideItems + 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Two text lines tall. The cast applies before doubling, so a 26.5 px line gives 52 px
        // plus padding.
        int height = (int) (metrics.descent - metrics.ascent) * 2 + getPaddingTop() + getPaddingBottom();
        // 2.5 text sizes per slot: sideItems 1 with 60 px text asks for 3 × 60 × 2.5 = 450 px,
        // which resolveSize may replace with an exact size or cap at an at-most limit.
        int width = (int) ((2 * sideItems + 1) * paint.getTextSize() * 2.5f);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The selected value is drawn opaque, its neighbours fainter the further away they are.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        int alpha = paint.getAlpha();
        for (int slot = -sideItems; slot <= sideItems; slot++) {
            int index = selectedItem + slot;
            if (index < 0 || index >= values.length)
                continue;
            // Alpha divided by 1, 3 and 5 for offsets 0, 1 and 2, so a base of 255 gives 255, 85
            // and 51.
            paint.setAlpha(alpha / (1 + 2 * Math.abs(slot)));
            canvas.drawText(values[index].toString(), (slot + sideItems + 0.5f) * slotWidth(), y, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
