/*
 * Shows the details of one registration order and lets the user pay for it, pay for its unpaid
 * recipes, or cancel it. Intent extras fill the static fields first, and then `callApis("getReg")`
 * fetches the order from the server. A successful response chains to the queue lookup and
 * `setPayState`, and orders with status 104 or 105 also load their recipes and reports. Each
 * request goes through a `TaskScheduler` that is given the name of a worker method here, such as
 * `getReg`, `getQue` or `orderRecipe`, and the result comes back to a listener that posts UI
 * changes with `runOnUiThread`. The fields `regId`, `hospId`, `patientId`, `orderId` and
 * `hisReqNo` are shared between the setup code, the workers and the listeners.
 */
package com.neusoft.healthcarebao.main.treatment.treatmentdetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.db.NXDbManager;
import com.neusoft.healthcarebao.db.model.NXServiceCode;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospServiceCode;
import com.neusoft.healthcarebao.main.pay.NXPayActivity;
import com.neusoft.healthcarebao.main.treatment.NXCodeShowPicDialog;
import com.neusoft.healthcarebao.main.treatment.outpatientexplian.NXOutPatientExplainActivity;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.ui.layout.AutoScaleRelativeLayout;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.CancelRegResp;
import com.telralor.api1.tf.resp.GetQueResp;
import com.telralor.api1.tf.resp.GetRecipesResp;
import com.telralor.api1.tf.resp.GetRegResp;
import com.telralor.api1.tf.resp.GetReportsResp;
import com.telralor.api1.tf.resp.OrderRecipeResp;
import com.telralor.api1.tf.resp.QueueDto;
import com.telralor.api1.tf.resp.RecipeDto;
import com.telralor.api1.tf.resp.ReportDto;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 就诊单详细
 */
public class NXTreatmentDetailActivity extends NXBaseActivity {

    /**
     * 性别头像
     */
    @ViewInject(R.id.treatment_img)
    private ImageView treatmentImg;
    /**
     * 取消
     */
    @ViewInject(R.id.cancel)
    private Button cancel;
    /**
     * 患者名称
     */
    @ViewInject(R.id.tv_name)
    private TextView tvPatient;
    /**
     * 当前状态
     */
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    /**
     * 就诊卡号
     */
    @ViewInject(R.id.tv_treatment_num)
    private TextView tvCardNo;
    /**
     * Shows the visit time after `getMedDateString` reformats it; it is set to empty text when the
     * intent value cannot be parsed.
     */
    @ViewInject(R.id.tv_treat_time)
    private TextView tvMedDate;
    /**
     * 办卡编号
     */
    @ViewInject(R.id.tv_his_no)
    private TextView tvHisReqNo;

    /**
     * 房间名
     */
    @ViewInject(R.id.tv_room_name)
    private TextView tvRoomName;
    /**
     * 排队号码
     */
    @ViewInject(R.id.tv_que_no)
    private TextView tvQueNo;

    /**
     * 科室
     */
    @ViewInject(R.id.treatment_depart)
    private TextView treatmentDepart;


    /**
     * 医生
     */
    @ViewInject(R.id.treatment_doc)
    private TextView treatmentDoc;



    /**
     * 就诊编号
     */
    @ViewInject(R.id.tv_treatment_num)
    private TextView tvTreatmentNum;
    /**
     * 就诊诊费用
     */
    @ViewInject(R.id.tv_treat_fee)
    private TextView tvFee;
    /**
     * 检查报告列表
     */
    @ViewInject(R.id.report_view)
    private NXReportView reportView;
    /**
     * 处方单详情
     */
    @ViewInject(R.id.recipe_view)
    private NXRecipeView recipeView;
    /**
     * 支付
     */
    @ViewInject(R.id.pay)
    private Button pay;



    /**
     * 编码图片
     */
    @ViewInject(R.id.code_img)
    private ImageView codeImage;


    /**
     * 已填写
     */
    @ViewInject(R.id.is_write)
    private TextView isWrite;

    /**
     * 就诊单id
     */
    private long regId = -1;
    /**
     * 现状id
     */
    private int statusId;
    /**
     * 医院id
     */
    private int hospId;

    /**
     * 医院名字
     */
    private String hospName;

    /**
     * 病人名
     */
    private String patient;

    /**
     * 就诊需要使用的id
     */
    private long patientId;
    /**
     * 就诊时间
     */
    private String medDate;

