/*
 * Second registration step: shows the phone number passed in the arguments in masked form, then
 * collects the SMS code, password, name and ID card number and registers the user. Submitting
 * validates locally, disables the register button and runs signUp through a TaskScheduler; status
 * 0 opens the home activity. A Timer locks the retry button, counting down on its text once a
 * second, and then re-enables it. Tapping it requests a new code through reqAuthCode. The timer is
 * cancelled when the fragment stops or is hidden, and resumeLock restarts it from the kept count
 * when the fragment resumes or shows again.
 */
package com.neusoft.healthcarebao.main.user.register;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.utils.InputMethodUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.neusoft.healthcarebao.utils.ValidateUiInputType;
import com.neusoft.healthcarebao.utils.ValidateUiIput;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.ReqAuthCodeResp;
import com.telralor.api1.tf.resp.SignUpResp;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册 -- 输入验证码、设置密码
 */
public class NXFragmentPassword extends Fragment {
	static final String TAG = "NXFragmentPassword";
	private static LogUtils logUtil = LogUtils.getLog();

	/**
	 * Key init reads the phone number under; if the fragment has no arguments, getArguments is
	 * null and the catch skips all of init, listeners and lock included.
	 */
	static final String KEY_PHONE_NUMBER = "key_phone_number";
	private static final int ONE_SECOND = 1000;
	/**
	 * Seconds the retry button stays locked; the number shown starts here and runs down to 1.
	 */
	private static final int MAX_CNT = 60; 
	
	// page 的名称 供友盟统计
	private final String page = "注册 - 输入验证码、设置密码";

	@ViewInject(R.id.tv_authenticode)
	private TextView tvAuthenticode;

	@ViewInject(R.id.et_authenticode_input)
	private EditText etAuthenticodeInput;
	@ViewInject(R.id.et_pwd_input)
	private EditText etPwdInput;
	@ViewInject(R.id.et_name_input)
	private EditText etNameInput;
	@ViewInject(R.id.et_id_input)
	private EditText etIdInput;

	@ViewInject(R.id.btn_retry)
	private Button btnRetry;
	@ViewInject(R.id.btn_register)
	private Button btnRegister;

	/**
	 * Next number to show on the retry button. The runnable posted by countDown decrements it on
	 * the UI thread; it is reset only when the lock ends, so cancelling the timer keeps it.
	 */
	private int countDown = MAX_CNT;
	/**
	 * Non-null only while a lock is ticking; resumeLock reads null here, together with a disabled
	 * retry button, as a lock that was cut short.
	 */
	private Timer timer = null;
	
