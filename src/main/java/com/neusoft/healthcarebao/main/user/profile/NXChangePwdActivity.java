/*
 * Lets a user change their password. Three fields are filled in order, and the keyboard's Next and
 * Done actions move focus and finally submit. onClickConfirm checks the entries locally and toasts
 * only the first rule that fails. Otherwise it hands the work to a TaskScheduler under the name
 * "changePwd" and shows a waiting dialog. changePwd reads the phone number from the launching
 * intent and the password fields, then returns the server's response header. The listener hides
 * the dialog, then closes the screen on status 0 or toasts the server's message on any other
 * status.
 */
package com.neusoft.healthcarebao.main.user.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.utils.InputMethodUtils;
import com.neusoft.healthcarebao.utils.JPushUtil;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.ChangePwdResp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息 -- 修改密码
 */

public class NXChangePwdActivity extends NXBaseActivity {
    private static final String TAG = "NXChangePwdActivity";
    private static LogUtils logUtil = LogUtils.getLog();

    @ViewInject(R.id.et_pwd_input)
    private EditText etPwdInput;
    @ViewInject(R.id.et_new_pwd_input)
    private EditText etNewPwdInput;
    @ViewInject(R.id.et_confirm_new_pwd_input)
    private EditText etConfirmNewPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // Injection must follow setContentView, because the annotated fields are looked up in that
        // layout, and precede init, which dereferences them.
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        try {
            // 改变焦点后 立即向软键盘发出命令
            View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        logUtil.d(TAG, "in onFocusChange(), hasFocus=" + hasFocus);
                        if (hasFocus) {
                            // The cast holds because this listener is attached only to the three
                            // EditText fields below.
                            InputMethodUtils.show((EditText) v);
                        } else {
                            InputMethodUtils.hide((EditText) v);
                        }
                    } catch (Exception e) {
                        logUtil.e(TAG, "", e);
                    }
                }
            };

            // One listener instance is shared by all three fields, so the keyboard is shown or
            // hidden as focus passes between them.
            etPwdInput.setOnFocusChangeListener(focusChangeListener);
            etPwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        // Returning true consumes only the Next action; any other action falls
                        // through to false and is left to the system.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            etNewPwdInput.requestFocus();
                            return true;
                        }
                    } catch (Exception e) {
                        logUtil.e(TAG, "", e);
                    }
                    return false;
                }
            });

            etNewPwdInput.setOnFocusChangeListener(focusChangeListener);
            etNewPwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            etConfirmNewPwdInput.requestFocus();
                            return true;
                        }
                    } catch (Exception e) {
                        logUtil.e(TAG, "", e);
                    }
                    return false;
                }
            });

            etConfirmNewPwdInput.setOnFocusChangeListener(focusChangeListener);
            etConfirmNewPwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        // Done on the last field submits exactly as the confirm button does;
                        // passing null is harmless because onClickConfirm never reads its
                        // argument.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            onClickConfirm(null);
                            return true;
                        }
                    } catch (Exception e) {
                        logUtil.e(TAG, "", e);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
    }

    // 返回键触发逻辑
    @OnClick(R.id.btn_previous)
    public void onClickPrevious(View view) {
        logUtil.d(TAG, "in onClickPrevious()");
        finish();
    }

    // 确认按钮触发逻辑
    @OnClick(R.id.btn_confirm)
    public void onClickConfirm(View v) {
        try {
            logUtil.d(TAG, "in onClickRegister()");
            // hide keyboard
            hideInputMethod();

            // -1 means no rule failed; generated resource IDs are positive, so any ID set below
            // passes the resId > 0 test.
            int resId = -1;
            String pwd = etPwdInput.getText().toString();
            String newPwd = etNewPwdInput.getText().toString();
            String confirmNewPwd = etConfirmNewPwdInput.getText().toString();
            // Only the first failing rule is reported: a filled current password with an empty new
            // password toasts new_pwd_hint, even if the confirmation is also empty.
            if (TextUtils.isEmpty(pwd)) {
                resId = R.string.current_pwd_hint;
            } else if (TextUtils.isEmpty(newPwd)) {
                resId = R.string.new_pwd_hint;
            } else if (TextUtils.isEmpty(confirmNewPwd)) {
                resId = R.string.confirm_new_pwd_hint;
            } else if (!newPwd.equals(confirmNewPwd)) {
                resId = R.string.new_pwd_error;
            } else if (newPwd.length() < 6 | newPwd.length() > 20 |
                    confirmNewPwd.length() < 6 | confirmNewPwd.length() > 20) {
                // Reached only after the two new entries matched, so the confirmation checks give
                // the same answer as the new-password ones; 5 or 21 characters both land here.
                resId = R.string.pwd_length_incorrect;
            } else if (!isPwd(newPwd)) {
                // Length is already 6 to 20 here, so this rejects only characters outside
                // lowercase letters, digits and underscore, e.g. "Abc123".
                resId = R.string.register_pwd_hint;
            }
            if (resId > 0) {
                // hit rule of validation of pwd
                Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
            } else {
                TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
                    @Override
                    public void onResultCreated(TaskScheduler scheduler) {
                        try {
                            // Hidden first, before the result is examined, so the dialog closes
                            // whatever the outcome.
                            hideWaitingDialog();
                            logUtil.d(TAG, "in onResultCreated(), for changePwd");
                            // The result is cast to RespHeader, so changePwd() must keep returning
                            // RespHeader; a null result leaves the screen open with no message.
                            RespHeader result = (RespHeader) scheduler.getResult();
                            if (result != null) {
                                logUtil.d(TAG, "in onResultCreated(), for changePwd, status=" + result.getStatus());
                                switch (result.getStatus()) {
                                    // Status 0 closes the screen; any other status leaves it open
                                    // with the server's reason.
                                    case 0:
                                        // The success text is posted to the UI thread for display,
                                        // and finish() follows at once without waiting for it.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String text = getResources().getString(R.string.pwd_change_success);
                                                JPushUtil.showToast(text, NXChangePwdActivity.this);
                                            }
                                        });
                                        finish();
                                        break;
                                    default:
                                        Toast.makeText(NXChangePwdActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            logUtil.e(TAG, "", e);
                        }
                    }
                };
                // The string matches the package-private changePwd() below, which nothing else in
                // this class calls, so the name and this string must stay in step.
                TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "changePwd", listener);
                builder.execute();
                // Shown after execute; the listener's first step hides it.
                showWaitingDialog();
            }
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
    }

    /**
     * Reads the phone number from the "phone_no" intent extra (null if the launcher did not set
     * it) and the current and new passwords from the fields; the confirmation is not sent, having
     * been checked equal already. Returns null when the network call gave no response.
     */
    RespHeader changePwd() {
        RespHeader result = null;
        String phoneNo = getIntent().getStringExtra("phone_no");
        String pwd = etPwdInput.getText().toString();
        String newPwd = etNewPwdInput.getText().toString();
        logUtil.d(TAG, "in changePwd(), phoneNumber=" + phoneNo);
        ChangePwdResp resp = NetServiceImplByThrift.getInstance().changePwd(phoneNo, pwd, newPwd,null);
        if (resp == null) {
            logUtil.e(TAG, "in changePwd(), !!! resp = null !!!");
        } else {
            result = resp.getHeader();
            // Only status and message are logged, not the passwords.
            String msg = result.getStatus() + ", " + result.getMsg();
            logUtil.d(TAG, "in changePwd(), result=" + msg);
        }
        return result;
    }

    /**
     * Hides only when focus is on an EditText; with no focused view, getCurrentFocus returns null
     * and the instanceof test skips it.
     */
    private void hideInputMethod() {
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            logUtil.d(TAG, "in hideInputMethod(), hide IMM");
            InputMethodUtils.hide(et);
        }
    }

    // 验证密码格式
    private boolean isPwd(String str) {
        boolean result = false;
        try {
            // Whole-string match of 6 to 20 lowercase letters, digits or underscores: "abc_12"
            // passes, while "abc12" (5 characters) and "Abc_12" fail. The pattern is compiled on
            // each call.
            Pattern pattern = Pattern.compile("^[a-z0-9_]{6,20}$");
            Matcher matcher = pattern.matcher(str);
            result = matcher.matches();
        } catch (Exception e) {
            logUtil.e(TAG, "in isPwd() ERROR !!!", e);
        }
        logUtil.d(TAG, "in isPwd(), return: " + result);
        return result;
    }

}
