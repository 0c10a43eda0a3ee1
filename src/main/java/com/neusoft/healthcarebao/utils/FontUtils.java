/*
 * Loads TrueType fonts bundled under the app's assets and applies them to a TextView; each public
 * setter passes one fixed asset path to the private helper, which builds the Typeface from the
 * view's own context.
 */
package com.neusoft.healthcarebao.utils;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

/** 字体设置工具类
 */
public final class FontUtils {
    private static final String TAG = "FontUtils";
    
    public static void setHelveticaNeue(TextView tv)
    {
        setTypeface(tv, "fonts/Helvetica_Neue_CE_55_Roman.ttf");
    }
    
    /**
     * 思源黑体
     */
    public static void setBoldface(TextView tv) {
        setTypeface(tv, "fonts/SourceHanSansCN_Normal.ttf");
    }
    
    
    /**
     * 设置字体(ttf)
     * @param tv
     * @param fontPath
     */
    private static void setTypeface(TextView tv, String fontPath) {
        // A null view or path is ignored, and a missing or unreadable font is only logged, leaving
        // the current typeface in place.
        if (tv != null && fontPath != null) {
            try {
                Typeface typeFace = Typeface.createFromAsset(
                        tv.getContext().getAssets(), fontPath);
                tv.setTypeface(typeFace);
            } catch (Exception e) {
                Log.e(TAG, "in setTypeface(), ERROR !!! "
                        + "fontPath=" + fontPath, e);
            }
        }
    }
    
}
