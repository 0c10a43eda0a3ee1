/*
 * Collects free-text feedback from a signed-in user, submits it in the background through
 * TaskScheduler, and closes the screen once the server reports success. A click on send checks
 * login and non-empty text. callFeedbackApi then shows a waiting dialog and gives the scheduler
 * this activity plus the name of feedback(), which reads the text field and calls nioxApi. The
 * result listener hides the dialog and shows either a success toast or the server's message.
 * Analytics sessions are opened and closed in onResume and onPause.
 */
package com.neusoft.healthcarebao.main.user.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.FeedbackResp;
import com.umeng.analytics.MobclickAgent;

public class NXAdviceActivity extends NXBaseActivity {
	@ViewInject(R.id.content)
	EditText content;
	@ViewInject(R.id.send)
	TextView send;
	@ViewInject(R.id.back_advice)
	ImageView back_advice;
    String userId=NetServiceImplByThrift.getUserId();
	@ViewInject(R.id.yijian)
	TextView yijian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advice);
		ViewUtils.inject(this);

		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	

	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		NioxApplication app = NioxApplication.getInstance(this);
		// This only warns when the user is not logged in; the screen stays open, and send checks
		// login again before submitting.
		if (!app.isLogin()) {
			Toast.makeText(this, R.string.login, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.send, R.id.back_advice })
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.send:
			String adviceContent = content.getText().toString();
			NioxApplication app=NioxApplication.getInstance(this);
			if(app.isLogin()){
			// Only the exact empty string is rejected, so text made only of spaces is still sent.
			if (adviceContent.equals("")) {
				Toast.makeText(this, R.string.feedback, Toast.LENGTH_SHORT)
						.show();
			} else {
				callFeedbackApi(adviceContent);
			}
			}else{
			Toast.makeText(this, R.string.login, Toast.LENGTH_SHORT)
			.show();
			}
			break;
		case R.id.back_advice:
			finish();
			break;

		}
	}
	
	/**
	 * The waiting dialog is shown before scheduling; the listener below hides it for every result,
	 * including null.
	 */
	void callFeedbackApi(String feedback) {

        showWaitingDialog();

        TaskScheduler scheduler = new TaskScheduler();

        scheduler.setTarget(this);

        scheduler.setFunc("feedback");

        // No arguments are passed; feedback() reads the text straight from the content field
        // instead.
        scheduler.setArgs(null);

        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {

            @Override
            public void onResultCreated(TaskScheduler scheduler) {

                hideWaitingDialog();

                FeedbackResp resp = (FeedbackResp) scheduler.getResult();

             

                // A null response gives no message and leaves the activity open.
                if (resp != null) {

                    int status = resp.getHeader().getStatus();

                    // Status 0 in the response header counts as success; any other value shows the
                    // header's message text.
                    if (0 == status) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(NXAdviceActivity.this, R.string.success_submit, Toast.LENGTH_SHORT).show();
                                finish();
                               
                            }
                        });

                    } else {

                        Toast.makeText(NXAdviceActivity.this, resp.getHeader().getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        scheduler.execute();

    }

	FeedbackResp feedback() {

		return nioxApi.feedback(content.getText().toString());

    }
	
	
}
