package com.garsaren.client.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Holds a list or grid (the refreshable view). A drag down past its top, or with Mode.BOTH a
 * drag up past its bottom, opens a header or footer; released beyond the threshold, it stays
 * open and the refresh listener is called, until onRefreshComplete closes it. A ListView gets
 * the header as its first header row (so item click positions count it, as the callers expect);
 * other views get it above them.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        /** pull down only (the default) */
        PULL_FROM_START,
        /** pull down and pull up */
        BOTH
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private int touchSlop;
    private int threshold;
    private float downX;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise */
    private int pulling;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        this.refreshableView = refreshableView;
        headerView = newLoadingView(context);
        footerView = newLoadingView(context);
        if (refreshableView instanceof ListView) {
            ((ListView) refreshableView).addHeaderView(headerView, null, false);
        } else {
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setHeight(0);
        return view;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        refreshableView.setOnItemLongClickListener(listener);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** Shows the header refreshing and calls the listener, unless a refresh is already on. */
    public void setRefreshing() {
        if (!refreshing) startRefresh(true);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setHeight(0);
        footerView.setHeight(0);
    }

    private void startRefresh(boolean down) {
        refreshing = true;
        TextView view = down ? headerView : footerView;
        view.setText(down ? "正在刷新..." : "正在加载...");
        view.setHeight(threshold);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null && down) {
            onRefreshListener2.onPullDownToRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackPull(ev) && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int distance = (int) ((ev.getY() - downY) * pulling / 2);
            TextView view = pulling > 0 ? headerView : footerView;
            view.setHeight(Math.max(distance, 0));
            if (pulling > 0) {
                view.setText(distance >= threshold ? "松开刷新" : "下拉刷新");
            } else {
                view.setText(distance >= threshold ? "松开加载" : "上拉加载更多");
            }
        } else if (pulling != 0) {
            boolean start = ev.getActionMasked() == MotionEvent.ACTION_UP && (ev.getY() - downY) * pulling / 2 >= threshold;
            if (start) {
                startRefresh(pulling > 0);
            } else {
                onRefreshComplete();
            }
            pulling = 0;
        }
        // the down event is taken, so a drag that no child takes still reaches this view
        return true;
    }

    /** Records the gesture start and decides whether it is a pull; true while it is one. */
    private boolean trackPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0 && !refreshing) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                if (dy > 0 && !refreshableView.canScrollVertically(-1)) {
                    pulling = 1;
                } else if (dy < 0 && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
                    pulling = -1;
                }
            }
        }
        return pulling != 0;
    }
}
