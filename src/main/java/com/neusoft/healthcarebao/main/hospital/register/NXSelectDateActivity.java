/*
 * Shows a single-selection calendar running from now to a set number of days ahead, with today
 * marked and preselected, and opens the doctor schedule screen for whichever date is tapped.
 * onCreate reads the hospital id from the launching intent into a field before building the
 * calendar, and the date listener forwards it along with the picked date and other hospital
 * details. Tapping the back layout only finishes the screen.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule.NXDoctorScheduleActivity;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXSelectDateActivity extends NXBaseActivity {

    private CalendarPickerView calendar;
    private LinearLayout container;
    private Map<String,View> childViews = new HashMap<String, View>();
    private String currentTag;
    private String deptName;
    private String deptID;
    private String roomCode;
    private String roomName;
    private String doctorName;
    private String doctorID;
    private String regLevelName;
    private String regLevelCode;
    private String payCost;
    private String repeatSeeDoctor;
    private String workflowEnter;
    private String hospId;
    private Date sysDate;
    private List<Date> dateList;
    /**
     * Sets how far ahead dates can be picked; iniUi adds one extra day to it when computing the
     * calendar's end date.
     */
    private int allowRegDays = 60;
    private final String allowRegDaysKey = "allow_register_time_horizon";

    @OnClick({R.id.layout_previous})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.layout_previous:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        // Kept in a field so the date listener can forward it later; it is null if the launching
        // intent has no "hospId" extra.
        hospId = getIntent().getStringExtra("hospId");
        iniUi();
    }


    private void iniUi(){

        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

        Calendar nextYear = Calendar.getInstance();

        /**********************************获取系统时间**************************************************/

        sysDate = new Date();
        dateList = new ArrayList<Date>();
        // The list holds only the current moment, so setMarkDay marks just today.
        dateList.add(sysDate);

        /**********************************获取系统时间**************************************************/


        nextYear.setTime(sysDate);
        // With the default 60, the end date is 61 days after sysDate, e.g. a start on day 1 gives
        // an end on day 62.
        nextYear.add(Calendar.DATE, allowRegDays + 1);
        calendar.setMarkDay(dateList);
        // SINGLE mode allows one selected date at a time, and today starts as the selection.
        calendar.init(sysDate, nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(sysDate);
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Intent intent = new Intent(NXSelectDateActivity.this,NXDoctorScheduleActivity.class);
                // The chosen date goes on as "selected_date" (yyyyMMdd). The department name and id
                // sent on are the same for every date.
                intent.putExtra("selected_date", DateUtils.getInstance().getYYYYMMDDString(date));
                intent.putExtra("deptName","中医科门诊");
                intent.putExtra("deptId","11362");
                intent.putExtra("hospId",hospId);
                intent.putExtra("hospName",getResources().getString(R.string.hospname));
                // Passes on the caller's "fromHosp" flag, or false when the caller did not set it.
                intent.putExtra("fromHosp",getIntent().getBooleanExtra("fromHosp",false));
                startActivity(intent);
            }
        });
    }

}
