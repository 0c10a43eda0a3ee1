package com.neusoft.healthcarebao.main.common.hlistview.util.v11;

import android.annotation.TargetApi;
import android.view.ActionMode;

/**
 * 用于接受多选模式的反馈。
 * 
 */
@TargetApi(11)
public interface MultiChoiceModeListener extends ActionMode.Callback {
    /**
     * 当列表中的项目选择发生变化的时候被调用。
     *
     * @param mode 多选模式
     * @param position  项目选择状态更改的位置
     * @param id  item ID 状态改变
     * @param checked  <code>true</code>如果该项目已检查选中，
     *         其余情况<code>false</code>
     */
    public void onItemCheckedStateChanged(ActionMode mode,
                                          int position, long id, boolean checked);
}
