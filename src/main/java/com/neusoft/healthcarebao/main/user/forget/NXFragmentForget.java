/*
 * Asks the server for a password-reset code for a phone number and, when the reply has status 0,
 * stacks NXFragmentForgetPwd on the same container with the number as its argument. The text
 * watcher enables the verify button only for 11-character input. The button and the Done key both
 * go through next(), which checks the number's format and hands reqAuthCode to a TaskScheduler.
 * The requesting flag and the disabled button stop a second request from starting until the result
 * listener clears them. onResume and onPause report the page to the analytics tracker.
 */
package com.neusoft.healthcarebao.main.user.forget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.neusoft.healthcarebao.utils.TaskScheduler.OnResultListener;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.ReqAuthCodeResp;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NXFragmentForget extends Fragment {

	static final String TAG = "NXFragmentForget";

	private static LogUtils logUtil = LogUtils.getLog();

	@ViewInject(R.id.et_phone_input)
	private EditText etPhoneInput;

	private final String page = "忘记密码 - 获取验证码";
	/** True while a code request is out, so the Done key cannot send another. */
	private boolean requesting = false;
	@ViewInject(R.id.btn_verify)
	private Button btnVerify;

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		        int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		        int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (s != null) {
					String inputStr = s.toString();
					// Counts raw characters, spaces included, so "13912345678" enables the button
					// while "139 1234 5678" (13 characters) leaves it off, even though next()
					// would strip the spaces.
					if (!TextUtils.isEmpty(inputStr) && 11 == inputStr.length()) {
						btnVerify.setEnabled(true);
					} else {
						btnVerify.setEnabled(false);
					}
				}
			} catch (Exception e) {
				logUtil.e(TAG, "", e);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forget, container, false);
		ViewUtils.inject(this, view);

		init();
		logUtil.d(TAG, "in onCreateView()");
		return view;
	}

	private void init() {
		try {
			// The button starts off; only the text watcher, at 11 characters, or the end of a
			// request turns it back on.
			btnVerify.setEnabled(false);

			// Shows the soft keyboard when the field gains focus and hides it when focus leaves.
			etPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					logUtil.d(TAG, "in onFocusChange(), hasFocus=" + hasFocus);

					if (hasFocus) {
						InputMethodUtils.show((EditText) v);
					} else {
						InputMethodUtils.hide((EditText) v);
					}
				}
			});

			etPhoneInput
			        .setOnEditorActionListener(new TextView.OnEditorActionListener() {

				        @Override
				        public boolean onEditorAction(TextView v, int actionId,
				                KeyEvent event) {

					        boolean ok = false;

					        // The Done key runs the same path as the verify button; next() ignores
					        // it while a request is in flight.
					        if (actionId == EditorInfo.IME_ACTION_DONE) {
						        ok = true;
						        logUtil.d(TAG, "in onEditorAction(), EditorInfo.IME_ACTION_DONE !!");

						        next();
					        }

					        // Returning true only for Done marks that action as handled; other
					        // actions fall through to the default handling.
					        return ok;
				        }

			        });
			etPhoneInput.addTextChangedListener(phoneTextWatcher);
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	@OnClick(R.id.btn_previous)
	public void onClickPrevious(View view) {
		try {
			logUtil.d(TAG, "in onClickPrevious()");

			// Previous closes the whole forgot-password activity, not just this page.
			getActivity().finish();
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	@OnClick(R.id.btn_verify)
	public void onClickVerify(View view) {
		logUtil.d(TAG, "in onClickVerify()");

		next();
	}

	/**
	 * Strips all whitespace, so "139 1234 5678" becomes "13912345678", and shows an error toast if
	 * isMobile rejects it. Otherwise, if no request is running, it marks one as running, disables
	 * the button and runs reqAuthCode through a TaskScheduler.
	 */
	private void next() {
		try {
			final String mobile = etPhoneInput.getText().toString().trim()
			        .replaceAll("\\s*", "");
			if (!isMobile(mobile)) {
				logUtil.d(TAG,
				        "ERROR !!! in onClickAgreementVerify(), invalid telephone number ");
				Toast.makeText(getActivity(), R.string.telephone_error_hint, Toast.LENGTH_SHORT)
				        .show();
			} else if (!requesting) {
				requesting = true;
				btnVerify.setEnabled(false); // Disable the button

				// The method to run is named by the string "reqAuthCode"; no arguments are passed,
				// so reqAuthCode reads the phone field itself.
				TaskScheduler scheduler = new TaskScheduler();
				scheduler.setTarget(this);
				scheduler.setFunc("reqAuthCode");
				scheduler.setArgs(null);
				scheduler.setOnResultListener(new OnResultListener() {

					@Override
					public void onResultCreated(TaskScheduler scheduler) {
						// Cleared first, before any result handling that may throw, so a failed or
						// odd reply never leaves the Done key blocked.
						requesting = false;
						try {
							// post runs the re-enable on the button's UI thread, whichever thread
							// delivers the result; the button comes back whatever the status.
							btnVerify.post(new Runnable() {

								@Override
								public void run() {
									btnVerify.setEnabled(true);
								}

							});

							RespHeader resp = (RespHeader) scheduler.getResult();
							if (resp != null) {
								logUtil.d(TAG,
								        "in onResultCreated(), for reqAuthCode! status = "
								                + resp.getStatus());
								// Status 0 moves on to the code-entry page with the number checked
								// at click time; any other status, or a null reply, leaves the
								// user here to try again.
								switch (resp.getStatus()) {
								case 0:
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											next(mobile);
										}

									});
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

	/**
	 * Hides rather than removes this page and puts the transaction on the back stack, so back pops
	 * NXFragmentForgetPwd and shows the phone page again with its input still there.
	 */
	private void next(String mobile) {
		try {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();
			tx.hide(this); // hide this page

			Fragment fragment = new NXFragmentForgetPwd();
			String tag = NXFragmentForgetPwd.TAG;
			Bundle bundle = new Bundle();
			bundle.putString(NXFragmentForgetPwd.KEY_PHONE_NUMBER, mobile);
			fragment.setArguments(bundle);
			tx.add(R.id.layout_forget_content, fragment, tag);
			tx.addToBackStack(null);
			tx.commit();
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	/**
	 * Reads the phone field again rather than taking the value next() validated; returns the reply
	 * header, or null when no reply came back.
	 */
	RespHeader reqAuthCode() {
		RespHeader respHeader = null;

		final String phoneNo = etPhoneInput.getText().toString().trim()
		        .replaceAll("\\s*", "");

		int reqMode = 3; // 3:为忘记密码接口申请验证码
		ReqAuthCodeResp resp = NetServiceImplByThrift.getInstance().reqAuthCode(
		        phoneNo, reqMode);
		if (resp == null) {
			logUtil.e(TAG, "in reqAuthCode(), !!! resp = null !!!");
		} else {
			respHeader = resp.getHeader();
			String result = respHeader.getStatus() + ", " + respHeader.getMsg();
			logUtil.d(TAG, "in reqAuthCode(), result=" + result);
		}
		return respHeader;
	}

	/**
	 * 验证手机格式
	 * 
	 * @param mobile
	 *            传入一个手机号码
	 */
	private boolean isMobile(String mobile) {
		boolean flag = false;
		try {
			// Optional 86 prefix, then 13, 14 or 16 to 19 plus any digit, or 15 plus any digit but
			// 4, then 8 more digits. "8613800138000" matches but has 13 characters, so it can
			// only be sent through the Done key.
			Pattern p = Pattern.compile("^(86)?((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			// Whitespace is stripped here too, so the check holds for any caller; an exception,
			// such as from a null string, is logged and gives false.
			Matcher m = p.matcher(mobile.replaceAll("\\s*", ""));
			flag = m.matches();
		} catch (Exception e) {
			logUtil.e(TAG, "in isMobile() ERROR !!!", e);
		}
		return flag;
	}

	// 友盟统计api
	@Override
	public void onResume() {
		super.onResume();
		// onPause passes the same page string to onPageEnd, so each visit is reported as a start
		// and end pair.
		MobclickAgent.onPageStart(page); // 统计页面
		logUtil.d(TAG, "in onResume()");
	}

	// 友盟统计api
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(page);
		logUtil.d(TAG, "in onPause()");
	}

}
