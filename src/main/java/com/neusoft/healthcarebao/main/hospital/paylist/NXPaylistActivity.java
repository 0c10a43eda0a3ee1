/*
 * Each time the screen returns, it picks a patient, loads that patient's prescriptions for this
 * hospital, sorts them by regNo and then recipeNo, and hands them to NXStreamAdapter together with
 * the total-fee views and the pay button. The queryPatients, getRecipes and orderRecipe methods
 * run through TaskScheduler by name and read the shared fields patientId, hospId, selectedRegNo
 * and selectedRecipeIds. Those fields must therefore be set before each task is scheduled. Paying
 * first places an order; only a successful order with an id opens NXPayActivity.
 */
package com.neusoft.healthcarebao.main.hospital.paylist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.pay.NXPayActivity;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.GetRecipesResp;
import com.telralor.api1.tf.resp.OrderRecipeResp;
import com.telralor.api1.tf.resp.PatientDto;
import com.telralor.api1.tf.resp.QueryPatientsResp;
import com.telralor.api1.tf.resp.RecipeDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 缴费列表：当前就诊人在本医院的处方，按挂号流水分组（NXStreamAdapter）。
 * 选中同一流水下未缴费的处方后，下单（orderRecipe）并转到支付界面。
 * 每次回到本界面都重新查询，支付后的状态随之更新。
 */
public class NXPaylistActivity extends NXBaseActivity {

	@ViewInject(R.id.normal_action_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.lv_paylist)
	private ListView lvPaylist;
	@ViewInject(R.id.tv_no_paylist)
	private TextView tvNoPaylist;
	@ViewInject(R.id.tv_payment_integer)
	private TextView tvPaymentInteger;
	@ViewInject(R.id.tv_payment_decimal)
	private TextView tvPaymentDecimal;
	@ViewInject(R.id.btn_pay_confirmation)
	private Button btnPayConfirmation;

	/**
	 * Created for the first list and given new data on each later reload.
	 */
	private NXStreamAdapter adapter;
	/** 当前就诊人 */
	private long patientId = -1;
	/**
	 * selectedRegNo and selectedRecipeIds stay -1 and null until payAction sets them, and
	 * orderRecipe() reads them.
	 */
	private String selectedRegNo;
	private Set<Long> selectedRecipeIds;

