/*
 * Lists the bookable doctors of one department, optionally narrowed to a date picked from a
 * horizontal strip of upcoming days. init reads the settings from the launching intent and builds
 * the strip. Each resume and each date tap calls callRegTargetsApi, which runs the regTargets
 * request through TaskScheduler and rebuilds the doctor list from the response. The chosen date is
 * kept in the shared scheduleDate field; it is sent with the request and forwarded to
 * NXDoctorTimePointActivity when a doctor is tapped. When the entry point is not "预约挂号", the strip
 * is hidden and today's date is used.
 */
package com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.common.hlistview.widget.AbsHListView;
import com.neusoft.healthcarebao.main.common.hlistview.widget.AdapterView;
import com.neusoft.healthcarebao.main.common.hlistview.widget.HListView;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorTimePoint.NXDoctorTimePointActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.horzontalCalendar.NXHorizontalCalendarAdapter;
import com.neusoft.healthcarebao.main.hospital.appointment.horzontalCalendar.NXHorizontalCalendarData;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXCalendarUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.RegTargetDto;
import com.telralor.api1.tf.resp.RegTargetsResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NXDoctorScheduleActivity extends NXBaseActivity{

	public static final String TAG = "NXDoctorSchdeuldActivity";

	private static LogUtils logUtil = LogUtils.getLog();

	private String regEntrance;
	private String hospitalId;
	private String deptId;
	private String deptName;
	private String hospName;

	private RegTargetsResp resp;

	/**
	 * Bound for the date strip; the loop in init starts at 1, so it yields 59 days, from tomorrow
	 * through 59 days ahead.
	 */
	final int CALENDAR_DAYS = 60;

	@ViewInject(R.id.normal_action_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.horizontalListView_calendar)
	private HListView hListViewCalendar;
	@ViewInject(R.id.listview_doctor_schedule)
	private ListView listviewDoctorSchedule;
	@ViewInject(R.id.ll_calendar)
	private AutoScaleLinearLayout llCalendar;
	@ViewInject(R.id.tv_calendar_month)
	private TextView tvCalendarMonth;
	@ViewInject(R.id.img_left_arrow)
	private ImageView imgLeftArrow;
	@ViewInject(R.id.img_right_arrow)
	private ImageView imgRightArrow;
	@ViewInject(R.id.tv_no_doctor_schedule)
	private TextView tvNoDoctorSchedule;
	@ViewInject(R.id.divider_line)
	private AutoScaleLinearLayout dividerLine;

	private NXHorizontalCalendarAdapter calendarAdapter;
	private NXDoctorScheduleAdapter doctorScheduleAdapter;
	private ArrayList<NXHorizontalCalendarData> dateList;
	NXCalendarUtils calendarUtils;

	/**
	 * Date sent with the request and passed on to the time-point screen; it stays empty while no
	 * day is selected in the strip.
	 */
	private String scheduleDate = "";

	/**
	 * Read from the "fromHosp" extra and handed to each NXDoctorScheduleAdapter.
	 */
	private boolean isFromHosp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_schedule);
		ViewUtils.inject(this);
		tvTitle.setText(getResources().getString(R.string.appointment));
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent 页面统计
		MobclickAgent.onResume(this);
		// Calling the API on every resume reloads the list after returning from another screen. On
		// the calendar path this is also the first load, because init does not call the API there.
		callRegTargetsApi();
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent 页面统计
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.layout_previous, R.id.layout_left_arrow, R.id.layout_right_arrow })
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {

		case R.id.layout_previous:
			this.onBackPressed();
			break;
		case R.id.layout_left_arrow:
			leftArrowClick();
			break;
		case R.id.layout_right_arrow:
			rightArrowClick();
			break;
		default:
			break;
		}
	}

	void init() {
		Intent intent = getIntent();
		try {
			regEntrance = intent.getStringExtra("reg_entrance");
			// 科室列表、找科室进来时不带入口，按预约挂号
			if (regEntrance == null) regEntrance = "预约挂号";
			hospitalId = intent.getStringExtra("hospId");
			deptId = intent.getStringExtra("deptId");
			deptName = intent.getStringExtra("deptName");
			hospName = intent.getStringExtra("hospName");
			isFromHosp = intent.getBooleanExtra("fromHosp", false);
			// A date picked on NXSelectDateActivity starts the list on that day.
			if (intent.getStringExtra("selected_date") != null) {
				scheduleDate = intent.getStringExtra("selected_date");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		tvTitle.setText(deptName);

		calendarUtils = NXCalendarUtils.getInstance();
		dateList = new ArrayList<NXHorizontalCalendarData>();
		// Each entry is a fresh "now" plus i days, so the strip runs from today+1 to today+59.
		// Only the entry whose date string equals a preset scheduleDate starts selected.
		for (int i = 1; i < CALENDAR_DAYS; i++) {
			NXHorizontalCalendarData date = new NXHorizontalCalendarData();
			Calendar calendar = calendarUtils.now();
			calendar = calendarUtils.addDays(calendar, i);
			date.setCalendar(calendar);
			date.setIsSelected(date.getDateYYYYMMddString().equals(scheduleDate));
			dateList.add(date);
		}

		calendarAdapter = new NXHorizontalCalendarAdapter(this, dateList);
		hListViewCalendar.setAdapter(calendarAdapter);

		hListViewCalendar.setOnScrollListener(new AbsHListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The month label follows the first visible day, so scrolling past the end of a
				// month switches the label to the next month.
				if (firstVisibleItem < dateList.size()) {
					NXHorizontalCalendarData calendarData = dateList.get(firstVisibleItem);
					setCalendarMonth(calendarData);
				}

				// The left arrow hides at the start of the strip. The right arrow hides once the
				// last item is visible, that is, when the first visible position plus the visible
				// count reaches the total, for example 52 + 7 = 59.
				if (firstVisibleItem == 0) {
					imgLeftArrow.setVisibility(View.INVISIBLE);
				} else {
					imgLeftArrow.setVisibility(View.VISIBLE);
				}
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					imgRightArrow.setVisibility(View.INVISIBLE);
				} else {
					imgRightArrow.setVisibility(View.VISIBLE);
				}
			}
		});

		// 入口不是预约挂号时
		// 隐藏日期一栏，获取的值取当天
		if (regEntrance.equals("预约挂号")) {
			hListViewCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position < dateList.size()) {
						NXHorizontalCalendarData calendarData = dateList.get(position);

						if (calendarData != null) {
							// Tapping the selected day clears it and sets scheduleDate to "".
							// Tapping any other day selects only that day, and every other entry
							// is deselected, so at most one date is selected at a time.
							for (NXHorizontalCalendarData data : dateList) {
								if (data.equals(calendarData)) {

									if (calendarData.isSelected()) {
										scheduleDate = "";
										data.setIsSelected(false);
									} else {
										data.setIsSelected(true);
										scheduleDate = calendarData.getDateYYYYMMddString();
									}

								} else {
									data.setIsSelected(false);
								}
							}

							calendarAdapter.notifyDataSetChanged();

							// scheduleDate has already been updated above, so the reload requests
							// the newly chosen date.
							callRegTargetsApi();
						}

					}
				}
			});

			// Sets the month label from the first day of the strip, before any scroll event
			// arrives.
			if (dateList.size() > 0) {
				NXHorizontalCalendarData calendarData = dateList.get(0);
				setCalendarMonth(calendarData);
			}

		} else {
			DateUtils dateUtils = DateUtils.getInstance();
			// On this path the request is always for today, and the hidden strip cannot change it.
			scheduleDate = dateUtils.getYYYYMMDDString(new Date());
			llCalendar.setVisibility(View.GONE);
			callRegTargetsApi();
		}

	}

	/**
	 * Moves the strip about a page forward: the last visible position plus 7, clamped to the final
	 * index. With 59 days and the last visible position at 55, 62 is clamped to 58.
	 */
	void rightArrowClick() {
		int position = hListViewCalendar.getLastVisiblePosition();
		position += 7;

		if (position >= dateList.size() - 1) {
			position = dateList.size() - 1;
		}

		hListViewCalendar.smoothScrollToPosition(position);
	}

	/**
	 * Mirror of rightArrowClick: the first visible position minus 7, clamped to 0. A first visible
	 * position of 4 gives -3, which becomes 0.
	 */
	void leftArrowClick() {
		int position = hListViewCalendar.getFirstVisiblePosition();
		position -= 7;

		if (position <= 0) {
			position = 0;
		}

		hListViewCalendar.smoothScrollToPosition(position);
	}

	/**
	 * Appends the localized month word from R.string.month to the entry's month string.
	 */
	void setCalendarMonth(NXHorizontalCalendarData calendarData) {
		if (calendarData != null) {
			String monthString = calendarData.getMonthString()
					+ getResources().getString(R.string.month);
			tvCalendarMonth.setText(monthString);
		}
	}

	void callRegTargetsApi() {
		showWaitingDialog();
		TaskScheduler.Builder builder = new TaskScheduler.Builder(this, "regTargets",
				new TaskScheduler.OnResultListener() {

					@Override
					public void onResultCreated(TaskScheduler scheduler) {

						// The dialog is hidden before the result is checked. Only a RegTargetsResp
						// whose header status is 0 updates the screen; any other result or status
						// leaves the earlier list in place.
						hideWaitingDialog();

						Object result = scheduler.getResult();
						if (result instanceof RegTargetsResp) {
                            resp = (RegTargetsResp) result;
							int status = resp.getHeader().getStatus();
							if (status == 0) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// regTargets and respDeptId are captured per response, so
										// a tap uses the list it was built from, while
										// scheduleDate is read at tap time.
										final List<RegTargetDto> regTargets = resp.getRegTargets();
										final String respDeptId = resp.getDeptId();
										// An empty list shows the no-schedule message, and the
										// adapter is still replaced, which clears earlier rows.
										if (regTargets.size() > 0) {
											tvNoDoctorSchedule.setVisibility(View.INVISIBLE);
										} else {
											tvNoDoctorSchedule.setVisibility(View.VISIBLE);
										}

										doctorScheduleAdapter = new NXDoctorScheduleAdapter(
												NXDoctorScheduleActivity.this, regTargets,
												isFromHosp);
										listviewDoctorSchedule.setAdapter(doctorScheduleAdapter);

										listviewDoctorSchedule
												.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(
															android.widget.AdapterView<?> parent, View view,
															int position, long id) {
														// The department id forwarded comes from the
														// response, not the intent. The target id is sent
														// both as "targetId" and as "docId".
														if (position < regTargets.size()) {
															RegTargetDto regTargetDto = regTargets
																	.get(position);
															if (regTargetDto != null) {
																Intent intent = new Intent(
																		NXDoctorScheduleActivity.this,
																		NXDoctorTimePointActivity.class);
																intent.putExtra("reg_entrance",
                                                                        regEntrance);
																intent.putExtra("targetId",
																		regTargetDto
																				.getTargetId());
																intent.putExtra("targetType",
																		regTargetDto
																				.getTargetType());
																intent.putExtra("deptId", respDeptId);
																intent.putExtra("hospId",
                                                                        hospitalId);
																intent.putExtra("docId",
																		regTargetDto
																				.getTargetId());
																intent.putExtra("hospName",
                                                                        hospName);
																intent.putExtra("docName",
																		regTargetDto.getName());
																intent.putExtra("gender",
																		regTargetDto.getGender());
																intent.putExtra("docImg",
																		regTargetDto
																				.getHeaderUrl());
																intent.putExtra("selected_date",
                                                                        scheduleDate);
																startActivity(intent);
															}
														}

													}

												});

									}
								});
							}
						}
					}
				});
		builder.execute();
	}

	/**
	 * Issues the department schedule request, with the hospital id parsed from the intent string
	 * and the department id and scheduleDate passed through. Integer.parseInt throws
	 * NumberFormatException when hospId is missing or not numeric.
	 */
	RegTargetsResp regTargets() {
        return nioxApi.regTargets(
                -1, "", -1,
                Integer.parseInt(hospitalId),
                deptId, scheduleDate);
	}
}
