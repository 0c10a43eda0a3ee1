/*
 * Shows the order screen for one registration slot, using the intent extras read once in init, and
 * sends the booking request. onCreate fills the labels, then starts two background tasks: the
 * hospital notice and the patient list. Each task names a package-private method of this activity,
 * and its listener reads that method's return value from task.getResult(). UI work from a listener
 * is posted with runOnUiThread. regEntrance selects the same-day flow or the appointment flow,
 * which differ in how the card number is found and in how the activity stack is closed. After a
 * successful booking the screen opens payment or a success dialog.
 */
package com.neusoft.healthcarebao.main.hospital.appointment.appointmentOrder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospServiceCode;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXCompletePersonInfoActivity;
import com.neusoft.healthcarebao.main.pay.NXPayActivity;
import com.neusoft.healthcarebao.main.treatment.NXCodeShowPicDialog;
import com.neusoft.healthcarebao.main.treatment.selectpatient.NXSelectPatientActivity;
import com.neusoft.healthcarebao.ui.widget.WheelView;
import com.neusoft.healthcarebao.utils.ActivityCollector;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.neusoft.healthcarebao.utils.JPushUtil;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXCalendarUtils;
import com.neusoft.healthcarebao.utils.NXPatientHedaImageUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.GetNoticeResp;
import com.telralor.api1.tf.resp.PatientDto;
import com.telralor.api1.tf.resp.QueryPatientsResp;
import com.telralor.api1.tf.resp.RegCardNoResp;
import com.telralor.api1.tf.resp.RegPointResp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every field below is set in init or by a task listener, and the request methods queryPatients,
 * regPoint, regCardNo and getNotice read them later from the background tasks.
 */
public class NXAppointmentOrderActivity extends NXBaseActivity {

  public static final String TAG = "NXAppointmentOrderActivity";
  private static LogUtils logUtil = LogUtils.getLog();

  /**
   * These views are bound by ViewUtils.inject in onCreate, so they are null until that call
   * returns.
   */
  @ViewInject(R.id.tv_change_member) private TextView tvChange;
  @ViewInject(R.id.tv_card_no) private TextView tvCardNo;
  @ViewInject(R.id.img_header) private ImageView imgChange;
  @ViewInject(R.id.img_header) private ImageView imgHeader;
  @ViewInject(R.id.tv_dept_name) private TextView tvDeptName;
  @ViewInject(R.id.doctor_name) private TextView tvDocName;
  @ViewInject(R.id.tv_patient_name) private TextView tvPatientName;
  @ViewInject(R.id.tv_point_date) private TextView tvPointDate;
  @ViewInject(R.id.tv_total_fee) private TextView tvTotalFee;
  @ViewInject(R.id.tv_notice) private TextView tvNotice;
  @ViewInject(R.id.ll_notice) private View ll_notice;

  private String deptName;
  private String docName;
  private String docId;
  private String pointDate;
  private String startTime;
  private String endTime;
  /**
   * Holds a yyyyMMddHHmmss string with the hour at chars 8-10 and the minute at 10-12; the wheel
   * dialog edits it, and only an accepted value is copied into visitTime.
   */
  private String selectedTime;
  /**
   * Built in init only when pointType is not "2", one zero-padded entry per hour from startTime's
   * hour to endTime's hour.
   */
  private String[] timePointHours;
  private String[] timePointMinutes = {"00", "15", "30", "45"};
  private String hospId;
  /**
   * Falls back to -1 when the extra is absent; getNotice and regPoint send it as it is.
   */
  private long deptId;
  private String pointId;
  private String pointName;
  private String pointType;
  private String targetType;
  private String totalFee;
  private String hospName;
  /**
   * Read from the "User" preferences each time the patient list returns, and parsed as a number by
   * regPoint and regCardNo.
   */
  private String patientId;
  /**
   * Set only by setVisitTime, which init calls with startTime, or with endTime if startTime is
   * empty; regPoint sends it to the server.
   */
  private String visitTime;
  private String spclFee;
  /**
   * Assigned only in the 当日挂号 branch of the patient callback; showBarCode does nothing while it is
   * empty.
   */
  private String cardNo;
  private String regLevelName;
  private String regLevelId;
  /**
   * Compared with the literals "当日挂号" and "预约挂号" throughout the class to choose between the two
   * flows.
   */
  private String regEntrance;
  /**
   * Filled by the getNotice callback; showNoticeAlertDialog shows nothing while it is empty.
   */
  private String noticeContent;

