/*
 * Adapts the view helper for API 14 and above: horizontal scrolling and the hardware-acceleration
 * query both go straight to the wrapped view, replacing the behaviour inherited from
 * ViewHelperDefault for these two calls.
 */
package com.neusoft.healthcarebao.main.common.hlistview.util.v14;

import android.annotation.TargetApi;
import android.view.View;

import com.neusoft.healthcarebao.main.common.hlistview.util.ViewHelperFactory;

/**
 * 处理ICS以上的SDK行为.
 * 
 */
public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {
    /**
     * 获取此对象的一个实例.
     * 
     * @param view
     *            父视图.
     */
    public ViewHelper14(View view) {
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    @TargetApi(14)
    public void setScrollX(int value) {
        view.setScrollX(value);
    }

    /** {@inheritDoc} */
    @Override
    @TargetApi(11)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }
}
