/*
 * Shows a screen with no logic of its own: onCreate inflates R.layout.activity_mycollect through
 * initView with no parent container and sets the result as the content view.
 */
package com.neusoft.healthcarebao.main.user.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;

public class NXMyCollectionActivity extends NXBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initView(null, getLayoutInflater(), null));
	}

	protected View initView(View root, LayoutInflater inflater,
			ViewGroup container) {
		return inflater.inflate(R.layout.activity_mycollect, container, false);
	}
}
