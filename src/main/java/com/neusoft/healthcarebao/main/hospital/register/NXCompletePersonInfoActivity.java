/*
 * Collects a name and ID card number for a patient, checks them on the device, and sends them to
 * the modify-patient API together with the patient ID, relation ID and phone number taken from the
 * starting intent. A click on next runs the checks in order and stops at the first failure with a
 * toast. Only when every check passes does callModifyPatientApi start the background call. On
 * success that call sets a result code and closes the screen.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.JPushUtil;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.neusoft.healthcarebao.utils.ValidateUiInputType;
import com.neusoft.healthcarebao.utils.ValidateUiIput;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.ModifyPatientResp;

public class NXCompletePersonInfoActivity extends NXBaseActivity{


    @ViewInject(R.id.et_card_name)
    EditText etCardname;
    @ViewInject(R.id.et_card_id)
    EditText etCardid;
    @ViewInject(R.id.normal_action_bar_title)
    TextView tvTitle;
    private String phoneNo;
    /**
     * Filled by init from intent extras; each ID is -1 when its extra is absent.
     */
    private int patientId;
    private int relationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_personinformation);
        ViewUtils.inject(this);
        init();

    }

    /**
     * Each failed check shows its toast and breaks out of the switch, so the API is called only
     * after every check passes; for example a 9-character name stops at the length check and the
     * ID card is never read.
     */
    @OnClick({R.id.btn_next, R.id.layout_previous})
    public void onClick(View view){

        switch (view.getId()){

            case R.id.layout_previous:
                finish();
                break;
            case R.id.btn_next:
                ValidateUiIput verify = new ValidateUiIput(this);
                String name = etCardname.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    JPushUtil.showToast(getString(R.string.name_none), this);
                    break;
                } else if (8 < name.length()){
                    JPushUtil.showToast(getString(R.string.invalid_name_long), this);
                    break;
                } else if (!ValidateUiIput.checkName(name)){
                    JPushUtil.showToast (getString(R.string.invalid_name_format), this);
                    break;
                }
                String idCardStr = etCardid.getText().toString();
                if (TextUtils.isEmpty(idCardStr)) {
                    JPushUtil.showToast(getString(R.string.card_none), this);
                    break;
                } else if (!verify.validate(etCardid, ValidateUiInputType.idCard)) {
                    JPushUtil.showToast(getString(R.string.card_not_validate), this);
                    break;
                }
                callModifyPatientApi();

        }
    }

    private void init() {
        tvTitle.setText(getString(R.string.info_title));

        Intent intent = getIntent();
        // The relation key is spelled "relationID" with different casing from the other keys, so
        // callers must use these exact strings.
        patientId = intent.getIntExtra("patientId", -1);
        relationId = intent.getIntExtra("relationID", -1);
        phoneNo = intent.getStringExtra("phone_no");

    }

    void callModifyPatientApi() {
        TaskScheduler taskScheduler = new TaskScheduler();
        taskScheduler.setTarget(this);
        showWaitingDialog();
        // Names the modifyPatient method defined in this class, so renaming that method means
        // changing this string too.
        taskScheduler.setFunc("modifyPatient");
        taskScheduler.setArgs(null);
        taskScheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            @Override
            public void onResultCreated(TaskScheduler taskScheduler) {
                hideWaitingDialog();
                // Only a non-null header with status 0 counts as success; any other status or a
                // null response leaves the screen open, with the dialog already hidden.
                ModifyPatientResp resp = (ModifyPatientResp) taskScheduler.getResult();
                if (resp != null && resp instanceof ModifyPatientResp) {
                    RespHeader header = resp.getHeader();
                    if (header != null && header.getStatus() == 0) {
                        // The result code and finish are posted to the UI thread because they act
                        // on the activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The calling activity receives PERSON_INFO_RESULT_CODE_SUCCESS in
                                // onActivityResult.
                                resultCode = ActivityResultCode.PERSON_INFO_RESULT_CODE_SUCCESS;
                                setResult(resultCode);
                                finish();
                            }
                        });
                    }
                }
            }
        });
        taskScheduler.execute();
    }

    /**
       修改个人信息
     */
    ModifyPatientResp modifyPatient(){
        // Reads the current text of both fields at call time, together with the IDs and phone
        // number stored by init; the remaining arguments are fixed values.
        return nioxApi.modifyPatient(patientId,relationId,etCardname.getText().toString(),-1,phoneNo,etCardid.getText().toString(),1,null,-1.0,-1.0,null,null,null,null,null,-1);
    }

}
