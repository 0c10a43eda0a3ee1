/*
 * List adapter for family-member patient records. Each row shows a relation label, an avatar
 * picked from relation and gender, the name, an ID number with its birth digits masked, an age
 * worked out from that ID, and a masked phone number. One row is marked as the default: the row
 * whose id equals the value from setPatientId, or the self row when none is set. A tap opens
 * NXHealthyCardActivity with the record. A long press on any non-self row asks for confirmation,
 * runs removePatient through TaskScheduler.Builder and, on status 0, makes NXFamilyMemberActivity
 * reload the list from the server.
 */
package com.neusoft.healthcarebao.main.user.member;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.ui.layout.AutoScaleRelativeLayout;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.resp.PatientDto;
import com.telralor.api1.tf.resp.RemovePatientResp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyMemberAdapter extends BaseAdapter {
	private static final String TAG = "FamilyMemberAdapter";
	private static LogUtils logUtil = LogUtils.getLog();

	private Context cxt = null;
	private LayoutInflater inflater = null;
	private List<PatientDto> patientDtoList = null;
	/**
	 * -1 means no default has been chosen, in which case the self row (relation index 0) is
	 * marked.
	 */
	private long patientId = -1L;

	public FamilyMemberAdapter(Context cxt, List<PatientDto> patientDtoList) {
		this.cxt = cxt;
		this.patientDtoList = patientDtoList;

		inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * This only stores the id; the marking changes the next time rows are bound.
	 */
	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}

	@Override
	public int getCount() {
		
		int nMemberCount = 0;
		
		if(patientDtoList != null) {
			nMemberCount = patientDtoList.size();
		}
		
		return nMemberCount;
	}

	@Override
	public PatientDto getItem(int position) {
		// Returns null for a null list, which the bind step then skips.
		return patientDtoList == null ? null : patientDtoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			PatientDto patientDto = getItem(position);

			logUtil.d(TAG, "in getView(), position=" + position + ", patientDto="
					+ patientDto);

			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_client_item, null);
				// Set once per inflated row; the record is found through the holder's current
				// position because the row view is recycled.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							ViewHolder holder = (ViewHolder) v.getTag();
							PatientDto patientDto = getItem(holder.position);

							logUtil.d(TAG, "in View.OnClickListener(), pos="
									+ holder.position + ", patientDto"
									+ patientDto);

							Intent intent = new Intent(cxt,
									NXHealthyCardActivity.class);
							intent.putExtra(
									NXHealthyCardActivity.KEY_PATIENT_DTO,
									patientDto);

							cxt.startActivity(intent);
						} catch (Exception e) {
							logUtil.e(TAG, "", e);
						}
					}
				});

				convertView.setOnLongClickListener(new View.OnLongClickListener(){

					@Override
					public boolean onLongClick(final View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
                        final  PatientDto patientDto = getItem(holder.position);
                        try {
                        	// A relation id of "1" marks the user's own record, and long-pressing
                        	// it does nothing. A non-numeric id lands in the catch below and is
                        	// only logged.
                        	int relationIndex = Integer.parseInt(patientDto.getRelationId());
                            //确保是亲属才可以删除
                        	if (1 != relationIndex) {
                        		// Captured here as a long so the dialog callback can pass it to
                        		// removePatient.
                        		final long currentPatientId = Long.parseLong(patientDto.getPatientId());

                        		new AlertDialog.Builder(v.getContext())
                        		.setTitle(R.string.health_card_delete)
                        		.setMessage(R.string.delete_tip)
                        		.setNegativeButton(R.string.delete_cancel, new DialogInterface.OnClickListener() {
            						
                        			@Override
            						public void onClick(DialogInterface dialog, int which) {
                        				dialog.dismiss();								
            						}
            					})
                                .setPositiveButton(R.string.delete_confirm, new DialogInterface.OnClickListener() {

                                	@Override
                                	public void onClick(final DialogInterface dialog, int which) {

		                              // A non-zero status is only logged and the dialog stays
		                              // open. On success, dismissing and reloading are posted to
		                              // the row view's thread. A null result fails in the try and
		                              // is logged.
		                              TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener(){

			                          @Override
			                          public void onResultCreated(TaskScheduler scheduler) {
                                          RemovePatientResp resp = (RemovePatientResp) scheduler.getResult();
                                          try {
                                        	  int status = resp.getHeader().getStatus();
                                        	  if (status != 0) {                                        		  
                                        		  logUtil.d(TAG, "status ERROR !!!");
                                        	  } else {
                                        		  v.post(new Runnable() {

                                        			@Override
                                        			public void run() {
                                        				dialog.dismiss();
                                        				if (cxt instanceof NXFamilyMemberActivity) {
                                        					NXFamilyMemberActivity act = (NXFamilyMemberActivity)cxt;
                                                            act.getPatientsFromSrv();
                                        				}
                                        			}
                        						  });
                                        	  }
                                          } catch (Exception e){
                                        	  logUtil.e(TAG, "delete member ERROR!!!", e);
                                          }

			                          }
		                              };
		                              @SuppressWarnings("unchecked")
		                              TaskScheduler.Builder builder = new TaskScheduler.Builder(FamilyMemberAdapter.this, "removePatient", new Object[]{currentPatientId}, listener);
		                              builder.execute();
		                               
                                	}
                                })
                                .show();
                        	}
                         } catch (Exception e) {
                        	 logUtil.e(TAG, "patientId ERROR!!!", e);
                         }
                         
                         // Returned even for the self row, so a long press never also fires the
                         // click.
                         return true;
					}
					
				});
				
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null && patientDto != null) {
				viewHolder.position = position;

				// relationId is 1-based and the resource array is 0-based, so "1" gives index 0,
				// the first entry, which is the self relation. An unset id stays -1, which shows
				// no label and matches no avatar case. An id past the end of the array throws, and
				// the outer catch logs it, leaving the rest of the row unbound.
				int relationIndex = -1;
				if (patientDto.isSetRelationId()) {
					relationIndex = Integer.parseInt(patientDto.getRelationId()) - 1;
					String relationArray[] = cxt.getResources()
							.getStringArray(R.array.family_member_relation);
					String relationDesc = relationArray[relationIndex];
					logUtil.d(TAG, "in getView(), index=" + relationIndex + ", relation="
							+ relationDesc);

					viewHolder.tvRelation.setText(relationDesc);
				}

				// Stays -1 when the id is unset or not numeric.
				long rowPatientId = -1L;
				if (patientDto.isSetPatientId()) {
					try {
						rowPatientId = Long.parseLong(patientDto.getPatientId());
					} catch (Exception e) {
						logUtil.e(TAG, "patientDto.getPatientId() ERROR!!!", e);
					}
				}

				// With no default chosen (-1), the self row is marked. A row whose own id is unset
				// or unparsable also holds -1, so it matches in the next branch too. Otherwise
				// only the row with the same id is marked.
				if (-1 == patientId && relationIndex == 0) {
					viewHolder.ivDefault.setVisibility(View.VISIBLE);
					viewHolder.clientContainer.setActivated(true);
				}

				else if (rowPatientId == patientId) {
					viewHolder.ivDefault.setVisibility(View.VISIBLE);
					viewHolder.clientContainer.setActivated(true);
				} else {
					viewHolder.ivDefault.setVisibility(View.GONE);
					viewHolder.clientContainer.setActivated(false);
				}

				// Stays -1 when gender is unset, so neither sex-dependent avatar below applies. An
				// empty gender counts as "1", which gives the man icon. Any number other than 0
				// gives the man icon, and a non-numeric value throws to the outer catch.
				int sex = -1;
				if (patientDto.isSetGender()) {
					String sexStr = patientDto.getGender();
					if (TextUtils.isEmpty(sexStr)) {
						sexStr = "1"; // 默认比例需要是男
					}
					sex = Integer.parseInt(sexStr);
					if (sex == 0) {
						viewHolder.ivSex.setImageResource(R.drawable.woman);
					} else {
						viewHolder.ivSex.setImageResource(R.drawable.man);
					}
				}

				// Indexes 0 and 7 to 10 choose between two pictures by sex and leave the image
				// untouched when sex is -1. Indexes 1 to 6 use a fixed picture.
				switch(relationIndex){
				case 0: //本人
					if(sex == 0){ //女性						
						viewHolder.ivPic.setImageResource(R.drawable.pic_female_me);						
					} else if (1 == sex) {
						viewHolder.ivPic.setImageResource(R.drawable.pic_male_me);	
					}
					
					break;
				case 1:
					viewHolder.ivPic.setImageResource(R.drawable.pic_grandma);
					break;
				case 2:
					viewHolder.ivPic.setImageResource(R.drawable.pic_grandpa);
					break;
				case 3:
					viewHolder.ivPic.setImageResource(R.drawable.pic_uncle);
					break;
				case 4:
					viewHolder.ivPic.setImageResource(R.drawable.pic_aunt);
					break;
				case 5:
					viewHolder.ivPic.setImageResource(R.drawable.pic_son);
					break;
				case 6:
					viewHolder.ivPic.setImageResource(R.drawable.pic_daughter);
					break;
				case 7:
				case 8:
				case 9:
				case 10:
					if(sex == 0){ //女性	
						viewHolder.ivPic.setImageResource(R.drawable.pic_aunt);						
					} else if (1 == sex) {
						viewHolder.ivPic.setImageResource(R.drawable.pic_uncle);	
					}
					break;
				}	

				// Name, ID, age and phone are cleared before being set, because a recycled row may
				// still hold another record's text.
				viewHolder.tvName.setText("");
				if (patientDto.isSetName()) {
					String patientName = patientDto.getName();
					viewHolder.tvName.setText(patientName);
				}

				viewHolder.tvId.setText("");
				viewHolder.tvAge.setText("");
				// Only papers type "1" gets the masked number and the age; for other types both
				// stay empty.
				if (patientDto.isSetPapersTypeId()) {
					String papersTypeId = patientDto.getPapersTypeId();
					if ("1".equals(papersTypeId)) { //身份证
						if (patientDto.isSetPapersNo()) {
							String papersNo = patientDto.getPapersNo();
							viewHolder.tvId.setText(maskIdBirth(papersNo));

							Date birth = getBirth(papersNo);
							if (birth != null) {
								// getAge returns -1 for a birth date in the future and 0 when it
								// cannot compute one.
								int age = getAge(birth);
								viewHolder.tvAge.setText(String.valueOf(age));
							}
						}
					}
				}

				viewHolder.tvTel.setText("");
				if (patientDto.isSetPhoneNo()) {
					String phoneNo = patientDto.getPhoneNo();
					if (phoneNo != null) {
						// maskPhoneNo returns null for anything but 11 characters, and a TextView
						// shows null as empty text.
						viewHolder.tvTel.setText(maskPhoneNo(phoneNo));
					}
				}
			}

		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}

		return convertView;
	}
	
	/**
	 * The method reached through the "removePatient" name given to TaskScheduler.Builder in the
	 * long-press dialog. Its RemovePatientResp is read by that listener.
	 */
	RemovePatientResp removePatient(long patientId){
		return NetServiceImplByThrift.getInstance().removePatient(patientId);
	}

	static class ViewHolder {
		/**
		 * Refreshed on each bind; both row listeners read it to find the record the recycled view
		 * now shows.
		 */
		int position = 0;
		@ViewInject(R.id.iv_default)
		ImageView ivDefault;
		@ViewInject(R.id.iv_pic)
		ImageView ivPic;
		@ViewInject(R.id.tv_relation)
		TextView tvRelation;
		@ViewInject(R.id.tv_name)
		TextView tvName;
		@ViewInject(R.id.iv_sex)
		ImageView ivSex;
		@ViewInject(R.id.tv_id)
		TextView tvId;
		@ViewInject(R.id.tv_age)
		TextView tvAge;
		@ViewInject(R.id.tv_tel)
		TextView tvTel;
		@ViewInject(R.id.client_container)
		AutoScaleRelativeLayout clientContainer;
	}

	/**
	 * @category 根据身份证号码获取生日
	 */
	private static Date getBirth(final String id) {
		Date date = null;
		try {
			// A 15-character number holds yyMMdd at offsets 6 to 11 and is read as 19yy. For
			// example, "850312" becomes "19850312". An 18-character number holds yyyyMMdd at
			// offsets 6 to 13. Any other length, or a parse failure, returns null.
			if (id != null && 15 == id.length()) {
				// 15-digit numbers give the year as 19yy.
				String birthday = "19" + id.substring(6, 12);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
						Locale.CHINA);
				date = dateFormat.parse(birthday);
			} else if (id != null && 18 == id.length()) {
				String birthday = id.substring(6, 14);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
						Locale.CHINA);
				date = dateFormat.parse(birthday);
			}
		} catch (Exception e) {
			logUtil.e(TAG, "in getBirth() ERROR !!", e);
		}
		return date;
	}

	/**
	 * @category 获取年龄
	 */
	private static int getAge(final Date dateOfBirth) {
		// Stays 0 for a null date or an error, and is set to -1 when the birth date lies after
		// now.
		int age = 0;
		try {
			Calendar born = Calendar.getInstance();
			Calendar now = Calendar.getInstance();
			if (dateOfBirth != null) {
				now.setTime(new Date());
				born.setTime(dateOfBirth);
				if (born.after(now)) {
					age = -1;
				} else {
					// The year difference is reduced by one when today's day of year comes before
					// the birth day of year. For example, a 30-year difference with today at day
					// 150 and the birthday at day 200 gives 29.
					age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
					if (now.get(Calendar.DAY_OF_YEAR) < born
							.get(Calendar.DAY_OF_YEAR)) {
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
	 * @category 屏蔽手机号码中部分数字返回
	 */
	private static String maskPhoneNo(final String phoneNo) {
		String maskStr = null;

		try {
			// Keeps the first 3 and the last 4 characters and replaces characters 3 to 6 with four
			// stars. Any other length returns null.
			if (phoneNo != null && 11 == phoneNo.length()) {
				maskStr = phoneNo.substring(0, 3) + "****"
						+ phoneNo.substring(7, phoneNo.length());

			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}

		return maskStr;
	}

	private static String maskIdBirth(final String id) {
		String maskStr = null;

		try {
			if (id != null && 15 == id.length()) {
				// Stars cover exactly the birth digits that getBirth reads: 6 of them for
				// 15-character numbers (keeping the first 6 and the last 3) and 8 for 18-character
				// numbers (keeping the first 6 and the last 4). Other lengths return null.
				maskStr = id.substring(0, 6) + "******" + id.substring(12);

			} else if (id != null && 18 == id.length()) {
				maskStr = id.substring(0, 6) + "********" + id.substring(14);
			}
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}

		return maskStr;
	}
}
