// Stand-in for contrarywind wheelview (com.contrarywind:wheelview): a small wheel picker. It shows
// the items around the current one; a drag or fling turns it, a tap on an outer item turns to it,
// and when it settles the listener is told the new index. setCurrentItem moves it without telling.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Turns the wheel with an OverScroller on the UI thread and draws every item flat, one item height
 * apart, where the library turns it with scheduled timer tasks and a handler and draws the items
 * bent onto a cylinder.
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float textSize = 20f;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisibleCount = 11;
    private boolean isCyclic = true;
    private boolean isAlphaGradient = false;

    private int currentItem = 0;
    /** Position of the wheel in items; the item at round(position) sits in the centre. */
    private float position = 0f;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean userTurned;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        paintIndicator.setStrokeWidth(1f);
        applyTextSize();
        paintOuterText.setColor(textColorOut);
        paintCenterText.setColor(textColorCenter);
        paintIndicator.setColor(dividerColor);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        // Unlike the library's setAdapter, which keeps the selected index as it is, this stub
        // stops any turn and clamps the index into the new list; an empty list gives 0.
        setCurrentItemInternal(Math.max(0, Math.min(currentItem, itemsCount() - 1)));
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        userTurned = false;
        setCurrentItemInternal(currentItem);
        invalidate();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    /** Text size in dp, as the library takes it. */
    public final void setTextSize(float size) {
        if (size > 0f) {
            textSize = size;
            applyTextSize();
            requestLayout();
            invalidate();
        }
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        paintOuterText.setColor(textColorOut);
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        paintCenterText.setColor(textColorCenter);
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        paintIndicator.setColor(dividerColor);
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0f) {
            this.lineSpacingMultiplier = Math.max(1.0f, Math.min(4.0f, lineSpacingMultiplier));
            requestLayout();
            invalidate();
        }
    }

    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount += 1;
        }
        this.itemsVisibleCount = visibleCount + 2;
        requestLayout();
        invalidate();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        isAlphaGradient = alphaGradient;
        invalidate();
    }

    private void applyTextSize() {
        float px = getResources().getDisplayMetrics().density * textSize;
        paintOuterText.setTextSize(px);
        paintCenterText.setTextSize(px);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void setCurrentItemInternal(int index) {
        currentItem = index;
        position = index;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        return Math.max(1f, (fm.descent - fm.ascent) * lineSpacingMultiplier);
    }

    /** The item shown at the given slot, or -1 where a non-cyclic wheel has none. */
    private int indexAt(int slot) {
        int count = itemsCount();
        if (count == 0) return -1;
        if (isCyclic) return ((slot % count) + count) % count;
        return slot >= 0 && slot < count ? slot : -1;
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int visible = Math.max(1, itemsVisibleCount - 2);
        int wantedHeight = (int) Math.ceil(itemHeight() * visible) + getPaddingTop() + getPaddingBottom();
        float maxText = 0f;
        for (int i = 0, n = itemsCount(); i < n; i++) {
            maxText = Math.max(maxText, paintCenterText.measureText(textAt(i)));
        }
        int wantedWidth = (int) Math.ceil(maxText) + getPaddingLeft() + getPaddingRight()
                + (int) (getResources().getDisplayMetrics().density * 16);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (dividerColor != Color.TRANSPARENT) {
            canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paintIndicator);
            canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paintIndicator);
        }
        if (itemsCount() == 0) return;
        int base = (int) Math.floor(position);
        float frac = position - base;
        int half = itemsVisibleCount / 2 + 1;
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = -half; i <= half + 1; i++) {
            int index = indexAt(base + i);
            if (index < 0) continue;
            float y = centerY + (i - frac) * h;
            float distance = Math.abs(y - centerY);
            Paint paint = distance < h / 2f ? paintCenterText : paintOuterText;
            int savedAlpha = paint.getAlpha();
            if (isAlphaGradient && paint == paintOuterText) {
                float fade = Math.max(0f, 1f - distance / (half * h));
                paint.setAlpha((int) (savedAlpha * fade));
            }
            canvas.drawText(textAt(index), centerX, y + baselineShift, paint);
            paint.setAlpha(savedAlpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0 || !isEnabled()) return super.onTouchEvent(event);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    lastY = event.getY();
                    position = clampPosition(position - dy / h);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                userTurned = true;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float vy = velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFlingVelocity) {
                        int startY = Math.round(position * h);
                        int minY = isCyclic ? Integer.MIN_VALUE / 2 : 0;
                        int maxY = isCyclic ? Integer.MAX_VALUE / 2 : Math.round((itemsCount() - 1) * h);
                        scroller.fling(0, startY, 0, (int) -vy, 0, 0, minY, maxY);
                        postInvalidateOnAnimation();
                    } else {
                        snapTo(Math.round(position));
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on an outer item turns the wheel to it.
                    int slots = Math.round((event.getY() - getHeight() / 2f) / h);
                    if (slots != 0) {
                        snapTo(Math.round(position) + slots);
                    } else {
                        // A tap on the centre item tells the listener nothing in this stub, while
                        // the library's wheel still reports the selected index after such a tap.
                        userTurned = false;
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private float clampPosition(float p) {
        if (isCyclic) return p;
        return Math.max(0f, Math.min(itemsCount() - 1, p));
    }

    private void snapTo(int slot) {
        float h = itemHeight();
        float target = clampPosition(slot);
        int startY = Math.round(position * h);
        int dy = Math.round(target * h) - startY;
        if (dy == 0) {
            settle();
            return;
        }
        scroller.startScroll(0, startY, 0, dy, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        float h = itemHeight();
        if (scroller.computeScrollOffset()) {
            position = clampPosition(scroller.getCurrY() / h);
            invalidate();
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
                return;
            }
        }
        if (Math.abs(position - Math.round(position)) * h >= 1f) {
            snapTo(Math.round(position));
        } else {
            settle();
        }
    }

    private void settle() {
        int slot = Math.round(position);
        position = slot;
        int index = indexAt(slot);
        if (index < 0) return;
        // A cyclic wheel keeps its position in range, so it never runs out of ints.
        position = index;
        currentItem = index;
        invalidate();
        if (userTurned && onItemSelectedListener != null) {
            userTurned = false;
            // The listener runs on the next pass of the message queue here, while the library
            // waits 200 ms before telling it.
            post(() -> onItemSelectedListener.onItemSelected(currentItem));
        }
    }
}
