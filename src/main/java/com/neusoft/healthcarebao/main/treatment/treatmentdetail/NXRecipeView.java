/*
 * Builds one prescription card per RecipeDto inside the inflated layout, choosing each card's look
 * by its pay status, and can add item detail rows under a card. Unpaid recipes (status "0") get an
 * enabled checkbox. Its listener adds or subtracts the recipe fee in totalPrice and the parsed
 * recipe id in recipeIds. regNo, totalPrice and recipeIds are fields read back through the
 * getters. setList never resets them, so they carry over across calls until clearData runs.
 */
package com.neusoft.healthcarebao.main.treatment.treatmentdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.ui.layout.AutoScaleRelativeLayout;
import com.neusoft.healthcarebao.utils.BillStatus;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.telralor.api1.tf.resp.RecipeDto;
import com.telralor.api1.tf.resp.RecipeItemDto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @analysis : 处方信息
 */
public class NXRecipeView extends AutoScaleRelativeLayout {

	private static final String TAG = "NXRecipeView";
	View rootView;
	private LogUtils logUtils = LogUtils.getLog();
	/**
	 * Running sum of the fees of checked unpaid recipes; only the checkbox listeners change it,
	 * and clearData zeroes it.
	 */
	private float totalPrice = 0f;                                           // 处方总额
	private String regNo = "";                                               // 挂号号
	/**
	 * A set, so checking the same recipe id twice stores it once.
	 */
	private Set<Long> recipeIds;                                             // 存储选中处方的recipeId
	
	public NXRecipeView(Context context) {
		super(context);
		initView();
	}

