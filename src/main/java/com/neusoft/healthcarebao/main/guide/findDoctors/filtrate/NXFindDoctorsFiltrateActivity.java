/*
 * Lets the user pick three doctor-search filters (hospital level, specialty and department) and
 * returns the choices to the calling screen. Each tab shows its own ListView and hides the other
 * two. Level and specialty rows are built from string resources, while department rows come from a
 * network call. Every row click writes its position under a key in the "User" preferences, and the
 * matching adapter reads that key back in getView to draw the check mark, so the preferences, not
 * the fields, hold the shared selection. Ensure reads the stored values and sends them back as the
 * result, and Recover writes 0 to every key and rebuilds the lists.
 */
package com.neusoft.healthcarebao.main.guide.findDoctors.filtrate;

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
import com.neusoft.healthcarebao.main.guide.findDoctors.NXFindDoctorsActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.ComDeptDto;
import com.telralor.api1.tf.resp.GetComDeptsResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NXFindDoctorsFiltrateActivity extends NXBaseActivity{
	private static final String TAG = "NXFindDoctorsFiltrateActivity";
	private static LogUtils logUtil = LogUtils.getLog();
	//标签
	@ViewInject(R.id.tv_level) private TextView tvLevel;
	@ViewInject(R.id.tv_type) private TextView tvType;
	@ViewInject(R.id.tv_dept) private TextView tvDept;
	//列表
	@ViewInject(R.id.lst_level) private ListView lstLevel;
	@ViewInject(R.id.lst_type) private ListView lstType;
	@ViewInject(R.id.lst_dept) private ListView lstDept;
	//数据源适配器
	private NXFindDoctorsFiltrateTypeAdapter typeAdapter;
	private NXFindDoctorsFiltrateLevelAdapter levelAdapter;
	private NXFindDoctorsFiltrateBaseAdapter adapter;
	//用来保存点击状态
	public int levelSelected = -1;
	public int typeSelected = -1; 
	public int deptSelected = -1;
	//将选择的信息保存在轻量性数据库中
	private SharedPrefUtils sharedPrefUtils;
	//调用接口
	protected TaskScheduler.Builder builder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_doctors_filtrate);
		ViewUtils.inject(this);
		// Only the level list is filled at start; the specialty list is filled when its tab is
		// clicked, and the department list on each department tab click.
		levelList();
	}
	/**
	 * 上一页，完成返回功能
	 * @param view
	 */
	@OnClick(R.id.iv_pre)
	public void onClickPre(View view) {
		finish();
	}
	/**
	 * 恢复，重置所有筛选条件
	 * @param view
	 */
	@OnClick(R.id.tv_recover)
	public void onClickRecover(View view) {
		// Writing 0 checks row 0, the no-limit entry, in each adapter, because the adapters
		// compare the stored value with the row position.
		sharedPrefUtils = SharedPrefUtils.getInstance("User");
		sharedPrefUtils.putInt("deptSelected", 0);
		sharedPrefUtils.putInt("levelSeleced", 0);
		sharedPrefUtils.putInt("typeSelected", 0);
		sharedPrefUtils.putInt("deptFiltrate", 0);
		// The lists are rebuilt so their adapters redraw with the reset keys; rebuilding the
		// department list sends a fresh network request.
		levelList();
		typeList();
		callApiDept("getComDepts");
		
		
	}
	
	/**
	 * 确认，返回筛选结果
	 * @param view
	 */
	@OnClick(R.id.tv_ensure)
	public void onClickEnsure(View view) {
		sharedPrefUtils = SharedPrefUtils.getInstance("User");
		// Keys never written give -1, for example when the user confirms without touching a list.
		levelSelected = sharedPrefUtils.getInt("levelSeleced", -1);	
		typeSelected = sharedPrefUtils.getInt("typeSelected",-1);
		// The department value sent back comes from deptFiltrate, the department id, not from
		// deptSelected, which is the row position that only drives the check mark.
		deptSelected = sharedPrefUtils.getInt("deptFiltrate", -1);
		Intent intent = new Intent(this, NXFindDoctorsActivity.class);
		intent.putExtra("levelSelected", levelSelected);
		intent.putExtra("typeSelected", typeSelected);
		intent.putExtra("deptSelected", deptSelected);
		// The calling screen gets result code 3 with the three extras in its onActivityResult.
		setResult(3, intent);
		finish();
	}
	/**
	 * 点击级别
	 * @param view
	 */
	@OnClick(R.id.ll_level)
	public void onClickLevel(View view) {
		// The chosen tab label turns white, the others take the divider colour, and only the
		// matching list stays visible; the list is rebuilt so its check mark follows the stored
		// preference.
		runOnUiThread(new Runnable() {//放入主线程显示
			@Override
			public void run() {
				tvLevel.setBackgroundResource(R.color.white);
				tvType.setBackgroundResource(R.color.background_divider_color);
				tvDept.setBackgroundResource(R.color.background_divider_color);
				lstLevel.setVisibility(ListView.VISIBLE);
				lstType.setVisibility(ListView.GONE);
				lstDept.setVisibility(ListView.GONE);
				levelList();
			}
		});
	}
	/**
	 * 点击专科
	 * @param view
	 */
	@OnClick(R.id.ll_type)
	public void onClickType(View view) {
		// Same tab switch as onClickLevel, for the specialty list.
		runOnUiThread(new Runnable() {//放入主线程显示
			@Override
			public void run() {
				tvType.setBackgroundResource(R.color.white);
				tvLevel.setBackgroundResource(R.color.background_divider_color);
				tvDept.setBackgroundResource(R.color.background_divider_color);
				lstLevel.setVisibility(ListView.GONE);
				lstType.setVisibility(ListView.VISIBLE);
				lstDept.setVisibility(ListView.GONE);
				typeList();
			}
		});
	}
	/**
	 * 点击科室
	 * @param view
	 */
	@OnClick(R.id.ll_dept)
	public void onClickDept(View view) {
		runOnUiThread(new Runnable() {//放入主线程显示
			@Override
			public void run() {
				tvDept.setBackgroundResource(R.color.white);
				tvLevel.setBackgroundResource(R.color.background_divider_color);
				tvType.setBackgroundResource(R.color.background_divider_color);
				lstLevel.setVisibility(ListView.GONE);
				lstType.setVisibility(ListView.GONE);
				lstDept.setVisibility(ListView.VISIBLE);
				// Unlike the other two tabs, this one fetches the departments from the network
				// again on every click.
				callApiDept("getComDepts");
				
			}
		});
	}
	
	/**
	 * Callers pass "getComDepts", the name of the public method at the end of this class that
	 * returns the department response; the listener below handles the finished task.
	 */
	public void callApiDept(String callThisMethod) {
		// The waiting dialog is hidden as soon as the request has returned, whatever its outcome.
		showWaitingDialog();
		builder = new TaskScheduler.Builder(this, callThisMethod, new TaskScheduler.OnResultListener() {
			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				hideWaitingDialog();
				Object result = scheduler.getResult();
				// A null result, a non-zero header status or an empty department list each leave
				// the current department list as it was.
				if(result != null) {
					final GetComDeptsResp getComDepts = (GetComDeptsResp) result;
					if(result instanceof GetComDeptsResp ) {
						RespHeader res = getComDepts.getHeader();
						
						if (res.getStatus() == 0) {
							// The adapter and click listener are set inside a posted Runnable
							// because a ListView may only be changed on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									List<ComDeptDto> dto = getComDepts.getComDepts();
									if(dto.size()!=0){
										final ArrayList<HashMap<String, String>> getComList = new ArrayList<HashMap<String,String>>();
										HashMap<String, String> map;
										HashMap<String, String>  mapNoLimit = new HashMap<String, String>();
										logUtil.d(TAG, "dto.size() = "+dto.size());
										// Each department becomes a row map holding its display
										// name and its id string.
										for (int i = 0; i<dto.size(); i++) {
											map = new HashMap<String, String>();
											map.put("name", dto.get(i).getComDeptName());	
											map.put("comDeptId", dto.get(i).getComDeptId());	
											getComList.add(map);
											logUtil.d(TAG, "getComList = "+getComList);
										}
										String noLimit = getResources().getString(R.string.no_limit);//无限制
										mapNoLimit.put("name",  noLimit);
										mapNoLimit.put("comDeptId",  "-1");
										// The no-limit row goes in at index 0 with id "-1", so
										// every server department moves down one row: with two
										// departments the list has three rows, and department i
										// sits at row i+1.
										getComList.add(0, mapNoLimit);
										logUtil.d(TAG, "getComList = "+getComList);
										adapter = new NXFindDoctorsFiltrateBaseAdapter(NXFindDoctorsFiltrateActivity.this, getComList);
										lstDept.setAdapter(adapter);
										logUtil.d(TAG, "getComList = "+getComList);
										lstDept.setOnItemClickListener(new AdapterView.OnItemClickListener(){
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												sharedPrefUtils = SharedPrefUtils.getInstance("User");
												// The row position drives the check mark in
												// NXFindDoctorsFiltrateBaseAdapter, which the notify
												// call below redraws.
												sharedPrefUtils.putInt("deptSelected", position);
												logUtil.d(TAG, "position = " + position);
												adapter.notifyDataSetChanged();
												HashMap<String, String>  mapOut = new HashMap<String, String>();
												// After the loop, mapOut is the map of the clicked
												// row.
												for (int i = 0; i< getComList.size(); i++) {
													mapOut = getComList.get(position);
													logUtil.d(TAG, "mapOut = "+mapOut);
												}
												// comDeptId must be a decimal integer string, or
												// parseInt throws NumberFormatException; clicking
												// row 0 stores -1.
												deptSelected = Integer.parseInt(mapOut.get("comDeptId"));//转码
												sharedPrefUtils.putInt("deptFiltrate", deptSelected);
											}
										});
									}
								}
							});
						}
					}
				} 
			}
		});
		builder.execute();
	}
	
	/**
	 * 级别
	 */
	public void levelList() {
		// The row order is fixed: position 0 is the no-limit row and positions 1 to 6 follow the
		// LEVEL array order, so a stored position means a level only through this order.
		ArrayList<HashMap<String, String>> levelList = new ArrayList<HashMap<String,String>>();//list
		String noLimit = getResources().getString(R.string.no_limit);//无限制
		String levelThreeTop = getResources().getString(R.string.level_three_top);//三甲
		String levelThree = getResources().getString(R.string.level_three);//三级
		String levelTwoTop = getResources().getString(R.string.level_two_top);//二甲
		String levelTwo = getResources().getString(R.string.level_two);//二级
		String levelOneTop = getResources().getString(R.string.level_one_top);//一甲
		String levelOne = getResources().getString(R.string.level_one);//一级
		
		String[] LEVEL = {noLimit, levelThreeTop, levelThree, levelTwoTop, 
				levelTwo, levelOneTop, levelOne};
		
		for (int i = 0; i < LEVEL.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", LEVEL[i]);
			levelList.add(map);
			logUtil.d(TAG, "leveList = "+levelList);
		}
		logUtil.d(TAG, "levelListAll = "+levelList);
		levelAdapter = new NXFindDoctorsFiltrateLevelAdapter(NXFindDoctorsFiltrateActivity.this, levelList);
		lstLevel.setAdapter(levelAdapter);
		// A click stores the position and then notifies the adapter, so getView reads the new
		// value and moves the check mark.
		lstLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sharedPrefUtils = SharedPrefUtils.getInstance("User");
				// This key must be spelled exactly as NXFindDoctorsFiltrateLevelAdapter and
				// onClickEnsure read it, or the check mark and the result lose the choice.
				sharedPrefUtils.putInt("levelSeleced", position);
				levelAdapter.notifyDataSetChanged();
				levelSelected = position;
			}
		});
	}
	
	/**
	 * 专科
	 */
	public void typeList() {
		ArrayList<HashMap<String, String>> typeList = new ArrayList<HashMap<String,String>>();//list
		String noLimit = getResources().getString(R.string.no_limit);//无限制
		String gynaecology = getResources().getString(R.string.gynaecology);//产科
		String childrend = getResources().getString(R.string.childrend);//儿科
		String women_child = getResources().getString(R.string.women_child);//妇（女）科
		String traditional = getResources().getString(R.string.traditional);//中医科
		String tumour = getResources().getString(R.string.tumour);//恶肿科
		String skin = getResources().getString(R.string.skin);//皮肤科
		String mouths = getResources().getString(R.string.mouths);//口腔科
		String eyes = getResources().getString(R.string.eyes);//眼科
		
		// Nine rows: position 0 is no limit and positions 1 to 8 follow the TYPE array order,
		// which is what the caller receives as typeSelected.
		String[] TYPE = {noLimit, gynaecology, childrend, women_child, 
				traditional, tumour, skin, mouths, eyes};
		for (int i = 0; i < TYPE.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", TYPE[i]);
			
			typeList.add(map);
		}
		logUtil.d(TAG, "levelListAll = "+typeList);
		typeAdapter = new NXFindDoctorsFiltrateTypeAdapter(NXFindDoctorsFiltrateActivity.this, typeList);
		lstType.setAdapter(typeAdapter);
		lstType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sharedPrefUtils = SharedPrefUtils.getInstance("User");
				// Read back by NXFindDoctorsFiltrateTypeAdapter to place the check mark, and by
				// onClickEnsure.
				sharedPrefUtils.putInt("typeSelected", position);
				typeAdapter.notifyDataSetChanged();
				typeSelected = position;
			}
		});
		
	}
	
	/**
	 * Fetches the department response through nioxApi; callApiDept receives this method's name as
	 * a string.
	 */
	public GetComDeptsResp getComDepts() {
		return nioxApi.getComDepts(false);
	}
}