    /**
     * 就诊卡号
     */
    private String cardNo;

    /**
     * 订单id
     */
    private long orderId;

    /**
     * One logger shared by every instance of this activity.
     */
    private static LogUtils logUtil = LogUtils.getLog();

    /**
     * 日志TAG
     */
    public static final String TAG = "NXTreatmentDetailActivity";

    /**
     * Status text from the intent, shown as given in `tvStatus`. Button visibility is decided by
     * `statusId` instead.
     */
    private String status;
    /**
     * 科室
     */
    private String dept;
    /**
     * 医生
     */
    private String dr;
    /**
     * 检查报告
     */
    private List<ReportDto> reportsList;
    /**
     * 处方
     */
    private Set<Long> recipeIds;
    /**
     * Registration fee string from the intent. In registration-payment mode the pay click parses
     * it as a float, and a non-numeric value throws into that click's catch, so the click does
     * nothing.
     */
    private String fee;
    /**
     * Sum of the selected recipes, read from `recipeView` at pay-click time. It must be above zero
     * both before `orderRecipe` is requested and again before the pay page opens.
     */
    private float totalPrice;
    /**
     * 就诊单详情界面的 regId
     */
    public static final String REGID = "regId";
    /**
     * 就诊单详情界面的 statusId
     */
    public static final String STATUSID = "statusId";
    /**
     * 就诊单详情界面的 status
     */
    public static final String STATUS = "status";
    /**
     * 就诊单详情界面的 就诊人名
     */
    public static final String PATIENT = "patient";
    /**
     * 就诊单详情界面的 就诊卡号
     */
    public static final String CARDNO = "cardNo";
    /**
     * 就诊单详情界面的 科室名称
     */
    public static final String DEPT = "dept";
    /**
     * 就诊单详情界面的 dr 医生名
     */
    public static final String DR = "dr";
    /**
     * 就诊单详情界面的 HISREQNO 取号单号
     */
    public static final String HISREQNO = "hisReqNo";
    /**
     * 就诊单详情界面的 MEDDATE 日期
     */
    public static final String MEDDATE = "medDate";

    /**
     * 就诊单详情界面的 费用
     */
    public static final String FEE = "fee";
    /**
     * 就诊单详情界面的 hosp医院Id
     */
    public static final String HOSPID = "hospId";
    /**
     * 就诊单详情界面的 医院名
     */
    public static final String HOSPNAME = "hospName";
    /**
     * Extra key for `orderId`, which `cancelReg` uses and which the pay page receives in
     * registration-payment mode.
     */
    public static final String ORDERID = "orderId";
    /**
     * Holds the builder of the most recent request; each `callXxx` method replaces it before
     * executing.
     */
    TaskScheduler.Builder builder;





    private static final String REPORT = "REPORT";
    private static final String RECIPE_PAY = "RECIPE_PAY";
    private static final String SEE_PRESCRIPTION = "SEE_PRESCRIPTION";
    /**
     * 就诊人
     */
    public static final String PATIENT_ID = "patientId";
    /**
     * 是否支持未付款也显示item
     */
    private boolean isSupportNoPayShowItem = false;
    /**
     * 就诊单支付
     */
    private boolean isTreatmentCarPay = false;
    /**
     * 获取医院编码
     */
    private String serviceCode;


