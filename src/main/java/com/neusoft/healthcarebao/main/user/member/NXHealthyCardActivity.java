/*
 * Shows one patient's health card for editing, or a blank form for adding a family member, and
 * sends the form through TaskScheduler requests named "modifyPatient", "addPatient" or
 * "removePatient". init runs on every onStart and picks the mode from the intent extras. Because
 * it refills the views each time, values from typing, the contact picker, the history editor and
 * the relation chooser are kept in instance fields and the static ValueHolder, and these win over
 * the stored PatientDto values. Text watchers and editor listeners keep papersNo, strPhoneNo,
 * gender and the age box in step with the ID and phone boxes, and validateRequiredItem must pass
 * before any save. The chosen default patient is stored as "patientId" in the "User"
 * SharedPrefUtils store, and deleting that patient resets it.
 */
package com.neusoft.healthcarebao.main.user.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.user.mymedcards.NXMyMedCardsActivity;
import com.neusoft.healthcarebao.ui.layout.AutoScaleFrameLayout;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.InputMethodUtils;
import com.neusoft.healthcarebao.utils.JPushUtil;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.neusoft.healthcarebao.utils.ValidateIdentification;
import com.neusoft.healthcarebao.utils.ValidateUiIput;
import com.telralor.api1.tf.resp.AddPatientResp;
import com.telralor.api1.tf.resp.ModifyPatientResp;
import com.telralor.api1.tf.resp.PatientDto;
import com.telralor.api1.tf.resp.RemovePatientResp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 健康卡
 */
public class NXHealthyCardActivity extends NXBaseActivity {

	private static final String TAG = "NXHealthyCardActivity";

	private static LogUtils logUtil = LogUtils.getLog();

	/**
	 * Mode values for actionType: HEALTHY_CARD edits an existing patient passed in as a
	 * PatientDto, and ADD_MEMBER creates a new member for the relation passed in.
	 */
	private static final int HEALTHY_CARD = 0;

	private static final int ADD_MEMBER = 1;

	private static final int DEFAULT_CHECKED_ITEM = 0;

	/**
	 * Intent extra keys read by init. A ChooseRelationAdapter.Relation under KEY_RELATION selects
	 * add mode, and a PatientDto under KEY_PATIENT_DTO selects edit mode; the PatientDto wins if
	 * both are present.
	 */
	public static final String KEY_RELATION = "keyRelation";

	public static final String KEY_PATIENT_DTO = "keyPatientDto";

	/** Key of the content returned by the edit screen */
	static final String KEY_RESULT_CONTENT = "keyResultContent";

	/**
	 * Request codes for startActivityForResult. onActivityResult routes the first three to the
	 * allergy, critical illness and family history fields, and the last to getContactInfo.
	 */
	static final int REQUEST_CODE_ALLERGY = 256;

	static final int REQUEST_CODE_CRITICAL = 257;

	static final int REQUEST_CODE_FAMILY = 258;

	static final int REQUEST_CODE_PICK_CONTACT = 259;