  /**
   * 转换时间所使用的类
   */
  DateUtils dateUtils;

  /**
   * Any exception thrown while handling a click is printed and swallowed, so one failed action
   * leaves the screen open.
   */
  @OnClick({R.id.layout_previous, R.id.tv_pay, R.id.img_notice, R.id.tv_bar_code, R.id.tv_change_member, R.id.img_change_member})
  public void onClick(View v) {
    try {
      int id = v.getId();
      switch (id) {
        case R.id.img_notice:
          showNoticeAlertDialog();
          break;
        case R.id.tv_pay:
          goRegPoint();
          break;
        case R.id.layout_previous:
          goBackToDoctorList();
          break;
        case R.id.tv_change_member:
          toSelectPatientAction();
          break;
        case R.id.img_change_member:
          toSelectPatientAction();
          break;
        case R.id.tv_bar_code:
          showBarCode();
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts two independent tasks: it reloads the patient and runs the booking task, and each
   * listener hides the waiting dialog on its own.
   */
  private void goRegPoint() {
    callQueryPatientsApi();
    callRegPointApi();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_appointment_order);

    // Injection has to happen before init, because init writes to the bound TextViews.
    ViewUtils.inject(this);

    init();
    logUtil.d(TAG, "onCreate");
    // The notice task and the patient task run at the same time, and both read hospId, which init
    // has already set.
    callGetNoticeApi();
    callQueryPatientsApi();
  }

  /**
   * If the user is no longer logged in, for example after returning from another screen, the
   * activity closes itself.
   */
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(getResources().getString(R.string.appointment_order_title));
    MobclickAgent.onResume(this);
    NioxApplication app = NioxApplication.getInstance(this);
    if (!app.isLogin()) {
      finish();
    }
  }

  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getResources().getString(R.string.appointment_order_title));
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the addActivity call in init, so only same-day screens are registered with and
    // removed from ActivityCollector.
    if (regEntrance.equals("当日挂号")) {
      ActivityCollector.removeActivity(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only resultCode is checked; every child screen is started with request code 0, and any of
    // these four results reloads the patient list.
    switch (resultCode) {
      case ActivityResultCode.BIND_CARD_RESULT_CODE_SUCCESS:
      case ActivityResultCode.LOGIN_SUCCESS_RESULT_CODE:
      case ActivityResultCode.SELECT_RESULT_CODE:
      case ActivityResultCode.PERSON_INFO_RESULT_CODE_SUCCESS:
        callQueryPatientsApi();
        break;
    }
  }

  /**
   * handle back key to go back to the doctor list
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean rst = false;
    // The back key is always consumed, returning false without calling super, so the default back
    // handling is replaced by goBackToDoctorList.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goBackToDoctorList();
    } else {
      rst = super.onKeyDown(keyCode, event);
    }
    return rst;
  }

  /**
   * On the same-day path every activity collected in ActivityCollector is finished; otherwise back
   * behaves normally.
   */
  private void goBackToDoctorList() {
    if (regEntrance.equals("当日挂号")) {
      ActivityCollector.finishAll();
    } else {
      onBackPressed();
    }
  }

  /**
   * 获取传过来的数据
   */
  void init() {
    try {
      Intent intent = getIntent();
      deptName = intent.getStringExtra("deptName");
      docName = intent.getStringExtra("docName");
      docId = intent.getStringExtra("docId");
      pointDate = intent.getStringExtra("pointDate");
      startTime = intent.getStringExtra("startTime");
      endTime = intent.getStringExtra("endTime");
      hospId = intent.getStringExtra("hospId");
      // getLongExtra is needed because deptId is sent as a long, and -1 marks a missing value.
      deptId = intent.getLongExtra("deptId", -1);
      regLevelId = intent.getStringExtra("regLevelId");
      regLevelName = intent.getStringExtra("regLevelName");
      pointId = intent.getStringExtra("pointId");
      pointName = intent.getStringExtra("pointName");
      targetType = intent.getStringExtra("targetType");
      pointType = intent.getStringExtra("pointType");
      totalFee = intent.getStringExtra("totalFee");
      hospName = intent.getStringExtra("hospName");
      regEntrance = intent.getStringExtra("reg_entrance");
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Registers this screen so that goBackToDoctorList can later close the whole same-day chain at
    // once.
    if (regEntrance.equals("当日挂号")) {
      ActivityCollector.addActivity(this);
    }

    try {
      // The doctor's name is shown only when targetType is "1"; any other target shows the
      // department appointment label, matching regPoint, which sends a doctor id only for "1".
      if ("1".equalsIgnoreCase(targetType) && !TextUtils.isEmpty(docName)) {
        tvDocName.setText(docName);
      } else {
        tvDocName.setText(getResources().getString(R.string.dept_appointment));
      }
      if (!TextUtils.isEmpty(deptName)) {
        tvDeptName.setText(deptName);
      }

      // Hours are taken from chars 8-10 of the yyyyMMddHHmmss start and end strings. Example:
      // start hour "08" and end hour "11" give s = 3 and the array {"08","09","10","11"}; the "0"
      // prefix pads single-digit hours.
      if (!isTimePointType()) {
        String startHour = startTime.substring(8, 10);
        String endHour = endTime.substring(8, 10);
        int s = Integer.valueOf(endHour) - Integer.valueOf(startHour);
        timePointHours = new String[s + 1];
        for (int i = 0; i <= s; i++) {
          timePointHours[i] = "" + (Integer.valueOf(startHour) + i);
          if (timePointHours[i].length() == 1) {
            timePointHours[i] = "0" + timePointHours[i];
          }
        }
      }

      // to parse date
      dateUtils = DateUtils.getInstance();
      // The date text uses a format from resources and is followed by the slot name.
      if (!TextUtils.isEmpty(pointDate)) {
        Date date = dateUtils.getDateByYYYYMMDDString(pointDate);
        String dateFormat = getResources().getString(R.string.appointment_order_time_format);
        String dateString = dateUtils.getStringFromDateByFormat(date, dateFormat);
        NXCalendarUtils calendarUtils = NXCalendarUtils.getInstance();
        Calendar calendar = calendarUtils.now();
        calendar.setTime(date);
        calendarUtils.getWeekdayString(calendar);
        tvPointDate.setText(dateString + " " + pointName);
      }

      //to set total fee
      if (!TextUtils.isEmpty(totalFee)) {
        tvTotalFee.setText(totalFee);
      }

      // Any regEntrance other than "预约挂号" gets the registration hint.
      if (regEntrance.equals("预约挂号")) {
        tvNotice.setText(getString(R.string.appointmentHint));
      } else {
        tvNotice.setText(getString(R.string.regHint));
      }

      // This local visitTime hides the field; setVisitTime is what writes the field.
      String visitTime = startTime;
      if (TextUtils.isEmpty(visitTime)) {
        visitTime = endTime;
      }

      if (!TextUtils.isEmpty(visitTime)) {
        setVisitTime(visitTime);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Outside the try block, so selectedTime still starts at startTime even if an earlier display
    // step threw.
    selectedTime = startTime;
  }

  /**
   * Parses a yyyyMMddHHmmss string and writes it back to visitTime in that same form, which both
   * checks the value and normalises it.
   */
  private void setVisitTime(String dateTimeString) {
    if (!TextUtils.isEmpty(dateTimeString)) {
      // to parse date
      dateUtils = DateUtils.getInstance();
      Date date = dateUtils.getDateByYYYYMMDDHHMMSSString(dateTimeString);
      String dateFormat = getResources().getString(R.string.appointment_visit_time_format);
      dateUtils.getStringFromDateByFormat(date, dateFormat);
      visitTime = dateUtils.getYYYYMMDDHHMMSSString(date);
    }
  }

  /**
   * Runs queryPatients() in the background with a waiting dialog, then looks for the patient whose
   * id matches the "patientId" preference and fills the patient card from that record.
   */
  private void callQueryPatientsApi() {
    TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
      @Override
      public void onResultCreated(TaskScheduler task) {
        logUtil.d(TAG, "in onResultCreated(), for callQueryPatientsApi");

        // Hidden before the status check, so a failed or unexpected result also clears the dialog.
        hideWaitingDialog();
        Object obj = task.getResult();
        if (obj instanceof QueryPatientsResp) {
          QueryPatientsResp resp = (QueryPatientsResp) obj;
          RespHeader header = resp.getHeader();
          if (header != null && header.getStatus() == 0) {
            List<PatientDto> patients = resp.getPatients();

            final SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance("User");
            patientId = sharedPrefUtils.getString("patientId", null);

            // Only the first matching patient is used; both branches below return. If no patient
            // matches, the screen is left unchanged.
            for (final PatientDto tempDto : patients) {
              if (tempDto.isSetPatientId() && tempDto.getPatientId().equals(patientId)) {
                // The Runnable captures tempDto, so the UI update uses this exact record even
                // though the loop returns right away.
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    PatientDto dto = tempDto;
                    try {
                      if (dto != null) {
                        String name = "";
                        if (tempDto.isSetName()) {
                          name = tempDto.getName();
                        }

                        String papersNo = "";
                        if (tempDto.isSetPapersNo()) {
                          papersNo = tempDto.getPapersNo();
                        }

                        tvPatientName.setText(name);
                        // The raw card number from the record; each flow below decides whether to
                        // show it or fetch one.
                        String cn = tempDto.getCardNo();
                        // On the appointment path an empty card number triggers a server lookup,
                        // but the label always shows the papers number with its prefix.
                        if (regEntrance.equals("预约挂号")) {
                          if (TextUtils.isEmpty(cn)) {
                            //根据就诊人身份证号获取就诊卡
                            callRegCardNoApi();
                          }

                          cn = "身份证号：" + papersNo;
                          tvCardNo.setText(cn);
                        }

                        if (regEntrance.equals("当日挂号")) {

                          // The bind flag is stored under the patient id as its key; 1 lets a
                          // patient under 14 use an existing card number.
                          int bindFlag = sharedPrefUtils.getInt("" + patientId, 0);

                          // An unreadable papers number gives a null birth date and so age 0,
                          // which leads to the under-14 rules.
                          Date birth = getBirth(tempDto.getPapersNo());
                          int age = getAge(birth);
                          // Age 14 or over: show the card if there is one, or ask the server for
                          // it. Under 14: show it only with bind flag 1, otherwise open the card
                          // binding screen.
                          if (age >= 14) {
                            if (!TextUtils.isEmpty(cn)) {
                              cardNo = cn;

                              cn = getResources().getString(R.string.card_no) + cn;

                              tvCardNo.setText(cn);
                            } else {
                              callRegCardNoApi();
                            }
                          } else if (!TextUtils.isEmpty(cn) && bindFlag == 1) {
                            cardNo = cn;

                            cn = getResources().getString(R.string.card_no) + cn;

                            tvCardNo.setText(cn);
                          } else {
                            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                Intent intent = new Intent();
                                intent.setClass(NXAppointmentOrderActivity.this,
                                    NXBindMedCardActivity.class);
                                // The binding screen receives hospId and patientId as ints, so
                                // both have to be numeric strings here.
                                intent.putExtra("hospId", Integer.parseInt(hospId));
                                intent.putExtra("patientId", Integer.valueOf(tempDto.getPatientId()));
                                intent.putExtra("hospName", hospName);
                                intent.putExtra("patientName", tempDto.getName());
                                startActivityForResult(intent, 0);
                              }
                            });
                          }
                        }

                        // The default avatar is kept unless gender and relationId are both present
                        // and numeric.
                        imgHeader.setImageResource(R.drawable.family_brother);

                        String gender = tempDto.getGender();
                        String relationId = tempDto.getRelationId();
                        if (!TextUtils.isEmpty(gender) && !TextUtils.isEmpty(relationId)) {
                          int resId = NXPatientHedaImageUtils.patientHeadImageResId(
                              Integer.parseInt(gender), Integer.parseInt(relationId));
                          imgHeader.setImageResource(resId);
                        }
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                });

                // A record with both a name and a papers number is complete; otherwise the person
                // info screen is opened to fill it in, and its result reloads the list through
                // onActivityResult.
                if (!TextUtils.isEmpty(tempDto.getName()) && !TextUtils.isEmpty(
                    tempDto.getPapersNo())) {
                  return;
                }

                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Intent intent = new Intent();
                    intent.setClass(NXAppointmentOrderActivity.this,
                        NXCompletePersonInfoActivity.class);
                    intent.putExtra("hospId", hospId);
                    intent.putExtra("patientId", Integer.valueOf(tempDto.getPatientId()));
                    intent.putExtra("relationID", Integer.valueOf(tempDto.getRelationId()));
                    intent.putExtra("phone_no", tempDto.getPhoneNo());
                    startActivityForResult(intent, 0);
                  }
                });
                return;
              }
            }
          }
        }
      }
    };

    // The task name "queryPatients" matches the method below whose return value the listener
    // receives.
    TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "queryPatients", listener);
    builder.execute();
    showWaitingDialog();
  }

  /**
   * An empty hospId is replaced with "-1" in the field itself, so later parses of hospId in this
   * activity also see -1.
   */
  QueryPatientsResp queryPatients() {
    if (TextUtils.isEmpty(hospId)) {
      hospId = "-1";
    }
    return nioxApi.queryPatients(-1, "", "", Integer.parseInt(hospId));
  }

  /**
   * Reads the birth date from a 15- or 18-character papers number; any other length, null, or a
   * parse error gives null.
   */
  private static Date getBirth(String id) {
    Date time = null;

    if (id != null) {
      try {
        // 15 characters: chars 6-12 hold yyMMdd. 18 characters: chars 6-14 hold yyyyMMdd.
        if (15 == id.length()) {
          String birthday = id.substring(6, 12);

          time = new SimpleDateFormat("yyMMdd", Locale.CHINA).parse(birthday);
        } else if (18 == id.length()) {
          String birthday = id.substring(6, 14);

          time = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(birthday);
        }
      } catch (Exception e) {
        logUtil.e(TAG, "in getBirth() ERROR !!", e);
      }
    }

    return time;
  }

  /**
   * Returns 0 for a null date, -1 for a future date, and otherwise full years completed.
   */
  private static int getAge(Date dateOfBirth) {

    int age = 0;

    try {
      Calendar born = Calendar.getInstance();
      Calendar now = Calendar.getInstance();

      if (dateOfBirth != null) {
        now.setTime(new Date());
        born.setTime(dateOfBirth);
        if (born.after(now)) {
          return -1;
        } else {
          // Years are counted by calendar year, minus one before the birthday's day of year.
          // Example: born on day 200, today day 150, 30 calendar years apart gives 29.
          age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);

          int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
          int bornDayOfYear = born.get(Calendar.DAY_OF_YEAR);
          if (nowDayOfYear < bornDayOfYear) {
            age -= 1;
          }
        }
      }
    } catch (Exception e) {
      logUtil.e(TAG, "", e);
    }

    return age;
  }

  /**
   * 条形码
   */
  private void showBarCode() {
    // Opens the barcode view only for a card number set on the same-day path.
    if (!TextUtils.isEmpty(cardNo)) {
      Intent i = new Intent(this, NXCodeShowPicDialog.class);
      i.putExtra("cardNo", cardNo);
      startActivity(i);
    }
  }

  /**
   * 跳转到选择就诊人界面
   */
  private void toSelectPatientAction() {
    // Request code 0; the selection result is handled by SELECT_RESULT_CODE in onActivityResult.
    Intent intent = new Intent(this, NXSelectPatientActivity.class);
    startActivityForResult(intent, 0);
  }

  /**
   * Runs regPoint() in the background and then decides between payment, a success dialog, or a
   * message for status 65.
   */
  private void callRegPointApi() {
    TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
      @Override
      public void onResultCreated(TaskScheduler task) {
        logUtil.d(TAG, "in onResultCreated(), for callRegPointApi");
        hideWaitingDialog();
        Object obj = task.getResult();
        if (obj instanceof RegPointResp) {
          RegPointResp resp = (RegPointResp) obj;
          RespHeader header = resp.getHeader();
          if (header != null) {
            // Status 0 continues the booking, 65 shows the header message, and any other status
            // does nothing visible.
            int status = header.getStatus();
            if (status == 0) {
              //费用为零时直接提示预约成功

              String totalFee = resp.getTotalFee();
              // A fee below 0.0001 counts as zero: the success dialog is shown and nothing is paid.
              if (!TextUtils.isEmpty(totalFee) && Double.parseDouble(totalFee) < 0.0001D) {
                showAppointmentSuccessDialog();
                return;
              }

              SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance("User");
              sharedPrefUtils.getLong("serviceCode", 0);

              // Payment is offered only when the hospital supports REG_PAY; otherwise the booking
              // is reported as done without payment.
              if (NXHospServiceCode.REG_PAY.isSupport(Integer.valueOf(hospId))) {
                toPayAction(resp);
              } else {
                showAppointmentSuccessDialog();
              }
            } else if (65 == status) {
              //存在未支付的订单
              showHaveNotPaidOrderDialog(header.getMsg());
            }
          }
        }
      }
    };

    TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "regPoint", listener);
    builder.execute();
    showWaitingDialog();
  }

  /**
   * Asks the server for the current patient's card number and shows the reply in the card label as
   * it is, without the card-number prefix.
   */
  public void callRegCardNoApi() {
    TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
      // 执行完regCardNo()后回调，结果为RegCardNoResp对象
      @Override
      public void onResultCreated(TaskScheduler task) {

        hideWaitingDialog();

        // The cast comes before the null and type checks, so a result of another type throws in
        // the listener.
        final RegCardNoResp resp = (RegCardNoResp) task.getResult();
        if (resp != null && resp instanceof RegCardNoResp) {
          RespHeader header = resp.getHeader();
          if (header != null && header.getStatus() == 0) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                tvCardNo.setText(resp.getData());
              }
            });
          }
        }
      }
    };

    // Built directly instead of with the Builder, with target this and the function name of
    // regCardNo() below, taking no arguments.
    TaskScheduler task = new TaskScheduler();
    task.setTarget(this);
    showWaitingDialog();
    task.setFunc("regCardNo");
    task.setArgs(null);
    task.setOnResultListener(listener);
    task.execute();
  }

  /**
   * Both ids are parsed from strings, so patientId has to be set by the patient callback first.
   */
  RegCardNoResp regCardNo() {
    int intPatientId = Integer.parseInt(patientId);
    int intHospId = Integer.parseInt(hospId);
    return nioxApi.regCardNo(intHospId, intPatientId);
  }

  RegPointResp regPoint() {
    // A doctor id is sent only for targetType "1"; any other target sends -1 for a department
    // booking.
    long patientIdLong = Long.parseLong(patientId);
    long docIdLong = -1;
    if ("1".equals(targetType)) {
      docIdLong = Long.parseLong(docId);
    }
    return nioxApi.regPoint(patientIdLong, deptId, docIdLong, visitTime, pointId, pointName,
        pointDate, regLevelId, regLevelName);
  }

  /**
   * Runs getNotice() in the background without a waiting dialog, and shows the notice as soon as
   * it arrives if it is not empty.
   */
  private void callGetNoticeApi() {
    TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
      @Override
      public void onResultCreated(TaskScheduler task) {
        logUtil.d(TAG, "in onResultCreated(), for callGetNoticeApi");

        Object obj = task.getResult();
        if (obj instanceof GetNoticeResp) {
          GetNoticeResp resp = (GetNoticeResp) obj;
          RespHeader header = resp.getHeader();

          if (header != null && header.getStatus() == 0) {
            // Saved in the field so that the notice icon can show it again later.
            noticeContent = resp.getNotice();
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                //判断是否有通知内容
                if (!TextUtils.isEmpty(noticeContent)) {
                  showNoticeAlertDialog();
                }
              }
            });
          }
                    }
                }
            };

    TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "getNotice", listener);
    builder.execute();
  }

  /**
   * deptId is sent as text; a missing extra becomes "-1".
   */
  GetNoticeResp getNotice() {
    return nioxApi.getNotice(Integer.parseInt(hospId), String.valueOf(deptId));
  }

  /**
   * Moves to the pay screen with the order data returned by regPoint; payType is set to 1 for this
   * screen.
   */
  void toPayAction(final RegPointResp resp) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(NXAppointmentOrderActivity.this, NXPayActivity.class);
        intent.putExtra("totalFee", resp.getTotalFee());
        intent.putExtra("orderId", resp.getOrderId());
        intent.putExtra("hospId", resp.getHospId());
        intent.putExtra("outTime", resp.getOutTime());
        intent.putExtra("payType", 1);
        startActivity(intent);
      }
    });
  }

  /*
   * 这是医院通知
  */
  void showNoticeAlertDialog() {
    // The icon can be tapped before the notice arrives; nothing is shown while the content is
    // empty.
    if (!TextUtils.isEmpty(noticeContent)) {
      new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.notice))
          .setMessage(noticeContent)
          .setPositiveButton(getResources().getString(R.string.confirm),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                  dialog.dismiss();
                }
              })
          .show();
    }
  }

  /**
   * Posted to the UI thread because it is called from the regPoint listener.
   */
  void showAppointmentSuccessDialog() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        new AlertDialog.Builder(NXAppointmentOrderActivity.this).setTitle(
            getResources().getString(R.string.alert_dialog_title))
            .setMessage(getResources().getString(R.string.appointment_success))
            .setPositiveButton(getResources().getString(R.string.to_treatment_history),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int whichButton) {

                    dialog.dismiss();
                  }
                })
            .show();
      }
    });
  }

  /**
   * Nothing is shown when the server sends no message with status 65.
   */
  void showHaveNotPaidOrderDialog(final String message) {
    if (!TextUtils.isEmpty(message)) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          new AlertDialog.Builder(NXAppointmentOrderActivity.this).setTitle(
              getResources().getString(R.string.alert_dialog_title))
              .setMessage(message)
              .setNegativeButton(getResources().getString(R.string.got_it),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                      dialog.dismiss();
                    }
                  })
              .setPositiveButton(getResources().getString(R.string.check),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                      dialog.dismiss();
                      // The check button closes the dialog and then calls toHomeTreatmentAction.
                      toHomeTreatmentAction();
                    }
                  })
              .show();
        }
      });
    }
  }

  /**
   * 弹出选择就诊时间对话框
   */
  void showSelectVisitTimeDialog() {
    // Only for slots that are not type "2"; that is also the only case in which init builds
    // timePointHours.
    if (!isTimePointType()) {
      //实例化dialog
      final Dialog wheelDialog = new Dialog(this);
      //去除边框线
      wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      // Width is set to match the parent and height to wrap the content, so the wheel dialog fills
      // the screen width.
      Window mWindow = wheelDialog.getWindow();
      WindowManager.LayoutParams params = mWindow.getAttributes();
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      mWindow.setAttributes(params);
      //设置dialog的layout
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_visit_time, null);
      wheelDialog.setContentView(view);
      wheelDialog.show();
      //初始化小时控件
      WheelView wvHours = (WheelView) view.findViewById(R.id.wv_hours);
      // Both wheels loop around, so scrolling past the last hour or minute returns to the first.
      wvHours.setVisibleItems(7);
      wvHours.setCyclic(true);
      wvHours.setAdapter(new ArrayWheelAdapter<String>(timePointHours));
      int i;
      // Selects the wheel item equal to the current hour in selectedTime; if none matches, the
      // wheel keeps its default position.
      for (i = 0; i < timePointHours.length; i++) {
        String time = selectedTime.substring(8, 10);
        if (time.equals(timePointHours[i])) {
          wvHours.setCurrentItem(i);
        }
      }
      wvHours.addChangingListener(new WheelView.OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
          if (newValue < timePointHours.length) {
            String hourValue = timePointHours[newValue];
            // Builds a new yyyyMMddHHmmss string from pointDate, the new hour and the current
            // minute. Example: minute "30" and new hour "10" give pointDate + "10" + "30" + "00".
            selectedTime =
                pointDate + hourValue + selectedTime.substring(10, 12) + "00";
          }
        }
      });

      //初始化分钟控件
      WheelView wvMinutes = (WheelView) view.findViewById(R.id.wv_minutes);
      wvMinutes.setVisibleItems(7);
      wvMinutes.setCyclic(true);
      wvMinutes.setAdapter(new ArrayWheelAdapter<String>(timePointMinutes));
      for (i = 0; i < timePointMinutes.length; i++) {
        String time = selectedTime.substring(10, 12);
        if (time.equals(timePointMinutes[i])) {
          wvMinutes.setCurrentItem(i);
        }
      }
      // Keeps the current hour and replaces the minute with one of the 15-minute steps.
      wvMinutes.addChangingListener(new WheelView.OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
          if (newValue < timePointMinutes.length) {
            String minuteValue = timePointMinutes[newValue];
            selectedTime =
                pointDate + selectedTime.substring(8, 10) + minuteValue + "00";
          }
        }
      });

      // 确认按钮
      Button okBtn = (Button) view.findViewById(R.id.btn_ok);
      okBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          // All three bounds are parsed in the same yyyyMMddHHmmss form as selectedTime.
          Date min = dateUtils.getDateByYYYYMMDDHHMMSSString(startTime);
          Date max = dateUtils.getDateByYYYYMMDDHHMMSSString(endTime);
          Date now = new Date();
          Date dateSelectedTime = dateUtils.getDateByYYYYMMDDHHMMSSString(selectedTime);
          // The earliest allowed time is the later of the slot start and now, so a past time in
          // today's slot is refused.
          if (min.getTime() < now.getTime()) {
            min = now;
          }
          // Both ends are inclusive; a time outside the range shows a toast and leaves visitTime
          // unchanged.
          if (dateSelectedTime.getTime() >= min.getTime()
              && dateSelectedTime.getTime() <= max.getTime()) {
            setVisitTime(selectedTime);
          } else {
            JPushUtil.showToast(getResources().getString(R.string.visit_time_incorrect),
                NXAppointmentOrderActivity.this);
          }

          // The dialog closes whether or not the chosen time was accepted.
          wheelDialog.dismiss();
        }
      });
      Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          wheelDialog.dismiss();
        }
      });
    }
  }

  /**
   * Case-insensitive match on "2"; any other value, null included, uses the hour and minute
   * wheels.
   */
  private boolean isTimePointType() {
    return "2".equalsIgnoreCase(pointType);
  }

  /**
   * Adapter wheel
   */
  public class ArrayWheelAdapter<T> implements WheelView.WheelAdapter {

    // items
    private T[] items;
    // length
    private int length;

    /**
     * The default maximum length, passed on by the one-argument constructor.
     */
    public static final int DEFAULT_LENGTH = -1;

    /**
     * Constructor
     *
     * @param items the items
     * @param length the max items length
     */
    public ArrayWheelAdapter(T[] items, int length) {
      // The array is kept as passed in, so later changes to it show up in the wheel.
      this.items = items;
      this.length = length;
    }

    /**
     * Constructor
     *
     * @param items the items
     */
    public ArrayWheelAdapter(T[] items) {
      this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
      // An index outside the array gives null instead of throwing.
      if (index >= 0 && index < items.length) {
        return items[index].toString();
      }
      return null;
    }

    @Override
    public int getItemsCount() {
      return items.length;
    }

    @Override
    public int getMaximumLength() {
      // Returns the length given to the constructor, -1 for the one-argument form.
      return length;
    }
  }
}
