/*
 * Login screen. It takes a user name and a password, refuses empty input with a toast, and
 * otherwise hands the sign-in call to a TaskScheduler with this activity as the target. The result
 * listener hides the waiting dialog. On status 0 it returns LOGIN_SUCCESS_RESULT_CODE to the
 * caller and closes. The back key and the previous button both return LOGIN_FAILED_RESULT_CODE,
 * while the register and forgot-password buttons open other screens over this one.
 */
package com.neusoft.healthcarebao.main.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.user.forget.NXForgetActivity;
import com.neusoft.healthcarebao.main.user.register.NXRegisterActivity;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.neusoft.healthcarebao.utils.ValidateUiIput;
import com.telralor.api1.tf.resp.SignInResp;

public class NXLoginActivity extends NXBaseActivity {
	private static final String TAG = "NXLoginActivity";
	/**
	 * callSigninApi writes these just before starting the scheduler, and signIn, which takes no
	 * arguments, reads them, so they must be set first.
	 */
	private String userName;
	private String password;

	@ViewInject(R.id.et_userName)
	private EditText et_userName;
	
	@ViewInject(R.id.et_password)
	private EditText et_password;
	
	@ViewInject(R.id.normal_action_bar_title)
	private TextView tvTitle;
	
	ValidateUiIput validateUiIput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
        validateUiIput = new ValidateUiIput(this);
        
        tvTitle.setText(R.string.login_now);
	}
	
	@OnClick({R.id.btn_register, R.id.login_btn, R.id.btn_forget_pwd, R.id.layout_previous})
	public void loginButtonOnClick(View view){
		switch (view.getId()) {
		
		case R.id.layout_previous:
			loginFailedAction();
			break;
		
		case R.id.login_btn:
			callSigninApi();
			break;
		case R.id.btn_register:
			toRegisterAction();
			break;
		case R.id.btn_forget_pwd:
			toForgetPwdAction();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back event is handled; key repeats from a held key fall through to super.
		// Returning true consumes the press, so the activity never closes without a result code.
		if (keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			loginFailedAction();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shared by the back key and the previous button, so the caller always gets an explicit
	 * failure code instead of the default cancelled result.
	 */
	void loginFailedAction() {
		
		setResult(ActivityResultCode.LOGIN_FAILED_RESULT_CODE);
		finish();
		
	}

	/**
	 * @category call login API
	 */
	void callSigninApi() {
		userName = et_userName.getText().toString();
		password = et_password.getText().toString();
		// The user name is checked before the password, so at most one toast appears per tap.
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, R.string.user_name_input_error,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.input_password, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The waiting dialog is hidden in the result listener whatever the outcome. A non-zero
			// status leaves the screen open with the server's message; a null result with none.
			showWaitingDialog();
			// The scheduler gets this activity and the name "signIn", with no arguments, since
			// signIn reads the fields set above.
			TaskScheduler scheduler = new TaskScheduler();
			scheduler.setTarget(this);
			scheduler.setFunc("signIn");
			scheduler.setArgs(null);
			scheduler
					.setOnResultListener(new TaskScheduler.OnResultListener() {

						@Override
						public void onResultCreated(TaskScheduler scheduler) {
							hideWaitingDialog();
							Object result = scheduler.getResult();
							if (result != null) {
								SignInResp resp = (SignInResp) result;
								int status = resp.getHeader().getStatus();
								if (status == 0) {
									// Setting the result and finishing are posted to the UI
									// thread. The failure toast below is shown directly from the
									// listener.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											setResult(ActivityResultCode.LOGIN_SUCCESS_RESULT_CODE);
											finish(); // 登入成功
										}
									});
								} else {
									Toast.makeText(NXLoginActivity.this, resp.getHeader().getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
			scheduler.execute();
			
		}
	}

	void toRegisterAction() {
		Intent intent = new Intent(this, NXRegisterActivity.class);
		startActivity(intent);
	}

	void toForgetPwdAction() {
		Intent intent = new Intent(this, NXForgetActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends the current field values to nioxApi.signIn. Its SignInResp is what the scheduler hands
	 * to the result listener in callSigninApi.
	 */
	SignInResp signIn() {
		return nioxApi.signIn(userName, password);
	}
}
