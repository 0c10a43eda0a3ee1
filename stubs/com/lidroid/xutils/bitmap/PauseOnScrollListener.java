/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): PauseOnScrollListener.
 */
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/**
 * A list's scroll listener that holds back BitmapUtils' downloads while the list is dragged
 * (pauseOnScroll) or flung (pauseOnFling), and lets them go on when it stops.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final BitmapUtils bitmapUtils;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
        this.bitmapUtils = bitmapUtils;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                bitmapUtils.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    bitmapUtils.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    bitmapUtils.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
