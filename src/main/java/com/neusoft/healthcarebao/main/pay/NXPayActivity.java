/*
 * Lets the user pick a payment method for an order and hands the payment to the Alipay or UnionPay
 * SDK. Order data comes from the launching Intent in init, and each onResume fetches the payment
 * methods and preselects the first one. Pressing pay records the selected method's type id and
 * fetches pay info for the order. It then either runs an Alipay PayTask in a scheduled task or
 * starts the UnionPay activity, whose outcome comes back in onActivityResult. Both outcomes go
 * through payResultAction to a success or a cancel/failure dialog, while a background thread
 * counts down the payment deadline and greys out the pay button at zero.
 */
package com.neusoft.healthcarebao.main.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.ClientPaidResp;
import com.telralor.api1.tf.resp.GetPayInfoResp;
import com.telralor.api1.tf.resp.GetPayWaysResp;
import com.telralor.api1.tf.resp.PayWayDto;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NXPayActivity extends NXBaseActivity {
	public static final String TAG = "NXPayActivity";
	private static LogUtils logUtil = LogUtils.getLog();

	/**
	 * Values of resultStatus in the Alipay result string; only the succeeded and cancel codes are
	 * tested below, and any other value counts as a failure.
	 */
	public static final String ALIPAY_ORDER_ONGOING = "8000";
	public static final String ALIPAY_ORDER_SUCCEED = "9000";
	public static final String ALIPAY_ORDER_FAILED = "4000";
	public static final String ALIPAY_ORDER_CANCEL = "6001";
	public static final String ALIPAY_ORDER_NETWORK_ERROR = "6002";
	/**
	 * Keys looked up by AliPayResult, each written as key={value} inside one segment of the
	 * semicolon-separated raw result.
	 */
	public static final String ALIPAY_RESULT_STATUS = "resultStatus";
	public static final String ALIPAY_RESULT = "result";
	public static final String ALIPAY_MEMO = "memo";
	/**
	 * Extra read from the UnionPay result Intent in onActivityResult, compared case-insensitively
	 * with the three outcome strings below.
	 */
	public static final String UNION_PAY_RESULT = "pay_result";
	public static final String UNION_PAY_SUCCESS = "success";
	public static final String UNION_PAY_FAIL = "fail";
	public static final String UNION_PAY_CANCEL = "cancel";

	@ViewInject(R.id.normal_action_bar_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_total_fee)
	private TextView tvTotalFee;

	@ViewInject(R.id.tv_pay_time_dead_line)
	private TextView tvPayTimeDeadLine;

	@ViewInject(R.id.lst_pay_ways)
	private ListView lstPayWays;

	@ViewInject(R.id.tv_pay)
	private TextView tvPay;

	private String hospId;
	private String orderId;
	private String totalFee;
	private String payInfo;
	// 超时时间，以毫秒为单位
	private long outTime;
	/**
	 * Seconds left until outTime; the countdown thread lowers it once per second and the UI thread
	 * reads it to render minutes and seconds.
	 */
	private long remainSeconds;
	/**
	 * Type id of the chosen method, copied from the selected row by toPayAction and parsed to an
	 * int by callGetPayInfoApi and getPayInfo.
	 */
	private String payWayTypeId;
	/**
	 * Backing list shared with NXPayAdapter; the selection flags live on the models, so list
	 * clicks, the adapter and toPayAction all see the same state.
	 */
	private List<NXPayDataModel> payWays = new ArrayList<NXPayDataModel>();
	private NXPayAdapter payAdapter;
	/**
	 * One of the PayType constants; decides what the success dialog's button does.
	 */
	private int payType;

	@OnClick({ R.id.layout_previous, R.id.tv_pay })
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_previous: {
			onBackPressed();
			break;
		}
		case R.id.tv_pay: {
			toPayAction();
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		ViewUtils.inject(this);
		logUtil.d(TAG, "onCreate");
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.pay_title)); // 统计页面
		MobclickAgent.onResume(this);
		// Runs on every resume, including the return from the UnionPay activity, so the list is
		// rebuilt and the selection reset to the first method each time.
		callGetPayWaysApi();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.pay_title)); // 保证变量页面名称与onPageStart中的页面名称一致，
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result Intent is read; a pay_result value other than success, fail or
		// cancel shows nothing.
		if (data != null) {
			String unionPayResultString = data.getExtras().getString(UNION_PAY_RESULT);
			if (UNION_PAY_SUCCESS.equalsIgnoreCase(unionPayResultString)) {
				// 结果result为成功时，去商户后台查询一下再展示成功
				callClientPaidApi();
				// The success dialog is shown at once and does not wait for the clientPaid
				// response.
				payResultAction(PayResultActionType.PAY_SUCCESS);
			} else if (UNION_PAY_FAIL.equalsIgnoreCase(unionPayResultString)) {
				payResultAction(PayResultActionType.PAY_FAIL);
			} else if (UNION_PAY_CANCEL.equalsIgnoreCase(unionPayResultString)) {
				payResultAction(PayResultActionType.PAY_CANCEL);
			}
		}
	}

	private void init() {
		tvTitle.setText(getResources().getString(R.string.pay_title));
		// Missing extras leave totalFee, orderId and hospId null and outTime and payType zero.
		try {
			Intent intent = getIntent();
			totalFee = intent.getStringExtra("totalFee");
			orderId = intent.getStringExtra("orderId");
			hospId = intent.getStringExtra("hospId");
			outTime = intent.getLongExtra("outTime", 0);
			payType = intent.getIntExtra("payType", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(totalFee)) {
			tvTotalFee.setText(totalFee);
		}
		// 获取当前系统时间，以毫秒为单位
		Date date = new Date();
		long nowTime = date.getTime();
		if (outTime > 0) {
			// Example: an outTime 125,000 ms after now gives 125 seconds, shown as 2 minutes 5
			// seconds; integer division drops any partial second.
			remainSeconds = (outTime - nowTime) / 1000;
			tvPayTimeDeadLine.setVisibility(View.VISIBLE);
			updateRemainTime();
			// Ticks once a second on its own thread and leaves view changes to updateRemainTime,
			// which posts them to the UI thread; the loop ends once remainSeconds falls below
			// zero.
			new Thread() {
				public void run() {
					while (remainSeconds >= 0) {
						try {
							sleep(1000);
							remainSeconds--;
							updateRemainTime();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		} else {
			tvPayTimeDeadLine.setVisibility(View.INVISIBLE);
		}
		lstPayWays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking a row that is already selected does nothing; otherwise every flag is
				// cleared before the clicked one is set, so only one row stays selected.
				if (position < payWays.size()) {
					NXPayDataModel payDataModel = payWays.get(position);
					if (payDataModel != null) {
						if (!payDataModel.isSelected()) {
							for (NXPayDataModel model : payWays) {
								model.setIsSelected(false);
							}
							payDataModel.setIsSelected(true);
							if (payAdapter != null) {
								payAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		});
	}

	private void updateRemainTime() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Splits the seconds into the two values for the pay_time_dead_line format string;
				// for example, 61 seconds gives 1 minute and 1 second.
				long minute = remainSeconds / 60;
				long second = remainSeconds % 60;
				String tipStr = getResources().getString(R.string.pay_time_dead_line);
				String deadLineTime = String.format(tipStr, (int) minute, (int) second);
				try {
					tvPayTimeDeadLine.setText(deadLineTime);
					// 判断当前是否要禁用支付按钮
					if (minute == 0 && second == 0) {
						// Only a remainder of exactly zero disables the button, which is then made
						// unclickable and drawn grey.
						tvPay.setClickable(false);
						tvPay.setBackgroundResource(R.drawable.btn_gray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void callGetPayWaysApi() {
		TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				logUtil.d(TAG, "in onResultCreated(), for callGetPayWaysApi");
				hideWaitingDialog();

				Object result = scheduler.getResult();
				if (result instanceof GetPayWaysResp) {
					GetPayWaysResp getPayWaysResp = (GetPayWaysResp) result;
					RespHeader header = getPayWaysResp.getHeader();
					if (header != null && header.getStatus() == 0) {
						List<PayWayDto> payWaysDtos = getPayWaysResp.getPayWays();
						// The list is cleared before it is refilled, so repeated calls from
						// onResume do not add duplicate rows.
						payWays.clear();
						for (PayWayDto dto : payWaysDtos) {
							NXPayDataModel payDataModel = new NXPayDataModel(dto);
							payWays.add(payDataModel);
						}
						// 默认选中第一个支付方式
						if (payWays.size() > 0) {
							payWays.get(0).setIsSelected(true);
						}
						// A new adapter is built on each successful load and attached on the UI
						// thread, the only thread allowed to change the list view.
						payAdapter = new NXPayAdapter(NXPayActivity.this, payWays);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								lstPayWays.setAdapter(payAdapter);
							}
						});
					}
				}
			}
		};

		// The task name matches the private getPayWays method; the waiting dialog is shown after
		// execute and hidden first thing in the listener.
		TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "getPayWays", listener);
		builder.execute();
		showWaitingDialog();
	}

	private GetPayWaysResp getPayWays() {
		// hospId from the Intent has to be a decimal integer string.
		return nioxApi.getPayWays(Integer.parseInt(hospId));
	}

	private void toPayAction() {
		// Takes the first selected model; if none is selected, payWayTypeId keeps its earlier
		// value.
		for (NXPayDataModel dataModel : payWays) {
			if (dataModel.isSelected()) {
				payWayTypeId = dataModel.getPayWayDto().getPayWayTypeId();
				break;
			}
		}
		callGetPayInfoApi();
	}

	private void callGetPayInfoApi() {
		TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				logUtil.d(TAG, "in onResultCreated(), for callGetPayInfoApi");
				hideWaitingDialog();

				Object result = scheduler.getResult();
				if (result instanceof GetPayInfoResp) {
					GetPayInfoResp getPayInfoResp = (GetPayInfoResp) result;
					RespHeader header = getPayInfoResp.getHeader();
					if (header != null && header.getStatus() == 0) {
						payInfo = getPayInfoResp.getPayInfo();
						// Only ALI_PAY and UNION_PAY_NEW start a payment; the UNION_PAY id and any
						// other id fall through with no action.
						int payWayType = Integer.parseInt(payWayTypeId);
						switch (payWayType) {
						case NXPayDataModel.ALI_PAY:
							callAlipayApi();
							break;
						case NXPayDataModel.UNION_PAY_NEW:
							toUnionPayAction();
							break;
						default:
							break;
						}
					}
				}
			}
		};

		TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "getPayInfo", listener);
		builder.execute();
		showWaitingDialog();
	}

	private GetPayInfoResp getPayInfo() {
		// The order id is parsed as a long and the method type as an int, and the third argument
		// is passed as null.
		return nioxApi.getPayInfo(Long.parseLong(orderId), Integer.parseInt(payWayTypeId), null);
	}

	private void toUnionPayAction() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The two branches differ only in the final argument, chosen by the
				// isOfficialUnionPay flag; the payment result returns through onActivityResult.
				if (NetServiceImplByThrift.isOfficialUnionPay) {
					UPPayAssistEx.startPayByJAR(NXPayActivity.this, PayActivity.class, null, null, payInfo, "00");
				} else {
					UPPayAssistEx.startPayByJAR(NXPayActivity.this, PayActivity.class, null, null, payInfo, "01");
				}
			}
		});
	}

	private void callAlipayApi() {
		// The task name matches the alipay method below, which calls PayTask.pay; the listener
		// parses the returned string with AliPayResult.
		TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "alipay", new TaskScheduler.OnResultListener() {
			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				logUtil.d(TAG, "in onResultCreated(), for callAlipayApi");
				hideWaitingDialog();

				Object schedulerResult = scheduler.getResult();
				if (schedulerResult instanceof String) {
					String resultString = (String) schedulerResult;
					AliPayResult result = new AliPayResult(resultString);

					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					if (ALIPAY_ORDER_SUCCEED.equalsIgnoreCase(result.resultStatus())) {
						// 结果result为成功时，去商户后台查询一下再展示成功
						callClientPaidApi();
						payResultAction(PayResultActionType.PAY_SUCCESS);
					} else if (ALIPAY_ORDER_CANCEL.equalsIgnoreCase(result.resultStatus())) {
						// Only the cancel code is told apart here; every status other than
						// succeeded or cancel shows the failure dialog.
						payResultAction(PayResultActionType.PAY_CANCEL);
					} else {
						// 其他值，视为未知原因导致失败
						payResultAction(PayResultActionType.PAY_FAIL);
					}
				}
			}
		});

		builder.execute();
	}

	private String alipay() {
		PayTask alipay = new PayTask(this);
		// Passes the payInfo fetched by getPayInfo to the Alipay SDK and returns its raw result
		// string.
		return alipay.pay(payInfo);
	}

	private String wxpay() {
		PayTask alipay = new PayTask(this);
		return alipay.pay(payInfo);
	}

	private void callClientPaidApi() {
		// Reports the client-side payment for orderId; the listener hides the waiting dialog and
		// takes no further action on the response.
		TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "clientPaid", new TaskScheduler.OnResultListener() {

			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				logUtil.d(TAG, "in onResultCreated(), for callclientPaidApi");
				hideWaitingDialog();
				Object schedulerResult = scheduler.getResult();
				if (!(schedulerResult instanceof ClientPaidResp)) {
					return;
				}
				ClientPaidResp resp = (ClientPaidResp) schedulerResult;
				RespHeader header = resp.getHeader();
				if (header != null && header.getStatus() == 0) {

				}
			}
		});

		builder.execute();
	}

	private ClientPaidResp clientPaid() {
		return nioxApi.clientPaid(Long.parseLong(orderId));
	}

	/**
	 * 支付结果回调
	 * 
	 * @param actionType
	 *            PayResultActionType
	 */
	private void payResultAction(int actionType) {
		// Any action type other than the three PayResultActionType values shows nothing.
		switch (actionType) {
		case PayResultActionType.PAY_SUCCESS: {
			showPayResultSuccessDialog();
			break;
		}
		case PayResultActionType.PAY_FAIL: {
			showPayResultCancelFailedDialog(getResources().getString(R.string.pay_failed));
			break;
		}
		case PayResultActionType.PAY_CANCEL: {
			showPayResultCancelFailedDialog(getResources().getString(R.string.pay_cancel));
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * 显示支付成功dialog
	 */
	void showPayResultSuccessDialog() {
		// Posting to the UI thread lets this be called from task listeners or from
		// onActivityResult.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(NXPayActivity.this)
						.setTitle(NXPayActivity.this.getResources().getString(R.string.alert_dialog_title))
						.setMessage(NXPayActivity.this.getResources().getString(R.string.pay_succeeded))
						.setPositiveButton(NXPayActivity.this.getResources().getString(R.string.got_it),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Pay_Reg goes to toHomeTreatmentAction; every other
										// payType returns PAY_SUCCESS_RESULT_CODE to the caller
										// and closes this screen.
										switch (payType) {
										case PayType.Pay_Reg:
											toHomeTreatmentAction();
											break;
										default:
											setResult(ActivityResultCode.PAY_SUCCESS_RESULT_CODE);
											finish();
											break;
										}
									}
								})

						.show();
			}
		});

	}

	/**
	 * 显示支付取消或失败dialog
	 * 
	 * @param message
	 */
	void showPayResultCancelFailedDialog(String message) {
		// An empty or null message shows no dialog.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(NXPayActivity.this)
						.setTitle(NXPayActivity.this.getResources().getString(R.string.alert_dialog_title))
						.setMessage(message)
						.setPositiveButton(NXPayActivity.this.getResources().getString(R.string.got_it),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.show();
			}
		});
	}

	/**
	 * 
	 * 支付结果
	 * 
	 */
	public final class PayResultActionType {
		/**
		 * Values passed to payResultAction.
		 */
		public static final int PAY_SUCCESS = 0;// 支付成功
		public static final int PAY_FAIL = 1;// 支付失败
		public static final int PAY_CANCEL = 2;// 支付取消
	}

	/**
	 * Values of the payType Intent extra.
	 */
	public final class PayType {
		public static final int Pay_Normal = 0;// 一般
		public static final int Pay_Reg = 1;// 手机挂号(待就诊列表)
		public static final int Pay_Inpatient = 2;// 住院
	}

	/**
	 * 
	 * 支付宝钱包客户端支付结果
	 * 
	 */
	public class AliPayResult {
		String resultStatus;
		String result;
		String memo;

		/**
		 * Splits the raw string on semicolons and checks each segment against all three keys; if
		 * getValue throws, the catch leaves every field not yet set as null.
		 */
		public AliPayResult(String rawResult) {

			try {
				String[] resultParams = rawResult.split(";");
				for (String resultParam : resultParams) {
					if (resultParam.startsWith(ALIPAY_RESULT_STATUS)) {
						resultStatus = getValue(resultParam, ALIPAY_RESULT_STATUS);
					}
					if (resultParam.startsWith(ALIPAY_RESULT)) {
						result = getValue(resultParam, ALIPAY_RESULT);
					}
					if (resultParam.startsWith(ALIPAY_MEMO)) {
						memo = getValue(resultParam, ALIPAY_MEMO);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public String toString() {
			return "resultStatus : " + resultStatus + ", result = " + result + ", memo = " + memo;
		}

		public String resultStatus() {
			return resultStatus;
		}

		public String getValue(String content, String key) {
			String prefix = key + "={";
			// Takes the text between key={ and the last closing brace; for example,
			// resultStatus={9000} gives 9000. A segment with no closing brace makes substring
			// throw.
			return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
		}
	}
}
