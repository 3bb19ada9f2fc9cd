// Stand-in for the Yalantis "Taurus" pull-to-refresh view, which is not served: a FrameLayout around
// one scrolling child; pulling down past a threshold while the child is at its top calls onRefresh.
package com.yalantis.taurus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far (in dp) the finger must travel down for a refresh. */
    private static final int REFRESH_DISTANCE_DP = 80;

    private final int touchSlop;
    private final float refreshDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * This stub only records the flag and, on false, snaps the content back, unlike the library,
     * which animates its refresh header in and out.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            View child = getChildAt(0);
            if (child != null) {
                child.setTranslationY(0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && !childCanScrollUp()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: start watching for a pull here.
                downY = ev.getY();
                pulling = !refreshing && !childCanScrollUp();
                return pulling;
            case MotionEvent.ACTION_MOVE:
                if (pulling && child != null) {
                    // The content follows the finger at half speed, as feedback.
                    child.setTranslationY(Math.min(refreshDistance / 2, Math.max(0, ev.getY() - downY) / 2));
                }
                return pulling;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (ev.getY() - downY >= refreshDistance) {
                        refreshing = true;
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    if (child != null && !refreshing) {
                        child.setTranslationY(0);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (child != null && !refreshing) {
                    child.setTranslationY(0);
                }
                return false;
            default:
                return pulling;
        }
    }

    private boolean childCanScrollUp() {
        View child = getChildAt(0);
        return child != null && child.canScrollVertically(-1);
    }
}
