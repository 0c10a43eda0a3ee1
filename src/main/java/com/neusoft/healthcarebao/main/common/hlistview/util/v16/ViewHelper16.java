/*
 * Extends the API 14 helper for API 16 and above, so that postOnAnimation hands the runnable to
 * the view's own postOnAnimation, which runs it on the next animation frame.
 */
package com.neusoft.healthcarebao.main.common.hlistview.util.v16;

import android.annotation.TargetApi;
import android.view.View;

import com.neusoft.healthcarebao.main.common.hlistview.util.v14.ViewHelper14;

/**
 * ICS以上的SDK行为.
 * 
 */
public class ViewHelper16 extends ViewHelper14 {
    /**
     * 获取此对象的一个实例.
     * 
     * @param view 父视图.
     */
    public ViewHelper16(View view) {
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    @TargetApi(16)
    public void postOnAnimation(Runnable action) {
        view.postOnAnimation(action);
    }
}
