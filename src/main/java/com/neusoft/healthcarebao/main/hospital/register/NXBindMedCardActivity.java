/*
 * Binds a medical card to a patient at one hospital. On create it reads the hospital, patient and
 * mode from the intent, then loads the card types from the hospital's "MARK_TYPE" dictionary into
 * the spinner. Picking a type sets spinnerId and shows or hides an example picture. The bind
 * button checks that a card number and type are present before sending them, and the register-card
 * button requests a card instead. Each request goes through a TaskScheduler whose setFunc name
 * matches one of the package-private methods at the end of the class, and a success response sets
 * a success result code, marks the patient in the "User" preferences and finishes.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospServiceCode;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.ui.layout.AutoScaleRelativeLayout;
import com.neusoft.healthcarebao.ui.widget.ShowPicView;
import com.neusoft.healthcarebao.utils.JPushUtil;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.BindMedCardResp;
import com.telralor.api1.tf.resp.DictData;
import com.telralor.api1.tf.resp.GetDictDataResp;
import com.telralor.api1.tf.resp.RegCardNoResp;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NXBindMedCardActivity extends NXBaseActivity {

    @ViewInject(R.id.normal_action_bar_title)
    TextView title;
    @ViewInject(R.id.show_more)
    ImageView imgMore;
    @ViewInject(R.id.bind_spinner)
    Spinner spBindSpinner;
    @ViewInject(R.id.et_input_card_number)
    EditText editMarkNo;
    @ViewInject(R.id.tv_about)
    TextView tvAbout;
    @ViewInject(R.id.exp_layout)
    AutoScaleRelativeLayout expLayout;
    @ViewInject(R.id.about_layout)
    AutoScaleRelativeLayout aboutLayout;
    @ViewInject(R.id.btn_bind)
    Button btnBind;
    @ViewInject(R.id.bottom_layout)
    AutoScaleLinearLayout bottomLayout;

    /**
     * -1 marks a missing "hospId" extra; the value is passed unchanged to every nioxApi call and
     * to the NXHospServiceCode check.
     */
    private int hospId = -1;
    private int patientId;
    private String patientName;
    private String hospName;
    /**
     * Id of the chosen card type, sent by bindMedCard. It stays empty until the type list loads or
     * a TYPE_CHAN intent supplies it, and the bind button refuses to send while it is empty.
     */
    private String spinnerId;
    private String spinnerName;
    /**
     * Example image address from the last card type whose example was shown; setExpLayout writes
     * it only when it makes the example area visible.
     */
    private String picUrl;
    private String markNo;

    private int type;
    /**
     * Values of the "from_type" extra: TYPE_HOSP is the default and changes nothing, TYPE_PER
     * titles the screen with the hospital name, and TYPE_CHAN prefills an existing card for
     * updating.
     */
    public static final int TYPE_HOSP = 0;
    public static final int TYPE_PER = 1;
    public static final int TYPE_CHAN = 2;
    private ShowPicView showPicView;
    private View rootView;

    private SharedPrefUtils sharedPrefUtils;

    @OnClick({R.id.layout_previous, R.id.bind_for_example, R.id.btn_bind, R.id.reg_card})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_previous:
                finish();
                break;
            case R.id.bind_for_example:
                showPic();
                break;
            case R.id.btn_bind:
                // The card number is checked before the card type, so with both missing only the
                // number toast appears.
                if (TextUtils.isEmpty(editMarkNo.getText().toString())) {
                    JPushUtil.showToast(getString(R.string.no_card_no), this);
                    break;
                }
                if(TextUtils.isEmpty(spinnerId)){
                    JPushUtil.showToast(getString(R.string.no_card_type), this);
                    break;
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editMarkNo.getWindowToken(), 0);
                callBindMedCardApi();
                break;

            case R.id.reg_card:
                callRegCardNoApi();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand and kept because showPic passes rootView to ShowPicView.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_bind_entitycards, null, false);
        setContentView(rootView);
        ViewUtils.inject(this);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same bind_title name so the analytics agent can pair them.
        MobclickAgent.onPageStart(getResources().getString(R.string.bind_title));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.bind_title));
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open example picture, and only leaves the screen when no picture is
        // shown.
        if (showPicView != null && showPicView.isShown()) {
            showPicView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void init() {
        Intent intent = getIntent();
        hospId = intent.getIntExtra("hospId", -1);
        patientId = intent.getIntExtra("patientId", -1);
        patientName = intent.getStringExtra("patientName");
        hospName = intent.getStringExtra("hospName");
        type = intent.getIntExtra("from_type", TYPE_HOSP);
        sharedPrefUtils = SharedPrefUtils.getInstance("User");

        // TYPE_HOSP has no case and keeps the layout as inflated.
        switch (type) {
            case TYPE_PER:
                if (!TextUtils.isEmpty(hospName)) {
                    title.setText(hospName);
                }
                break;
            case TYPE_CHAN:
                // In update mode the number and type come from the intent, so binding works before
                // the type list arrives; spinnerName is used later to preselect the matching
                // spinner row.
                markNo = intent.getStringExtra("mark_no");
                editMarkNo.setText(markNo);
                spinnerId = intent.getStringExtra("mark_type_id");
                spinnerName = intent.getStringExtra("mark_type_name");
                bottomLayout.setVisibility(View.GONE);
                aboutLayout.setVisibility(View.GONE);
                btnBind.setText(getString(R.string.bind_update));
                break;
        }
        // Runs after the switch, so this check alone decides bottomLayout's visibility in every
        // mode, including TYPE_CHAN.
        if (NXHospServiceCode.AUTOOUTPATIENT.isSupport(hospId)) {
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The dictionary request comes last, after spinnerId and spinnerName may have been set
        // from the intent.
        callGetDictDataApi();
    }

    /**
     * Colors the patient and hospital names inside the formatted bind_about text. The offsets
     * assume the format puts the patient name at index 3 and the hospital name one character after
     * it. For example, with names of length 2 and 4 the spans cover [3,5) and [6,10). Both names
     * must be non-null because their lengths are read first.
     */
    private SpannableStringBuilder setTextViewColor(String patientName, String hospName) {
        int patientNameLength = patientName.length();
        int hospNameLength = hospName.length();
        String str = getString(R.string.bind_about);
        str = String.format(str, patientName, hospName);
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), 3, 3 + patientNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), 4 + patientNameLength, 4 + patientNameLength + hospNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }



    private void callGetDictDataApi() {
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.setTarget(this);
        showWaitingDialog();
        scheduler.setFunc("getDictData");
        scheduler.setArgs(null);
        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            public void onResultCreated(TaskScheduler scheduler) {
                hideWaitingDialog();
                // A null result only hides the dialog and leaves the spinner empty.
                final GetDictDataResp dictDataResp = (GetDictDataResp) scheduler.getResult();
                if (dictDataResp == null || !(dictDataResp instanceof GetDictDataResp))
                    return;
                runOnUiThread(new Runnable() {
                    public void run() {
                        final List<DictData> medCardTypesList = dictDataResp.getDictDatas();
                        if (medCardTypesList != null && medCardTypesList.size() > 0) {
                            SpinnerAdapter adapter = new SpinnerAdapter(medCardTypesList);
                            spBindSpinner.setAdapter(adapter);
                            // With a single type no selection listener is installed, so spinnerId
                            // is set here directly and the more icon is hidden.
                            if (medCardTypesList.size() == 1) {
                                imgMore.setVisibility(View.GONE);
                                DictData dictData = medCardTypesList.get(0);
                                setExpLayout(dictData);
                                spinnerId = dictData.getDictId();
                            } else if (medCardTypesList.size() > 1) {
                                imgMore.setVisibility(View.VISIBLE);
                                setExpLayout(medCardTypesList.get(0));
                                // The row with the same name is selected only when the intent
                                // supplied a type. The loop has no break, so with duplicate names
                                // the last match wins.
                                if (!TextUtils.isEmpty(spinnerName) && !TextUtils.isEmpty(spinnerId)) {
                                    for (int i = 0; i < medCardTypesList.size(); i++) {
                                        if (spinnerName.equals(medCardTypesList.get(i).getName())) {
                                            spBindSpinner.setSelection(i);
                                        }
                                    }
                                }
                                // Keeps spinnerId and the example area in step with the chosen
                                // row, and restyles that row's text.
                                spBindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        DictData dictData = medCardTypesList.get(position);
                                        TextView textView = (TextView) view.findViewById(R.id.tv_showcardname);
                                        textView.setTextColor(getResources().getColor(R.color.text_gray_color));
                                        textView.setTextSize(16);
                                        textView.setGravity(Gravity.CENTER);
                                        spinnerId = dictData.getDictId();
                                        setExpLayout(dictData);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
        scheduler.execute();
    }

    private void setExpLayout(DictData dictData) {
        // The example area is shown only when sample is set and equals 1; any other value hides it
        // and leaves picUrl unchanged.
        if (dictData.isSetSample()) {
            if (dictData.getSample() == 1) {//show
                expLayout.setVisibility(View.VISIBLE);
                picUrl = dictData.getMedCardImage();
            } else {
                expLayout.setVisibility(View.GONE);
            }
        } else {
            expLayout.setVisibility(View.GONE);
        }
    }

    public void callBindMedCardApi() {
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.setTarget(this);
        showWaitingDialog();
        scheduler.setFunc("bindMedCard");
        scheduler.setArgs(null);
        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            public void onResultCreated(TaskScheduler scheduler) {
                hideWaitingDialog();
                BindMedCardResp bindMedCardResp = (BindMedCardResp) scheduler.getResult();
                if (bindMedCardResp == null || !(bindMedCardResp instanceof BindMedCardResp))
                    return;
                RespHeader header = bindMedCardResp.getHeader();
                // A missing header or any nonzero status counts as failure: nothing is shown and
                // the screen stays open.
                if (header == null || header.getStatus() != 0) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        // resultCode is the base class field, and the caller receives
                        // BIND_CARD_RESULT_CODE_SUCCESS. The int 1 is saved under the patientId
                        // key in the "User" preferences.
                        resultCode = ActivityResultCode.BIND_CARD_RESULT_CODE_SUCCESS;
                        setResult(resultCode);
                        sharedPrefUtils.putInt(patientId + "", 1);
                        finish();
                    }
                });

            }
        });
        scheduler.execute();
    }

    public void callRegCardNoApi() {
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.setTarget(this);
        showWaitingDialog();
        scheduler.setFunc("regCardNo");
        scheduler.setArgs(null);
        scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {
            public void onResultCreated(TaskScheduler scheduler) {
                hideWaitingDialog();
                RegCardNoResp resp = (RegCardNoResp) scheduler.getResult();
                if (resp == null || !(resp instanceof RegCardNoResp))
                    return;
                RespHeader header = resp.getHeader();
                if (header == null || header.getStatus() != 0) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        resultCode = ActivityResultCode.BIND_CARD_RESULT_CODE_SUCCESS;
                        setResult(resultCode);
                        JPushUtil.showToast(getString(R.string.bind_ok), NXBindMedCardActivity.this);
                        // Uses the same preferences key as binding does, but stores the string "1"
                        // there instead of an int.
                        sharedPrefUtils.putString(patientId + "", "1");
                        finish();
                    }
                });

            }
        });
        scheduler.execute();
    }

    public void showPic() {
        // picUrl is still null if no card type with an example has been shown.
        showPicView = new ShowPicView(this, rootView, picUrl);
        showPicView.show();
    }

    /**
     * Named by setFunc("bindMedCard"); the card number is read from the field when this runs, not
     * when the button was pressed.
     */
    BindMedCardResp bindMedCard() {
        return nioxApi.bindMedCard(hospId, patientId, spinnerId, editMarkNo.getText().toString());
    }

    /**
     * Requests the "MARK_TYPE" dictionary for this hospital, whose entries fill the spinner.
     */
    GetDictDataResp getDictData() {
        return nioxApi.getDictData(hospId, "MARK_TYPE");
    }

    /**
     * Asks for a card for the patient at hospId; no card number or type is sent.
     */
    RegCardNoResp regCardNo() {
        return nioxApi.regCardNo(hospId, patientId);
    }

    /**
     * Spinner rows for the card types in list order, so a row position indexes medCardTypesList
     * directly.
     */
    class SpinnerAdapter extends BaseAdapter {
        List<DictData> list;

        public SpinnerAdapter(List<DictData> list) {
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DictData dictData = list.get(position);
            // A row is inflated only when no view is given to reuse; otherwise only its text is
            // rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_showcardlist, null, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_showcardname);
            textView.setText(dictData.getName());
            return convertView;
        }
    }

}
