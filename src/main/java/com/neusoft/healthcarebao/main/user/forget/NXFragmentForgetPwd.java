/*
 * Second page of the reset: it shows a masked form of the phone number passed in by
 * NXFragmentForget and takes the code and a new password. On status 0 from changePwd it finishes
 * the activity. init locks the retry button at once, and a Timer counts the lock down from 60 once
 * a second; onClickRetry asks for a new code and starts the lock again. countDown, the timer field
 * and btnRetry's enabled state are shared by the timer thread, the UI thread and the lifecycle
 * methods. onStop and onHiddenChanged cancel the timer, and onResume or showing the page again
 * resumes it from the remaining count.
 */
package com.neusoft.healthcarebao.main.user.forget;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.utils.InputMethodUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.neusoft.healthcarebao.utils.TaskScheduler.OnResultListener;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.ChangePwdResp;
import com.telralor.api1.tf.resp.ReqAuthCodeResp;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NXFragmentForgetPwd extends Fragment {

	static final String TAG = "NXFragmentForgetPwd";

	private static LogUtils logUtil = LogUtils.getLog();

	static final String KEY_PHONE_NUMBER = "key_phone_number";
	/**
	 * Countdown length in ticks; with ONE_SECOND as the period, the lock lasts about 60 seconds.
	 */
	private static final int MAX_CNT = 60;
	private static final int ONE_SECOND = 1000;

	@ViewInject(R.id.tv_authenticode)
	private TextView tvAuthenticode;
	@ViewInject(R.id.et_authenticode_input)
	private EditText etAuthenticodeInput;
	@ViewInject(R.id.et_pwd_input)
	private EditText etPwdInput;
	@ViewInject(R.id.btn_register)
	private Button btnRegister;
	@ViewInject(R.id.btn_retry)
	private Button btnRetry;

	/**
	 * Remaining ticks. countDown() lowers it and resets it to MAX_CNT when it runs out, while
	 * cancelling the timer leaves it alone, so a resumed lock goes on from the same count.
	 */
	private int countDown = MAX_CNT;
	/**
	 * Non-null only while a countdown runs; resumeLock reads a null here as no live timer.
	 */
	private Timer timer = null;

	/**
	 * Taken from the arguments in init and sent by both changePwd and reqAuthCode.
	 */
	private String phoneNumber = null;

	private final String page = "忘记密码 - 输入验证码、设置密码";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forget_pwd, container,
		        false);
		ViewUtils.inject(this, view);

		init();
		logUtil.d(TAG, "in onCreateView()");
		return view;
	}

	private void init() {
		try {
			phoneNumber = getArguments().getString(KEY_PHONE_NUMBER);
			// Mask example: "13912345678" becomes "139****5678", that is the first three
			// characters, four stars, then everything from index 7; the 11-character minimum keeps
			// substring(7) in range.
			if (!TextUtils.isEmpty(phoneNumber) && 11 <= phoneNumber.length()) {
				String phoneNumberMask = phoneNumber.substring(0, 3) + "****"
				        + phoneNumber.substring(7, phoneNumber.length());
				String text = getResources().getString(
				        R.string.register_authenticode_hint)
				        + phoneNumberMask;
				tvAuthenticode.setText(text);
			}

			// One listener serves both inputs, so moving focus between them hides and then shows
			// the keyboard for the new field.
			View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					logUtil.d(TAG, "in onFocusChange(), hasFocus=" + hasFocus);

					try {
						if (hasFocus) {
							InputMethodUtils.show((EditText) v);
						} else {
							InputMethodUtils.hide((EditText) v);
						}
					} catch (Exception e) {
						logUtil.e(TAG, "", e);
					}
				}
			};
			etAuthenticodeInput.setOnFocusChangeListener(listener);
			etAuthenticodeInput
			        .setOnEditorActionListener(new TextView.OnEditorActionListener() {

				        @Override
				        public boolean onEditorAction(TextView v, int actionId,
				                KeyEvent event) {
					        boolean ok = false;

					        // Next moves focus to the password field; the shared focus listener
					        // then handles the keyboard.
					        if (actionId == EditorInfo.IME_ACTION_NEXT) {
						        try {
							        etPwdInput.requestFocus();
							        ok = true;
						        } catch (Exception e) {
							        logUtil.e(TAG, "", e);
						        }
					        }

					        return ok;
				        }

			        });
			etPwdInput.setOnFocusChangeListener(listener);
			etPwdInput
			        .setOnEditorActionListener(new TextView.OnEditorActionListener() {

				        @Override
				        public boolean onEditorAction(TextView v, int actionId,
				                KeyEvent event) {
					        boolean ok = false;

					        // Done on the password submits like the button; btnRegister is passed
					        // because onClickRegister does not use its view argument.
					        if (actionId == EditorInfo.IME_ACTION_DONE) {
						        try {
							        onClickRegister(btnRegister);
							        ok = true;
						        } catch (Exception e) {
							        logUtil.e(TAG, "", e);
						        }
					        }

					        return ok;
				        }

			        });

			// Starts the lock when the view is built; onResume runs later and finds the timer
			// non-null, so resumeLock does not start a second one.
			if (btnRetry.isEnabled()) {
				btnRetry.setEnabled(false);
				startLock();
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	@OnClick(R.id.btn_previous)
	public void onClickPrevious(View view) {
		logUtil.d(TAG, "in onClickPrevious()");

		getActivity().finish();
	}

	@OnClick(R.id.btn_register)
	public void onClickRegister(View view) {
		try {
			logUtil.d(TAG, "in onClickRegister()");

			hideInputMethod();

			// -1 means no error; resource ids are positive, so stringId > 0 means a check failed.
			// The code is checked only for being empty, and before the password, so an empty code
			// is reported first even if the password is also bad.
			int stringId = -1;
			if (TextUtils.isEmpty(etAuthenticodeInput.getText().toString())) {
				stringId = R.string.authenticode_error_hint;
			} else if (!isPwd(etPwdInput.getText().toString())) {
				stringId = R.string.register_pwd_hint;
			}

			if (stringId > 0) {
				Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT).show();
			} else { // OK
				btnRegister.setEnabled(false); // Disable the button, set enable
				                               // true in onResultCreated().
				TaskScheduler scheduler = new TaskScheduler();
				scheduler.setTarget(this);
				scheduler.setFunc("changePwd");
				scheduler.setArgs(null);
				scheduler.setOnResultListener(new OnResultListener() {

					@Override
					public void onResultCreated(TaskScheduler scheduler) {
						// Re-enabled on the UI thread through post whatever the status, so the
						// user can submit again after an error.
						btnRegister.post(new Runnable() {

							@Override
							public void run() {
								btnRegister.setEnabled(true);
							}

						});

						RespHeader resp = (RespHeader) scheduler.getResult();
						if (resp != null) {
							logUtil.d(TAG,
							        "in onResultCreated(), for signUp! status = "
							                + resp.getStatus());
							// Only status 0 closes the flow; otherwise the user stays on the page,
							// told why, to fix the input.
							switch (resp.getStatus()) {
							case 0:
								// The user may have left the page before the reply came.
								if (null == getActivity()) {
									break;
								}
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										next();
									}

								});
								break;

							default:
								// The server's reason, e.g. a wrong code, tells the user what to fix.
								if (null != getActivity()) {
									Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
								}
								break;
							}
						}
					}

				});
				scheduler.execute();
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	private void next() {
		logUtil.d(TAG, "in next()");

		// Finishing the activity closes the whole flow, both pages included.
		getActivity().finish();
	}

	/**
	 * Sends the phone number, the password stored under "userPwd" in the "User" preferences (null
	 * if none is stored), the new password and the entered code. Returns the reply header, or null
	 * when no reply came back.
	 */
	protected RespHeader changePwd() {
		RespHeader respHeader = null;

		String pwd = SharedPrefUtils.getInstance("User").getString("userPwd", null);
		String authCode = etAuthenticodeInput.getText().toString();
		String newPwd = etPwdInput.getText().toString();
		logUtil.d(TAG, "in changePwd(), phoneNumber=" + phoneNumber);
		ChangePwdResp resp = NetServiceImplByThrift.getInstance().changePwd(
		        phoneNumber, pwd, newPwd, authCode);
		if (resp == null) {
			logUtil.e(TAG, "in changePwd(), !!! resp = null !!!");
		} else {
			respHeader = resp.getHeader();
			String result = respHeader.getStatus() + ", " + respHeader.getMsg();
			logUtil.d(TAG, "in changePwd(), result=" + result);
		}
		return respHeader;
	}

	/**
	 * Uses the number from the arguments, not any field, so each retry goes to the number given by
	 * the first page.
	 */
	RespHeader reqAuthCode() {
		int reqMode = 3; // 3:为忘记密码接口申请验证码
		logUtil.d(TAG, "in reqAuthCode(), reqMode=" + reqMode + ", phoneNumber="
		        + phoneNumber);
		ReqAuthCodeResp resp = NetServiceImplByThrift.getInstance().reqAuthCode(
		        phoneNumber, reqMode);

		RespHeader respHeader;
		if (resp == null) {
			logUtil.e(TAG, "in reqAuthCode(), !!! resp = null !!!");
			respHeader = null;
		} else {
			respHeader = resp.getHeader();
			String result = respHeader.getStatus() + ", " + respHeader.getMsg();
			logUtil.d(TAG, "in reqAuthCode(), result=" + result);
		}
		return respHeader;
	}

	/**
	 * 验证密码格式: 6-20 length, lowercase letters, digits and underscores
	 * 
	 * @param pwd
	 *            传入一个密码
	 */
	private boolean isPwd(String pwd) {
		boolean yes = false;
		try {
			// Example: "abc_12" matches; "Abc123" fails on the capital letter and "abc12" on its
			// length of 5.
			Pattern p = Pattern.compile("^[a-z0-9_]{6,20}$");
			Matcher m = p.matcher(pwd);
			yes = m.matches();
		} catch (Exception e) {
			logUtil.e(TAG, "in isPwd() ERROR !!!", e);
		}
		logUtil.d(TAG, "in isPwd(), return: " + yes);
		return yes;
	}

	@OnClick(R.id.btn_retry)
	public void onClickRetry(final View view) {
		try {
			logUtil.d(TAG, "in onClickRetry()");

			hideInputMethod();

			// The enabled check stops repeat taps while locked. Disabling the button and starting
			// the lock come before the request, so the button stays locked whatever the reply.
			if (view.isEnabled()) {
				view.setEnabled(false);

				startLock();

				TaskScheduler scheduler = new TaskScheduler();
				scheduler.setTarget(this);
				scheduler.setFunc("reqAuthCode");
				scheduler.setArgs(null);
				scheduler.setOnResultListener(new OnResultListener() {

					@Override
					public void onResultCreated(TaskScheduler scheduler) {
						try {
							RespHeader resp = (RespHeader) scheduler.getResult();
							if (resp != null) {
								logUtil.d(TAG,
								        "in onResultCreated(), for reqAuthCode! status = "
								                + resp.getStatus());
								// The reply changes nothing on screen; only the countdown turns
								// the button back on.
								switch (resp.getStatus()) {
								case 0:
									break;

								default:
									break;
								}
							}
						} catch (Exception e) {
							logUtil.e(TAG, "", e);
						}
					}

				});
				scheduler.execute();
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	private void hideInputMethod() {
		try {
			// Hides the keyboard only when the focused view is an EditText; if the fragment has no
			// activity, the call throws and the exception is logged.
			View v = getActivity().getCurrentFocus();
			if (v instanceof EditText) {
				logUtil.d(TAG, "in hideInputMethod(), hide IMM");
				InputMethodUtils.hide((EditText) v);
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	/**
	 * Called once per timer tick. While countDown is above 0, it posts a label update that shows
	 * the count and then lowers it. Otherwise it cancels the timer, resets countDown to MAX_CNT
	 * and restores the plain label and the enabled button. Traced from 60, with each update
	 * applied before the next tick: ticks 1 to 60 show 60 down to 1, and tick 61 unlocks about 60
	 * seconds after the start.
	 */
	private void countDown(final View v) {
		if (v != null) {
			try {
				final String retry = getResources().getString(
				        R.string.register_authenticode_retry);
				if (countDown > 0) {
					getActivity().runOnUiThread(new Runnable() {

						@SuppressLint("DefaultLocale")
						@Override
						public void run() {
							// Post-decrement shows the current value before lowering it, e.g.
							// "retry(60)" leaves 59 for the next tick.
							String text = String.format("%s(%d)", retry, countDown--);
							if (v instanceof Button) {
								Button btn = (Button) v;
								btn.setText(text);
							}
						}

					});
				} else {
					// Runs on the timer's own thread, so cancelling here stops later ticks from
					// inside the running task.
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

	// 友盟统计api
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(page); // 统计页面
		resumeLock();
	}

	/** Runs a retry lock that onStop or onHiddenChanged cut short on from where it stopped. */
	private void resumeLock() {
		// A null timer with retry still disabled means a lock was cut short; after a normal finish
		// the button is enabled again, so nothing restarts.
		if (null == timer && null != btnRetry && !btnRetry.isEnabled()) {
			startLock();
		}
	}

	/**
	 * Starts the retry button's countdown. The first tick fires at once, so the label shows 60
	 * without waiting a second.
	 */
	private void startLock() {
		// Each call makes a new Timer with its own background thread; countDown therefore moves
		// its view changes onto the UI thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				countDown(btnRetry);
			}

		}, new Date(), ONE_SECOND);
	}

	// 友盟统计api
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, using the same page string.
		MobclickAgent.onPageEnd(page);
		logUtil.d(TAG, "in onPause()");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		try {
			logUtil.d(TAG, "in onHiddenChanged(), hidden=" + hidden);
			if (hidden) {
				// Hiding or stopping the page cancels the timer so ticks stop once it is no longer
				// shown; resumeLock runs the lock on when it shows again.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} else {
				resumeLock();
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Only the timer goes; countDown and the disabled retry button stay, which is what
			// resumeLock checks on the next onResume.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
		logUtil.d(TAG, "in onStop()");
	}

}
