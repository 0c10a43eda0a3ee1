/*
 * Lists the patient's bound medical cards and lets the user bind another card or open an existing
 * one. init reads the patient id, wires row clicks to NXBindMedCardActivity and starts the first
 * load. callMedCardsApi runs the getMedCards task, and setBindCardList fills the list on the UI
 * thread. The add button and row clicks both start activities for a result, and a
 * BIND_CARD_RESULT_CODE_SUCCESS result triggers a fresh load. Umeng analytics is told of every
 * pause and resume.
 */
package com.neusoft.healthcarebao.main.user.mymedcards;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.main.user.selectbindcardhosp.NXSelectBindCardHospActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.GetMedCardsResp;
import com.telralor.api1.tf.resp.MedCardDto;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NXMyMedCardsActivity extends NXBaseActivity {
    /**
     * Holds -1 until init reads the PATIENTID extra, and stays -1 when the intent lacks it.
     */
    private long patientId = -1;

    LogUtils logUtils = LogUtils.getLog();
    /**
     * Extra key used both for this activity's input and when forwarding the id to
     * NXSelectBindCardHospActivity.
     */
    public static final String PATIENTID = "PATIENTID";

    @ViewInject(R.id.lv_bind_med_card_list)
    private ListView lvBindMedCardList;

    private static final String TAG = "NXBaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medcards);
        ViewUtils.inject(this);
        init();
    }

    @OnClick({R.id.layout_previous, R.id.ib_add_bind_med_card})
    private void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_previous:
                finish();
                break;

            case R.id.ib_add_bind_med_card:
                Intent intent = new Intent(this, NXSelectBindCardHospActivity.class);
                intent.putExtra(PATIENTID, patientId);
                // Request code 0 is shared with row clicks; onActivityResult only looks at the
                // result code.
                startActivityForResult(intent, 0);
                break;

            default:
                break;
        }
    }

    private void init() {

        Intent intent = getIntent();
        if (null != intent) {
            patientId = intent.getLongExtra(PATIENTID, -1);
        }

        lvBindMedCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's MedCardDto for the tapped row.
                MedCardDto medCardDto = (MedCardDto) parent.getItemAtPosition(position);
                if (medCardDto != null) {
                    Intent intent = new Intent();

                    intent.setClass(NXMyMedCardsActivity.this, NXBindMedCardActivity.class);


                    if (!TextUtils.isEmpty(medCardDto.getHospId())) {
                        logUtils.d(TAG,medCardDto.getHospId()+" :hospId in NXMyMedCardsActivity");
                        // The hospital id is sent as an int parsed from the string id, and
                        // patientId below is converted the same way.
                        intent.putExtra("hospId",Integer.parseInt(medCardDto.getHospId()));
                    }
                    if (!TextUtils.isEmpty(medCardDto.getPatientId())) {
                        intent.putExtra("patientId",Integer.valueOf(medCardDto.getPatientId()));
                    }

                    // A card with a mark number opens with from_type 2 plus its mark details; a
                    // card without one opens with from_type 0.
                    if (!TextUtils.isEmpty(medCardDto.getMarkNo())) {

                        intent.putExtra("mark_no", medCardDto.getMarkNo());
                        intent.putExtra("from_type", 2);
                        if (!TextUtils.isEmpty(medCardDto.getMarkTypeName())) {
                            intent.putExtra("mark_type_name", medCardDto.getMarkTypeName());
                        }
                        if (!TextUtils.isEmpty(medCardDto.getMarkTypeId())) {
                            intent.putExtra("mark_type_id", medCardDto.getMarkTypeId());
                        }
                    } else {
                        intent.putExtra("from_type", 0);
                    }

                    startActivityForResult(intent, 0);
                }
            }
        });

        // The first load happens once here, not in onResume, so later refreshes come only from a
        // successful bind result.
        callMedCardsApi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case ActivityResultCode.BIND_CARD_RESULT_CODE_SUCCESS:
                callMedCardsApi();
                break;

            default:
                break;
        }
    }

    /**
     * 调用获取已绑卡列表
     */
    void callMedCardsApi() {
        // The dialog is hidden at the end of the listener on every path, including a non-zero
        // status or an unexpected result.
        showWaitingDialog();

        TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "getMedCards", new TaskScheduler.OnResultListener() {

            @Override
            public void onResultCreated(TaskScheduler scheduler) {
                final Object object = scheduler.getResult();

                // instanceof also rejects a null result, so nothing is shown in that case.
                if (object instanceof GetMedCardsResp) {
                    final GetMedCardsResp result = (GetMedCardsResp) object;

                    final int status = result.getHeader().getStatus();
                    if (status == 0) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // setBindCardList changes the ListView, so it is posted to the UI
                                // thread.
                                setBindCardList(result);
                            }
                        });

                    }
                }

                hideWaitingDialog();
            }
        });
        builder.execute();

    }

    private void setBindCardList(GetMedCardsResp result) {
        List<MedCardDto> cardLists = new ArrayList<>();
        // Keeps only cards whose hospital id is "10011", the same id getMedCards sends, and
        // overwrites each kept card's hospital name with a fixed display name; all other cards are
        // dropped.
        for (MedCardDto medCardDto : result.getMedCards()) {
            if ("10011".equals(medCardDto.getHospId())) {
                medCardDto.setHospName("示例诊所");
                cardLists.add(medCardDto);
            }
        }
        // Each load builds a new adapter that replaces the previous one.
        NXMyMedCardsAdapter nxMyMedCardsAdapter = new NXMyMedCardsAdapter(this, cardLists ,lvBindMedCardList);
        lvBindMedCardList.setAdapter(nxMyMedCardsAdapter);
    }

    /**
     * 查询获取已绑卡列表
     */
    GetMedCardsResp getMedCards() {
        // The "getMedCards" task name used above matches this method, which returns the
        // GetMedCardsResp the listener checks for.
        return nioxApi.getMedCards(patientId, 10011, -1); // 传10011 为医院ID
    }


    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent.onPause and onResume are called in pairs so that Umeng can time each visit
        // to this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
