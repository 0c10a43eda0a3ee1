/*
 * Shows the treatment records of the default patient. It first queries all patients and picks the
 * one whose id matches "patientId" in the "User" preferences. Only after that match does it fetch
 * records, so the fetch always runs second, inside the query callback. Fetched records are
 * filtered by hospital id into a list that the adapter shares. Tapping a row opens the detail
 * screen, and returning from it with result 3 reruns the whole chain. Choosing a member or logging
 * in also reloads the patient query.
 */
package com.neusoft.healthcarebao.main.treatment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.base.NXBaseFragment;
import com.neusoft.healthcarebao.main.hospital.navigation.ShowWebActivity;
import com.neusoft.healthcarebao.main.treatment.selectpatient.NXSelectPatientActivity;
import com.neusoft.healthcarebao.main.treatment.treatmentdetail.NXTreatmentDetailActivity;
import com.neusoft.healthcarebao.utils.JPushUtil;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXPatientHedaImageUtils;
import com.neusoft.healthcarebao.utils.RelationShip;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.GetMedInfosResp;
import com.telralor.api1.tf.resp.MedInfoDto;
import com.telralor.api1.tf.resp.PatientDto;
import com.telralor.api1.tf.resp.QueryPatientsResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊疗记录
 */
public class NXFragmentTreatment extends NXBaseFragment {
	private static final String TAG = "NXFragmentTreatment";
	private static LogUtils logUtil = LogUtils.getLog();

	@ViewInject(R.id.tv_health_tip)
	private TextView tvHealthTip;

	@ViewInject(R.id.tv_consulting_title)
	private TextView tvPatient;

	@ViewInject(R.id.iv_head)
	private ImageView ivHead;

	@ViewInject(R.id.list_treatment)
	private ListView listTreatment;

	private NXTreatmentAdapter adapter;
	/**
	 * The adapter holds this very list, so each fetch clears and refills it in place rather than
	 * replacing it.
	 */
	List<MedInfoDto> medInfoDtoList = new ArrayList<MedInfoDto>();
	/**
	 * Replaced by the patient list of each query response.
	 */
	List<PatientDto> queryPatientsList = new ArrayList<PatientDto>();
	private SharedPrefUtils sharedPrefUtils;
	/**
	 * Set only when a queried patient matches the stored default, and never reset to null. A later
	 * query with no match therefore keeps the previous id and still fetches its records.
	 */
	private String patientId = null;
	private String defaultPatientId = null;
	/**
	 * Taken from the first patient in the list, whether or not that patient is the default.
	 */
	private String phoneNo = null;
	private String patientName = null;
	/**
	 * -1 means unknown. refreshPage then keeps the current head image.
	 */
	private int relationsId = -1;
	private int patientGender = -1;

	@OnClick({R.id.layout_member,R.id.btn_sub_entrance})
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_member:
			intent = new Intent(getActivity(), NXSelectPatientActivity.class);
			// The result arrives in onActivityResult, which switches on the result code, not this
			// request code.
			startActivityForResult(intent, 0);
			break;
			
