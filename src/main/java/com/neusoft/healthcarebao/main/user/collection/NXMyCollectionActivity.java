package com.neusoft.healthcarebao.main.user.collection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;

/**
 * Screen for the user's collections; its view is built in initView.
 */
public class NXMyCollectionActivity extends NXBaseActivity {

	protected View initView(View root, LayoutInflater inflater,
			ViewGroup container) {
		// The inflated view is dropped and null is returned.
		inflater.inflate(R.layout.activity_mycollect, container, false);
		return null;
	}
}
