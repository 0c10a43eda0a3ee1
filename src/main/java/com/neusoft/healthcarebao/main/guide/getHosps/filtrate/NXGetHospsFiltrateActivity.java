/*
 * Lets the user pick one hospital level and one hospital type from two fixed lists, then hands
 * both choices back to the calling screen. Each list is built from string resources into maps that
 * each hold one "name" key, and each list is shown through its own adapter. The two tab clicks
 * swap which list is visible. A row click saves its position in the "User" shared preferences
 * under "levelHospSelected" or "typeHospSelected", and the adapters read those keys while drawing,
 * so the preferences hold the selection. The confirm button reads both keys back and returns them
 * as extras with result code 5.
 */
package com.neusoft.healthcarebao.main.guide.getHosps.filtrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.getHosps.NXGetHospsActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 医院筛选 涉及医院类型以及医院等级的筛选条件
 */
public class NXGetHospsFiltrateActivity extends NXBaseActivity {

	private static final String TAG = "NXGetHospsFiltrateActivity";
	private static LogUtils logUtil = LogUtils.getLog();
	protected TaskScheduler.Builder builder;

	@ViewInject(R.id.lst_level)
	private ListView lstLevel;

	@ViewInject(R.id.lst_type)
	private ListView lstType;

	@ViewInject(R.id.tv_type)
	private TextView tvType;
	@ViewInject(R.id.tv_level)
	private TextView tvLevel;
	
	/**
	 * Both adapters are replaced each time their list is rebuilt, and each click listener notifies
	 * whichever instance is current.
	 */
	private NXGetHospsFiltrateLevelAdapter levelAdapter;
	private NXGetHospsFiltrateTypeAdapter typeAdapter;

	/**
	 * These start at -1, the same fallback used when reading the preferences; onClickEnsure
	 * overwrites them from the preferences before returning them.
	 */
	public int levelSelected = -1;
	public int typeSelected = -1;

