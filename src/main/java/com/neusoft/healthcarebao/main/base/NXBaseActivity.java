/*
 * Base activity that gives subclasses one shared progress dialog, login and home navigation, a
 * wheel picker dialog, and the constant keys and codes passed between screens. The hide-waiting
 * receiver is registered in onCreate and removed in onDestroy, so it works for the activity's
 * whole life. The show-login receiver is registered in onResume and removed in onPause, so only a
 * resumed activity reacts to it. progressDialog is only touched on the main thread, through posted
 * runnables, key callbacks or onDestroy, and each show replaces any dialog already open.
 */
package com.neusoft.healthcarebao.main.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.hospital.paylist.ArrayWheelAdapter;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.ui.widget.OnWheelViewClickListener;
import com.neusoft.healthcarebao.ui.widget.WheelView;
import com.neusoft.healthcarebao.utils.LogUtils;

/**
 * 所有 activity 的 abs
 * 
 */
public class NXBaseActivity extends FragmentActivity {

    private static final String TAG = "NXBaseActivity";
	
	// 日志工具对象
	private static LogUtils logUtil = LogUtils.getLog();
	
	private ProgressDialog progressDialog;

    public int hospId = 10011;
    public int resultCode = RESULT_CANCELED;

	protected NetServiceImplByThrift nioxApi = NetServiceImplByThrift.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 添加全局通知，隐藏等待动画
		hideWaitingDialogBroadcastReceiver = new HideWaitingDialogBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastAction.HIDE_WAITING_DIALOG);
		registerReceiver(hideWaitingDialogBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加全局通知，显示登录界面
		showLoginBroadcastReceiver = new ShowLoginBroadcastReceiver();
		IntentFilter loginIntentFilter = new IntentFilter();
		loginIntentFilter.addAction(BroadcastAction.SHOW_LOGIN);
		registerReceiver(showLoginBroadcastReceiver, loginIntentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取消全局显示登录界面通知
		unregisterReceiver(showLoginBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 取消全局通知
		unregisterReceiver(hideWaitingDialogBroadcastReceiver);
		// Dismissing here keeps a shown dialog from staying attached to the window of a destroyed
		// activity.
		dismissProgressDialog();
	}

    // 显示等待动画
	protected void showWaitingDialog() {
		showWaitingDialog(this.getResources().getString(R.string.please_wait));
	}

    // 显示等待动画，并带有文字提示
	protected void showWaitingDialog(final String message) {
		// The work is posted to the UI thread so that worker threads can call this method. The old
		// dialog is dismissed first, so only one is shown and the field never loses track of a
		// visible dialog.
		runOnUiThread(new Runnable() {
			public void run() {
				dismissProgressDialog();

				try {
					// 返回的是一个ProgressDialog对象
					progressDialog = ProgressDialog.show(NXBaseActivity.this, // 调用者为当前的Activity
							"", // dialog 的 title
							message, // dialog 的内容
							true, // 不确定进度的圆形等待框
							false); // 是否取消

					// Touching outside closes the dialog without clearing progressDialog. A later
					// dismissProgressDialog then dismisses it again and clears the field.
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dismissProgressDialog();
							}

							// Returning false lets the dialog's normal key handling run after the
							// dismiss.
							return false;
						}
					});
				} catch (Exception e) {
					// A failure while showing is printed and swallowed, and progressDialog may
					// then stay null.
					e.printStackTrace();
				}
			}
		});
	}

    // 隐藏等待动画
	protected void hideWaitingDialog() {
		// Posted to the UI thread so that background threads may call this method.
		runOnUiThread(new Runnable() {
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * This method runs on the caller's thread, and every caller shown here is on the main thread.
	 * Setting the field to null makes repeated calls do nothing.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			progressDialog = null;
		}
	}

    // 隐藏等待动画广播接收器
	private class HideWaitingDialogBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any sender of BroadcastAction.HIDE_WAITING_DIALOG closes the waiting dialogs of
			// every activity that still has this receiver registered.
			hideWaitingDialog();
		}
	}

    /**
     * 常用于Activity间传值时，需要对传递的值设置key
     */
	public final class IntentExtraKey {
        /**
         * Extras are matched by exact string, so the sender and the receiver of a value must both
         * use the same constant from here.
         */
        public static final String SELECTED_DATE = "selected_date";
		public static final String HOME_TAB_INDEX = "homeTabIndex";
		public static final String IS_NEED_FINISH_SELF = "isNeedFinishSelf";
		public static final String TARGET_ID = "targetId";
		public static final String TARGET_TYPE = "targetType";
		public static final String IS_EXPERT = "isExpert";
		public static final String IS_RECOMMEND = "isRecommend";
		public static final String DEPT_ID = "deptId";
		public static final String DEPT_NAME = "deptName";
		public static final String DOC_ID = "docId";
		public static final String DOC_NAME = "docName";
		public static final String DOC_IMG = "docImg";
		public static final String START_TIME = "startTime";
		public static final String END_TIME = "endTime";
		public static final String POINT_ID = "pointId";
		public static final String POINT_NAME = "pointName";
		public static final String POINT_DATE = "pointDate";
		public static final String POINT_TYPE = "pointType";
		public static final String ORDER_ID = "orderId";
		public static final String RELATION_ID = "relationID";
		public static final String PATIENT_ID = "patientId";
		public static final String PATIENT_NAME= "patientName";
		public static final String RELATION_NAME = "relationName";
		public static final String TOTAL_FEE = "totalFee";
		public static final String SPCL_FEE = "spcl_fee";
		public static final String PAY_TYPE = "payType";
		public static final String REG_ENTRANCE = "reg_entrance";
		public static final String FROM_TYPE = "from_type";
		public static final String MARK_TYPE_ID = "mark_type_id";
		public static final String MARK_TYPE_NAME = "mark_type_name";
		public static final String REG_LEVEL_ID = "regLevelId";
		public static final String REG_LEVEL_NAME = "regLevelName";
		public static final String MARK_NO = "mark_no";
		public static final String OUT_TIME = "outTime";
		public static final String PHONE_NO = "phone_no";
		public static final String REPORT_TYPE = "report_type";
		public static final String REPORT_NAME = "report_name";
		public static final String REPORT_ID = "report_id";
        public static final String CALENDAR_DATE_SELECTED = "calendarDateSelected";
        public static final String SHOW_DESC = "showDesc";
		public static final String FROM_HOSP = "fromHosp";
		public static final String FROM_HOSP_TITLE = "fromHospTitle";
		public static final String HOSP_ID = "hospId";
		public static final String HOSP_NAME = "hospName";

        public static final String GENDER = "gender";
	}

	// 广播动作
	public final class BroadcastAction {
		// 隐藏动画广播
		final static public String HIDE_WAITING_DIALOG = "android.intent.action.HideWaitingDialog.BroadcastReceiver";
		// 显示登录界面广播
		final static public String SHOW_LOGIN = "android.intent.action.ShowLogin.BroadcastReceiver";
	}

	// Home 各个 Tab 标签
	public final class HomeTabTag {
		final static public String HOSPITAL = "Hospital";
		final static public String GUIDE = "Guide";
		final static public String MESSAGE = "Message";
		final static public String TREATMENT = "Treatment";
		final static public String USER = "User";
	}

	// Home 各个 Tab 索引值
	public final class HomeTabIndex {
		final static public int HOSPITAL = 0;
		final static public int GUIDE = 0;
		final static public int MESSAGE = 1;
		/**
		 * toHomeTreatmentAction sends this value, 2, under HOME_TAB_INDEX.
		 */
		final static public int TREATMENT = 2;
		final static public int USER = 3;
	}
	
	private ShowLoginBroadcastReceiver showLoginBroadcastReceiver;
	
	private HideWaitingDialogBroadcastReceiver hideWaitingDialogBroadcastReceiver;
	
	private class ShowLoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			toLoginAction();
		}

	}

    // 传递保存当前 Fragment.index 的 key
	public final class OnSaveInstanceKey {
        public static final String TAB_INDEX = "tabIndex";
	}

    // 请求返回码
	public final class ActivityRequestCode {
        /**
         * toLoginAction uses this code, so the login result reaches onActivityResult with
         * requestCode 0.
         */
        public static final int REQUEST_DEFAULT_CODE = 0;
		public static final int SELECT_PATIENT_REQUEST_CODE = 1; 	// 选择就诊人
		public static final int COMPLETE_PERSONAL_INFO_CODE = 2; 	// 完善个人信息
		public static final int PAY_REQUEST_CODE = 3; 	// 支付
		public static final int DISCHARGED_CALENDAR_CODE = 4; 	// 出院页的日历
    }
	
	public final class ActivityResultCode {
		public static final int BIND_CARD_RESULT_CODE_SUCCESS = 1; // 绑定就诊人成功
		/**
		 * As numbers, this -1 equals Activity.RESULT_OK, and the 0 of DEFAULT_RESULT_CODE_FAILED
		 * below equals RESULT_CANCELED, which is the default of the resultCode field.
		 */
		public static final int LOGIN_FAILED_RESULT_CODE = -1; // 登录失败
		public static final int LOGIN_SUCCESS_RESULT_CODE = 2; // 登录成功
		public static final int SELECT_RESULT_CODE = 3; // 选择
		public static final int DEFAULT_RESULT_CODE_FAILED = 0; // 默认值
		public static final int SELECT_HOSP_RESULT_CODE = 5; // 选择医院
		public static final int PAY_SUCCESS_RESULT_CODE = 6; // 支付成功
		public static final int CERTAIN_DATE_SELECTED_ON_CALENDAR = 7; // 选择某一天
		public static final int PERSON_INFO_RESULT_CODE_SUCCESS = 4; //个人信息完善成功
	}

	// 跳转登录界面
	protected void toLoginAction() {
		Intent intent = new Intent(this, NXLoginActivity.class);
		// 复用栈中已有的登录界面，并清除其上的Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The activity is started for a result with request code 0. A login screen already on the
		// stack gets the intent through onNewIntent instead of being created again.
		this.startActivityForResult(intent, ActivityRequestCode.REQUEST_DEFAULT_CODE);

		logUtil.d(TAG, "toLoginAction");
	}

    // 跳转主页的住院 Tab
	protected void toHomeTreatmentAction(){
		Intent intent = new Intent(this, NXHomeActivity.class);
		// setFlags replaces all flags with CLEAR_TOP alone, so activities above an existing home
		// activity are finished. The extra carries the tab index TREATMENT.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(IntentExtraKey.HOME_TAB_INDEX, HomeTabIndex.TREATMENT);
		startActivity(intent);
	}
	
	protected boolean isLogin(){
		// Login state is read from the application object on every call and is not cached here.
		NioxApplication nioxApplication = NioxApplication.getInstance(this);
		return nioxApplication.isLogin();
	}

	/**
	 * Shared by every showWheelView call: the wheel's change listener writes it, and both buttons
	 * read it.
	 */
	int position = 0;
	
	public void showWheelView(String[] array,final OnWheelViewClickListener onOkClickListener,final OnWheelViewClickListener onCancelClickListener){
		// Reset because the field keeps its value from any earlier picker, while the wheel below
		// starts at item 0.
		position = 0;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.drap_dialog, null, false);
		// Measured before any layout pass, so the adapter gets a measured width before the dialog
		// is shown.
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		final WheelView wheel = (WheelView) view
				.findViewById(R.id.wheelView);
		Button btnFilterConfirmation = (Button) view
				.findViewById(R.id.btn_filter_confirmation);
		Button btnFilterCancellation = (Button) view
				.findViewById(R.id.btn_filter_cancellation);
		
		final AlertDialog dialog = builder.setView(view).create();
		// Seven rows are visible, and scrolling does not wrap from the last entry back to the
		// first.
		wheel.setVisibleItems(7);
		wheel.setCyclic(false);
		
		wheel.setAdapter(new ArrayWheelAdapter<String>(array,view.getMeasuredWidth()));
		wheel.setCurrentItem(0);
		wheel.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				// newValue is the wheel's current item, so after scrolling to the third entry of
				// array the listeners get 2.
				position = newValue;
			}
		});

		// The dialog is not dismissed here. Each listener gets the dialog and the selected
		// position and decides whether to close it.
		btnFilterConfirmation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClickListener.onWheelClick(dialog, position);
			}
		});

		btnFilterCancellation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClickListener.onWheelClick(dialog, position);
			}
		});
		dialog.show();
	}
}
