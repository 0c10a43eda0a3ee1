/*
 * Renders a list of ReportDto as rows in the inflated report layout, each showing name, date and a
 * finished or not-out indicator. Every setList call replaces the earlier rows.
 */
package com.neusoft.healthcarebao.main.treatment.treatmentdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.telralor.api1.tf.resp.ReportDto;

import java.util.List;

/**
 * @analysis : 检验信息的显示
 */
public class NXReportView extends AutoScaleLinearLayout {

	View rootView;

	public NXReportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public NXReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NXReportView(Context context) {
		super(context);
		initView();
	}

	void initView() {
		// Attached to this view, so rootView is this view and report_list is found through it.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_treatment_report, this);
	}
	
	/**
	 * A null or empty list leaves the section empty after clearing. A null entry still adds a row
	 * showing the layout's defaults.
	 */
	public void setList(List<ReportDto> reportInfoList) {
		AutoScaleLinearLayout layoutReportView = (AutoScaleLinearLayout) rootView.findViewById(R.id.report_list);
		// 当有旧数据时移除
		if (layoutReportView.getChildCount() != 0) {
			layoutReportView.removeAllViews();
		}
		if (null != reportInfoList && 0 != reportInfoList.size()) {
			for (int i = 0; i < reportInfoList.size(); i++) {
				ReportDto dto = reportInfoList.get(i);
				// 检验信息布局文件
				View reportView = LayoutInflater.from(getContext()).inflate(R.layout.item_report_list, layoutReportView, false);
				// 检验信息的每个字段控件
				TextView tvReportName = (TextView) reportView.findViewById(R.id.report_name);                                                     // 检验标题 
				TextView tvReportTime = (TextView) reportView.findViewById(R.id.report_time);                                                     // 检验日期 
				TextView tvReportStatusNotOut = (TextView) reportView.findViewById(R.id.report_status_not_out);                                   // 报告未出 
				AutoScaleLinearLayout layoutReportStatusAlreadyOut = (AutoScaleLinearLayout) reportView.findViewById(R.id.report_status_already_out);
				
				// 设置检验标题
				if (null != dto) {
					setText(tvReportName, dto.getReportName());
					// 设置检验时间
					setText(tvReportTime, dto.getDate());
					// Only "0" counts as a finished report; any other value, or none, shows "not out".
					if ("0".equals(dto.getStatus())) {
						layoutReportStatusAlreadyOut.setVisibility(View.VISIBLE);
						tvReportStatusNotOut.setVisibility(View.GONE);
					}else {
						layoutReportStatusAlreadyOut.setVisibility(View.GONE);
						tvReportStatusNotOut.setVisibility(View.VISIBLE);
					}
				}
				// 添加一行检验信息
				layoutReportView.addView(reportView);
				reportView.requestLayout();
			}
		}
	}
	
	/**
	 * Skips null or empty values so the row keeps its layout's default text.
	 */
	private void setText(TextView tv, String s) {
		
		if (!TextUtils.isEmpty(s))
			tv.setText(s);
	}
}