	private SharedPrefUtils sharedPrefUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gethosps_filtrate);
		ViewUtils.inject(this);
		// Only the level list is filled here, so the type list gets no adapter until the type tab
		// or the reset button is pressed.
		levelList();
	}

	/**
	 * 返回按钮功能
	 *
	 * @param view
	 */
	@OnClick(R.id.pre_btn)
	public void onClickPre(View view) {
		finish();
	}

	/**
	 * 恢复默认按钮功能
	 *
	 * @param view
	 */
	@OnClick(R.id.tv_recover)
	public void onClickRecover(View view) {
		try {
			sharedPrefUtils = SharedPrefUtils.getInstance("User");
			// Position 0 is the "no limit" entry in both lists, so reset stores 0 instead of
			// removing the keys. Both lists are rebuilt afterwards so the check mark moves to the
			// first row.
			sharedPrefUtils.putInt("levelHospSelected", 0);
			sharedPrefUtils.putInt("typeHospSelected", 0);
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
		levelList();
		typeList();
	}

	/**
	 * 确定按钮功能
	 *
	 * @param view
	 */
	@OnClick(R.id.btn_submit)
	public void onClickEnsure(View view) {
		try {
			sharedPrefUtils = SharedPrefUtils.getInstance("User");
			// The values are read from the preferences rather than from the click fields, so a
			// choice saved on an earlier visit is returned even if nothing was tapped now; -1
			// means the key was never saved.
			levelSelected = sharedPrefUtils.getInt("levelHospSelected", -1);
			typeSelected = sharedPrefUtils.getInt("typeHospSelected", -1);
			/* 将筛选结果返回给NXGetHospsActivity */
			Intent data = new Intent(NXGetHospsFiltrateActivity.this,
					NXGetHospsActivity.class);
			data.putExtra("levelSelected", levelSelected);
			data.putExtra("typeSelected", typeSelected);
			// If anything above throws, the error is logged and the activity still finishes, but
			// without this result.
			setResult(5, data);
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
		finish();
	}
	
	/**
	 * 医院等级点击按钮功能; 切换界面
	 *
	 * @param view
	 */
	@OnClick(R.id.ly_level)
	public void onClickLevel(View view) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// A white background marks the active tab and the divider colour marks the
					// other one.
					tvLevel.setBackgroundResource(R.color.white);
					tvType.setBackgroundResource(R.color.background_divider_color);
					lstLevel.setVisibility(ListView.VISIBLE);
					lstType.setVisibility(ListView.GONE);
				} catch (Exception e) {
					logUtil.e(TAG, "", e);
				}
				// The level adapter is recreated on every tab click, which makes it read the saved
				// selection again.
				levelList();
			}
		});
	}

	/**
	 * 医院类型点击按钮功能；切换界面
	 *
	 * @param view
	 */
	@OnClick(R.id.ly_type)
	public void onClickType(View view) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					tvType.setBackgroundResource(R.color.white);
					tvLevel.setBackgroundResource(R.color.background_divider_color);
					lstLevel.setVisibility(ListView.GONE);
					lstType.setVisibility(ListView.VISIBLE);
				} catch (Exception e) {
					logUtil.e(TAG, "", e);
				}
				typeList();
			}
		});
	}

	public void levelList() {
		try {
			ArrayList<HashMap<String, String>> levelList = new ArrayList<HashMap<String, String>>();
			String noLimit = getResources().getString(R.string.no_limit);// 不限
			String levelThreeTop = getResources().getString(R.string.level_three_top);// 三级甲等
			String levelThree = getResources().getString(R.string.level_three);// 三级
			String levelTwoTop = getResources().getString(R.string.level_two_top);// 二级甲等
			String levelTwo = getResources().getString(R.string.level_two);// 二级
			String levelOneTop = getResources().getString(R.string.level_one_top);// 一级甲等
			String levelOne = getResources().getString(R.string.level_one);// 一级
			// The array order fixes what each stored index means. For example, tapping the fourth
			// row stores 3, which is the level_two_top entry, and 0 always means no limit.
			String LEVEL[] = { noLimit, levelThreeTop, levelThree, levelTwoTop,
					levelTwo, levelOneTop, levelOne };
			for (int i = 0; i < LEVEL.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", LEVEL[i]);
				levelList.add(map);
				logUtil.d(TAG, "leveList = " + levelList);
			}
			logUtil.d(TAG, "levelListAll = " + levelList);
			levelAdapter = new NXGetHospsFiltrateLevelAdapter(this, levelList);
			lstLevel.setAdapter(levelAdapter);
			lstLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sharedPrefUtils = SharedPrefUtils.getInstance("User");
					// The position must be saved before notifyDataSetChanged, because the
					// adapter's getView reads this key to decide which row shows the check mark.
					sharedPrefUtils.putInt("levelHospSelected", position);
					logUtil.d(TAG, "position = " + position);
					levelAdapter.notifyDataSetChanged();
					levelSelected = position;
				}
			});
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}

	}

	public void typeList() {
		try {
			ArrayList<HashMap<String, String>> typeList = new ArrayList<HashMap<String, String>>();
			String noLimit = getResources().getString(R.string.no_limit);// 不限
			String gynaecology = getResources().getString(R.string.gynaecology);// 妇产
			String childrend = getResources().getString(R.string.childrend);// 儿童
			String womenChild = getResources().getString(R.string.women_child);// 妇幼
			String traditional = getResources().getString(R.string.traditional);// 中医
			String tumour = getResources().getString(R.string.tumour);// 肿瘤
			String skin = getResources().getString(R.string.skin);// 皮肤
			String mouths = getResources().getString(R.string.mouths);// 口腔
			String eyes = getResources().getString(R.string.eyes);// 眼科
			String nerve = getResources().getString(R.string.nerve);// 神经科
			// The order here defines the type indexes from 0 to 9. For example, a stored 4 is the
			// traditional entry.
			String TYPE[] = { noLimit, gynaecology, childrend, womenChild,
					traditional, tumour, skin, mouths, eyes, nerve };
			for (int i = 0; i < TYPE.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", TYPE[i]);
				typeList.add(map);
			}
			logUtil.d(TAG, "levelListAll = " + typeList);
			typeAdapter = new NXGetHospsFiltrateTypeAdapter(this, typeList);
			lstType.setAdapter(typeAdapter);
			lstType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sharedPrefUtils = SharedPrefUtils.getInstance("User");
					// The same order applies as for the level list: save the position first, then
					// redraw so getView sees the new value.
					sharedPrefUtils.putInt("typeHospSelected", position);
					logUtil.d(TAG, "position = " + position);
					typeAdapter.notifyDataSetChanged();
					typeSelected = position;
				}
			});
		} catch (Exception e) {
			logUtil.e(TAG, "", e);
		}
	}

}