	private String phoneNumber = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_password, container,
				false);
		// Injection must come before init, which dereferences every annotated field.
		ViewUtils.inject(this, view);

		init();

		logUtil.d(TAG, "in onCreateView()");
		return view;
	}

	private void init() {
		try {
			// 电话号码
			phoneNumber = getArguments().getString(KEY_PHONE_NUMBER);

			// Masked only when the number has at least 11 characters: "13812345678" becomes
			// "138****5678", keeping the first three and everything from index 7. A shorter or
			// missing number leaves the label as laid out.
			if(phoneNumber != null && 11 <= phoneNumber.length()) {
				String phoneNumberMask = phoneNumber.substring(0, 3)
						+ "****"
						+ phoneNumber.substring(7, phoneNumber.length());
	
				String text = getResources().getString(R.string.register_authenticode_hint);
				String authStr=text+phoneNumberMask;
				tvAuthenticode.setText(authStr);
			}

			// 改变焦点后 立即向软键盘发出命令
			View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					logUtil.d(TAG, "in onFocusChange(), hasFocus=" + hasFocus);
					if (hasFocus) {
						InputMethodUtils.show((EditText) v);
					} else {
						InputMethodUtils.hide((EditText) v);
					}
				}
			};

			etAuthenticodeInput.setOnFocusChangeListener(focusChangeListener);
			etAuthenticodeInput
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean stop = false;
							// Next moves focus from code to password to name to ID, and Done on
							// the ID field submits; true consumes only those actions.
							if (actionId == EditorInfo.IME_ACTION_NEXT) {
								etPwdInput.requestFocus();
								stop = true;
							}
							return stop;
						}
					});

			etPwdInput.setOnFocusChangeListener(focusChangeListener);
			etPwdInput
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean stop = false;
							if (actionId == EditorInfo.IME_ACTION_NEXT) {
								etNameInput.requestFocus();
								stop = true;
							}
							return stop;
						}
					});
			etNameInput.setOnFocusChangeListener(focusChangeListener);
			etNameInput
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean stop = false;
							if (actionId == EditorInfo.IME_ACTION_NEXT) {
								etIdInput.requestFocus();
								stop = true;
							}
							return stop;
						}
					});
			etIdInput.setOnFocusChangeListener(focusChangeListener);
			etIdInput
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean stop = false;
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								onClickRegister(btnRegister);
								stop = true;
							}
							return stop;
						}
					});

			// 重试按钮
			if (btnRetry.isEnabled()) {
				// Disabling first matters: countDown re-enables the button when the count runs
				// out, and resumeLock reads the disabled state as a lock still owed.
				btnRetry.setEnabled(false);

				startLock();

			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	// 返回键触发逻辑
	@OnClick(R.id.btn_previous)
	public void onClickPrevious(View view) {
		logUtil.d(TAG, "in onClickPrevious()");
		getActivity().finish();
	}

	// 注册按钮触发逻辑
	@OnClick(R.id.btn_register)
	public void onClickRegister(View view) {
		try {
			logUtil.d(TAG, "in onClickRegister()");

			// 隐藏输入法 keyboard
			hideInputMethod();

			int resId = -1;
			// Checked in this order, first failure wins: code, ID, name, password format, then ID
			// card format. An empty code with every other field wrong toasts only
			// authenticode_error_hint.
			ValidateUiIput verify = new ValidateUiIput(getActivity());

			String authStr=etAuthenticodeInput.getText().toString();
			if(TextUtils.isEmpty(authStr)){
				resId = R.string.authenticode_error_hint;
			}else if(TextUtils.isEmpty(etIdInput.getText().toString())){
				resId = R.string.etId_error_hint;
			}else if(TextUtils.isEmpty(etNameInput.getText().toString())){
				resId = R.string.etName_error_hint;
			} else if(!isPwd(etPwdInput.getText().toString())){
				// isPwd requires 6 to 20 lowercase letters, digits or underscores.
				resId = R.string.register_pwd_hint;
			} else if (!TextUtils.isEmpty(etIdInput.getText().toString())
					&& !verify.validate(etIdInput, ValidateUiInputType.idCard)) {
				resId = R.string.id_error_hint;
			}
			if(resId > 0) {
				// 输入未通过验证
				Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
			} else {
				// 输入通过验证
				// 防止短时间内 反复点击
				btnRegister.setEnabled(false);
				TaskScheduler task = new TaskScheduler();
				task.setTarget(this);
				// The string matches the package-private signUp() below, which this class never
				// calls directly.
				task.setFunc("signUp");
				task.setArgs(null);
				task.setOnResultListener(new TaskScheduler.OnResultListener() {
					@Override
					public void onResultCreated(TaskScheduler scheduler) {
						// Posted before the result is read, so the button is enabled again after
						// any reply, including a null result or a failed status.
						btnRegister.post(new Runnable() {
							@Override
							public void run() {
								btnRegister.setEnabled(true);
							}
						});

						RespHeader result = (RespHeader) scheduler.getResult();
						if(result != null) {
							logUtil.d(TAG, "in onResultCreated(), for signUp! status = " + result.getStatus());
							switch (result.getStatus()) {
								case 0:// 注册成功
								// The user may have left the page before the reply came.
								if (null == getActivity()) {
									break;
								}
								// next() starts an activity, so it is run on the UI thread.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										next();
									}
								});
								break;

								// Any nonzero status is dropped without a message; the user stays
								// on this page.
								default:
								break;
							}
						}
					}
				});
				task.execute();
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	// 下一步逻辑 启动新的Activity
	private void next() {
		// The home activity is started on top; the hosting activity is not finished here.
		Intent intent = new Intent(getActivity(), NXHomeActivity.class);
		getActivity().startActivity(intent);		
	}
	
	/**
	 * Reads every field at call time, so the fields must still hold what onClickRegister
	 * validated. Returns the response header, or null when no response came back.
	 */
	RespHeader signUp() {
		// 注册 调接口		
		String name = etNameInput.getText().toString();
		String authCode = etAuthenticodeInput.getText().toString();
		String pwd = etPwdInput.getText().toString();
		String id = etIdInput.getText().toString();
		int idType=1;//目前只有身份证
		
		logUtil.d(TAG, "in signUp(), phoneNumber=" + phoneNumber + ", name=" + name
				+ ", id="+id);
		
		SignUpResp resp = NetServiceImplByThrift.getInstance().signUp(phoneNumber,
				name, authCode, pwd, id, idType);
		RespHeader result = null;
		if (resp == null) {
           logUtil.e(TAG, "in signUp(), !!! resp = null !!!");
			
		} else {
			result = resp.getHeader();
			String msg = result.getStatus() + ", " + result.getMsg();
			logUtil.d(TAG, "in signUp(), result=" + msg);
		}		
		return result;
	}
	RespHeader reqAuthCode(){
		int reqMode=1;//1：注册 
		// Asks for a new code to phoneNumber in mode 1; the listener only logs the returned
		// status.
		ReqAuthCodeResp resp = NetServiceImplByThrift.getInstance().reqAuthCode(phoneNumber, reqMode);
		RespHeader result =null;
		if (resp == null) {
          logUtil.e(TAG, "in reqAuthCode(), !!! resp = null !!!");
			
		} else {
			result = resp.getHeader();
			String msg = result.getStatus() + ", " + result.getMsg();
			logUtil.d(TAG, "in reqAuthCode(), result=" + msg);
		}		
		return result;
	}
	
	// 验证密码格式
	private boolean isPwd(String str) {
		boolean result = false;
		try{
			Pattern pattern = Pattern.compile("^[a-z0-9_]{6,20}$");  
			Matcher matcher = pattern.matcher(str);
			result = matcher.matches();  
		}catch(Exception e) {  
			logUtil.e(TAG, "in isPwd() ERROR !!!", e); 
		}
		logUtil.d(TAG, "in isPwd(), return: " + result);
		return result;
	}

	@OnClick(R.id.btn_retry)
	public void onClickRetry(final View view) {
		logUtil.d(TAG, "in onClickRetry()");

		try {
			// 隐藏输入法 keyboard
			hideInputMethod();

			// 验证码未过期之前，不能重新点击
			if (view.isEnabled()) {
				// Disabling before startLock makes further taps during the lock do nothing and
				// lets resumeLock see the lock is owed.
				view.setEnabled(false);

				// The countdown starts before the request is sent, so it runs whatever the
				// request's outcome.
				startLock();

				// 向服务器发送验证码
				TaskScheduler task = new TaskScheduler();
				task.setTarget(this);
				task.setFunc("reqAuthCode");
				task.setArgs(null);
				task.setOnResultListener(new TaskScheduler.OnResultListener() {
					@Override
					public void onResultCreated(TaskScheduler scheduler) {
						RespHeader result = (RespHeader) scheduler
								.getResult();
						if(result != null) {
							logUtil.d(TAG, "in onResultCreated(), for reqAuthCode! status = " + result.getStatus());
							switch (result.getStatus()) {
								default:
								break;
							}
						}
					}
				});
				task.execute();
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	private void hideInputMethod() {
		View view = getActivity().getCurrentFocus();
		if (view instanceof EditText) {
			logUtil.d(TAG, "in hideInputMethod(), hide IMM");
			// Only a focused EditText has the keyboard hidden.
			InputMethodUtils.hide((EditText) view);
		}
	}

	/**
	 * Runs on the Timer's thread once a second. While the count is positive, it posts a UI update
	 * that writes the retry text with "(60)" and then decrements, so with MAX_CNT 60 the button
	 * shows 60 down to 1. The tick after the count reaches 0 cancels the timer, resets the count
	 * to 60, and restores the plain text and enabled state. A null view does nothing.
	 */
	private void countDown(final View v) {
		if(v != null) {
			try {
				final String retry = getResources().getString(
						R.string.register_authenticode_retry);
				if (countDown > 0) {
					getActivity().runOnUiThread(new Runnable() {
						@SuppressLint("DefaultLocale")
						@Override
						public void run() {
							String text = String.format("%s(%d)", retry,
									countDown--);
							if (v instanceof Button) {
								Button btn = (Button) v;
								btn.setText(text);
							}
						}
					});
				} else {
					// Cancelling from inside its own task stops further ticks; nulling the field
					// lets resumeLock and the next startLock see that no lock is running.
					timer.cancel();
					timer = null;
					countDown = MAX_CNT;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (v instanceof Button) {
								Button btn = (Button) v;
								btn.setText(retry);
								btn.setEnabled(true);
							}
						}
					});
				}
			} catch (Exception e) {
				logUtil.e(TAG, "", e);
			}
		}
	}

	// 开始页面计时
	@Override
	public void onResume() {
		super.onResume();		
		MobclickAgent.onPageStart(page); // 统计页面，"注册 - 输入验证码、设置密码"为页面名称
		// On the first resume after onCreateView the timer is already running, so resumeLock
		// starts nothing; after onStop it carries on the count.
		resumeLock();
	}

	/** Runs a retry lock that onStop or onHiddenChanged cut short on from where it stopped. */
	private void resumeLock() {
		// Both tests are needed: a null timer with an enabled button means no lock is owed, and a
		// running timer must not get a second one beside it.
		if (null == timer && null != btnRetry && !btnRetry.isEnabled()) {
			startLock();
		}
	}

	/** Starts the retry button's countdown, one tick a second, the first at once. */
	private void startLock() {
		// Replaces the field without cancelling any earlier Timer. Each caller here starts it
		// right after disabling an enabled retry button, or, in resumeLock, only when timer is
		// null.
		timer = new Timer();
		// new Date() makes the first tick run at once, then every ONE_SECOND ms, each on the
		// Timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				countDown(btnRetry);
			}
		}, new Date(), ONE_SECOND);
	}

	// 页面结束计时
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, so each visible period is counted once.
		MobclickAgent.onPageEnd(page);
		logUtil.d(TAG, "in onPause()");
	}

	// 页面隐藏就取消计时器 当fragment隐藏和显示切换的时候，系统会自动调用，
	// 第一次加载的时候不会被调用
	@Override
	public void onHiddenChanged(boolean hidden) {
		logUtil.d(TAG, "in onHiddenChanged(), hidden=" + hidden);
		// Cancelling on hide stops countDown from touching the button while hidden; the count is
		// kept, and resumeLock runs the lock on when the page shows again.
		if (hidden) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			resumeLock();
		}
		super.onHiddenChanged(hidden);
	}

    @Override
    public void onStop() {
        super.onStop();
        
        // Stopping keeps the count and the disabled button, so resumeLock in onResume carries on
        // from there; nulling the field is what lets it start a new Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        logUtil.d(TAG, "in onStop()");
    }
}
