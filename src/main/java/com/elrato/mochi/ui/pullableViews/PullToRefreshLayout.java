package com.elrato.mochi.ui.pullableViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrato.mochi.R;

/**
 * Pull-to-refresh and pull-up load-more around the one PullableListView its layout file holds.
 * It adds a header (ptr_head_mc, as in MoHeaderView) above the list and a footer
 * (ptr_loadmore_mc, as in MoFooterView) below it. Pulling either one out past its own height and
 * letting go calls the listener; refreshFinish and loadmoreFinish show the result for a moment
 * and hide it again.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Results passed to refreshFinish and loadmoreFinish.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * The header and footer move one pixel for every two the finger moves.
     */
    private static final float RESISTANCE = 2f;
    private static final long RESULT_SHOW_TIME = 1000;
    private static final long MOVE_BACK_TIME = 200;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private Context mContext;
    private OnRefreshListener mListener;
    private int state = INIT;

    private LinearLayout headerView;
    private ImageView refreshIcon;
    private TextView refreshStatus;
    private RotateAnimation rotateAnimation;
    private LinearLayout footerView;
    private TextView loadMoreStatus;
    private PullableListView pullableView;

    /**
     * How far the header is pulled out (0 or more) and the footer is pushed up (0 or less), in
     * pixels.
     */
    private float pullDownY;
    private float pullUpY;
    private float downY;
    private float lastY;
    /**
     * A gesture shorter than this stays with the list, so taps on its rows still click.
     */
    private int touchSlop;
    /**
     * Set while the current gesture moves the header or footer instead of scrolling the list.
     */
    private boolean pulling;
    private boolean pullingDown;
    private ValueAnimator moveBackAnimator;

    public PullToRefreshLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        headerView = new LinearLayout(mContext);
        headerView.setBackgroundColor(Color.parseColor("#3a3a3a"));
        headerView.setPadding(0, 10, 0, 10);
        View headRoot = LayoutInflater.from(mContext).inflate(R.layout.ptr_head_mc, headerView);
        refreshIcon = (ImageView) headRoot.findViewById(R.id.refresh_icon);
        refreshStatus = (TextView) headRoot.findViewById(R.id.refresh_status);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.reverse_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        footerView = new LinearLayout(mContext);
        footerView.setBackgroundColor(Color.parseColor("#ffffff"));
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 20, 0, 20);
        View footRoot = LayoutInflater.from(mContext).inflate(R.layout.ptr_loadmore_mc, footerView);
        loadMoreStatus = (TextView) footRoot.findViewById(R.id.loadMore_status);
        loadMoreStatus.setTextColor(Color.parseColor("#B2B2B2"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout file holds only the list; the header and footer are added around it here.
        pullableView = (PullableListView) getChildAt(0);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh that a pull started: the header shows the result for a second, then hides.
     * refreshResult is SUCCEED (0) or FAIL (1). A load that no pull started has no header to close,
     * so the call then changes nothing.
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        state = DONE;
        refreshIcon.clearAnimation();
        if (refreshResult == SUCCEED) {
            refreshIcon.setImageResource(R.mipmap.custom_refresh_succeed);
            refreshStatus.setText("更新完成");
        } else {
            refreshIcon.setVisibility(View.INVISIBLE);
            refreshStatus.setText("刷新失败");
        }
        hideResultLater();
    }

    /**
     * Ends a load-more that a pull started, the same way refreshFinish ends a refresh.
     */
    public void loadmoreFinish(int loadResult) {
        if (state != LOADING) {
            return;
        }
        state = DONE;
        if (loadResult == SUCCEED) {
            loadMoreStatus.setText("加载完成");
        } else {
            loadMoreStatus.setText("加载失败");
        }
        hideResultLater();
    }

    private void hideResultLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                changeState(INIT);
                moveBack();
            }
        }, RESULT_SHOW_TIME);
    }

    private void changeState(int to) {
        state = to;
        switch (to) {
            case INIT:
                refreshIcon.clearAnimation();
                refreshIcon.setVisibility(View.VISIBLE);
                refreshIcon.setImageResource(R.mipmap.custom_pull_icon_big);
                refreshStatus.setText("下拉刷新");
                loadMoreStatus.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshIcon.startAnimation(rotateAnimation);
                refreshStatus.setText("释放刷新");
                break;
            case REFRESHING:
                refreshIcon.clearAnimation();
                refreshIcon.setImageResource(R.mipmap.custom_refreshing);
                refreshStatus.setText("正在刷新");
                break;
            case RELEASE_TO_LOAD:
                loadMoreStatus.setText("释放加载更多");
                break;
            case LOADING:
                loadMoreStatus.setText("正在加载更多...");
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                float moved = ev.getY() - downY;
                if (!pulling && Math.abs(moved) > touchSlop && startsPull(moved)) {
                    pulling = true;
                    pullingDown = pullDownY > 0 || (pullUpY == 0 && moved > 0);
                    if (moveBackAnimator != null) {
                        moveBackAnimator.cancel();
                    }
                    // The list gets a cancel so it stops scrolling with this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    movePull(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A gesture takes over the header or footer when one is already out, or when it moves down
     * with the list at its top or up with the list at its bottom. A refresh blocks pulling up and
     * a load-more blocks pulling down.
     */
    private boolean startsPull(float moved) {
        if (pullDownY > 0 || pullUpY < 0) {
            return true;
        }
        if (moved > 0) {
            return state != LOADING && pullableView.canPullDown();
        }
        return state != REFRESHING && pullableView.canPullUp();
    }

    private void movePull(float dy) {
        if (pullingDown) {
            pullDownY = Math.max(0, pullDownY + dy / RESISTANCE);
            if (state == INIT || state == RELEASE_TO_REFRESH) {
                int to = pullDownY >= headerView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT;
                if (to != state) {
                    changeState(to);
                }
            }
        } else {
            pullUpY = Math.min(0, pullUpY + dy / RESISTANCE);
            if (state == INIT || state == RELEASE_TO_LOAD) {
                int to = -pullUpY >= footerView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT;
                if (to != state) {
                    changeState(to);
                }
            }
        }
        requestLayout();
    }

    private void release() {
        if (state == RELEASE_TO_REFRESH) {
            changeState(REFRESHING);
            moveBack();
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            changeState(LOADING);
            moveBack();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            moveBack();
        }
    }

    /**
     * Slides the header and footer to where the state keeps them: the header stays out while
     * refreshing, the footer while loading, and both are hidden otherwise.
     */
    private void moveBack() {
        if (moveBackAnimator != null) {
            moveBackAnimator.cancel();
        }
        final float fromDown = pullDownY;
        final float fromUp = pullUpY;
        final float toDown = state == REFRESHING ? headerView.getMeasuredHeight() : 0;
        final float toUp = state == LOADING ? -footerView.getMeasuredHeight() : 0;
        moveBackAnimator = ValueAnimator.ofFloat(0f, 1f);
        moveBackAnimator.setDuration(MOVE_BACK_TIME);
        moveBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                pullDownY = fromDown + (toDown - fromDown) * fraction;
                pullUpY = fromUp + (toUp - fromUp) * fraction;
                requestLayout();
            }
        });
        moveBackAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(pullableView.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(pullableView.getMeasuredHeight(), heightMeasureSpec));
    }

    /**
     * The list sits below the header's pull and above the footer's push; the header hangs just
     * above the list and the footer just below it, outside the bounds until pulled in.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int offset = (int) (pullDownY + pullUpY);
        int listBottom = offset + pullableView.getMeasuredHeight();
        headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
        pullableView.layout(0, offset, width, listBottom);
        footerView.layout(0, listBottom, width, listBottom + footerView.getMeasuredHeight());
    }
}
