/*
 * Binds each FindHospOutput to a row and lets the user book a department at that hospital. Each
 * row shows the logo, name, level, type, daily visit count and the department names joined by
 * commas. The adapter reads the list it was given on every call, so pages the activity appends
 * appear after notifyDataSetChanged. Recycled rows reuse a ViewHolder, which is why getView first
 * resets the divider and then overwrites or clears each field. The registration button opens
 * NXDoctorScheduleActivity directly when the hospital has one department. With more than one
 * department, it first asks the user to pick one in a dialog.
 */
package com.neusoft.healthcarebao.main.guide.findDepartment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule.NXDoctorScheduleActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.telralor.api1.tf.resp.DeptDto;
import com.telralor.api1.tf.resp.FindHospOutput;

import java.util.List;

/**
 * Class about: the adapter listing the hospitals found for a department
 */
public class NXFindDepartmentAdapter extends BaseAdapter{
	
	private static final String TAG = "NXFindDepartmentAdapter";
	private static LogUtils logUtil = LogUtils.getLog();
	private LayoutInflater inflater = null;
	/**
	 * Held by reference, not copied; getCount and getItem read it live, so entries the activity
	 * adds later are seen.
	 */
	private List<FindHospOutput> list = null;
	private Context cxt = null;
	/**
	 * A single loader for the whole adapter, shared by all rows.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Written by the single-department click path just before the Intent is built; shared by every
	 * row.
	 */
	private String deptName;
	private String deptId;
	
