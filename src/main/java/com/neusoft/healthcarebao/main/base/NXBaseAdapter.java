package com.neusoft.healthcarebao.main.base;

import android.widget.BaseAdapter;

/**
 * 所有列表 adapter 的 abs
 */
public abstract class NXBaseAdapter extends BaseAdapter {
}
