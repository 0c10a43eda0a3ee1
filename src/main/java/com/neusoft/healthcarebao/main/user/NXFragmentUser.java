/*
 * Builds the personal-center tab and switches it between a logged-in and a logged-out state each
 * time it resumes, based on NioxApplication.isLogin(). When logged in, callGetPrefApi runs getPref
 * through a TaskScheduler and then fills in the name, the masked phone, the favorite-doctor count,
 * the family count and the avatar on the UI thread. When logged out, the counters are hidden, and
 * taps on the header or on guarded rows broadcast SHOW_LOGIN instead of opening screens. initView
 * must run before onResume, because it injects the view fields that onResume touches.
 */
package com.neusoft.healthcarebao.main.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.base.NXBaseFragment;
import com.neusoft.healthcarebao.main.card.NXMemberListActivity;
import com.neusoft.healthcarebao.main.user.favordr.NXFavorDrActivity;
import com.neusoft.healthcarebao.main.user.member.NXFamilyMemberActivity;
import com.neusoft.healthcarebao.main.user.setting.NXSettingActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.GetPrefResp;
import com.umeng.analytics.MobclickAgent;

public class NXFragmentUser extends NXBaseFragment {
    LogUtils logUtils = LogUtils.getLog();
    private static final String TAG = "NXFragmentUser";
    @ViewInject(R.id.family_number)
    private TextView family_number;
    @ViewInject(R.id.collect_doctor)
    private TextView collect_doctor;
    @ViewInject(R.id.collect_hospital)
    private TextView collect_hospital;
    @ViewInject(R.id.phone_number)
    private TextView phone_number;
    @ViewInject(R.id.person_Symptom)
    private TextView person_Symptom;
    @ViewInject(R.id.log_in)
    private TextView log_in;
    @ViewInject(R.id.log_in_iv)
    private ImageView log_in_iv;
    /**
     * Page label sent to MobclickAgent.onPageStart in onResume and to onPageEnd in onPause, so
     * both calls use the same string and pair up.
     */
    private String page = "个人";
    /**
     * Set only from a successful getPref reply; the settings row passes it as the "phone_no"
     * extra, so it is null if settings opens before that.
     */
    private String phoneNo;
    String phone_part;
    String phone_new;
    private NioxApplication app;

