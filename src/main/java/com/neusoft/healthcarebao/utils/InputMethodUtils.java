/*
 * Controls the soft keyboard: init asks the activity window to keep the keyboard visible, show
 * toggles it through the input method service, and hide dismisses it for the window an EditText
 * belongs to. Each entry point ignores a null argument.
 */
package com.neusoft.healthcarebao.utils;

import android.app.Activity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** 输入法工具类
 */
public class InputMethodUtils {

    private static final String TAG = "InputMethodUtils";

    private static LogUtils logUtil = LogUtils.getLog();
    
    /** 初始化
     * 
     * @param activity
     *            Activity
     */
    public static void init(Activity activity) {
        if (activity != null) {
            logUtil.d(TAG, "on init()");
            activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * 显示输入法键盘
     * @param et 当前刚获得焦点的输入组件
     */
    public static void show(EditText et) {
        if (et != null) {
            logUtil.d(TAG, "in show()");
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // already up can hide it; HIDE_IMPLICIT_ONLY limits that hiding to a keyboard that was
            // shown implicitly.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 隐藏输入法键盘
     * @param et 当前刚失去焦点的输入组件
     */
    public static void hide(EditText et) {
        if (et != null) {
            logUtil.d(TAG, "in hide()");
            InputMethodManager imm = (InputMethodManager) et.getContext()
                    .getSystemService( Activity.INPUT_METHOD_SERVICE);
            // Hiding is keyed to the window token of et, so et must be attached to the window
            // whose keyboard should close.
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

}
