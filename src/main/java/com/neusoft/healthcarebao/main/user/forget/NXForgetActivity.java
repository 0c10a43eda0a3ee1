/*
 * Hosts the forgot-password flow: it shows the activity_forget layout and puts the phone-number
 * page, NXFragmentForget, into the content container, where the next page is later stacked.
 */
package com.neusoft.healthcarebao.main.user.forget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.LogUtils;

public class NXForgetActivity extends NXBaseActivity {

	static final String TAG = "NXForgetActivity";

	private static LogUtils logUtil = LogUtils.getLog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_forget);
	    init();
	}

	private void init() {
		try {
			FragmentManager fm = getFragmentManager();
			Fragment fragment = fm.findFragmentById(R.id.layout_forget_content);
			// A fragment restored after the activity is recreated already sits in the container,
			// so only a fresh start adds one; adding again would stack a duplicate page.
			if (fragment == null) {
				fragment = new NXFragmentForget();
				String tag = NXFragmentForget.TAG;
				FragmentTransaction tx = fm.beginTransaction();
			    tx.add(R.id.layout_forget_content, fragment, tag);
			    tx.commit();
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

}