    /**
     * The click handler that xUtils binds to every id listed in this annotation.
     */
    @OnClick({R.id.layout_explain, R.id.layout_code_img, R.id.call, R.id.layout_previous, R.id.cancel, R.id.pay, 2131558824})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_previous:
                finish();
                break;
            case R.id.call:
                // `ACTION_DIAL` only opens the dialer with the number filled in; the user still
                // has to place the call, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:4008015850"));
                startActivity(phoneIntent);
                break;
            case R.id.layout_code_img:
                // Strips all whitespace from the shown number before it is passed on. When nothing
                // is left, the code image is hidden instead of the dialog being opened.
                String codeNum = tvTreatmentNum.getText().toString().replaceAll(
                        "\\s*", "");
                if (!TextUtils.isEmpty(codeNum)) {
                    Intent i = new Intent(this, NXCodeShowPicDialog.class);
                    i.putExtra("cardNo", codeNum);
                    startActivity(i);
                } else {
                    codeImage.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_explain:
                // The explanation page receives `hospId` as an int extra, unlike the pay page,
                // which gets it as a string.
                Intent intent = new Intent();
                intent.setClass(this, NXOutPatientExplainActivity.class);
                intent.putExtra("hospId", hospId);
                startActivity(intent);
                break;
            case R.id.pay:
                // Any exception in either pay path, such as a non-numeric `fee` or a null recipe
                // set, is caught and ignored, so the click has no effect.
                try {
                    Intent payIntent = new Intent();
                    // There are two payment modes. `isTreatmentCarPay` comes from the hospital's
                    // `REG_PAY` flag in the `getReg` listener and pays the registration fee
                    // against `orderId`. `setRecipes` forces it back to false whenever an unpaid
                    // recipe exists, so that the selected recipes are paid instead.
                    if (isTreatmentCarPay) {
                        payIntent.setClass(NXTreatmentDetailActivity.this,
                                NXPayActivity.class);
                        logUtil.d(TAG, fee + " : in 就诊单 in onclick fee");
                        // For example, a fee of "15.00" parses to 15.0, which compares greater
                        // than 0, so the pay page opens; "0" shows the no-pay-item toast instead.
                        if (Float.compare(Float.parseFloat(fee), 0.0f) > 0) {
                            payIntent.putExtra("totalFee", fee);
                            // `orderId` and `hospId` are sent as strings by concatenating them
                            // with "".
                            payIntent.putExtra("orderId", "" + orderId);
                            payIntent.putExtra("hospId", "" + hospId);
                            startActivity(payIntent);
                        } else {
                            Toast.makeText(NXTreatmentDetailActivity.this,
                                    getString(R.string.no_pay_item), Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        // The selection is read when the button is pressed. If `recipeView` is
                        // null, `totalPrice` keeps its earlier value.
                        if (recipeView != null) {
                            totalPrice = recipeView.getTotalPrice();
                            recipeIds = recipeView.getRecipeIds();
                            recipeRegNo = recipeView.getRegNo();
                            logUtil.d(TAG, totalPrice + " : " + recipeIds.size()
                                    + " : " + recipeRegNo + " : in 就诊单 in pay");
                        }
                        if (Float.compare(totalPrice, 0.0f) > 0) {
                            // Runs the `orderRecipe` worker. The `OrderRecipeResp` branch in
                            // `callApis` then opens the pay page with the returned order id.
                            callApis("orderRecipe");
                        } else {
                            Toast.makeText(this,
                                    getString(R.string.not_select),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.cancel:
                // This local builder is the dialog's and shadows the request-builder field of the
                // same name.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.cancel_reg_confirm);

                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The cancel request starts only after the user confirms; the
                                // negative button just closes the dialog.
                                callCancelRegApi();
                            }
                        }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_detail);
        // Injection must come after `setContentView` so that every `@ViewInject` field, including
        // those declared further down, finds its view in this layout.
        ViewUtils.inject(this);
        try {
            // Any exception while reading extras or filling views is swallowed, so the screen
            // stays up with whatever it had set so far.
            init();
        } catch (Exception e) {
        }
    }

    /**
     * 病情描述
     */
    @ViewInject(R.id.rl_symptom)
    private AutoScaleRelativeLayout rlSymptom;

    /**
     * Date formatter that `init` creates with the 14-digit input pattern and that
     * `getMedDateString` reassigns.
     */
    private SimpleDateFormat sdf;


    /**
     * Order id returned by `orderRecipe` and passed to the pay page as `orderId`.
     */
    private String recipesOrderIdString = "";

    /**
     * Starts a background request that runs the worker method named by `callThisMethod` and sends
     * its result to one shared listener, which branches on the result's type. Only `GetRegResp`
     * (from `"getReg"`) and `OrderRecipeResp` (from `"orderRecipe"`) are handled; any other
     * result, or null, matches neither branch.
     */
    public void callApis(String callThisMethod) {
        builder = new TaskScheduler.Builder(
                this,
                callThisMethod,
                new TaskScheduler.OnResultListener() {
                    @Override
                    public void onResultCreated(TaskScheduler scheduler) {

                        Object result = scheduler.getResult();
                        if (result instanceof GetRegResp) {
                            final GetRegResp getRegResp = (GetRegResp) result;
                            // A present header with status 0 counts as success; any other response
                            // only hides the waiting dialog.
                            if (getRegResp.getHeader() != null
                                    && getRegResp.getHeader().getStatus() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String symptom = getRegResp.getSymptom();
                                            String payStatus = getRegResp.getOrderStatus();
                                            // Order statuses "1", "2", "102" and "103" hide the
                                            // pay button. A null status throws, and the
                                            // surrounding catch also skips the symptom label
                                            // below.
                                            if (payStatus.equals("2") || payStatus.equals("102") || payStatus.equals("103")||payStatus.equals("1")) {
                                                //付款
                                                pay.setVisibility(View.GONE);
                                            }
                                            // A non-empty symptom text marks the condition
                                            // description as written; otherwise it is marked as
                                            // not written.
                                            if (!TextUtils.isEmpty(symptom)) {
                                                //编辑病情
                                                isWrite.setText(getString(R.string.writed));
                                            } else {
                                                isWrite.setText(getString(R.string.not_write));
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });

                                logUtil.d(TAG, getRegResp.getDeptName());
                                // Everything below, including the queue call, runs only when the
                                // response carries a patient id. That id replaces the one passed
                                // in the intent, and a non-numeric id throws out of the listener
                                // before the queue is requested. Without an id, or on a failed
                                // response, the waiting dialog is hidden here.
                                if (!TextUtils.isEmpty(getRegResp.getPatientId())) {
                                    patientId = Long.parseLong(getRegResp
                                            .getPatientId());
                                    serviceCode = getRegResp.getServiceCode();
                                    if (!TextUtils.isEmpty(serviceCode)) {
                                        // The hospital's service code is stored for the flags below
                                        // to read. A non-numeric service code throws here, so both
                                        // hospital flags keep their previous values.
                                        NXServiceCode code = new NXServiceCode();
                                        code.setHospId("" + hospId);
                                        // Parsing and re-printing normalises the code, so "0012"
                                        // is stored as "12".
                                        code.setServiceCode("" + Long.parseLong(serviceCode));
                                        NXDbManager.getInstance().saveServiceCode(code);
                                        logUtil.d(TAG, serviceCode + ":servicecode in callApis");
                                        //判断医院是否支持未付款显示item
                                        isSupportNoPayShowItem = NXHospServiceCode.NOPAYSHOWITEM.isSupport(hospId);
                                        //判断是否是就诊单支付
                                        isTreatmentCarPay = NXHospServiceCode.REG_PAY.isSupport(hospId);
                                    }
                                    // The queue request is chained here because it needs the
                                    // `patientId` just set, and its listener is what hides the
                                    // waiting dialog on this path.
                                    callGetQueApi();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Applies the server's order status on the UI
                                                // thread. For statuses 104 and 105 this also starts
                                                // the recipe and report requests.
                                                setPayState(getRegResp);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });

                                } else {
                                    hideWaitingDialog();
                                }
                            } else {
                                hideWaitingDialog();
                            }
                        }
                        // Result of ordering the selected recipes; a failed header or an empty
                        // order id leaves the screen unchanged, with no toast.
                        if (result instanceof OrderRecipeResp) {
                            OrderRecipeResp recipeResp = (OrderRecipeResp) result;
                            if (recipeResp.getHeader() != null
                                    && recipeResp.getHeader().getStatus() == 0) {
                                if (!TextUtils.isEmpty(recipeResp
                                        .getOrderId())) {
                                    recipesOrderIdString = recipeResp
                                            .getOrderId();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Intent payIntent = new Intent();
                                                // The price and order id are checked again before
                                                // the pay page opens; when they fail, the
                                                // not-selected toast is shown instead.
                                                if (Float.compare(totalPrice,
                                                        0.0f) > 0
                                                        && !TextUtils
                                                        .isEmpty(recipesOrderIdString)) {
                                                    logUtil.d(
                                                            TAG,
                                                            totalPrice
                                                                    + " : "
                                                                    + recipesOrderIdString
                                                                    + " : 处方id : "
                                                                    + hospId);
                                                    payIntent.setClass(
                                                            NXTreatmentDetailActivity.this,
                                                            NXPayActivity.class);
                                                    // The total is passed as a string, so 32.5f becomes
                                                    // "32.5".
                                                    payIntent.putExtra("totalFee",
                                                            "" + totalPrice);
                                                    payIntent.putExtra("orderId",
                                                            recipesOrderIdString);
                                                    payIntent.putExtra("hospId",
                                                            "" + hospId);
                                                    startActivity(payIntent);
                                                } else {
                                                    Toast.makeText(
                                                            NXTreatmentDetailActivity.this,
                                                            getString(R.string.not_select),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    }
                });
        builder.execute();


    }

    /**
     * Bottom bar holding the pay and cancel buttons; its height becomes the scroll view's bottom
     * margin.
     */
    @ViewInject(R.id.pay_bottom)
    private AutoScaleLinearLayout layoutPayBottom;

    /**
     * Reapplies the page state from the server's order status, which overrides the `statusId`
     * taken from the intent. Statuses 104 and 105 load recipes and reports, 102 and 103 show
     * cancel only if the hospital supports same-day refunds, and 13 hides pay. The scroll margin
     * is recomputed at the end.
     */
    public void setPayState(GetRegResp getRegResp) {
        // A non-numeric order status throws before any view changes; the caller's catch then skips
        // the rest of this method.
        statusId = Integer.parseInt(getRegResp.getOrderStatus());
        // 就诊后：处方和检查报告
        if (statusId == 104 || statusId == 105) {
            callGetRecipesRespApi();
            callGetReportsRespApi();
        }

        if (!TextUtils.isEmpty(getRegResp.getGender())) {
            // Gender "0" selects the female avatar, and any other non-empty value selects the male
            // one; an empty value keeps the layout default.
            if (getRegResp.getGender().equals("0")) {
                treatmentImg.setBackgroundResource(R.drawable.user_woman);
            } else {
                treatmentImg.setBackgroundResource(R.drawable.user_man);
            }
        }
        if (statusId == 102 || statusId == 103) {
            cancel.setVisibility(View.GONE);
            if (NXHospServiceCode.TODAY_REFUND.isSupport(hospId)) {
                //支持当日退号
                cancel.setVisibility(View.VISIBLE);
            } else {
                cancel.setVisibility(View.GONE);
            }
        }
        if (statusId == 13) {
            pay.setVisibility(View.GONE);
            if (NXHospServiceCode.TODAY_REFUND.isSupport(hospId)) {
                //支持当日退号
                cancel.setVisibility(View.VISIBLE);
            } else {
                cancel.setVisibility(View.VISIBLE);
            }
        }
        // 设置滚动布局的底部边距
        setScrollMarginBottom();
    }

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    /**
     * Sizes the scroll view's bottom margin to the button bar. It becomes the bar height when both
     * buttons are visible and 0 when both are gone; any other mix keeps the previous margin.
     * Before the first layout pass, `getHeight` returns 0.
     */
    private void setScrollMarginBottom() {
        // The cast requires the scroll view's layout params to be
        // `AutoScaleRelativeLayout.LayoutParams`; any other type throws a `ClassCastException`.
        AutoScaleRelativeLayout.LayoutParams params = (AutoScaleRelativeLayout.LayoutParams) scrollView
                .getLayoutParams();

        if (pay.getVisibility() == View.VISIBLE
                && cancel.getVisibility() == View.VISIBLE) {
            params.bottomMargin = layoutPayBottom.getHeight();
        } else if (pay.getVisibility() == View.GONE
                && cancel.getVisibility() == View.GONE) {
            params.bottomMargin = 0;
        }

        // Setting the params again is what makes the new margin take effect on the next layout.
        scrollView.setLayoutParams(params);
    }

    /**
     * Loads this visit's recipes through the `getRecipesResp` worker. On success it fills the
     * recipe list on the UI thread. The waiting dialog is hidden whenever a `GetRecipesResp`
     * arrives, whatever its status.
     */
    public void callGetRecipesRespApi() {
        builder = new TaskScheduler.Builder(this, "getRecipesResp",
                new TaskScheduler.OnResultListener() {
                    @Override
                    public void onResultCreated(TaskScheduler scheduler) {
                        Object result = scheduler.getResult();
                        if (result instanceof GetRecipesResp) {
                            final GetRecipesResp getRecipesResp = (GetRecipesResp) result;
                            if (getRecipesResp.getHeader() != null
                                    && getRecipesResp.getHeader().getStatus() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            setRecipes(getRecipesResp.getRecipes());
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                            hideWaitingDialog();
                        }
                    }
                });
        builder.execute();
    }

    /**
     * Loads the patient's queue entries through `getQue` and shows the one whose position equals
     * `hisReqNo`, as a prefixed queue number together with its room.
     */
    public void callGetQueApi() {
        builder = new TaskScheduler.Builder(this, "getQue",
                new TaskScheduler.OnResultListener() {
                    @Override
                    public void onResultCreated(TaskScheduler scheduler) {
                        Object result = scheduler.getResult();
                        if (result instanceof GetQueResp) {
                            final GetQueResp getQueResp = (GetQueResp) result;
                            if (getQueResp.getHeader() != null
                                    && getQueResp.getHeader().getStatus() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            List<QueueDto> list = getQueResp.getQueues();
                                            if (list.size() > 0) {
                                                for (QueueDto dto : list) {
                                                    // Entries are matched on the number from the intent.
                                                    // When several entries match, the last one's number
                                                    // and room win.
                                                    if (dto.getPosition() != null && dto.getPosition().equals(hisReqNo)) {
                                                        String queueNo = dto.getQueueNo();
                                                        // With n = length - 3, the shown part is the last n
                                                        // characters, after the 3-character prefix. Numbers
                                                        // of 3 characters or fewer are shown whole.
                                                        int queNoLength = queueNo.length() - 3;
                                                        if (queNoLength > 0) {
                                                            // Worked example: "80012" has n = 2 and becomes
                                                            // "预约12", and "9123" has n = 1 and becomes "复诊3". A
                                                            // number longer than 3 characters that starts with
                                                            // neither digit, such as "70012", is shown whole.
                                                            if (queueNo.startsWith("8")) {
                                                                queueNo = "预约" + queueNo.substring(queueNo.length() - queNoLength);

                                                            } else if (queueNo.startsWith("9")) {
                                                                queueNo = "复诊" + queueNo.substring(queueNo.length() - queNoLength);
                                                            }
                                                        }

                                                        tvQueNo.setText(queueNo + "号");
                                                        tvRoomName.setText(dto.getRoomName());
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }
                        // The dialog is hidden on any result, including a failed or unexpected
                        // one.
                        hideWaitingDialog();
                    }
                });
        builder.execute();
    }

    public void callCancelRegApi() {
        // The dialog is hidden once any result arrives; a failed cancel shows the server's message.
        showWaitingDialog();
        builder = new TaskScheduler.Builder(this, "cancelReg",
                new TaskScheduler.OnResultListener() {
                    @Override
                    public void onResultCreated(TaskScheduler scheduler) {
                        Object object = scheduler.getResult();
                        if (object instanceof CancelRegResp) {
                            final CancelRegResp result = (CancelRegResp) object;
                            if (result.getHeader() != null
                                    && result.getHeader().getStatus() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            cancel(result);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            } else if (result.getHeader() != null) {
                                Toast.makeText(NXTreatmentDetailActivity.this, result.getHeader().getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        hideWaitingDialog();
                    }
                });
        builder.execute();
    }

    /**
     * Runs on the UI thread after a successful cancel. It checks the header status again, confirms
     * with a toast, and finishes with result code 3 and the response in the "cancel" extra.
     */
    public void cancel(CancelRegResp result) {
        RespHeader header = result.getHeader();

        if (header.getStatus() == 0) {
            Toast.makeText(this, getString(R.string.registration_success),
                    Toast.LENGTH_SHORT).show();
            cancel.setVisibility(View.GONE);
            tvStatus.setText(getString(R.string.cancel_reging));
            hideWaitingDialog();
            Intent data = new Intent();
            data.putExtra("cancel", result);
            setResult(3, data);
            finish();
        }
    }

    /**
     * Worker run by name for `"cancelReg"`. It cancels by `orderId`, which stays -1 when the
     * intent had no order id.
     */
    public CancelRegResp cancelReg() {
        logUtil.d(TAG, orderId + " : orderid in cancelReg");
        return nioxApi.cancelReg(orderId);
    }

    /**
     * Loads this visit's inspection reports through `getReportsResp` and keeps them in
     * `reportsList` before showing them. The waiting dialog is hidden whenever a `GetReportsResp`
     * arrives, whatever its status.
     */
    public void callGetReportsRespApi() {
        builder = new TaskScheduler.Builder(this, "getReportsResp",
                new TaskScheduler.OnResultListener() {
                    @Override
                    public void onResultCreated(TaskScheduler scheduler) {
                        Object result = scheduler.getResult();
                        if (result instanceof GetReportsResp) {
                            final GetReportsResp getReportResp = (GetReportsResp) result;
                            if (getReportResp.getHeader() != null
                                    && getReportResp.getHeader().getStatus() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            reportsList = getReportResp.getReports();
                                            setReports(reportsList);
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                            }
                            hideWaitingDialog();
                        }
                    }
                });
        builder.execute();
    }

    /**
     * A null or empty list hides the report section.
     */
    public void setReports(List<ReportDto> reportInfoList) {
        if (reportInfoList == null || reportInfoList.size() == 0) {
            reportView.setVisibility(View.GONE);
        } else {
            reportView.setVisibility(View.VISIBLE);
            reportView.setList(reportInfoList);
        }
    }

    /**
     * Shows the recipe list and decides the pay button from it. An empty or null list hides the
     * recipes, pay and cancel. Otherwise a single recipe with pay status "0" switches to recipe
     * payment and shows pay; for example, statuses "1" and "0" show pay, while "1" and "1" hide
     * it.
     */
    public void setRecipes(List<RecipeDto> recipeInfoList) {
        if (recipeInfoList == null || recipeInfoList.size() == 0) {
            recipeView.setVisibility(View.GONE);
            pay.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        } else {
            recipeView.setVisibility(View.VISIBLE);
            recipeView.setList(recipeInfoList, isSupportNoPayShowItem);
            boolean isNotPayExist = false;
            for (RecipeDto dto : recipeInfoList) {
                // A recipe with a null pay status throws here; the caller's catch then skips the
                // pay-button update.
                if (dto.getPayStatus().equals("0")) {
                    isNotPayExist = true;
                    break;
                }
            }
            if (isNotPayExist) {
                isTreatmentCarPay = false;
                pay.setVisibility(View.VISIBLE);
            } else {
                pay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Worker for `"getReg"`. It uses `regId` from the intent, which is -1 when the extra is
     * missing.
     */
    public GetRegResp getReg() {
        logUtil.d(TAG, regId + ":regId in gerReg in NXTreatmentDetailActivity");
        return nioxApi.getReg(regId);
    }

    /**
     * Worker for `"getQue"`. It relies on the `patientId` that the `getReg` listener stored.
     */
    GetQueResp getQue() {
        logUtil.d(TAG, hospId + " ：" + patientId);
        return nioxApi.getQue(patientId, hospId);
    }

    /**
     * Worker for `"getRecipesResp"`, filtered by this registration, patient and hospital.
     */
    public GetRecipesResp getRecipesResp() {
        return nioxApi.getRecipes(regId, patientId, hospId, -1, null, null);
    }

    /**
     * Worker for `"getReportsResp"`. Its argument order differs from the recipe call: `hospId`
     * comes before `patientId`.
     */
    public GetReportsResp getReportsResp() {
        logUtil.d(TAG, String.format("%d :  : %d : %d in getReportsResp",
                regId, hospId, patientId));
        return nioxApi.getReports(regId, hospId, patientId, null, null,
                null, -1);
    }

    /**
     * Worker for `"orderRecipe"`. It sends the registration number and recipe ids that the pay
     * click read from `recipeView`.
     */
    OrderRecipeResp orderRecipe() {
        logUtil.d(TAG, hospId + " ：" + patientId + " in orderRecipe"
                + recipeRegNo);
        return nioxApi.orderRecipe(hospId, patientId, recipeRegNo + "",
                recipeIds);
    }

    /**
     * Stays "" until a pay click reads the registration number from `recipeView`.
     */
    private String recipeRegNo = "";

    /**
     * Hides the recipe, report and symptom sections until data arrives. The waiting dialog is
     * shown and the first `getReg` request started only when an intent is present. On a first
     * start, `onResume` then issues another `getReg`.
     */
    public void init() {
        try {
            recipeView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
            rlSymptom.setVisibility(View.GONE);
            sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Intent intent = getIntent();
            if (intent != null) {
                showWaitingDialog();
                getIntentExtra(intent);
                setBasicPageState();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies every extra into fields. Missing strings become null and missing numbers become -1.
     * This must run before `setBasicPageState` and before any worker reads the ids.
     */
    public void getIntentExtra(Intent intent) {
        hisReqNo = intent.getStringExtra(HISREQNO);
        status = intent.getStringExtra(STATUS);
        patient = intent.getStringExtra(PATIENT);
        cardNo = intent.getStringExtra(CARDNO);
        hospName = intent.getStringExtra(HOSPNAME);
        dept = intent.getStringExtra(DEPT);
        dr = intent.getStringExtra(DR);
        medDate = intent.getStringExtra(MEDDATE);
        fee = intent.getStringExtra(FEE);
        // The hospital id is read as an int, while the registration, order and patient ids are
        // longs; a mismatched extra type yields the -1 default.
        hospId = intent.getIntExtra(HOSPID, -1);
        regId = intent.getLongExtra(REGID, -1);
        statusId = intent.getIntExtra(STATUSID, -1);
        orderId = intent.getLongExtra(ORDERID, -1);
        patientId = intent.getLongExtra(PATIENT_ID, -1);

    }

    /**
     * Truncates the registration number here because the view's width is only known after layout.
     * This repeats on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        logUtil.d(TAG, tvHisReqNo.getWidth() + " : in tvHisReqNo.getWidth() in setBasicPageState");
        if (!TextUtils.isEmpty(hisReqNo)) {
            // 按控件宽度截断过长的单号
            CharSequence sequence = TextUtils.ellipsize(hisReqNo, tvHisReqNo.getPaint(),
                    tvHisReqNo.getWidth(), TextUtils.TruncateAt.END);
            tvHisReqNo.setText(sequence);
        }
    }

    /**
     * Fills the header from the intent values, sets the button visibility from the intent's
     * `statusId`, then starts `getReg`, whose response may override that visibility.
     */
    public void setBasicPageState() {
        logUtil.d(TAG, statusId + " ： statusid in setBasicPageState");
        // A null or empty value leaves the layout's default text in place.
        if (!TextUtils.isEmpty(status)) {
            tvStatus.setText(status);
        }
        if (!TextUtils.isEmpty(patient)) {
            tvPatient.setText(patient);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            tvCardNo.setText(cardNo);
        }
        if (!TextUtils.isEmpty(dept)) {
            treatmentDepart.setText(dept);
        }
        // With no doctor name, the doctor line shows the department-appointment label.
        if (!TextUtils.isEmpty(dr)) {
            treatmentDoc.setText(dr);
        } else {
            //科室预约
            treatmentDoc.setText(getResources().getString(R.string.dept_appointment));

        }

        if (!TextUtils.isEmpty(medDate)) {
            String medDateString = getMedDateString(medDate);
            if (medDateString == null) {
                tvMedDate.setText("");
            } else {
                tvMedDate.setText(medDateString);
            }
        }
        if (!TextUtils.isEmpty(fee)) {
            tvFee.setText(fee);
        }
        // Intent status table: 104 and 105 hide cancel, 2 shows only cancel, 0 shows both, and 1
        // and 3 through 12 hide both. Any other value, such as 13 or 102, keeps the layout
        // defaults until `setPayState`.
        if (statusId == 104 || statusId == 105) {
            cancel.setVisibility(View.GONE);
        } else if (statusId == 2) {
            cancel.setVisibility(View.VISIBLE);
            pay.setVisibility(View.GONE);
        } else if (statusId == 0) {
            pay.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        } else if (statusId == 1 || statusId == 3 || statusId == 4
                || statusId == 5 || statusId == 6 || statusId == 7
                || statusId == 8 || statusId == 9 || statusId == 10
                || statusId == 11 || statusId == 12) {
            pay.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }

        // 设置滚动布局的底部边距
        setScrollMarginBottom();

        // Must come last, so that the server result is applied over the state set from the intent.
        callApis("getReg");
    }

    /**
     * Registration number from the intent, used both for the ellipsized display and to pick this
     * visit's queue entry.
     */
    private String hisReqNo;

    /**
     * 将 yyyyMMddHHmmss 格式的就诊时间转为 yyyy-MM-dd HH:mm:ss，解析失败返回 null
     */
    public String getMedDateString(String date) {
        logUtil.d(TAG, date);
        // Creates the formatter if this is called before `init` has set it up.
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        }
        String s = null;
        Date d;
        try {
            // An unparseable input returns null here, before the formatter is changed.
            d = sdf.parse(date);
        } catch (ParseException e) {
            return s;
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        s = sdf.format(d);
        return s;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent's pause and resume calls are paired with this activity's lifecycle.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the order on every resume, so returning from the pay page re-reads its status
        // and the buttons.
        callApis("getReg");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the recipe view whenever the activity stops. The recipe list is rebuilt only if
        // the refreshed order status is 104 or 105.
        clearData();
    }

    /**
     * 清除处方视图的数据
     */
    private void clearData() {
        if (recipeView != null) {
            recipeView.clearData();
        }
    }
}
