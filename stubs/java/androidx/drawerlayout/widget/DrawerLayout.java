// Stand-in for androidx.drawerlayout.widget.DrawerLayout (androidx.drawerlayout 1.x): only the members the app
// uses. The content children fill the layout; the child with layout_gravity start/left is the drawer, laid over
// the content from the left and shown only while open. It opens by openDrawer or a swipe from the left edge.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DrawerLayout extends ViewGroup {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);
        void onDrawerOpened(View drawerView);
        void onDrawerClosed(View drawerView);
        void onDrawerStateChanged(int newState);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private DrawerListener listener;
    private int lockMode = LOCK_MODE_UNLOCKED;
    /** How far the drawer is out: 0 closed, 1 open. */
    private float offset;
    /** x of a touch down at the left edge while closed and unlocked, or -1. */
    private float edgeDownX = -1;
    private boolean dragging;
    private final int edgeSize;
    private final int touchSlop;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = Math.round(20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** A locked-closed drawer closes and no longer opens by swipe; openDrawer still opens it. */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            settle(0);
        }
    }

    /** The gravity names the drawer; this layout has one, at the start (left). */
    public void openDrawer(int gravity) {
        // The gravity is not checked and no animation runs: the drawer is fully open once this
        // returns, and the listener has already had onDrawerOpened. androidx instead slides it out
        // over several frames and reports the open only when it settles.
        settle(1);
    }

    public void closeDrawer(int gravity) {
        settle(0);
    }

    public boolean isDrawerOpen(View drawer) {
        // A view that is not the drawer gives false in this stub, unlike androidx, which throws
        // IllegalArgumentException for it.
        return drawer == findDrawer() && offset == 1;
    }

    private boolean isDrawer(View child) {
        int g = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
        return (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    private View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) return getChildAt(i);
        }
        return null;
    }

    /** Moves the drawer fully open (1) or closed (0) and tells the listener; nothing happens if it is there. */
    private void settle(float target) {
        if (offset == target) return;
        offset = target;
        requestLayout();
        View drawer = findDrawer();
        if (listener != null) {
            listener.onDrawerStateChanged(STATE_SETTLING);
            listener.onDrawerSlide(drawer, target);
            if (target == 1) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Edge swipe drags the drawer out; a touch beside the open drawer closes it. Returns true to take the gesture. */
    private boolean track(MotionEvent ev) {
        View drawer = findDrawer();
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                edgeDownX = (offset == 0 && lockMode == LOCK_MODE_UNLOCKED && x < edgeSize) ? x : -1;
                return offset == 1 && x > drawer.getWidth();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && edgeDownX >= 0 && x - edgeDownX > touchSlop) {
                    dragging = true;
                    if (listener != null) listener.onDrawerStateChanged(STATE_DRAGGING);
                }
                if (dragging) {
                    offset = Math.max(0, Math.min(1, x / drawer.getWidth()));
                    requestLayout();
                    if (listener != null) listener.onDrawerSlide(drawer, offset);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(offset > 0.5f ? 1 : 0);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset == 1 && x > drawer.getWidth()) {
                    settle(0);
                }
                dragging = false;
                edgeDownX = -1;
                break;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int horizontal = lp.leftMargin + lp.rightMargin;
            int vertical = lp.topMargin + lp.bottomMargin;
            if (isDrawer(child)) {
                child.measure(getChildMeasureSpec(widthMeasureSpec, horizontal, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width - horizontal, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - vertical, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int left = lp.leftMargin;
            if (isDrawer(child)) {
                left = Math.round(w * offset) - w;
                int visibility = offset > 0 ? VISIBLE : INVISIBLE;
                if (child.getVisibility() != visibility) child.setVisibility(visibility);
            }
            child.layout(left, lp.topMargin, left + w, lp.topMargin + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