	public NXRecipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NXRecipeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Every constructor calls this. Inflating with this view as the attached parent makes rootView
	 * this view itself, so the card list is found through it.
	 */
	void initView() {
		recipeIds = new HashSet<Long>();
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_treatment_recipe, this);
	}
	
	/**
	 * Replaces all cards, then fills each one by pay status. Detail rows are added when the status
	 * allows it or isSupportNoPayShowItem is true. A null recipeDtoList throws
	 * NullPointerException at the loop.
	 */
	public void setList(List<RecipeDto> recipeDtoList, final boolean isSupportNoPayShowItem) {

		// 处方列表
		AutoScaleLinearLayout layout = (AutoScaleLinearLayout) rootView.findViewById(R.id.recipe_list);
		// 移除记录
		if (layout.getChildCount() != 0) {
			// Without this, each call would stack new cards under the old ones.
			layout.removeAllViews();
		}
		View contentView;

		// 处方推荐信息
		for (final RecipeDto recipeDto : recipeDtoList) {
			// 处方推荐信息项
			contentView = LayoutInflater.from(getContext()).inflate(R.layout.recipe_info_item, null, false);
			AutoScaleLinearLayout itemLayout = (AutoScaleLinearLayout) contentView.findViewById(R.id.recipe_list_layout);

			// 处方推荐项信息布局中的每一个字段
			TextView tvRecipeNo = (TextView) contentView.findViewById(R.id.recipe_no);                      // 处方号
			TextView tvRecipeTitle = (TextView) contentView.findViewById(R.id.recipe_title);                // 处方标题
			TextView tvRecipePrice = (TextView) contentView.findViewById(R.id.recipe_price);                // 单价 X 数量
			TextView tvTotalPrice = (TextView) contentView.findViewById(R.id.total_price) ;      			// 处方总价
			TextView tvStatusName = (TextView) contentView.findViewById(R.id.statusName);             // 缴费状态
			AutoScaleRelativeLayout relativeLayout = (AutoScaleRelativeLayout) contentView.findViewById(R.id.relativeLayout);
			AutoScaleRelativeLayout exeDeptLayout = (AutoScaleRelativeLayout) contentView.findViewById(R.id.exe_dept_Layout);
			CheckBox cb = (CheckBox) contentView.findViewById(R.id.cb);

			// 判断缴费状态
			String statusId = "-1";
			// A null entry still adds an empty card; statusId stays "-1" and the detail block
			// below is skipped.
			if (recipeDto != null) {
				// regNo comes from the first recipe whose registration number is non-empty; later
				// recipes don't replace it.
				if (TextUtils.isEmpty(regNo)) {
					regNo = recipeDto.getRegNo();
				}
				/*****设置处方号****/
				if (!TextUtils.isEmpty(recipeDto.getRecipeNo())) {
					tvRecipeNo.setText(recipeDto.getRecipeNo());
				}else {
					tvRecipeNo.setText("");
				}
				
				/*****设置处方总价****/
				if (!TextUtils.isEmpty(recipeDto.getRecipeFee())) {
					tvTotalPrice.setText(recipeDto.getRecipeFee());
					// The fee is also kept as the checkbox tag, but the listener reads it from
					// recipeDto instead.
					cb.setTag(recipeDto.getRecipeFee());
				}

				
				if (!TextUtils.isEmpty(recipeDto.getPayStatus())) {
					statusId = recipeDto.getPayStatus();
				}
				// 通过id，获取状态名称
				BillStatus billStatus = BillStatus.parseById(Integer.parseInt(statusId));
				String statusName = billStatus.getName();
				tvStatusName.setText(statusName);
				
				// Unpaid: shows the price line and a selectable checkbox, and titles the card with
				// category labels only, without counts.
				if (statusId.equals("0")) {
					exeDeptLayout.setVisibility(View.GONE);
					tvRecipePrice.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.VISIBLE);
					StringBuilder sb = new StringBuilder();
					if (recipeDto.isSetMedicalCount() && recipeDto.getMedicalCount() != 0)
					sb.append(getResources().getString(R.string.drug));
					if (recipeDto.isSetNonMedicalCount() && recipeDto.getNonMedicalCount() != 0)
					sb.append(getResources().getString(R.string.examine));
					// Each priced item overwrites the price line, so the last priced item wins. If
					// both counts are nonzero, the non-medical count wins. Example: items priced
					// "5" and "8" with medical count 3 end as "8 X 3".
					for (int i = 0; recipeDto.getRecipeItems() != null && i < recipeDto.getRecipeItems().size(); i++) {
						if (!TextUtils.isEmpty(recipeDto.getRecipeItems().get(i).getItemPrice())) {
							if (recipeDto.isSetMedicalCount() && recipeDto.getMedicalCount() != 0)
							tvRecipePrice.setText(recipeDto.getRecipeItems().get(i).getItemPrice() + " X " + recipeDto.getMedicalCount());
							if (recipeDto.isSetNonMedicalCount() && recipeDto.getNonMedicalCount() != 0)
							tvRecipePrice.setText(recipeDto.getRecipeItems().get(i).getItemPrice() + " X " + recipeDto.getNonMedicalCount());
						}
					}

					cb.setVisibility(View.VISIBLE);
					cb.setEnabled(true);
					cb.setClickable(true);
					// 设置复选框点击事件监听器
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (!TextUtils.isEmpty(recipeDto.getRecipeFee())) {
								if (isChecked) {
									// 当前点击的处方的总价
									totalPrice += Float.parseFloat(recipeDto.getRecipeFee());
									if (!TextUtils.isEmpty(recipeDto.getRecipeId())) {
										recipeIds.add(Long.parseLong(recipeDto.getRecipeId()));
									}
								}else{
									totalPrice -= Float.parseFloat(recipeDto.getRecipeFee());
									if (!TextUtils.isEmpty(recipeDto.getRecipeId())) {
										recipeIds.remove(Long.parseLong(recipeDto.getRecipeId()));
									}
								}
							}
						}
					});
					tvRecipeTitle.setText(sb.toString());
				}else if (statusId.equals("2")||statusId.equals("4")||statusId.equals("7")) {
					cb.setVisibility(View.VISIBLE);
					cb.setEnabled(false);
					cb.setClickable(false);
					tvRecipePrice.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.GONE);
				}else {
					// Any other status, including the "-1" fallback, hides the price line and
					// titles the card with each label followed by its count.
					tvRecipePrice.setVisibility(View.GONE);
					StringBuilder sb = new StringBuilder();
					if (recipeDto.isSetMedicalCount() && recipeDto.getMedicalCount() != 0)
					sb.append(getResources().getString(R.string.drug)+recipeDto.getMedicalCount());
					if (recipeDto.isSetNonMedicalCount() && recipeDto.getNonMedicalCount() != 0)
					sb.append(getResources().getString(R.string.examine)+recipeDto.getNonMedicalCount());
					tvRecipeTitle.setText(sb.toString());
				}
			}

			// 缴费状态大于1或支持未缴费显示时才显示处方项详情
			if (recipeDto != null && !TextUtils.isEmpty(recipeDto.getPayStatus()) && (Integer.parseInt(recipeDto.getPayStatus()) > 1 || isSupportNoPayShowItem)) {
				// 处方详情进行填充
				List <RecipeItemDto> items = recipeDto.getRecipeItems();
				// 处方条目
				if (items != null && items.size() > 0) {
					// 对单个项目名称进行设置
					for (RecipeItemDto item: items) {

						// 单条处方记录的布局
						View recipeView = LayoutInflater.from(getContext()).inflate(R.layout.recipe_detail_item, null, false);
						
						// 处方记录的每一个字段控件
						TextView tvItemName = (TextView) recipeView.findViewById(R.id.itemName);                         // 项目名称 
						// The detail fields are filled only when the item has a non-empty item
						// number. The fee shows as "fee X num".
						TextView tvItemFee = (TextView) recipeView.findViewById(R.id.itemFee);                           // 项目价格 
						AutoScaleLinearLayout layoutDetail = (AutoScaleLinearLayout) recipeView.findViewById(R.id.layout_detail);
						TextView tvItemSpec = (TextView) recipeView.findViewById(R.id.itemSpec);                         // 规格 
						AutoScaleLinearLayout layoutNum = (AutoScaleLinearLayout) recipeView.findViewById(R.id.layout_num);
						AutoScaleLinearLayout layoutUsage = (AutoScaleLinearLayout) recipeView.findViewById(R.id.layout_usage);
						TextView tvUsage = (TextView) recipeView.findViewById(R.id.usage);     			             // 用法 
						AutoScaleLinearLayout layoutDosage = (AutoScaleLinearLayout) recipeView.findViewById(R.id.layout_dosage);
						TextView tvDosage = (TextView) recipeView.findViewById(R.id.dosage) ;      			     // 剂数
						
						// 设置项目名称
						if (item != null && !TextUtils.isEmpty(item.getItemNum())) {
							// 名称
							setText(tvItemName, item.getItemName());
							// 项目价格 
							if (!TextUtils.isEmpty(item.getItemFee()))
								setText(tvItemFee, item.getItemFee() + " X " + item.getItemNum());
							// 规格
							setText(tvItemSpec, item.getItemSpec());
							// 用法
							setText(tvUsage, item.getUsage());
							// 剂数
							setText(tvDosage, item.getDosage());
						}
						// recipeType 为 1 时显示详细信息
						if (item != null) {
							// Items with an empty recipeType are inflated but never added to the
							// card, so they don't appear.
							if (!TextUtils.isEmpty(item.getRecipeType())) {
								// recipeType "1" shows the spec, dosage, count and usage sections;
								// any other value leaves only name and fee.
								if (item.getRecipeType().equals("1")) {
									layoutDetail.setVisibility(View.VISIBLE);
									layoutDosage.setVisibility(View.VISIBLE);
									layoutNum.setVisibility(View.VISIBLE);
									layoutUsage.setVisibility(View.VISIBLE);
								}else {
									layoutDetail.setVisibility(View.GONE);
									layoutDosage.setVisibility(View.GONE);
									layoutNum.setVisibility(View.GONE);
									layoutUsage.setVisibility(View.GONE);
								}
								// 记录与记录之间的分隔
								AutoScaleLinearLayout linearLayout = new AutoScaleLinearLayout(getContext());
								linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
								// Each added row is followed by a full-width white spacer 6 high,
								// separating rows.
								AutoScaleLinearLayout.LayoutParams params = new AutoScaleLinearLayout.LayoutParams(AutoScaleLinearLayout.LayoutParams.MATCH_PARENT, 6);
								linearLayout.setLayoutParams(params);
								itemLayout.addView(recipeView);
								itemLayout.addView(linearLayout);
							}
							itemLayout.requestLayout();
						}
						// Detail rows exist only when the pay status parses above 1 or the flag is
						// set. Example: "3" shows rows, "1" without the flag builds none, and "0"
						// with the flag builds rows that are then hidden here.
						if (statusId.equals("0")) {
							recipeView.setVisibility(View.GONE);
						}
					}
				}
			}
			// 添加一条处方信息
			layout.addView(contentView);
		}
		layout.requestLayout();
	}
	
	/**
	 * Null or empty strings are skipped, so the view keeps its current text.
	 */
	private void setText(TextView tv, String s) {
		
		if (!TextUtils.isEmpty(s)) {
			tv.setText(s);
		}
	}

	/**
	* @MethodName : getTotalPrice.
	* @Description : 获取处方总额.
	* @return 处方总额
	*/
	public Float getTotalPrice() {
		logUtils.d(TAG, totalPrice + " : in getTotalPrice in 处方");
		return totalPrice;
	}

	/**
	* @MethodName : getRecipeIds.
	* @Description : 获取用户点击的处方的id.
	* @return recipeIds
	*/
	public Set<Long> getRecipeIds() {
		// Returns the field itself, so the caller's reference sees later checkbox changes and
		// clearData.
		logUtils.d(TAG, recipeIds.size() + " : in getRecipeIds in 处方");
		return recipeIds;
	}
	
	/**
	* @MethodName : getRegNo.
	* @Description : 获取挂号号.
	* @return regNo 挂号号
	*/
	public String getRegNo() {
		logUtils.d(TAG, regNo + " : in getRegNo in 处方");
		return regNo;
	}
	
	/**
	 * Puts the selection state back to its initial values, so the next setList takes regNo afresh.
	 */
	public void clearData() {
		totalPrice = 0f;
		regNo = "";
		recipeIds.clear();
	}
}
