package com.neusoft.healthcarebao.main.user.register;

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
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.ReqAuthCodeResp;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * First registration step: takes a phone number, requests an SMS code, then pushes
 * NXFragmentPassword with that number.
 */
public class NXFragmentRegister extends Fragment {

	/**
	 * Log tag
	 */
	static final String TAG = "NXFragmentRegister";

	/**
	 * Log Class
	 */
	private static LogUtils logUtil = LogUtils.getLog();

	/**
	 * Enter telephone number.
	 */
	@ViewInject(R.id.et_phone_input)
	private EditText etPhoneInput;
	
	

	/**
	 * Get authentication code.
	 */
	@ViewInject(R.id.btn_verify)
	private Button btnVerify;
	
	
    private final String page = "注册 - 获取验证码";

	/** True while a code request is out, so the Done key cannot send another. */
	private boolean requesting = false;

	/**
	 * onCreateView - initialized UI and events.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载布局资源
		View v = inflater.inflate(R.layout.fragment_register, container, false);

		// xUtils注入
		ViewUtils.inject(this, v);

		// init
		init();

		logUtil.d(TAG, "in onCreateView()");

		return v;
	}

	/**
	 * init
	 */
	private void init() {

		try {
			
			// Disabled until the text watcher sees exactly 11 characters.
			btnVerify.setEnabled(false);
			
			etPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					logUtil.d(TAG, "in onFocusChange(), hasFocus=" + hasFocus);
					
					if (hasFocus) {
						
						// 打开键盘
						InputMethodUtils.show((EditText) v);
						
					} else {
						
						// 隐藏键盘
						InputMethodUtils.hide((EditText) v);
						
					}// else

				}// onFocusChange
				
			});// setOnFocusChangeListener

			// The keyboard Done key runs the same path as the verify button.
			etPhoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					boolean handled = false;

					switch (actionId) {

					// 点击键盘回车键
					case EditorInfo.IME_ACTION_DONE:

						logUtil.d(TAG, "in onEditorAction(), EditorInfo.IME_ACTION_DONE !!");

						// 下一步
						next();

						handled = true;
						break;

					}// switch

					// Other editor actions return false so the default handling still runs.
					return handled;
				}
			});// onEditorActionListener
			
			etPhoneInput.addTextChangedListener(phoneTextWatcher);

		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}

	}

	/**
	 * Click - previous.
	 * 
	 * @param view
	 */
	@OnClick(R.id.img_register_previous)
	public void onClickPrevious(View view) {
		logUtil.d(TAG, "in onClickPrevious()");

		// 直接结束注册
		getActivity().finish();
	}
	
	/**
	 * Enables the verify button only when 11 characters are entered.
	 */
	private TextWatcher phoneTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			if (s != null) {
				try {
					String inputStr = s.toString();
					
					// Only length is checked here; digits and prefix are validated by isMobile
					// when the request is sent.
					if (TextUtils.isEmpty(inputStr) || 11 != inputStr.length()) {
						btnVerify.setEnabled(false);
					} else {
						btnVerify.setEnabled(true);
					}
					
				} catch (Exception e) {
					logUtil.e(TAG, "", e);
				}
			}
			
		}
	};
	
	/**
	 * Click - protocol.
	 * 
	 * @param view
	 */
	@OnClick(R.id.tv_real)
	public void onClickProtocol(View v) {

		try {

			logUtil.d(TAG, "in onClickProtocol()");

			// 获取FragmentManager
			FragmentManager fm = getFragmentManager();

			// 开启事务
			FragmentTransaction tx = fm.beginTransaction();

			// 隐藏当前Fragment
			tx.hide(this);

			// 协议Fragment
			NXFragmentProtocol protocol = new NXFragmentProtocol();
			
			// 添加协议Fragment
			tx.add(R.id.layout_register_content, protocol, NXFragmentProtocol.TAG);

			// 添加到回退栈
			tx.addToBackStack(null);

			// 提交事务
			tx.commit();

		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

	/**
	 * Click - Get authentication code.
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_verify)
	public void onClickVerify(View view) {

		logUtil.d(TAG, "in onClickVerify()");

		next();
	}
	
	/**
	 * To next step.
	 */
	private void next() {
		
		try {
			// 获取手机号
			final String mobile = etPhoneInput.getText().toString().trim().replaceAll("\\s*", "");
			
			// 判断是否是手机号
			if (!isMobile(mobile)) {
				logUtil.d(TAG, "ERROR !!! in onClickAgreementVerify(), invalid telephone number ");
				Toast.makeText(getActivity(), R.string.telephone_error_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Blocks repeat taps and Done keys while the request is in flight; re-enabled on the UI
			// thread once any result arrives.
			if (requesting) {
				return;
			}
			requesting = true;
			btnVerify.setEnabled(false);
			
			// 请求短信验证码
			TaskScheduler scheduler = new TaskScheduler();
			scheduler.setTarget(this);
			// TaskScheduler invokes reqAuthCode on this target by name, so renaming that method
			// breaks this call.
			scheduler.setFunc("reqAuthCode");
			scheduler.setArgs(null);
			scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
				
				@Override
				public void onResultCreated(TaskScheduler scheduler) {
					// Runs for success, failure and null alike, so the button always comes back.
					requesting = false;
					btnVerify.post(new Runnable() {
						
						@Override
						public void run() {
							btnVerify.setEnabled(true);
						}
					});
					
					RespHeader resp = (RespHeader) scheduler.getResult();
					// A null header means the call returned nothing; the user then stays on this
					// page with no message.
					if (null != resp) {
						logUtil.d(TAG, "in onResultCreated(), for reqAuthCode! status = " + resp.getStatus());

						// 判断请求结果
						switch (resp.getStatus()) {
						// Status 0 is the only case that moves on; any other status stays here
						// silently.
						case 0:
							// The user may have left the page before the reply came.
							if (null == getActivity()) {
								break;
							}
							// 如果请求成功，进入输入密码界面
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
					
				}
				
			});
			
			scheduler.execute();
			
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}

	}
	
	/**
	 * To next step.
	 * 
	 * @param mobile
	 */
	private void next(String mobile) {
		
		try {
			// 申请验证码成功，进入输入密码界面
			// 获取FragmentManager
			FragmentManager fm = getFragmentManager();
			// 开启事务
			FragmentTransaction tx = fm.beginTransaction();

			// 隐藏当前Fragment
			tx.hide(this);
			
			// 输入密码Fragment
			NXFragmentPassword passwordFragment = new NXFragmentPassword();
			Bundle bundle = new Bundle();
			// NXFragmentPassword reads the number under this key; both sides must use the same
			// string.
			bundle.putString(NXFragmentPassword.KEY_PHONE_NUMBER, mobile);
			passwordFragment.setArguments(bundle);
			
			// 添加输入密码Fragment
			tx.add(R.id.layout_register_content, passwordFragment, NXFragmentPassword.TAG);

			// 添加到回退栈
			tx.addToBackStack(null);

			// 提交事务
			tx.commit();
			
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
		
	}
	
	/**
	 * Request authentication code.
	 */
	RespHeader reqAuthCode() {
		
		RespHeader respHeader = null;
		
		// Reads the field again instead of using the validated value, so an edit made after
		// tapping is what gets sent.
		final String phoneNo = etPhoneInput.getText().toString().trim().replaceAll("\\s*", "");
		final int reqMode = 1;
		// The auth code request is sent with mode 1.
		ReqAuthCodeResp resp = NetServiceImplByThrift.getInstance().reqAuthCode(phoneNo, reqMode);

		if (resp == null) {
			logUtil.e(TAG, "in reqAuthCode(), !!! resp = null !!!");
		} else {
			// A response with a null header would throw here; nothing catches it in this method.
			respHeader = resp.getHeader();
			String result = respHeader.getStatus() + ", " + respHeader.getMsg();
			logUtil.d(TAG, "in reqAuthCode(), result=" + result);
		}
		
		return respHeader;
	}

	/**
	 * Click - agreement.
	 * 
	 * @param view
	 */
	@OnClick(R.id.tv_protocol)
	public void onClickAgreement(View view) {

		logUtil.d(TAG, "in onClickAgreement()");
	}
	
	
	/**
	 * Judgement for telephone number whether is true.
	 * 
	 * @param mobile
	 * @return
	 */
	private boolean isMobile(String mobile) {
		
		boolean flag = false;
		try {
			// Accepts an optional 86 prefix, then 13x, 14x, 15x except 154, or 16x to 19x, then
			// 8 digits. "13812345678" matches, "8613812345678" matches, "15412345678" does not.
			// Commas inside the character classes are literal and never match a digit.
			Pattern p = Pattern.compile("^(86)?((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher m = p.matcher(mobile.replaceAll("\\s*", ""));
			flag = m.matches();
		} catch (Exception e) {
			// On any exception, such as a null input, the number is treated as invalid.
			logUtil.e(TAG, "in isMobile() ERROR !!!", e);
		}
		
		return flag;
	}

    @Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onPageStart( page );  //统计页面
        logUtil.d(TAG, "in onResume()");
    }
	
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd( page );
        logUtil.d(TAG, "in onPause()");
	}

}