	/**
	 * The views below are filled by ViewUtils.inject in onCreate, and the methods here use them
	 * only after that call has run.
	 */
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.fl_relation)
	private AutoScaleFrameLayout flRelation;

	@ViewInject(R.id.tv_relation_desc)
	private TextView tvRelationDesc;

	@ViewInject(R.id.iv_relation_pic)
	private ImageView ivRelationPic;

	@ViewInject(R.id.iv_relation_arrow)
	private ImageView ivRelationArrow;

	@ViewInject(R.id.iv_name)
	private ImageView ivName;

	@ViewInject(R.id.iv_sex_select)
	private ImageView ivSexSelect;

	@ViewInject(R.id.et_name_input)
	private EditText etNameInput;

	@ViewInject(R.id.tv_sex_input)
	private TextView tvSexInput;

	@ViewInject(R.id.et_id_input)
	private EditText etIdInput;

	@ViewInject(R.id.et_age_input)
	private EditText etAgeInput;

	@ViewInject(R.id.et_phone_input)
	private EditText etPhoneInput;

	@ViewInject(R.id.tv_card_cnt)
	private TextView tvCardCnt;

	@ViewInject(R.id.et_height_input)
	private EditText etHeightInput;

	@ViewInject(R.id.et_weight_input)
	private EditText etWeightInput;

	@ViewInject(R.id.tv_blood_input)
	private TextView tvBloodInput;

	@ViewInject(R.id.tv_allergy_input)
	private TextView tvAllergyInput;

	@ViewInject(R.id.tv_medical_history_input)
	private TextView tvMedicalHistoryInput;

	@ViewInject(R.id.tv_family_medical_history_input)
	private TextView tvFamilyMedicalHistoryInput;

	@ViewInject(R.id.btn_delete_member)
	private Button btnDeleteMember;

	@ViewInject(R.id.layout_default_client)
	private AutoScaleLinearLayout layoutDefaultClient;

	@ViewInject(R.id.ll_sex)
	private AutoScaleLinearLayout llSex;

	@ViewInject(R.id.ll_card_cnt)
	private AutoScaleLinearLayout llCardCnt;

	@ViewInject(R.id.ll_blood)
	private AutoScaleLinearLayout llBlood;

	@ViewInject(R.id.ll_allergy)
	private AutoScaleLinearLayout llAllergy;

	@ViewInject(R.id.ll_criticalIllness)
	private AutoScaleLinearLayout llCriticalIllness;

	@ViewInject(R.id.ll_family_history)
	private AutoScaleLinearLayout llFamilyHistory;

	/**
	 * Typed age, height and weight, kept across re-initialisation. onSaveInstanceState fills them,
	 * and init4HealthyCard prefers a non-empty inputHeight or inputWeight over the DTO value.
	 */
	private String inputAge = "";

	private String inputHeight = "";

	private String inputWeight = "";

	/**
	 * Patient to store as the default once its id is known. In edit mode it is copied from
	 * patientId; in add mode it is parsed from the addPatient response. -1 means none.
	 */
	private long defaultPatientId = -1;

	/**
	 * Mirrors the activated state of the default-client toggle; the stored default is written only
	 * while this is true.
	 */
	private boolean isDefaultPatient = false;

	/**
	 * Starts as HEALTHY_CARD, and init overwrites it only when a matching extra is found.
	 */
	private int actionType = HEALTHY_CARD;

	/**
	 * Server id of the edited patient, parsed from the DTO. It stays -1 in add mode, and it is the
	 * value that removePatient and modifyPatient receive.
	 */
	private long patientId = -1;

	/**
	 * Full ID number without spaces. validateRequiredItem and the modify request prefer it over
	 * the ID box, and idTextWatcher and validateId update it.
	 */
	private String papersNo = "";

	/**
	 * Phone number used in edit mode. The box is prefilled from it, and phoneTextWatcher and the
	 * phone box listeners replace it with the typed text.
	 */
	private String strPhoneNo = "";

	/**
	 * Relation code sent to the server: 1 is the user themself, 2–7 follow the table in
	 * init4AddFamilyMember, 8–10 are the relation_rel, friend and other choices, and 11 is spouse.
	 * It is -1 until set.
	 */
	private int relationId = -1;

	/**
	 * 1 for man, 0 for woman, -1 when not yet known. validateRequiredItem compares it with the sex
	 * read from the ID.
	 */
	private int gender = -1;

	/**
	 * History texts returned by the edit screen. Null means not edited yet, so init falls back to
	 * the DTO values.
	 */
	private String allergy = null;

	private String criticalHistory = null;

	private String familyHistory = null;

	/**
	 * Name and digit-only phone from the contact picker or from onSaveInstanceState; init uses
	 * them ahead of the stored values.
	 */
	private String displayName = "";

	private String phoneNo = "";

	/**
	 * Static, so it outlives this instance. It is filled before NXChooseRelationActivity opens,
	 * and the next init4AddFamilyMember that reads it also empties it.
	 */
	private static ValueHolder valueHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_card);
		// Views are only injected here; filling them is left to onStart, so it repeats on every
		// return to this screen.
		ViewUtils.inject(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// Runs on each onStart, including returns from the contact picker, the history editor
			// and the relation chooser, so init works on views that may already hold text. Any
			// exception stops the rest of init and is only logged.
			init();
		} catch (Exception e) {
			logUtil.e(TAG, "init ERROR !!!", e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the boxes into instance fields rather than into outState, so init and
		// onRestoreInstanceState can put them back. In edit mode the phone comes from strPhoneNo,
		// not from the box.
		try {
			displayName = etNameInput.getText().toString();
			papersNo = etIdInput.getText().toString();
			inputAge = etAgeInput.getText().toString();
			if (HEALTHY_CARD == actionType) {
				phoneNo = strPhoneNo;
			} else {
				phoneNo = etPhoneInput.getText().toString();
			}
			inputHeight = etHeightInput.getText().toString();
			inputWeight = etWeightInput.getText().toString();
			logUtil.d(TAG, "in onSaveInstanceState(), displayName=" + displayName + ", papersNo=" + papersNo
					+ ", inputAge=" + inputAge + ", phoneNo=" + phoneNo + ", inputHeight=" + inputHeight
					+ ", inputWeight=" + inputWeight);
		} catch (Exception e) {
			logUtil.e(TAG, "in onSaveInstanceState(), ERROR !! ", e);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onStart, so it runs after init and writes the fields captured
		// by onSaveInstanceState back into the boxes.
		try {
			logUtil.d(TAG, "in onRestoreInstanceState(), displayName=" + displayName + ", papersNo=" + papersNo
					+ ", inputAge=" + inputAge + ", phoneNo=" + phoneNo + ", inputHeight=" + inputHeight
					+ ", inputWeight=" + inputWeight);
			etNameInput.setText(displayName);
			etIdInput.setText(papersNo);
			etAgeInput.setText(inputAge);
			etPhoneInput.setText(phoneNo);
			etHeightInput.setText(inputHeight);
			etWeightInput.setText(inputWeight);
		} catch (Exception e) {
			logUtil.e(TAG, "in onRestoreInstanceState(), ERROR !! ", e);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@OnClick(R.id.iv_back)
	public void onClickPrevious(View view) {
		logUtil.d(TAG, "in onClickPrevious()");

		finish();
	}

	@OnClick(R.id.ll_name)
	public void onClickName(View v) {
		try {
			// Keeps the current ID number, because init4AddFamilyMember refills the ID box from
			// papersNo when onStart runs again after the picker returns.
			papersNo = etIdInput.getText().toString().trim().replaceAll("\\s*", "");
			// Fire an intent to start the contact picker.
			Intent pickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			pickerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The pick is handled in onActivityResult, which passes the returned contact to
			// getContactInfo.
			startActivityForResult(pickerIntent, REQUEST_CODE_PICK_CONTACT);
		} catch (Exception e) {
			logUtil.e(TAG, "onClickName ERROR !!!", e);
		}

	}

	@OnClick(R.id.tv_default_client)
	public void onSetDefaultClient(View v) {
		try {
			// Flips the view's activated state together with isDefaultPatient.
			if (v.isActivated()) {
				v.setActivated(false);
				isDefaultPatient = false;
			} else {
				v.setActivated(true);
				isDefaultPatient = true;
			}

			// In edit mode the choice is saved at once. In add mode the id exists only after
			// addPatient succeeds, and the same write happens there. Turning the toggle off writes
			// nothing.
			if (HEALTHY_CARD == actionType) {
				// Any positive patientId becomes the default candidate; -1 (nothing parsed) leaves
				// defaultPatientId as it was.
				if (0 < patientId) {
					defaultPatientId = patientId;
				}
				if (0 < defaultPatientId && isDefaultPatient) {
					SharedPrefUtils spUtil = SharedPrefUtils.getInstance("User");
					spUtil.putString("patientId", "" + defaultPatientId);
				}
			}
		} catch (Exception e) {
			logUtil.e(TAG, "onSetDefaultClient ERROR !!", e);
		}
	}

	@OnClick(R.id.btn_delete_member)
	public void onDeleteMember(View v) {

		// Confirmation dialog: cancel only dismisses it, and confirm sends removePatient through
		// TaskScheduler with patientId.
		new AlertDialog.Builder(this).setTitle(R.string.health_card_delete).setMessage(R.string.delete_tip)
				.setNegativeButton(R.string.delete_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.delete_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, int which) {
						{
							TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {

								@Override
								public void onResultCreated(TaskScheduler scheduler) {
									RemovePatientResp resp = (RemovePatientResp) scheduler.getResult();
									try {
										// A non-zero header status is only logged and leaves the
										// dialog open; a null response throws here and the catch
										// below logs it.
										if (resp.getHeader().getStatus() != 0) {
											logUtil.d(TAG, "NetServiceImplByThrift Status ERROR !!");
										} else {
											SharedPrefUtils spUtil = SharedPrefUtils.getInstance("User");
											// If the removed patient is the stored default, the
											// stored value is reset to "-1" so it no longer names
											// a deleted patient.
											String strPatientId = spUtil.getString("patientId", "-1");
											long currentPatientId = Long.parseLong(strPatientId);
											if (0 < currentPatientId && currentPatientId == patientId) {
												spUtil.putString("patientId", "" + (-1));
											}

											// runOnUiThread runs the block at once when called on
											// the UI thread and posts it there otherwise, so
											// dismissing and finishing always happen on the UI
											// thread.
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													dialog.dismiss();
													finish();
												}
											});
										}

									} catch (Exception e) {
										logUtil.e(TAG, "delete member ERROR!!!", e);
									}

								}
							};

							// The request name and the one-element array mirror
							// removePatient(long) below.
							TaskScheduler.Builder builder = new TaskScheduler.Builder(NXHealthyCardActivity.this,
									"removePatient", new Object[] { patientId }, listener);
							builder.execute();
						}
					}
				}).show();
	}

	/**
	 * Target named by the "removePatient" request above; it returns the nioxApi response
	 * unchanged.
	 */
	RemovePatientResp removePatient(long patientId) {
		return nioxApi.removePatient(patientId);
	}

	@OnClick(R.id.btn_right)
	public void onClickAdd(View v) {

		try {
			// Nothing is sent unless validateRequiredItem passes, and on failure that method shows
			// its own toast.
			if (validateRequiredItem()) {

				if (HEALTHY_CARD == actionType) {

					// ************** Modify a patient *****************
					{
						TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {

							@Override
							public void onResultCreated(TaskScheduler scheduler) {
								logUtil.d(TAG, "in onResultCreated(), for modifyPatient");

								ModifyPatientResp resp = (ModifyPatientResp) scheduler.getResult();

								// A null response does nothing; a non-zero status is only logged,
								// and the screen stays open for another try.
								if (null != resp) {
									if (resp.getHeader().getStatus() != 0) {
										logUtil.d(TAG, "NetServiceImplByThrift Status ERROR !!");
									} else {
										JPushUtil.showToast(getString(R.string.health_card_modify_success),
												NXHealthyCardActivity.this);
										finish();
									}
								}
							}
						};

						String name = etNameInput.getText().toString().trim();

						if (TextUtils.isEmpty(name)) {
							name = "";
						}

						// Spaces are stripped and blank becomes "-1". Text that does not parse,
						// for example "17.5.2", also leaves -1, so the server gets -1 for an
						// unknown height. Weight below follows the same steps.
						String stature = etHeightInput.getText().toString().trim().replaceAll("\\s*", "");
						double dStature = -1;
						try {
							if (TextUtils.isEmpty(stature)) {
								stature = "-1";
							}
							dStature = Double.parseDouble(stature);
						} catch (Exception e) {
							// do nothing
						}

						String weight = etWeightInput.getText().toString().trim().replaceAll("\\s*", "");
						double dWeight = -1;
						try {
							if (TextUtils.isEmpty(weight)) {
								weight = "-1";
							}
							dWeight = Double.parseDouble(weight);
						} catch (Exception e) {
							// do nothing
						}

						// Any of these texts that still equals the register_opt placeholder is
						// sent as an empty string in the request below.
						String criticalIllness = tvMedicalHistoryInput.getText().toString().trim();
						String allergicHistory = tvAllergyInput.getText().toString().trim();
						String familyHistory = tvFamilyMedicalHistoryInput.getText().toString().trim();

						// Values already held in strPhoneNo and papersNo win over the boxes; the
						// boxes are read only when those are empty.
						strPhoneNo = !TextUtils.isEmpty(strPhoneNo) ? strPhoneNo : etPhoneInput.getText().toString()
								.trim().replaceAll("\\s*", "");

						papersNo = !TextUtils.isEmpty(papersNo) ? papersNo : etIdInput.getText().toString().trim()
								.replaceAll("\\s*", "");

						// The request name and array follow modifyPatient's parameters in order:
						// patientId, relationId, name, gender (1 when the sex text equals the man
						// string, else 0), phone, ID, TYPE_ID_CERT, empty insurance, height,
						// weight, empty birth date and address, the three histories, and
						// bloodTypeIndex.
						TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "modifyPatient", new Object[] {
								patientId,
								relationId,
								name,
								(getString(R.string.man).equals(tvSexInput.getText().toString()) ? 1 : 0),
								strPhoneNo, papersNo,
								TYPE_ID_CERT, "", dStature,
								dWeight,
								"",
								"",
								criticalIllness.equals(getString(R.string.register_opt)) ? "" : criticalIllness,
								allergicHistory.equals(getString(R.string.register_opt)) ? "" : allergicHistory,
								familyHistory.equals(getString(R.string.register_opt)) ? "" : familyHistory,
								bloodTypeIndex }, listener);
						builder.execute();
					}
				} else if (ADD_MEMBER == actionType) {
					// **************** Add a patient **************
					{
						TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {

							@Override
							public void onResultCreated(TaskScheduler scheduler) {
								logUtil.d(TAG, "in onResultCreated(), for addPatient");

								AddPatientResp resp = (AddPatientResp) scheduler.getResult();

								if (null != resp) {
									// As with modify, a null response does nothing and a non-zero
									// status is only logged.
									if (resp.getHeader().getStatus() != 0) {
										logUtil.d(TAG, "NetServiceImplByThrift Status ERROR !!");
									} else {
										JPushUtil.showToast(getString(R.string.health_card_add_success),
												NXHealthyCardActivity.this);
										// The new id is read from the response. If it is missing
										// or the read throws, defaultPatientId keeps its earlier
										// value, and the default is stored only if that value is
										// positive and the toggle is on.
										String patientId = null;
										try {
											patientId = resp.getPatient().getPatientId();
										} catch (Exception e) {
											logUtil.e(TAG, "addPatient ERROR!!!", e);
										}

										if (!TextUtils.isEmpty(patientId)) {
											defaultPatientId = Long.parseLong(patientId);
										}

										if (0 < defaultPatientId && isDefaultPatient) {
											SharedPrefUtils spUtil = SharedPrefUtils.getInstance("User");
											spUtil.putString("patientId", "" + defaultPatientId);
										}

										// RESULT_OK tells the launching activity that a member was
										// added.
										setResult(Activity.RESULT_OK);
										finish();
									}
								}
							}
						};

						String name = etNameInput.getText().toString().trim();

						if (TextUtils.isEmpty(name)) {
							name = "";
						}

						// Unlike modify, add reads the phone and ID straight from the boxes, not
						// from strPhoneNo or papersNo.
						String phone = etPhoneInput.getText().toString().trim().replaceAll("\\s*", "");

						if (TextUtils.isEmpty(phone)) {
							phone = "";
						}

						String id = etIdInput.getText().toString().trim().replaceAll("\\s*", "");

						if (TextUtils.isEmpty(id)) {
							id = "";
						}

						String stature = etHeightInput.getText().toString().trim().replaceAll("\\s*", "");
						double dStature = -1;
						try {
							if (TextUtils.isEmpty(stature)) {
								stature = "-1";
							}
							dStature = Double.parseDouble(stature);
						} catch (Exception e) {
							// do nothing
						}

						String weight = etWeightInput.getText().toString().trim().replaceAll("\\s*", "");
						double dWeight = -1;
						try {
							if (TextUtils.isEmpty(weight)) {
								weight = "-1";
							}
							dWeight = Double.parseDouble(weight);
						} catch (Exception e) {
							// do nothing
						}

						String criticalIllness = tvMedicalHistoryInput.getText().toString().trim();
						String allergicHistory = tvAllergyInput.getText().toString().trim();
						String familyHistory = tvFamilyMedicalHistoryInput.getText().toString().trim();

						// Same order as the modify array without the leading patientId, matching
						// addPatient's parameters.
						TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "addPatient", new Object[] {
								relationId,
								name,
								(getString(R.string.man).equals(tvSexInput.getText().toString()) ? 1 : 0),
								phone, id,
								TYPE_ID_CERT, "", dStature,
								dWeight,
								"",
								"",
								criticalIllness.equals(getString(R.string.register_opt)) ? "" : criticalIllness,
								allergicHistory.equals(getString(R.string.register_opt)) ? "" : allergicHistory,
								familyHistory.equals(getString(R.string.register_opt)) ? "" : familyHistory,
								bloodTypeIndex }, listener);
						builder.execute();
					}
				} else {
					// Reached only when init found neither extra and actionType holds some other
					// value.
					logUtil.e(TAG, "in onClickAdd(), ERROR!! actionType=" + actionType);
				}
			}
		} catch (Exception e) {
			logUtil.e(TAG, "in onClickAdd(), ERROR!! actionType=" + actionType, e);
		}
	}

	/**
	 * Named by the "modifyPatient" request in onClickAdd, whose argument array follows this
	 * parameter order. It logs every argument and returns the nioxApi response unchanged.
	 */
	ModifyPatientResp modifyPatient(long patientId, int relationId, String name, int gender, String phoneNo,
			String papersNo, int papersTypeId, String medInsureance, double stature, double weight, String bornDate,
			String address, String criticalIllness, String allergicHistory, String familyHistory, // 家族病史
			int bloodType) {
		logUtil.d(TAG, "in modifyPatient(), patientId=" + patientId + ", relationId=" + relationId + ", name=" + name
				+ ", gender=" + gender + ", phoneNo=" + phoneNo + ", papersNo=" + papersNo + ", papersTypeId="
				+ papersTypeId + ", medInsureance=" + medInsureance + ", stature=" + stature + ", weight=" + weight
				+ ", bornDate=" + bornDate + ", address=" + address + ", criticalIllness=" + criticalIllness
				+ ", allergicHistory=" + allergicHistory + ", familyHistory=" + familyHistory + ", bloodType="
				+ bloodType);

		return nioxApi.modifyPatient(patientId, relationId, name, gender, phoneNo, papersNo, papersTypeId,
				medInsureance, stature, weight, bornDate, address, criticalIllness, allergicHistory, familyHistory,
				bloodType);
	}

	/**
	 * Named by the "addPatient" request in onClickAdd, with the same order as modifyPatient minus
	 * patientId. It logs every argument and returns the nioxApi response unchanged.
	 */
	AddPatientResp addPatient(int relationId, String name, int gender, String phoneNo, String papersNo,
			int papersTypeId, String medInsureance, double stature, double weight, String bornDate, String address,
			String criticalIllness, String allergicHistory, String familyHistory, // 家族病史
			int bloodType) {
		logUtil.d(TAG, "in addPatient(), relationId=" + relationId + ", name=" + name + ", gender=" + gender
				+ ", phoneNo=" + phoneNo + ", papersNo=" + papersNo + ", papersTypeId=" + papersTypeId
				+ ", medInsureance=" + medInsureance + ", stature=" + stature + ", weight=" + weight + ", bornDate="
				+ bornDate + ", address=" + address + ", criticalIllness=" + criticalIllness + ", allergicHistory="
				+ allergicHistory + ", familyHistory=" + familyHistory + ", bloodType=" + bloodType);

		return nioxApi.addPatient(relationId, name, gender, phoneNo, papersNo, papersTypeId, medInsureance, stature,
				weight, bornDate, address, criticalIllness, allergicHistory, familyHistory, bloodType);
	}

	private void init() {
		logUtil.d(TAG, "in init()");
		// Reset because the fall-through switch in init4AddFamilyMember assigns a code only while
		// relationId is negative, so each onStart picks the code afresh.
		relationId = -1;
		// PatientDto is checked first, so it decides the mode when both extras exist. With neither
		// extra, no view is set up and actionType keeps its previous value.
		Serializable serializableExtra = getIntent().getSerializableExtra(KEY_PATIENT_DTO);
		if (serializableExtra instanceof PatientDto) {
			PatientDto patientDto = (PatientDto) serializableExtra;
			init4HealthyCard(patientDto);
			actionType = HEALTHY_CARD;
		} else {
			serializableExtra = getIntent().getSerializableExtra(KEY_RELATION);
			if (serializableExtra instanceof ChooseRelationAdapter.Relation) {
				ChooseRelationAdapter.Relation relation = (ChooseRelationAdapter.Relation) serializableExtra;
				init4AddFamilyMember(relation);
				actionType = ADD_MEMBER;
			}
		}

		// On the first call the watchers are attached after the mode setup, so the text written
		// during setup does not pass through them. The height and weight boxes share one numeric
		// watcher.
		etNameInput.addTextChangedListener(nameTextWatcher);
		etIdInput.addTextChangedListener(idTextWatcher);
		etHeightInput.addTextChangedListener(textWatcher);
		etWeightInput.addTextChangedListener(textWatcher);
	}

	private void init4HealthyCard(PatientDto patientDto) {
		logUtil.d(TAG, "in init4HealthyCard(), patientDto=" + patientDto);
		tvTitle.setText(R.string.health_card);

		// patientId keeps its previous value when the DTO carries no id.
		if (!TextUtils.isEmpty(patientDto.getPatientId())) {
			patientId = Long.parseLong(patientDto.getPatientId());
		}

		// The relation cannot be changed in edit mode: the arrow is hidden, and flRelation gets no
		// click handler on this path.
		ivRelationArrow.setVisibility(View.INVISIBLE);

		// ****************** Update Relation ***************************
		int relationIndex = updateClientRelation4HealthyCard(patientDto);
		// ****************** Update Sex ********************************
		int gender = updateClientSex4HealthyCard(patientDto);
		// ****************** Update PIC ********************************
		updateClientPic4HealthyCard(relationIndex, gender);
		// ****************** Update Name *******************************
		boolean isSet = false;
		// The three helpers above run in this order because updateClientPic4HealthyCard needs the
		// relation index and gender the first two return. For the name, a picked or saved
		// displayName wins over the DTO name, and the box is cleared first because init repeats on
		// every onStart.
		String strName = "";
		if (!TextUtils.isEmpty(displayName) || !TextUtils.isEmpty(patientDto.getName())) {
			isSet = true;
		}
		strName = !TextUtils.isEmpty(displayName) ? displayName : patientDto.getName();
		etNameInput.setText("");
		updateTextView4HealthyCard(etNameInput, null, isSet, strName);
		ivName.setVisibility(View.VISIBLE);
		// ****************** Update ID Number and Age ******************
		etIdInput.setText("");
		// The ID, and the age derived from it, are shown only when the papers type is "1" (the
		// TYPE_ID_CERT value) and the number is non-empty; otherwise the ID box stays empty.
		if (patientDto.isSetPapersTypeId()) {
			String paperTypeId = patientDto.getPapersTypeId(); // 1=身份证
			if ("1".equals(paperTypeId) && !TextUtils.isEmpty(patientDto.getPapersNo())) {
				papersNo = patientDto.getPapersNo();

				// ID
				updateTextView4HealthyCard(etIdInput, null, patientDto.isSetPapersTypeId(), maskIdBirth(papersNo));
				// Age
				Date birth = getBirth(papersNo);
				// getAge returns -1 for a birth date in the future, and that leaves the age box
				// unchanged.
				if (null != birth) {
					int age = getAge(birth);
					if (-1 < age) {
						updateTextView4HealthyCard(etAgeInput, null, true, String.valueOf(age));
					}
				}
			}
		}

		// Leaving the ID box runs validateId, which may refill the sex, picture and age and update
		// papersNo.
		etIdInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (hasFocus) {
						InputMethodUtils.show((EditText) v);
					} else {
						InputMethodUtils.hide((EditText) v);
						validateId();
					}
				} catch (Exception e) {
					logUtil.e(TAG, "id Input ERROR !!", e);
				}
			}
		});

		etIdInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Next key validates the ID and moves to the age box; other actions are left
				// to default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					try {
						validateId();
						etAgeInput.requestFocus();
						return true;
					} catch (Exception e) {
						logUtil.e(TAG, "id Input ERROR !!", e);
					}
				}

				return false;
			}
		});

		// ********************* Update Phone *****************************
		strPhoneNo = !TextUtils.isEmpty(phoneNo) ? phoneNo : patientDto.getPhoneNo();
		logUtil.d(TAG, "in init4HealthyCard(), strPhoneNo=" + strPhoneNo + ", phoneNo=" + phoneNo);
		// The phone comes from phoneNo (picker or saved) before the DTO. maskPhoneNo returns null
		// unless the value has 11 characters, and setText(null) shows an empty box.
		etPhoneInput.setText(maskPhoneNo(strPhoneNo));
		// The phone watcher is attached only in edit mode, where strPhoneNo is the value that gets
		// submitted.
		etPhoneInput.addTextChangedListener(phoneTextWatcher);
		etPhoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (hasFocus) {
						InputMethodUtils.show((EditText) v);
					} else {
						InputMethodUtils.hide((EditText) v);
						// 当失去焦点时， 再次校验strPhoneNo
						String inputStr = ((EditText) v).getText().toString().trim();
						logUtil.d(TAG, "inputStr=" + inputStr + ", strPhoneNo=" + strPhoneNo);
						String maskInputStr = maskPhoneNo(inputStr);
						// The typed text replaces strPhoneNo unless the box holds exactly the same
						// 11-character number. For example, a 10-digit entry masks to null and is
						// taken as typed.
						if (null == maskInputStr || !maskInputStr.equals(maskPhoneNo(strPhoneNo))) {
							strPhoneNo = inputStr;
						}
					}
				} catch (Exception e) {
					logUtil.e(TAG, "phoneInput ERROR !!", e);
				}
			}

		});

		etPhoneInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					try {
						// 当点击键盘next键时， 再次校验strPhoneNo
						String inputStr = ((EditText) v).getText().toString().trim();
						logUtil.d(TAG, "inputStr=" + inputStr + ", strPhoneNo=" + strPhoneNo);
						String maskInputStr = maskPhoneNo(inputStr);
						if (null == maskInputStr || !maskInputStr.equals(maskPhoneNo(strPhoneNo))) {
							strPhoneNo = inputStr;
						}

						etHeightInput.requestFocus();
						result = true;
					} catch (Exception e) {
						logUtil.e(TAG, "phoneInput ERROR !!", e);
					}
				}

				return result;
			}
		});

		// ******************** Update Insurance Card ***********************
		logUtil.d(TAG,
				"isSetMedInsureance=" + patientDto.isSetMedInsureance() + ", getMedInsureance()="
						+ patientDto.getMedInsureance());
		// A missing card count is treated as "0".
		isSet = !TextUtils.isEmpty(patientDto.getCardCount());
		String cardCount = isSet ? patientDto.getCardCount() : "0";
		logUtil.d(TAG, "patientDto.getCardCount()=" + patientDto.getCardCount() + ", isSet=" + isSet + ", cardCount="
				+ cardCount);
		// Whenever the DTO has a count, the card row shows a fixed prompt, and tapping it opens
		// NXMyMedCardsActivity for this patientId.
		updateTextView4HealthyCard(tvCardCnt, null, isSet, "点击查看就诊卡");
		llCardCnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NXHealthyCardActivity.this, NXMyMedCardsActivity.class);
				intent.putExtra(NXMyMedCardsActivity.PATIENTID, patientId);
				startActivity(intent);
			}
		});

		// With at least one card, name, ID and sex are locked: removing the key listeners stops
		// typing, the ID box loses its validation listeners, and the sex selector is hidden. With
		// zero cards the card row is hidden. A non-numeric count throws here, and onStart logs it
		// and skips the rest of init.
		if (!TextUtils.isEmpty(cardCount) && Integer.parseInt(cardCount) > 0) {
			// set name uneditable
			etNameInput.setKeyListener(null);
			etNameInput.setTextColor(ContextCompat.getColor(this, R.color.text_gray_color));
			ivName.setVisibility(View.INVISIBLE);

			// set id uneditable
			etIdInput.setKeyListener(null);
			etIdInput.setOnFocusChangeListener(null);
			etIdInput.setOnEditorActionListener(null);
			etIdInput.setTextColor(ContextCompat.getColor(this, R.color.text_gray_color));

			// set sex uneditable
			ivSexSelect.setVisibility(View.INVISIBLE);
			llSex.setOnClickListener(null);
			tvSexInput.setTextColor(ContextCompat.getColor(this, R.color.text_gray_color));

		} else {
			// else hidden cardcnt LL
			llCardCnt.setVisibility(View.GONE);
		}
		// ******************** Update Height & Weight ********************
		isSet = !TextUtils.isEmpty(inputHeight) || !TextUtils.isEmpty(patientDto.getStature());
		// A typed or saved height wins over the DTO value, and weight below uses the same isSet
		// and fallback pattern.
		inputHeight = !TextUtils.isEmpty(inputHeight) ? inputHeight : patientDto.getStature();
		etHeightInput.setText("");
		updateTextView4HealthyCard(etHeightInput, null, isSet, inputHeight);
		isSet = !TextUtils.isEmpty(inputWeight) || !TextUtils.isEmpty(patientDto.getWeight());
		inputWeight = !TextUtils.isEmpty(inputWeight) ? inputWeight : patientDto.getWeight();
		etWeightInput.setText("");
		updateTextView4HealthyCard(etWeightInput, null, isSet, inputWeight);
		// ******************** Update Blood type ****************************
		llBlood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBloodTypeDialog();
			}
		});
		// The DTO blood type is an index into R.array.bloodTypes; a value outside the array
		// throws, and onStart logs it. It is what a save sends unless the dialog picked another.
		String strBloodType = null;
		// bloodType stays null until the blood dialog is used, so a choice made there survives a
		// later re-init.
		if (null == bloodType && !TextUtils.isEmpty(patientDto.getBloodType())) {
			int index = Integer.parseInt(patientDto.getBloodType());
			strBloodType = getResources().getStringArray(R.array.bloodTypes)[index];
			bloodTypeIndex = index;
		}
		updateTextView4HealthyCard(tvBloodInput, null, patientDto.isSetBloodType(), strBloodType);
		// ******************* Update Allergy History ***********************
		initOnClickListener4View(llAllergy, R.string.health_card_allergy, patientDto.getAllergicHistory(),
				REQUEST_CODE_ALLERGY);
		// allergy is non-null once the edit screen has returned a value, and it then wins over the
		// DTO text. The editor listener wired above still opens with the DTO text. The two history
		// blocks below follow the same rule.
		isSet = null != allergy || !TextUtils.isEmpty(patientDto.getAllergicHistory());
		String strAllergy = null != allergy ? allergy : patientDto.getAllergicHistory();
		updateTextView4HealthyCard(tvAllergyInput, null, isSet, strAllergy);
		// ***************** Update Critical Illness ************************
		initOnClickListener4View(llCriticalIllness, R.string.health_card_medical_history,
				patientDto.getCriticalIllness(), REQUEST_CODE_CRITICAL);
		isSet = null != criticalHistory || !TextUtils.isEmpty(patientDto.getCriticalIllness());
		String strCriticalIllness = null != criticalHistory ? criticalHistory : patientDto.getCriticalIllness();
		updateTextView4HealthyCard(tvMedicalHistoryInput, null, isSet, strCriticalIllness);
		// *************** Update Family Medical History ********************
		initOnClickListener4View(llFamilyHistory, R.string.health_card_family_medical_history,
				patientDto.getFamilyHistory(), REQUEST_CODE_FAMILY);
		isSet = null != familyHistory || !TextUtils.isEmpty(patientDto.getFamilyHistory());
		String strFamilyHistory = null != familyHistory ? familyHistory : patientDto.getFamilyHistory();
		updateTextView4HealthyCard(tvFamilyMedicalHistoryInput, null, isSet, strFamilyHistory);
		// Hide Default Client TextView if patient's patientId == default patientId
		SharedPrefUtils spUtil = SharedPrefUtils.getInstance("User");
		// The default-client row is hidden when this patient already is the stored default, which
		// is kept as a decimal string with "-1" for none.
		long currentPatientId = Long.parseLong(spUtil.getString("patientId", "-1"));
		if (-1 != currentPatientId && currentPatientId == patientId) {
			layoutDefaultClient.setVisibility(View.GONE);
		}
	}

	private void init4AddFamilyMember(ChooseRelationAdapter.Relation relation) {
		logUtil.d(TAG, "in init4AddFamilyMember()");
		tvTitle.setText(R.string.add_family_member);
		// FrameLayout: Add Relationship
		tvRelationDesc.setText(relation.relDescResId);
		ivRelationPic.setImageResource(relation.picResId);
		// Before the relation is switched, every typed value is copied into the static
		// valueHolder. The next init4AddFamilyMember restores the boxes from it and then clears
		// it.
		flRelation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// keep the input values while choosing another relation
					if (valueHolder == null) {
						valueHolder = new ValueHolder();
					}
					valueHolder.name = etNameInput.getText().toString();
					valueHolder.papersNo = etIdInput.getText().toString();
					valueHolder.age = etAgeInput.getText().toString();
					valueHolder.phoneNo = etPhoneInput.getText().toString();
					valueHolder.stature = etHeightInput.getText().toString();
					valueHolder.weight = etWeightInput.getText().toString();

					String criticalIllness = tvMedicalHistoryInput.getText().toString().trim();
					String allergicHistory = tvAllergyInput.getText().toString().trim();
					String familyHistory = tvFamilyMedicalHistoryInput.getText().toString().trim();

					// History texts equal to the register_opt placeholder are stored as empty
					// strings.
					valueHolder.criticalIll = (criticalIllness.equals(getString(R.string.register_opt)) ? ""
							: criticalIllness);
					valueHolder.allergy = (allergicHistory.equals(getString(R.string.register_opt)) ? ""
							: allergicHistory);
					valueHolder.familyHistory = (familyHistory.equals(getString(R.string.register_opt)) ? ""
							: familyHistory);
					valueHolder.bloodType = tvBloodInput.getText().toString();

					logUtil.d(TAG, "in flRelation(), displayName=" + displayName + ", papersNo=" + papersNo
							+ ", inputAge=" + inputAge + ", phoneNo=" + phoneNo + ", inputHeight=" + inputHeight
							+ ", inputWeight=" + inputWeight);
					Intent intent = new Intent(NXHealthyCardActivity.this, NXChooseRelationActivity.class);
					intent.putExtra(NXChooseRelationActivity.KEY_SPOUSE_GENDER, NXFamilyMemberActivity.spouseGender);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} catch (Exception e) {
					logUtil.e(TAG, "in onSaveInstanceState(), ERROR !! ", e);
				}
			}
		});

		// ****************** Update Name *******************************
		ivName.setVisibility(View.VISIBLE);
		// displayName holds a picked or saved name; the holder restored below overrides it when
		// present.
		etNameInput.setText(displayName);

		/*
		 * 2: mom ; 3：dad； 4：brother； 5：sister； 6：son， 7：daughter表
		 */
		switch (relation.relDescResId) {
		// Cases fall through in groups. Each case assigns its code only while relationId is still
		// -1, so dad gets 3, brother 4 and son 6 even though the later cases of the group also
		// run. The group then fixes the sex to man.
		case R.string.relation_dad:
			if (relationId < 0) {
				relationId = 3;
			}
		case R.string.relation_brother:
			if (relationId < 0) {
				relationId = 4;
			}
		case R.string.relation_son:
			if (relationId < 0) {
				relationId = 6;
			}
			tvSexInput.setText(R.string.man);
			gender = 1;
			initializeEditText(etNameInput, etIdInput, focusChangeListener);
			break;
		// Same pattern for mom 2, sister 5 and daughter 7, with the sex fixed to woman.
		case R.string.relation_mom:
			if (relationId < 0) {
				relationId = 2;
			}
		case R.string.relation_sister:
			if (relationId < 0) {
				relationId = 5;
			}
		case R.string.relation_daughter:
			if (relationId < 0) {
				relationId = 7;
			}
			tvSexInput.setText(R.string.woman);
			gender = 0;
			initializeEditText(etNameInput, etIdInput, focusChangeListener);
			break;
		// relation_rel (8), friend (9) and other (10) leave the sex open: the selector is shown,
		// and validateId or idTextWatcher fill it in from a valid ID.
		case R.string.relation_rel:
			if (relationId < 0) {
				relationId = 8;
			}
		case R.string.reletion_friend:
			if (relationId < 0) {
				relationId = 9;
			}
		case R.string.relation_other:
			if (relationId < 0) {
				relationId = 10;
			}
			ivSexSelect.setVisibility(View.VISIBLE);
			llSex.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showSexDialog();
				}
			});

			initializeEditText(etNameInput, etIdInput, focusChangeListener);
			break;
		// The spouse's sex follows NXFamilyMemberActivity.spouseGender, where 0 gives woman and
		// any other value gives man. relationId is set to 11 directly rather than under the
		// negative check.
		case R.string.relation_spouse:
			if (NXFamilyMemberActivity.spouseGender == 0) {
				tvSexInput.setText(R.string.woman);
				gender = 0;
			} else {
				tvSexInput.setText(R.string.man);
				gender = 1;
			}

			initializeEditText(etNameInput, etIdInput, focusChangeListener);
			relationId = 11;
			break;
		// An unknown relation leaves relationId at -1 and the sex box untouched.
		default:
			logUtil.e(TAG, "INVALID relation!!! relDescResId=" + relation.relDescResId);
		}

		// onClickName keeps papersNo across picker trips, so it refills the ID box here.
		etIdInput.setText(papersNo);
		etIdInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodUtils.show((EditText) v);
				} else {
					InputMethodUtils.hide((EditText) v);
					validateId();
				}
			}
		});

		etIdInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					validateId(); // 校验用户输入的范围是否正确
					etAgeInput.requestFocus();
					result = true;
				}

				return result;
			}
		});

		// The remaining boxes are chained by the Next key: age to phone, phone to height, height
		// to weight, and weight hides the keyboard.
		etAgeInput.setText(inputAge);
		initializeEditText(etAgeInput, etPhoneInput, focusChangeListener);

		initializeEditText(etPhoneInput, etHeightInput, focusChangeListener);
		etPhoneInput.setText(phoneNo);
		llCardCnt.setVisibility(View.GONE);

		initializeEditText(etHeightInput, etWeightInput, focusChangeListener);

		initializeEditText(etWeightInput, null, focusChangeListener);

		llBlood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBloodTypeDialog();
			}
		});

		// Values saved before a new relation was chosen override everything above. The holder is
		// then cleared, so it is applied only once.
		if (valueHolder != null) {
			etNameInput.setText(valueHolder.name);
			etAgeInput.setText(valueHolder.age);
			etIdInput.setText(valueHolder.papersNo);
			etPhoneInput.setText(valueHolder.phoneNo);
			etHeightInput.setText(valueHolder.stature);
			etWeightInput.setText(valueHolder.weight);
			tvAllergyInput.setText(valueHolder.allergy);
			allergy = valueHolder.allergy;
			tvMedicalHistoryInput.setText(valueHolder.criticalIll);
			criticalHistory = valueHolder.criticalIll;
			tvFamilyMedicalHistoryInput.setText(valueHolder.familyHistory);
			familyHistory = valueHolder.familyHistory;
			tvBloodInput.setText(valueHolder.bloodType);

			valueHolder = null;
		}
		// Add New Family Member: Allergy History
		initOnClickListener4View(llAllergy, R.string.health_card_allergy, allergy, REQUEST_CODE_ALLERGY);
		// Add New Family Member: Critical Illness
		initOnClickListener4View(llCriticalIllness, R.string.health_card_medical_history, criticalHistory,
				REQUEST_CODE_CRITICAL);
		// Add New Family Member: Family Medical History
		initOnClickListener4View(llFamilyHistory, R.string.health_card_family_medical_history, familyHistory,
				REQUEST_CODE_FAMILY);
		// The history editors above open with the restored texts. The default toggle is shown and
		// delete is hidden, because no server record exists yet.
		layoutDefaultClient.setVisibility(View.VISIBLE);
		btnDeleteMember.setVisibility(View.GONE);

	}

	private void validateId() {
		// Reads the ID box without spaces. A valid number fills the sex and picture for relation
		// codes 8–10 and recomputes the age. An invalid one updates papersNo only when its length
		// is neither 15 nor 18, because maskIdBirth then returns null, which never equals the
		// text.
		String id = etIdInput.getText().toString().trim().replaceAll("\\s*", "");
		if (null != id) {
			if (ValidateIdentification.validate(id)) {
				// 亲友为“其他”也需要根据身份证来显示性别及相关联的图片
				if (8 == relationId || 9 == relationId || 10 == relationId) {
					String sex = ValidateIdentification.getGender(id);
					tvSexInput.setText(sex);
					if (getString(R.string.man).equals(sex)) {
						gender = 1;
						ivRelationPic.setImageResource(R.drawable.pic_uncle);
					} else {
						gender = 0;
						ivRelationPic.setImageResource(R.drawable.pic_aunt);
					}
				}
				Date birth = getBirth(id);
				if (null != birth) {
					int age = getAge(birth);
					if (-1 < age) {
						etAgeInput.setText(String.valueOf(age));
					}
				}
			} else {
				if (!id.equals(maskIdBirth(id))) {
					papersNo = id;
				}
			}
		}
	}

	/**
	 * Initialize the Editor Action for all EditText in activity
	 * 
	 * @param current
	 *            current EditText
	 * @param next
	 *            the next EditText
	 * @param focusChangeListener
	 */
	private void initializeEditText(final EditText current, final EditText next,
			OnFocusChangeListener focusChangeListener) {
		// Wires one box into the Next chain: it takes the given focus listener, Next moves to next
		// (or hides the keyboard when next is null), Done hides the keyboard, and both return true
		// to consume the action.
		current.setOnFocusChangeListener(focusChangeListener);

		current.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isHandled = false;

				if (EditorInfo.IME_ACTION_NEXT == actionId) {
					if (null != next) {
						next.requestFocus();
					} else {
						InputMethodUtils.hide((EditText) v);
					}
					isHandled = true;
				} else if (EditorInfo.IME_ACTION_DONE == actionId) {
					InputMethodUtils.hide((EditText) v);
					isHandled = true;
				}

				return isHandled;
			}
		});
	}

	private int updateClientRelation4HealthyCard(PatientDto patientDto) {
		// Sets this.relationId from the DTO and returns it minus one as the index into
		// R.array.family_member_relation, or -1 when it is missing. For example, relationId 1
		// gives index 0 and also hides the delete button. A code beyond the array throws, and
		// onStart logs it.
		int index = -1;

		if (!TextUtils.isEmpty(patientDto.getRelationId())) {
			String relationId = patientDto.getRelationId();
			int iRelationId = Integer.parseInt(relationId);
			this.relationId = iRelationId;
			if (1 == iRelationId) { // me
				btnDeleteMember.setVisibility(View.GONE);
			}

			index = iRelationId - 1;
			String[] relationArr = getResources().getStringArray(R.array.family_member_relation);
			String relation = relationArr[index];
			logUtil.d(TAG, "in updateClientRelation4HealthyCard(), index=" + index + ", relation=" + relation);
			tvRelationDesc.setText(relation);
		}

		return index;
	}

	private int updateClientSex4HealthyCard(PatientDto patientDto) {
		// A gender of "0" shows woman and moves the sex dialog preselection to item 1, any other
		// number shows man, and a missing gender is taken as 1. The result is stored in
		// this.gender and also returned for the picture choice.
		int gender;

		if (!TextUtils.isEmpty(patientDto.getGender())) {
			String genderStr = patientDto.getGender();
			gender = Integer.parseInt(genderStr);
			if (gender == 0) { // female
				sexWhich = 1; // reload sex dialog item
				tvSexInput.setText(R.string.woman);
			} else {
				tvSexInput.setText(R.string.man);
			}
		} else {
			gender = 1;
			tvSexInput.setText(R.string.man);
		}
		this.gender = gender;
		return gender;
	}

	private void updateClientPic4HealthyCard(int relationIndex, int gender) {
		// Picks the picture from the relation index (relationId minus one). Index 0 depends on
		// gender, indices 1–6 have fixed pictures, and indices 7–10 (relation codes 8–11) choose
		// by gender and enable the sex selector. -1 or any other index leaves the picture
		// unchanged.
		switch (relationIndex) {
		case 0:
			if (0 == gender) {
				ivRelationPic.setImageResource(R.drawable.pic_female_me);
			} else if (1 == gender) {
				ivRelationPic.setImageResource(R.drawable.pic_male_me);
			}
			break;
		case 1:
			ivRelationPic.setImageResource(R.drawable.pic_grandma);
			break;
		case 2:
			ivRelationPic.setImageResource(R.drawable.pic_grandpa);
			break;
		case 3:
			ivRelationPic.setImageResource(R.drawable.pic_uncle);
			break;
		case 4:
			ivRelationPic.setImageResource(R.drawable.pic_aunt);
			break;
		case 5:
			ivRelationPic.setImageResource(R.drawable.pic_son);
			break;
		case 6:
			ivRelationPic.setImageResource(R.drawable.pic_daughter);
			break;
		// 亲友、朋友、其他相关图片需要根据性别来显示
		case 7:
		case 8:

		case 9:
		case 10:
			if (0 == gender) {
				ivRelationPic.setImageResource(R.drawable.pic_aunt);
			} else if (1 == gender) {
				ivRelationPic.setImageResource(R.drawable.pic_uncle);
			}
			ivSexSelect.setVisibility(View.VISIBLE);
			llSex.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showSexDialog();
				}
			});
		}
	}

	/**
	 * Update the TextView Data for Added family member
	 * 
	 * @param tvView
	 *            the TextView to Display details information
	 */
	private void updateTextView4HealthyCard(TextView tvView, ImageView ivView, boolean isSet, String content) {
		// Content is shown in dark text only when isSet is true and the content is non-empty;
		// otherwise the view keeps its current text. An EditText that gets no content is wired
		// through initializeEditText with no next box, so Next hides the keyboard. Every caller
		// here passes null for ivView.
		if (null != ivView) {
			ivView.setVisibility(View.INVISIBLE);
		}

		if (isSet && null != tvView) {
			logUtil.d(TAG, "in updateTextView4HealthyCard(), content=" + content);
			if (!TextUtils.isEmpty(content)) {
				tvView.setText(content);
				tvView.setTextColor(ContextCompat.getColor(this, R.color.text_dark_color));
			}

			if (tvView instanceof EditText) {
				EditText et = (EditText) tvView;
				{
					if (TextUtils.isEmpty(content)) {
						initializeEditText(et, null, focusChangeListener);
					}
				}
			}
		} else {
			if (tvView instanceof EditText) {
				EditText et = (EditText) tvView;
				initializeEditText(et, null, focusChangeListener);
			}
		}
	}

	/** Get the birthday from ID */
	private static Date getBirth(String id) {
		// The birth date sits at characters 6–11 (yyMMdd) of a 15-character ID and at characters
		// 6–13 (yyyyMMdd) of an 18-character one. Any other length, or a parse failure, returns
		// null.
		Date date = null;
		if (null != id) {
			try {
				if (15 == id.length()) {
					String birthday = id.substring(6, 12);
					date = new SimpleDateFormat("yyMMdd", Locale.CHINA).parse(birthday);
				} else if (18 == id.length()) {
					String birthday = id.substring(6, 14);
					date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(birthday);
				}
			} catch (Exception e) {
				logUtil.e(TAG, "in getBirth() ERROR !!", e);
			}
		}

		return date;
	}

	/**
	 * Caculate the client age from his/her date of birth
	 * 
	 * @param dateOfBirth
	 *            Client date of birth
	 * @return client Age; -1 if the date of birth is in the future
	 */
	@SuppressWarnings("deprecation")
	private static int getAge(Date dateOfBirth) {
		// Subtracts the calendar years, then takes one off while today's day of year is still
		// before the birth's day of year. For example, born on day 200 and today day 100, thirty
		// calendar years apart, gives 29. A null date yields 0.
		int age = 0;
		Calendar born = Calendar.getInstance();
		Calendar now = Calendar.getInstance();

		if (null != dateOfBirth) {
			now.setTime(new Date());
			born.setTime(dateOfBirth);
			if (born.after(now)) {
				return -1;
			}
			age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
				age -= 1;
			}
		}
		logUtil.d(TAG, "in getAge(), age=" + age);
		return age;
	}

	private static String maskPhoneNo(String phoneNo) {
		// Returns the number unchanged when it has exactly 11 characters and null otherwise. The
		// watchers and listeners compare its results to decide whether the typed text replaces
		// strPhoneNo.
		String maskStr = null;

		if (null != phoneNo) {
			if (11 == phoneNo.length()) {
				maskStr = phoneNo;
			}
		}

		return maskStr;
	}

	private static String maskIdBirth(String id) {
		// Returns the ID unchanged when it has 15 or 18 characters and null otherwise. Comparisons
		// with its result decide whether the typed text replaces papersNo.
		String maskStr = null;

		if (null != id) {
			if (15 == id.length()) {
				maskStr = id;
			} else if (18 == id.length()) {
				maskStr = id;
			}
		}
		return maskStr;
	}

	private void initOnClickListener4View(View view, final int stringId, final String content, final int requestCode) {
		// The content is captured when the listener is built, so the editor opens with that text;
		// each init builds a new listener. A null view or a non-positive string id wires nothing.
		logUtil.d(TAG, "in initOnClickListener4View(), title=" + getString(stringId) + ", content=" + content);

		if (null != view && stringId > 0) {

			final String editContent = content;
			final String editTitle = getString(stringId);
			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					logUtil.d(TAG, "in onClickListener.onClick(), editTitle=" + editTitle + ", editContent="
							+ editContent);
					Intent intent = new Intent(NXHealthyCardActivity.this, NXHealthyCardEditActivity.class);
					intent.putExtra(NXHealthyCardEditActivity.KEY_EDIT_TITLE, editTitle);
					intent.putExtra(NXHealthyCardEditActivity.KEY_EDIT_CONTENT, editContent);
					// The edited text comes back in onActivityResult under KEY_RESULT_CONTENT with
					// the same request code.
					startActivityForResult(intent, requestCode);
				}
			};
			view.setOnClickListener(onClickListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logUtil.d(TAG, "in onActivityResult(), requestCode=" + requestCode + ", resultCode=" + resultCode);
		// Only RESULT_OK is handled. A missing data intent gives null content, which sets the
		// field back to "not edited", so the next init shows the DTO value again.
		if (Activity.RESULT_OK == resultCode) {
			String content = null;

			if (null != data) {
				content = data.getStringExtra(KEY_RESULT_CONTENT);
				logUtil.d(TAG, "in onActivityResult(), content=" + content);
			}

			switch (requestCode) {

			case REQUEST_CODE_ALLERGY:
				allergy = content;
				updateTextView4HealthyCard(tvAllergyInput, null, true, allergy);
				break;
			case REQUEST_CODE_CRITICAL:
				criticalHistory = content;
				updateTextView4HealthyCard(tvMedicalHistoryInput, null, true, criticalHistory);
				break;
			case REQUEST_CODE_FAMILY:
				familyHistory = content;
				updateTextView4HealthyCard(tvFamilyMedicalHistoryInput, null, true, familyHistory);
				break;
			case REQUEST_CODE_PICK_CONTACT:
				// When the activity restarts, this runs after onStart, so the picked name and
				// phone land in the boxes after init has filled them.
				getContactInfo(data);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getContactInfo(Intent data) {
		// Queries the phone rows of the picked contact and keeps the name and number from each row
		// until one has a non-empty mobile number; without such a row, the last row's values
		// remain. Numbers are reduced to digits, so "(010) 12-34" becomes "0101234". A null data
		// intent throws and is logged.
		Cursor c = null;
		try {
			Uri contactUri = data.getData();
			long contactId = ContentUris.parseId(contactUri);
			c = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
					new String[] { CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.DISPLAY_NAME,
							CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE }, "contact_id=" + contactId,
					null, null);

			// Stop at the first mobile number
			while (c != null && c.moveToNext()) {
				displayName = c.getString(1);
				phoneNo = c.getString(2);

				StringBuilder buffer = new StringBuilder();

				for (int i = 0; i < phoneNo.length(); i++) {
					if (Character.isDigit(phoneNo.charAt(i))) {
						buffer.append(phoneNo.charAt(i));
					}
				}
				// keep the digits only
				phoneNo = buffer.toString();
				int type = c.getInt(3);
				if (!TextUtils.isEmpty(phoneNo) && CommonDataKinds.Phone.TYPE_MOBILE == type) {
					logUtil.d(TAG, "in getContactInfo(), displayName=" + displayName + ", phoneNo=" + phoneNo);
					break;
				}
			}

			if (!TextUtils.isEmpty(displayName)) {
				etNameInput.setText(displayName);
			}
			if (!TextUtils.isEmpty(phoneNo)) {
				etPhoneInput.setText(phoneNo);
			}

		} catch (Exception e) {
			logUtil.e(TAG, "getContactInfo ERROR!!", e);
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (null != c) {
				try {
					c.close();
				} catch (Exception e) {
					logUtil.e(TAG, "getContactInfo ERROR!!", e);
				}
			}
		}
	}

	/**
	 * ValueHolder class is used to store the input value
	 */
	private static class ValueHolder {
		/**
		 * The fields hold raw box texts. The histories already have the placeholder replaced by
		 * empty strings, and bloodType is the displayed text, not the index.
		 */
		String name;

		String papersNo;

		String age;

		String phoneNo;

		String stature;

		String weight;

		String allergy;

		String criticalIll;

		String familyHistory;

		String bloodType;

	}

	/**
	 * Both requests send this as papersTypeId, and init4HealthyCard shows a stored ID only when
	 * its type is "1", the same value.
	 */
	private static final int TYPE_ID_CERT = 1; // 身份证ID

	/**
	 * Index into R.array.bloodTypes that is submitted: the edited patient's stored type, or 0, until
	 * the dialog is used.
	 */
	private int bloodTypeIndex = 0;

	/**
	 * Displayed blood type text. It is null until the dialog is used, and while it is null
	 * init4HealthyCard reloads the DTO value.
	 */
	private String bloodType = null;

	private void showBloodTypeDialog() {

		// Preselects bloodTypeIndex. Tapping an item records its text and index at once, and
		// confirming without a tap takes the text for the current index. The dialog is not
		// cancelable, so it closes only through confirm.
		new AlertDialog.Builder(this).setTitle(R.string.health_card_blood)
				.setSingleChoiceItems(R.array.bloodTypes, bloodTypeIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] arr = getResources().getStringArray(R.array.bloodTypes);
						bloodType = arr[which];
						bloodTypeIndex = which;
						logUtil.d(TAG, "in onClickSexuality(), which=" + which + ", bloodType=" + bloodType);
					}
				}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] arr = getResources().getStringArray(R.array.bloodTypes);
						if (null == bloodType) {
							bloodType = arr[bloodTypeIndex];
						}
						logUtil.d(TAG, "in onClickHosp(), which=" + which + ", bloodType=" + bloodType);
						dialog.dismiss();
						updateTextView4HealthyCard(tvBloodInput, null, true, bloodType);

					}
				}).setCancelable(false).show();
	}

	/**
	 * Last tapped or confirmed sex text and its item index. sexWhich preselects the dialog item
	 * and is set to 1 when the DTO gender is 0.
	 */
	private String sexuality = null;

	private int sexWhich = 0;

	private void showSexDialog() {

		// On confirm, the man string maps to gender 1 and any other choice to 0, and the picture
		// is updated to match.
		new AlertDialog.Builder(this).setTitle(R.string.health_card_sex)
				.setSingleChoiceItems(R.array.sexuality, sexWhich, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] arr = getResources().getStringArray(R.array.sexuality);
						sexuality = arr[which];
						sexWhich = which;
						logUtil.d(TAG, "in onClickSexuality(), which=" + which + ", ChoiceItem=" + sexuality);
					}
				}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String[] arr = getResources().getStringArray(R.array.sexuality);
						if (null == sexuality) {
							sexuality = arr[sexWhich];
						}
						logUtil.d(TAG, "in onClickSexuality() P, which=" + which + ", sexuality=" + sexuality);
						dialog.dismiss();
						if (getString(R.string.man).equals(sexuality)) {
							ivRelationPic.setImageResource(R.drawable.pic_uncle);
							gender = 1;
						} else {
							ivRelationPic.setImageResource(R.drawable.pic_aunt);
							gender = 0;
						}
						updateTextView4HealthyCard(tvSexInput, null, true, sexuality);

					}
				}).show();
	}

	/** Check the required Item */
	private boolean validateRequiredItem() {
		// Checks, in order, the name, the ID, the sex box against the ID, the gender against the
		// ID, and the phone, and shows a toast for the first failure only. The ID and phone come
		// from papersNo and strPhoneNo when these are set. For example, a nine-character name
		// fails with invalid_name_long before the ID is examined.
		boolean isValidated = true;

		try {
			String id;

			if (!TextUtils.isEmpty(papersNo)) {
				id = papersNo;
			} else {
				id = etIdInput.getText().toString().trim().replaceAll("\\s*", "");
			}
			String age = etAgeInput.getText().toString().trim().replaceAll("\\s*", "");
			String phoneNo;
			if (!TextUtils.isEmpty(strPhoneNo)) {
				phoneNo = strPhoneNo;
			} else {
				phoneNo = etPhoneInput.getText().toString().trim().replaceAll("\\s*", "");
			}
			String sex = "";

			if (!TextUtils.isEmpty(id)) {
				if (ValidateIdentification.validate(id)) {
					sex = ValidateIdentification.getGender(id);
				}
			}

			boolean isMatchedGender = false;
			// A gender of 0 or 1 must agree with the sex read from the ID. A gender of -1 passes
			// this check but still meets the sex box comparison, and any other value fails.
			if (gender >= 0 && gender <= 1) {
				isMatchedGender = sex.equals((gender == 0) ? getString(R.string.woman) : getString(R.string.man));
			} else {
				if (-1 == gender) {
					isMatchedGender = true;
				}
			}

			String name = etNameInput.getText().toString().trim();

			logUtil.d(TAG, "in validateRequiredItem(), id=" + id + ", age=" + age + ", phoneNo=" + phoneNo
					+ ", paperNo=" + papersNo + ", strPhoneNo=" + strPhoneNo + ", sex=" + sex + ", name=" + name
					+ ", gender" + gender);
			int strId = -1;

			if (TextUtils.isEmpty(name)) { // 1.姓名
				strId = R.string.invalid_name;
			} else if (8 < name.length()) {
				strId = R.string.invalid_name_long;
			} else if (!ValidateUiIput.checkName(name)) {
				strId = R.string.invalid_name_format;
			} else if (TextUtils.isEmpty(id) || !ValidateIdentification.validate(id)) { // 2.身份证号
				strId = R.string.invalid_id;
			} else if (!tvSexInput.getText().equals(sex)) { // 3.与身份证信息不一致的性别
				strId = R.string.invalid_sex;
			} else if (!isMatchedGender) { // 检查输入性别是否匹配
				strId = R.string.invalid_sex;
			} else if (TextUtils.isEmpty(phoneNo) || !isMobile(phoneNo)) { // 4.手机号
				strId = R.string.telephone_error_hint;
			}

			if (0 < strId) {
				JPushUtil.showToast(getString(strId), NXHealthyCardActivity.this);
				isValidated = false;
			}
		} catch (Exception e) {
			logUtil.e(TAG, "in validateRequiredItem(), ERROR !!", e);
		}

		return isValidated;
	}

	/**
	 * Check whether the phone number is illegal
	 * 
	 * @param mobile
	 * @return false: illegal number; true: valid
	 */
	private static boolean isMobile(String mobile) {
		// Spaces are removed, then the pattern accepts an optional 86 prefix followed by 11
		// digits: a 1, a second digit from 3 to 9, a third digit that may not be 4 when the second
		// is 5, then 8 more digits.
		boolean flag = false;
		try {
			Pattern p = Pattern.compile("^(86)?((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher m = p.matcher(mobile.replaceAll("\\s*", ""));
			flag = m.matches();
		} catch (Exception e) {
			logUtil.e(TAG, "in isMobile() ERROR !!!", e);
		}
		return flag;
	}

	/** Focus Change listener for EditText */
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Shared by the boxes wired through initializeEditText: it shows the keyboard on focus
			// and hides it on leaving.
			logUtil.d(TAG, "in onFocusChange(), hasFocus=" + hasFocus);
			if (hasFocus) {
				InputMethodUtils.show((EditText) v);
			} else {
				InputMethodUtils.hide((EditText) v);
			}
		}
	};

	private TextWatcher nameTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Drops the last character while the text fails ValidateUiIput.checkValidNameInput or
			// is exactly ".". Deleting from the Editable calls this method again, so trailing
			// invalid characters are removed one by one.
			if (null != s) {
				try {
					String inputStr = s.toString();
					if (!TextUtils.isEmpty(inputStr) && inputStr.length() > 0) {
						logUtil.d(TAG, "nameTextWatcher, inputStr=" + inputStr);
						if (!ValidateUiIput.checkValidNameInput(inputStr) || inputStr.equals(".")) {
							int length = inputStr.length();
							s.delete(length - 1, length);
						}
					}
				} catch (Exception e) {
					logUtil.e(TAG, "nameTextWatcher", e);
				}
			}
		}
	};

	private TextWatcher idTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (null != s) {
					// papersNo follows the typed ID unless both are the same 15- or 18-character
					// value, mirroring the rule used for the phone.
					String id = s.toString();
					String maskId = maskIdBirth(id);
					if (null == maskId || !maskId.equals(maskIdBirth(papersNo))) {
						papersNo = id;
					}
					logUtil.d(TAG, "in idTextWatcher.afterTextChanged(), papersNo=" + papersNo + ", id=" + id);
					// Only 15- or 18-character IDs that pass validation fill in the sex (relation
					// codes 8–10) and the age, as validateId does.
					boolean isId = !TextUtils.isEmpty(id) && (id.length() == 15 || id.length() == 18);

					if (isId && ValidateIdentification.validate(id)) {
						// 亲友为“其他”也需要根据身份证来显示性别及相关联的图片
						if (8 == relationId || 9 == relationId || 10 == relationId) {
							String sex = ValidateIdentification.getGender(id);
							tvSexInput.setText(sex);
							if (getString(R.string.man).equals(sex)) {
								gender = 1;
								ivRelationPic.setImageResource(R.drawable.pic_uncle);
							} else {
								gender = 0;
								ivRelationPic.setImageResource(R.drawable.pic_aunt);
							}
						}
						Date birth = getBirth(id);
						if (null != birth) {
							int age = getAge(birth);
							logUtil.d(TAG, "in idTextWatcher.afterTextChanged(), age=" + age + ", birth=" + birth
									+ ", length=" + (null != id ? id.length() : 0));
							if (-1 < age) {
								etAgeInput.setText(String.valueOf(age));
							}
						}
					}
				}
			} catch (Exception e) {
				logUtil.d(TAG, "", e);
			}
		}
	};

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text never clears strPhoneNo. Otherwise the text replaces it unless both are
			// the same 11-character number.
			if (null != s) {
				try {
					String inputStr = s.toString();
					if (!TextUtils.isEmpty(inputStr)) {
						String maskInputStr = maskPhoneNo(inputStr);
						if (null == maskInputStr || !maskInputStr.equals(maskPhoneNo(strPhoneNo))) {
							strPhoneNo = inputStr;
							logUtil.d(TAG, "in afterTextChanged(), strPhoneNo=" + strPhoneNo);
						}
					}
				} catch (Exception e) {
					logUtil.e(TAG, "", e);
				}
			}
		}
	};

	/** Text Change Listener for number input */
	private TextWatcher textWatcher = new TextWatcher() {
		/** Max value, 1000 */
		private static final double MAX_VALUE = 1000d;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shared by height and weight: a value above 1000 loses its last character, so typing
			// "1200" leaves "120". Text that does not parse, such as a lone ".", is logged and
			// kept.
			if (null != s) {
				String inputStr = s.toString();
				if (!TextUtils.isEmpty(inputStr)) {
					try {
						double value = Double.parseDouble(inputStr);
						if (MAX_VALUE < value) { // Invalid value
							int length = inputStr.length();
							s.delete(length - 1, length);
						}
					} catch (Exception e) {
						logUtil.e(TAG, "in afterTextChanged() ERROR!!", e);
					}
				}
			}
		}
	};
}