		case R.id.btn_sub_entrance:
			intent = new Intent(getActivity(),ShowWebActivity.class);
			intent.putExtra("title", "挂号记录");
			intent.putExtra("Url", getString(R.string.server_url) + "/HospitalWebApp/Account/SignIn?phoneNo="+phoneNo);
			startActivity(intent);
			JPushUtil.showToast("查询挂号记录", getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatch uses resultCode alone, so any activity started from here that returns one of these
	 * codes triggers the action.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case NXBaseActivity.ActivityResultCode.LOGIN_SUCCESS_RESULT_CODE:// 重新加载就诊人列表
			callQueryPatientsApi();
			break;
		// Result 3 with data, as returned from the record detail screen, reruns init. That
		// re-queries patients and then records.
		case 3:
			if (data != null) {
				init();// 刷新
			}
			break;
		default:
			break;
		}
	}

	// 根据性别和关系，设置就诊人头像图片和姓名
	public void refreshPage(int gender, int relationsId, String patientName) {
		try {
			// Skips the head image when the relation is unknown (-1). The name is set only when
			// non-empty.
			if (-1 != relationsId) {
				int headResId = NXPatientHedaImageUtils
						.patientHeadImageResId(gender, relationsId);
				ivHead.setImageResource(headResId);
			}

			if (!TextUtils.isEmpty(patientName)) {
				tvPatient.setText(patientName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View initView(View view, LayoutInflater inflater,
			ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_treatment, container, false);
		ViewUtils.inject(this, view);
		// Must exist before init, because the patient-query callback reads the default patient id
		// from it.
		sharedPrefUtils = SharedPrefUtils.getInstance("User");
		// Runs after injection, since init uses listTreatment.
		init();
		return view;
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Each call starts a new patient query and sets a fresh click listener, which replaces the
	 * previous one.
	 */
	public void init() {
		// 查询就诊人并获取默认就诊人
		callQueryPatientsApi();

		listTreatment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MedInfoDto medInfo = (MedInfoDto) parent
						.getItemAtPosition(position);
				logUtil.d(TAG, "the checked position medInfoDtoList ="
						+ medInfo);

				if (medInfo != null) {
					Intent intent = new Intent(getActivity(),
							NXTreatmentDetailActivity.class);
					// Only non-empty strings and set numeric ids are added, so the detail screen
					// finds absent extras rather than empty ones.
					if (!TextUtils.isEmpty(medInfo.getHisRegNo())) {
						intent.putExtra("hisReqNo", medInfo.getHisRegNo());
					}
					if (!TextUtils.isEmpty(medInfo.getStatus())) {
						intent.putExtra("status", medInfo.getStatus());
					}

					if (!TextUtils.isEmpty(medInfo.getPatient())) {
						intent.putExtra("patient", medInfo.getPatient());
					}
					if (!TextUtils.isEmpty(medInfo.getCardNo())) {
						intent.putExtra("cardNo", medInfo.getCardNo());
					}
					if (!TextUtils.isEmpty(medInfo.getHospName())) {
						intent.putExtra("hospName", medInfo.getHospName());
					}
					if (!TextUtils.isEmpty(medInfo.getDept())) {
						intent.putExtra("dept", medInfo.getDept());
					}

					logUtil.d(TAG, medInfo.getDr() + " : in 诊疗 in doctoname");
					if (!TextUtils.isEmpty(medInfo.getDr())) {
						intent.putExtra("dr", medInfo.getDr());
					}
					if (!TextUtils.isEmpty(medInfo.getMedDate())) {
						intent.putExtra("medDate", medInfo.getMedDate());
					}
					if (!TextUtils.isEmpty(medInfo.getFee())) {
						intent.putExtra("fee", medInfo.getFee());
					}

					if (medInfo.isSetHospId()) {
						intent.putExtra("hospId", medInfo.getHospId());
					}
					if (medInfo.isSetRegId()) {
						intent.putExtra("regId", medInfo.getRegId());
					}
					if (medInfo.isSetOrderId()) {
						intent.putExtra("orderId", medInfo.getOrderId());
					}
					if (medInfo.isSetStatusId()) {
						intent.putExtra("statusId", medInfo.getStatusId());
					}

					if (medInfo.isSetPatientId()) {
						intent.putExtra("patientId", medInfo.getPatientId());
					}

					// Request code 3 pairs with the result-3 branch in onActivityResult.
					startActivityForResult(intent, 3);
				}
			}

		});

	}

	// 获取诊疗记录
	public void callGetMedInfosApi() {
		// Requires patientId to hold a number, because getMedInfos parses it. It is only called
		// once a patient has been resolved.
		TaskScheduler.Builder builder = new TaskScheduler.Builder(this,
				"getMedInfos", new TaskScheduler.OnResultListener() {
					@Override
					public void onResultCreated(TaskScheduler scheduler) {
						// The view must not be touched once the fragment has no activity.
						if (getActivity() == null) {
							return; // the tab was left (fragment detached) meanwhile
						}
						hideWaitingDialog();
						Object result = scheduler.getResult();
						if (result instanceof GetMedInfosResp) {

							final GetMedInfosResp medInfos = (GetMedInfosResp) result;
							logUtil.d(TAG, "GetMedInfosResp="
									+ medInfos.toString());
							if (medInfos != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideWaitingDialog();
										// Cleared in place, since the adapter and list view share
										// this list.
										clearList(medInfoDtoList);
										List<MedInfoDto> medDtoList = medInfos
												.getMedInfos();

										for (int i = 0; i < medDtoList.size(); i++) {
											// Only records whose hospital id equals 10011 are
											// kept. For example, records with ids 10011, 10012 and
											// 10011 give two rows.
											if (medDtoList.get(i).getHospId() == 10011) {
												medInfoDtoList.add(medDtoList
														.get(i));
											}
										}
										if (medInfoDtoList.size() != 0) {

											adapter = new NXTreatmentAdapter(
													getActivity(),
													medInfoDtoList);

											LayoutInflater inflater = (LayoutInflater) getActivity()
													.getSystemService(
															Context.LAYOUT_INFLATER_SERVICE);
											View footerView = inflater.inflate(
													R.layout.activity_treatment_footer,
													null, false);
											// The footer is added only once, so repeated fetches
											// do not stack footers. Passing false makes it
											// unselectable.
											if (listTreatment
													.getFooterViewsCount() == 0) {
												listTreatment.addFooterView(
														footerView, null, false);
											}

											logUtil.d(TAG, "adapter=!!!"
													+ adapter);
											listTreatment.setAdapter(adapter);
											logUtil.d(TAG, "medInfoDtoList="
													+ medInfoDtoList);
											listTreatment
													.setVisibility(View.VISIBLE);
											tvHealthTip
													.setVisibility(View.GONE);
										} else {
											// An empty filtered list hides the list and shows the
											// tip text instead.
											listTreatment
													.setVisibility(View.GONE);
											tvHealthTip
													.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					}

				});
		builder.execute();
		// Both callbacks hide the dialog on return. The record fetch starts from inside the query
		// callback, so the dialog reappears for the second call.
		showWaitingDialog();
	}

	// 调用queryPatients,用来判断是否绑定过就诊人
	public void callQueryPatientsApi() {
		TaskScheduler.Builder builder = new TaskScheduler.Builder(this,
				"queryPatients", new TaskScheduler.OnResultListener() {
					@Override
					public void onResultCreated(TaskScheduler scheduler) {
						if (getActivity() == null) {
							return; // the tab was left (fragment detached) meanwhile
						}
						hideWaitingDialog();
						Object result = scheduler.getResult();
						if (result != null) {
							// A non-null result is assumed to be a QueryPatientsResp. Any other
							// type fails the cast.
							QueryPatientsResp queryPatient = (QueryPatientsResp) result;
							logUtil.d(TAG, "QueryPatientResp="
									+ queryPatient);

							// 列表取出所有就诊人
							queryPatientsList = queryPatient.getPatients();
							defaultPatientId = sharedPrefUtils.getString(
									"patientId", null);
							logUtil.d(TAG, "patient default==" + defaultPatientId);

							// Without a stored default or with an empty list, no patient is
							// resolved here. Records are then fetched only if an earlier query had
							// already set patientId.
							if (!TextUtils.isEmpty(defaultPatientId) && queryPatientsList != null
									&& !queryPatientsList.isEmpty()) {
								phoneNo = queryPatientsList.get(0)
										.getPhoneNo();
								// If several patients share the default id, each match posts its
								// own refresh. The fields end with the last match.
								for (int i = 0; i < queryPatientsList.size(); i++) {
									if (defaultPatientId
											.equals(queryPatientsList.get(i)
													.getPatientId())) {
										patientId = defaultPatientId;
										patientName = queryPatientsList.get(i)
												.getName();

										if (!TextUtils
												.isEmpty(queryPatientsList.get(i)
														.getRelationId())) {
											// The relation and gender strings must be numeric,
											// otherwise parseInt throws.
											relationsId = Integer
													.parseInt(queryPatientsList
															.get(i)
															.getRelationId());
										}

										if (!TextUtils.isEmpty(queryPatientsList
												.get(i).getGender())) {
											patientGender = Integer
													.parseInt(queryPatientsList.get(i)
															.getGender());
										}

										logUtil.d(TAG, "patientName = "
												+ patientName);
										getActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														RelationShip rs = RelationShip
																.parseById(relationsId);
														String name = "";
														if (!TextUtils
																.isEmpty(patientName)) {
															// Names longer than four characters are cut and
															// marked, for example "ABCDEF" becomes "ABCD...".
															// The field itself is overwritten, so the cut name
															// stays for later uses.
															if (patientName
																	.length() > 4) {
																patientName = patientName
																		.substring(
																				0,
																				4)
																		+ "...";
															}
															name = rs.getName()
																	+ "-"
																	+ patientName;
														} else {
															name = rs.getName();
														}
														logUtil.d(TAG, "gender = "
																+ patientGender);
														refreshPage(patientGender,
																relationsId,
																name);
													}
												});
									}
								}

							}

							logUtil.d(TAG, "patientId=" + patientId);
							// Fetch records only when a patient id is known.
							if (patientId != null) {
								callGetMedInfosApi();
							}
						}
					}
				});
		builder.execute();
		showWaitingDialog();
	}

	// 线程执行中调用的接口getMedInfos的方法
	public GetMedInfosResp getMedInfos() {
		// Builds the record request from patientId, which must be non-null and numeric.
		return nioxApi.getMedInfos(Integer.parseInt(patientId));
	}

	// 线程执行中调用的接口queryPatients的方法
	public QueryPatientsResp queryPatients() {
		return nioxApi.queryPatients(-1L, "", "", -1);
	}

	// 清空列表
	public void clearList(List<?> list) {
		if (list != null) {
			int cnt = list.size();
			for (int i = 0; i < cnt; i++) {
				list.remove(0);
			}
		}
	}
}