    @Override
    protected View initView(View view, LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.activity_personal_center, container, false);
        // Injection must follow inflation and target the inflated view; without it every
        // @ViewInject field stays null and onResume would fail on the first setVisibility.
        ViewUtils.inject(this, v);
        logUtils.d(TAG, "view in initview in NXFragmentUser ");
        app = NioxApplication.getInstance(getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(page);
        logUtils.d(TAG, family_number + " family_number");
        // Makes sure app is set before isLogin is called just below.
        if (app == null) {
            app = NioxApplication.getInstance(getActivity());
        }
        // Logged in: the header name and avatar stop acting as login triggers, and the profile is
        // reloaded on every resume so counts reflect changes made in other screens.
        if (app.isLogin()) {
            log_in.setClickable(false);
            log_in_iv.setClickable(false);
            callGetPrefApi();
            family_number.setVisibility(View.VISIBLE);
            collect_doctor.setVisibility(View.VISIBLE);
            phone_number.setVisibility(View.VISIBLE);
            collect_hospital.setVisibility(View.VISIBLE);
            person_Symptom.setVisibility(View.VISIBLE);
        } else {
            family_number.setVisibility(View.GONE);
            collect_doctor.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the phone line's space in the layout while the
            // other rows collapse.
            phone_number.setVisibility(View.INVISIBLE);
            collect_hospital.setVisibility(View.GONE);
            person_Symptom.setVisibility(View.GONE);
            log_in.setText(R.string.login_now);
            log_in.setClickable(true);
            log_in_iv.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(page);
    }

    /**
     * One handler serves all six ids; xUtils binds them to it during the ViewUtils.inject call in
     * initView.
     */
    @OnClick({R.id.log_in, R.id.family_numberrl, R.id.collect_doctorrl, R.id.bind_cardrl, R.id.settings_rl, R.id.log_in_iv})
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            // Header taps only reach here while logged out, because onResume makes both views
            // unclickable when logged in.
            case R.id.log_in:
            case R.id.log_in_iv:
                sendLoginBroadcastAction();
                break;
            // Each of the next three rows opens its screen only when logged in, and otherwise asks
            // for login the same way.
            case R.id.family_numberrl:         //我的家人
                if (app.isLogin()) {
                    intent.setClass(getActivity(), NXFamilyMemberActivity.class);
                    startActivity(intent);
                } else {
                    sendLoginBroadcastAction();
                }
                break;
            case R.id.collect_doctorrl:     //我收藏的医生
                if (app.isLogin()) {
                    intent.setClass(getActivity(), NXFavorDrActivity.class);
                    startActivity(intent);
                } else {
                    sendLoginBroadcastAction();
                }
                break;
            case R.id.bind_cardrl:         //绑卡就诊人列表
                if (app.isLogin()) {
                    intent.setClass(getActivity(), NXMemberListActivity.class);
                    startActivity(intent);
                } else {
                    sendLoginBroadcastAction();
                }
                break;
            // Settings opens regardless of login state.
            case R.id.settings_rl:          //设置
                intent.setClass(getActivity(), NXSettingActivity.class);
                intent.putExtra("phone_no", phoneNo);
                startActivity(intent);
                break;
        }
    }

    /**
     * The login screen is not started here; a SHOW_LOGIN broadcast is sent through the hosting
     * activity, so getActivity() must be non-null when this is called.
     */
    void sendLoginBroadcastAction() {
        Intent intent = new Intent();
        intent.setAction(NXBaseActivity.BroadcastAction.SHOW_LOGIN);
        getActivity().sendBroadcast(intent);

    }

    void callGetPrefApi() {
        // The callback hides this dialog first, unless the activity is already gone.
        showWaitingDialog();
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.setTarget(this);
        // The scheduler gets this fragment and the method name "getPref" with no arguments, so
        // renaming getPref means changing this string too.
        scheduler.setFunc("getPref");
        scheduler.setArgs(null);
        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                // The tab may have been left or the activity closed before the reply came.
                if (null == getActivity()) {
                    return;
                }
                hideWaitingDialog();
                final GetPrefResp resp = (GetPrefResp) scheduler.getResult();
                // A null reply or a non-zero header status leaves the values shown earlier
                // untouched.
                if (resp != null) {
                    int status = resp.getHeader().getStatus();
                    if (status == 0) {
                        // View updates are posted to the main thread, whichever thread delivers
                        // the callback.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                log_in.setText(resp.getName());
                                    phoneNo = resp.getPhone();
                                    // For "13812345678" the shown text is "138****5678"; a
                                    // shorter or null phone is shown as it is.
                                    phone_new = phoneNo;
                                    if (null != phoneNo && 7 <= phoneNo.length()) {
                                        phone_part = phoneNo.substring(3, 7);
                                        // mask the middle four digits by position
                                        phone_new = phoneNo.substring(0, 3) + "****" + phoneNo.substring(7);
                                    }
                                    phone_number.setText(phone_new);
                                // Counts are overwritten only when the reply carries them;
                                // otherwise the previous text stays.
                                if (resp.isSetFavorDrCnt()) {
                                    collect_doctor.setText(String.valueOf(resp.getFavorDrCnt()));
                                }
                                if (resp.isSetPatientCount()) {
                                    family_number.setText(String.valueOf(resp.getPatientCount()));
                                }
                                if (resp.isSetGender()) {
                                    int gender = resp.getGender();
                                    // Gender 0 selects the family_sister drawable; any other value
                                    // selects family_brother.
                                    if (gender == 0) {
                                        log_in_iv.setBackgroundResource(R.drawable.family_sister);
                                    } else {
                                        log_in_iv.setBackgroundResource(R.drawable.family_brother);
                                    }

                                }

                                // This sets the header text last: an empty or null name falls back
                                // to the telephone_rigist string, replacing the text set at the
                                // top of this block.
                                if (!TextUtils.isEmpty(resp.getName())) {
                                    log_in.setText(resp.getName());
                                }else{
                                    log_in.setText(R.string.telephone_rigist);
                                }
                            }
                        });
                    }
                }

            }
        });
        scheduler.execute();
    }

    /**
     * The scheduler calls this through the name given in callGetPrefApi; nioxApi is inherited from
     * NXBaseFragment.
     */
    GetPrefResp getPref() {
        return nioxApi.getPref();
    }

}