	public NXFindDepartmentAdapter(Context cxt, List<FindHospOutput> list) {
		this.cxt = cxt;
		this.inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		bitmapUtils = new BitmapUtils(cxt);
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public FindHospOutput getItem(int position) {
		// Returns null when no list was given; a position outside the list makes List.get throw
		// IndexOutOfBoundsException.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is used as the id, so ids shift whenever the activity replaces page
		// 1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Declared final so the click listeners below can capture this row's data.
		final FindHospOutput dto = getItem(position);
		logUtil.d(TAG, "in getView(), position=" + position + ", dto=" + dto);
		// New rows are inflated and their views cached in a ViewHolder; recycled rows take the
		// holder from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_find_department, null);
			if(convertView != null) {
				holder = new ViewHolder();
				holder.ivDept = (ImageView) convertView.findViewById(R.id.iv_dept_img);
				//Set hospital name
				holder.tvHospName = (TextView) convertView.findViewById(R.id.tv_hosp_name);
				//Set hospital level
				holder.tvDeptLevel = (TextView) convertView.findViewById(R.id.tv_level);
				//Set hospital position
				holder.tvDeptPosition = (TextView) convertView.findViewById(R.id.tv_nature);
				//Set the number of treat
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_treat_num);
				//Set department name
				holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
				//Set button
				holder.tvRegistration = (TextView) convertView.findViewById(R.id.tv_registration);
				//Set a line for splitting 2 parts
				holder.tvLine = (TextView) convertView.findViewById(R.id.tv_line);
				//Set tag
				convertView.setTag(holder);
			}
		}else{
			// The holder still carries the previous row's text, so each field below is either set
			// or cleared.
			holder = (ViewHolder) convertView.getTag();
		}
		//Show the line again, it may have been hidden for a recycled view
		holder.tvLine.setVisibility(View.VISIBLE);
		//Show hospital logo if set, otherwise the default image
		if(dto.isSetHospLogoUrl()) {
			// ".png" is appended to the stored URL. A loaded bitmap is shown rounded by
			// NXBitmapUtils.toRoundBitmap, and the failure callback leaves the ImageView
			// untouched.
			bitmapUtils.display(holder.ivDept, dto.getHospLogoUrl() + ".png",  new BitmapLoadCallBack<ImageView>() {
	            @Override
	            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
	                                        BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
	                imageView.setImageBitmap(NXBitmapUtils.toRoundBitmap(bitmap));
	            }

	            @Override
	            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
	            }
	        });
		}
		else if(!dto.isSetHospLogoUrl()){
			// Rows without a logo URL get the bundled default image, so a recycled logo is not
			// shown.
			holder.ivDept.setImageResource(R.drawable.hospital_head);
		}
		
		//Set hospital name
		if(!TextUtils.isEmpty(dto.getName())){
			holder.tvHospName.setText(dto.getName());
		}else{
			// A single space is set rather than nothing, which clears the recycled name.
			holder.tvHospName.setText(" ");
		}
		
		//Set hospital level name
		if(!TextUtils.isEmpty(dto.getHospLevel())){
			// Codes "1" to "6" each pick a level string resource. Any other non-empty code leaves
			// the recycled text in place.
			if(dto.getHospLevel().equals("1")){
				String threeTop = cxt.getResources().getString(R.string.level_three_top);
				holder.tvDeptLevel.setText(threeTop);
			}else if(dto.getHospLevel().equals("2")){
				String three = cxt.getResources().getString(R.string.level_three);
				holder.tvDeptLevel.setText(three);
			}else if(dto.getHospLevel().equals("3")){
				String twoTop = cxt.getResources().getString(R.string.level_two_top);
				holder.tvDeptLevel.setText(twoTop);
			}else if(dto.getHospLevel().equals("4")){
				String two = cxt.getResources().getString(R.string.level_two);
				holder.tvDeptLevel.setText(two);
			}else if(dto.getHospLevel().equals("5")){
				String oneTop = cxt.getResources().getString(R.string.level_one_top);
				holder.tvDeptLevel.setText(oneTop);
			}else if(dto.getHospLevel().equals("6")){
				String one = cxt.getResources().getString(R.string.level_one);
				holder.tvDeptLevel.setText(one);
			}
		}else{
			holder.tvDeptLevel.setText(" ");
		}
		
		//If hospital level is empty, show the hospital type in its place
		if(!TextUtils.isEmpty(dto.getHospType())){
			if(TextUtils.isEmpty(dto.getHospLevel())){
				// With no level, the type text goes into the level view and the position view is
				// cleared. For example, level "" and type "2" shows R.string.childrend in
				// tvDeptLevel.
				holder.tvDeptPosition.setText("");
				//general hospital
				if(dto.getHospType().equals("0")){
					String level = cxt.getResources().getString(R.string.general);
					holder.tvDeptLevel.setText(level);
				}else if(dto.getHospType().equals("1")){
					//gynaecology hospital
					String level = cxt.getResources().getString(R.string.gynaecology);
					holder.tvDeptLevel.setText(level);
				}else if(dto.getHospType().equals("2")){
					//children hospital
					String level = cxt.getResources().getString(R.string.childrend);
					holder.tvDeptLevel.setText(level);
				}else if(dto.getHospType().equals("3")){
					//mothers and babies hospital 
					String level = cxt.getResources().getString(R.string.women_child);
					holder.tvDeptLevel.setText(level);
				}else if(dto.getHospType().equals("4")){
					//traditional Chinese Medicine hospital
					String level = cxt.getResources().getString(R.string.traditional);
					holder.tvDeptLevel.setText(level);
				}else if(dto.getHospType().equals("5")){
					//tumour hospital 
					String level = cxt.getResources().getString(R.string.tumour);
					holder.tvDeptLevel.setText(level);
				}
				else if(dto.getHospType().equals("6")){
					//skin hospital 
					String level = cxt.getResources().getString(R.string.skin);
					holder.tvDeptLevel.setText(level);
				}
				else if(dto.getHospType().equals("7")){
					//mouths hospital 
					String level = cxt.getResources().getString(R.string.mouths);
					holder.tvDeptLevel.setText(level);
				}
				else if(dto.getHospType().equals("8")){
					//eyes hospital 
					String level = cxt.getResources().getString(R.string.eyes);
					holder.tvDeptLevel.setText(level);
				}
			}else if(!TextUtils.isEmpty(dto.getHospLevel())) {
				//general hospital
				if(dto.getHospType().equals("0")){
					// With a level present, the type text goes into tvDeptPosition. Type codes
					// other than "0" to "8" leave its recycled text.
					String type = cxt.getResources().getString(R.string.general);
					holder.tvDeptPosition.setText(type);
				}else if(dto.getHospType().equals("1")){
					//gynaecology hospital
					String type = cxt.getResources().getString(R.string.gynaecology);
					holder.tvDeptPosition.setText(type);
				}else if(dto.getHospType().equals("2")){
					//children hospital
					String type = cxt.getResources().getString(R.string.childrend);
					holder.tvDeptPosition.setText(type);
				}else if(dto.getHospType().equals("3")){
					//mothers and babies hospital 
					String type = cxt.getResources().getString(R.string.women_child);
					holder.tvDeptPosition.setText(type);
				}else if(dto.getHospType().equals("4")){
					//traditional Chinese Medicine hospital
					String type = cxt.getResources().getString(R.string.traditional);
					holder.tvDeptPosition.setText(type);
				}else if(dto.getHospType().equals("5")){
					//tumour hospital 
					String type = cxt.getResources().getString(R.string.tumour);
					holder.tvDeptPosition.setText(type);
				}
				else if(dto.getHospType().equals("6")){
					//skin hospital 
					String type = cxt.getResources().getString(R.string.skin);
					holder.tvDeptPosition.setText(type);
				}
				else if(dto.getHospType().equals("7")){
					//mouths hospital 
					String type = cxt.getResources().getString(R.string.mouths);
					holder.tvDeptPosition.setText(type);
				}else if(dto.getHospType().equals("8")){
					//eyes hospital 
					String type = cxt.getResources().getString(R.string.eyes);
					holder.tvDeptPosition.setText(type);
				}
			}
		}else{
			// No type means no second label, so the position view is emptied.
			holder.tvDeptPosition.setText("");
		}
		
		//If level or type of hospital is empty, the middle line needs to be hidden.
		if(TextUtils.isEmpty(dto.getHospLevel()) || TextUtils.isEmpty(dto.getHospType())){
			// The divider sits between level and type, so it is hidden unless both are present; it
			// was made visible again above.
			holder.tvLine.setVisibility(View.GONE);
		}
		//Set daily count of visits
		logUtil.d(TAG, "DailyVisitCount = " + dto.getDailyVisitCount());
		if(!TextUtils.isEmpty(dto.getDailyVisitCount())){
			String treatNum = cxt.getResources().getString(R.string.treat_number);
			// The count string is followed by the treat_number suffix, for example "120" plus that
			// resource.
			holder.tvNum.setText(dto.getDailyVisitCount() + treatNum);
		}else{
			holder.tvNum.setText("");
		}
		
		//Set department name by using for loop statement
		if(dto.getDeptDtos() != null){
			if(dto.getDeptDtos().size() > 1){
				String name = "";
				String nameDept;
				for(int i=0;i<dto.getDeptDtos().size();i++){
					nameDept = dto.getDeptDtos().get(i).getDeptName();
					// Each name is prefixed with a comma, so ["A", "B"] builds ",A,B".
					name = name + "," + nameDept;
				}
				// Drops the leading comma, so ",A,B" becomes "A,B".
				name = name.substring(1);
				logUtil.d(TAG, "name name is = " + name);
				holder.tvDeptName.setText(name);
			}else{
				// This branch also covers an empty list, which clears the name; a null list leaves
				// the recycled text unchanged.
				holder.tvDeptName.setText(dto.getDeptDtos().isEmpty() ? "" : dto.getDeptDtos().get(0).getDeptName());
			}
		}
		
		//Listen to show the dialog of department
		holder.tvRegistration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens on tap when the hospital id or the department list is empty.
				if(!TextUtils.isEmpty(dto.getHospId()) && dto.getDeptDtos() != null && !dto.getDeptDtos().isEmpty()){
					logUtil.d(TAG, "dto.getDoccc = " + dto.getDeptDtos());
					//Whether there is more than 1 department
					if(dto.getDeptDtos().size() > 1){
						//Department names, one per department in the list
						final String[] departmentName = new String[dto.getDeptDtos().size()];
						//Department ids, one per department in the list
						final String[] departmentId = new String[dto.getDeptDtos().size()];
						//Get the sub node of department set
						for(int i=0;i<dto.getDeptDtos().size();i++){
							// Both arrays use the same index, so dialog item i maps to the name
							// and id of department i.
							departmentName[i] = dto.getDeptDtos().get(i).getDeptName();
							departmentId[i] = String.valueOf(dto.getDeptDtos().get(i).getDeptId());
						}
						//Text of the cancel button
						String cancle = cxt.getResources().getString(R.string.cancle);
						//Set title of dialog
						String dept_choose = cxt.getResources().getString(R.string.dept_choose);
						// The dialog lists the department names; picking one starts the schedule
						// screen for that hospital and department.
						Dialog alertDialog = new AlertDialog.Builder(cxt).
					        setTitle(dept_choose).
					        setItems(departmentName, new DialogInterface.OnClickListener() {
					            @Override 
					            public void onClick(DialogInterface dialog, int which) {
									// which is the tapped item's index and selects from both
									// parallel arrays.
									Intent intent = new Intent(cxt, NXDoctorScheduleActivity.class);
									intent.putExtra("hospId", dto.getHospId());
									intent.putExtra("deptId", departmentId[which]);
									intent.putExtra("hospName", dto.getName());
									intent.putExtra("deptName", departmentName[which]);
									logUtil.d(TAG, "dto.getDeptDtos = " + dto.getDeptDtos());
					                cxt.startActivity(intent);
					            }
					        }).
					        setNegativeButton(cancle, new DialogInterface.OnClickListener() {
					            // The cancel button only closes the dialog; AlertDialog dismisses
					            // itself on a button click.
					            public void onClick(DialogInterface dialog, int which) { 
					            }
					            }).
					        create();
					    alertDialog.show();
						logUtil.d(TAG, "departmentName[] = " + departmentName + "  and departmentId[] = " + departmentId);
					}else{
						//Get name of dept id
						for(int i=0;i<dto.getDeptDtos().size();i++){
							// Here the list holds exactly one department, so the loop runs once
							// and reads index 0 into the shared fields.
							deptName = dto.getDeptDtos().get(0).getDeptName();
							deptId = String.valueOf(dto.getDeptDtos().get(0).getDeptId());
						}
						//If the data is only one without using dialog, direct to activity
						Intent intent = new Intent(cxt, NXDoctorScheduleActivity.class);
						// The same four extras as the dialog path are used, so
						// NXDoctorScheduleActivity receives the same keys either way.
						intent.putExtra("hospId", dto.getHospId());
						intent.putExtra("deptId", deptId);
						logUtil.d(TAG, "dto.getDeptDtos.get(0).getDeptId = " + dto.getDeptDtos().get(0).getDeptId());
						intent.putExtra("hospName", dto.getName());
						intent.putExtra("deptName", deptName);
						logUtil.d(TAG, "dto.getDeptDtos.get(0).getDeptName = " + dto.getDeptDtos().get(0).getDeptName());
		                // Starts the activity through the Context passed to the constructor.
		                cxt.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the eight row views so recycled rows skip findViewById; it is stored as the row's
	 * tag.
	 */
	public static class ViewHolder{
		ImageView ivDept;
		TextView tvHospName;
		TextView tvDeptLevel;
		TextView tvDeptPosition;
		TextView tvDeptName;
		TextView tvNum;
		TextView tvRegistration;
		TextView tvLine;
	}
}