	@OnClick({ R.id.layout_previous, R.id.btn_pay_confirmation })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_previous:
			finish();
			break;
		case R.id.btn_pay_confirmation:
			payAction();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paylist);
		ViewUtils.inject(this);
		tvTitle.setText(R.string.pay);
		// Starts disabled; the button is handed to the adapter along with the total views.
		btnPayConfirmation.setEnabled(false);
		// The callers pass hospId as an int (service list, messages) or as a string (hospital
		// page); either form is taken, otherwise the base activity's hospital stays.
		Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("hospId");
		if (extra instanceof Integer) {
			hospId = (Integer) extra;
		} else if (extra instanceof String && ((String) extra).matches("\\d+")) {
			// Only all-digit strings are parsed. Example: "12" becomes 12, while "12a" is ignored.
			hospId = Integer.parseInt((String) extra);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		callQueryPatientsApi();
	}

	/** 先确定就诊人：已选的默认就诊人，没有时取第一个。 */
	private void callQueryPatientsApi() {
		// Each request shows the waiting dialog, and its callback hides it.
		showWaitingDialog();
		new TaskScheduler.Builder(this, "queryPatients", new TaskScheduler.OnResultListener() {
			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				hideWaitingDialog();
				Object result = scheduler.getResult();
				// A failed or unexpected result returns quietly and leaves the list as it was.
				if (!(result instanceof QueryPatientsResp) || !isSuccess(((QueryPatientsResp) result).getHeader())) {
					return;
				}
				List<PatientDto> patients = ((QueryPatientsResp) result).getPatients();
				// The stored default patient id, or "" if none, is compared as a string with each
				// patient's id.
				String defaultId = SharedPrefUtils.getInstance("User").getString("patientId", "");
				PatientDto patient = null;
				if (patients != null) {
					for (PatientDto dto : patients) {
						if (dto.getPatientId() != null && dto.getPatientId().equals(defaultId)) {
							patient = dto;
						}
					}
					// Falls back to the first patient when the stored id matches none.
					if (patient == null && patients.size() > 0) {
						patient = patients.get(0);
					}
				}
				if (patient == null) {
					// With no patient, the empty list shows the no-paylist text.
					showRecipes(new ArrayList<RecipeDto>());
					return;
				}
				// Must be set before callGetRecipesApi, because getRecipes() reads it.
				patientId = Long.parseLong(patient.getPatientId());
				callGetRecipesApi();
			}
		}).execute();
	}

	private void callGetRecipesApi() {
		showWaitingDialog();
		new TaskScheduler.Builder(this, "getRecipes", new TaskScheduler.OnResultListener() {
			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				hideWaitingDialog();
				Object result = scheduler.getResult();
				if (!(result instanceof GetRecipesResp) || !isSuccess(((GetRecipesResp) result).getHeader())) {
					return;
				}
				// Building a new list lets sorting leave the response's list untouched and turns a
				// null list into an empty one.
				List<RecipeDto> recipes = new ArrayList<RecipeDto>();
				if (((GetRecipesResp) result).getRecipes() != null) {
					recipes.addAll(((GetRecipesResp) result).getRecipes());
				}
				showRecipes(recipes);
			}
		}).execute();
	}

	/**
	 * The adapter draws a stream header at the first recipe of each regNo, so the recipes of one
	 * stream are put next to each other first.
	 */
	private void showRecipes(List<RecipeDto> recipes) {
		Collections.sort(recipes, new Comparator<RecipeDto>() {
			@Override
			public int compare(RecipeDto lhs, RecipeDto rhs) {
				int result = compareNumbers(lhs.getRegNo(), rhs.getRegNo());
				return result != 0 ? result : compareNumbers(lhs.getRecipeNo(), rhs.getRecipeNo());
			}
		});
		if (adapter == null) {
			adapter = new NXStreamAdapter(recipes, this, tvPaymentInteger, tvPaymentDecimal,
					btnPayConfirmation, hospId);
			lvPaylist.setAdapter(adapter);
		} else {
			adapter.setData(recipes);
			adapter.notifyDataSetChanged();
		}
		// The pay button is disabled again after every reload.
		btnPayConfirmation.setEnabled(false);
		tvNoPaylist.setVisibility(recipes.isEmpty() ? View.VISIBLE : View.GONE);
		lvPaylist.setVisibility(recipes.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Compares numerically when both values are 1 to 18 digits, which fits in a long, and as
	 * strings otherwise; null counts as "". Example: "9" and "10" give 9 < 10, whereas a string
	 * comparison would put "10" first.
	 */
	private static int compareNumbers(String a, String b) {
		a = a == null ? "" : a;
		b = b == null ? "" : b;
		if (a.matches("\\d{1,18}") && b.matches("\\d{1,18}")) {
			return Long.compare(Long.parseLong(a), Long.parseLong(b));
		}
		return a.compareTo(b);
	}

	/** 为选中的处方下单，成功后转到支付界面。 */
	private void payAction() {
		// An order needs at least one selected recipe and a selected regNo.
		if (adapter == null || adapter.getRecipeIds().isEmpty()
				|| TextUtils.isEmpty(adapter.getSelectedRegNo())) {
			Toast.makeText(this, getString(R.string.not_select), Toast.LENGTH_LONG).show();
			return;
		}
		selectedRegNo = adapter.getSelectedRegNo();
		// Copied into a new set so later changes to the adapter's selection do not alter the order
		// being placed.
		selectedRecipeIds = new HashSet<Long>(adapter.getRecipeIds());
		// The total is the text of the two fields as shown, integer part first.
		final String totalFee = tvPaymentInteger.getText().toString()
				+ tvPaymentDecimal.getText().toString();
		showWaitingDialog();
		new TaskScheduler.Builder(this, "orderRecipe", new TaskScheduler.OnResultListener() {
			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				hideWaitingDialog();
				Object result = scheduler.getResult();
				if (!(result instanceof OrderRecipeResp)) {
					return;
				}
				OrderRecipeResp resp = (OrderRecipeResp) result;
				// Success needs status 0 and a non-empty order id.
				if (isSuccess(resp.getHeader()) && !TextUtils.isEmpty(resp.getOrderId())) {
					Intent intent = new Intent(NXPaylistActivity.this, NXPayActivity.class);
					intent.putExtra(IntentExtraKey.TOTAL_FEE, totalFee);
					intent.putExtra(IntentExtraKey.ORDER_ID, resp.getOrderId());
					// The hospital id is passed as a string.
					intent.putExtra(IntentExtraKey.HOSP_ID, "" + hospId);
					startActivity(intent);
				} else if (resp.getHeader() != null && !TextUtils.isEmpty(resp.getHeader().getMsg())) {
					Toast.makeText(NXPaylistActivity.this, resp.getHeader().getMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}).execute();
	}

	private static boolean isSuccess(RespHeader header) {
		// A missing header counts as failure; status 0 is success.
		return header != null && header.getStatus() == 0;
	}

	/** Called by name through TaskScheduler. */
	QueryPatientsResp queryPatients() {
		// Uses the hospital id in effect for this screen.
		return nioxApi.queryPatients(-1L, "", "", hospId);
	}

	/** Called by name through TaskScheduler: every recipe of the patient here, paid or not. */
	GetRecipesResp getRecipes() {
		return nioxApi.getRecipes(-1L, patientId, hospId, -1, null, null);
	}

	/** Called by name through TaskScheduler. */
	OrderRecipeResp orderRecipe() {
		// Uses the selection saved by payAction, not the adapter's current state.
		return nioxApi.orderRecipe(hospId, patientId, selectedRegNo, selectedRecipeIds);
	}
}
