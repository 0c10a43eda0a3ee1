/*
 * Lists the hospitals that offer one department, loading them from the server one page at a time
 * and opening a hospital's page when a row is tapped. onCreate reads the department name and id
 * from the launching Intent, sets the title, installs the scroll listener and asks callHospsApi
 * for page 1. callHospsApi runs findHosps through TaskScheduler and merges each successful
 * response into findHospList on the UI thread. The adapter shares findHospList, so a merge
 * followed by notifyDataSetChanged is enough to refresh the rows. Scrolling to the bottom raises
 * pageNo and fetches again until listSize reaches totalSize.
 */
package com.neusoft.healthcarebao.main.guide.findDepartment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospitalActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.Page;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.FindHospOutput;
import com.telralor.api1.tf.resp.FindHospsResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Class about: the find department activity for user to scan department information
 * and check current department belong to which hospital
 */
public class NXFindDepartmentActivity extends NXBaseActivity{

	private static final String TAG = "NXGetHospsActivity";
	private static LogUtils logUtil = LogUtils.getLog();
	@ViewInject(R.id.list_find_department)
	private ListView lstFindDepartment;
	@ViewInject(R.id.tv_dept_title_name)
	private TextView tvDeptTitleName;
	@ViewInject(R.id.tv_no_department)
	private TextView tvNoDepartment;
	/**
	 * Created on the first successful response and reused for every later page.
	 */
	private NXFindDepartmentAdapter adapter;
	/**
	 * Backing list for the adapter, shared by reference; it is only changed inside the UI-thread
	 * result callback.
	 */
	private List<FindHospOutput> findHospList = new ArrayList<FindHospOutput>();
	/**
	 * Number of entries held after the last merge; the scroll listener compares it with totalSize.
	 */
	private int listSize;
	/**
	 * Total hit count taken from the Page of the latest successful response.
	 */
	private int totalSize;
	/**
	 * Footer view inflated once in onCreate; it is added to the list at most once, when every
	 * entry is loaded.
	 */
	private View loadMore;
	private SharedPrefUtils sharedPrefUtils;
	/**
	 * Parsed from the "deptId" extra and read by findHosps on each page request.
	 */
	private int deptId;
	//Parameter about a callback function to start a new thread
	protected TaskScheduler.Builder builder;
	//Parameters about passing name and id of department
	private String deptName = "";
	private String departmentId = "";
	//Set first page
	private int pageNo = 1;
	
	/**
	 * Return to the previous screen
	 * @param v
	 */
	@OnClick(R.id.imgbtn_pre)
	public void onClickPre(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_department);
		// Must run before onLoadMore, because that method attaches its listener to the injected
		// ListView.
		ViewUtils.inject(this);
		loadMore = getLayoutInflater().inflate(R.layout.activity_load_footer, null);
		Intent intent = getIntent();
		onLoadMore();
		deptName = intent.getStringExtra("deptName");
		logUtil.d(TAG, "deptName = " + deptName);
		//Show the department name in the title
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!TextUtils.isEmpty(deptName)){
					tvDeptTitleName.setText(deptName);
				}
			}
		});
		//Get department id
		departmentId = intent.getStringExtra("deptId");
		//Transform data type from string to int
		deptId = Integer.parseInt(departmentId);
		logUtil.d(TAG, "deptId = " + deptId);
		//Call hospital API
		callHospsApi("findHosps");
		lstFindDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row object is the FindHospOutput that the adapter's getItem returns for that
				// position.
				FindHospOutput output = (FindHospOutput) parent.getItemAtPosition(position);
				logUtil.d(TAG, "output is :" + output);
				//Execute common mechanism of saving data
				sharedPrefUtils = SharedPrefUtils.getInstance("User");
				//Save current hospital id
				sharedPrefUtils.putString("hospId", output.getHospId());
				//Begin a new activity (hospital introduction)
				Intent intent = new Intent(NXFindDepartmentActivity.this, NXHospitalActivity.class);
				if(output != null){
					intent.putExtra("hospId", output.getHospId());
					intent.putExtra("hospName", output.getName());
					logUtil.d(TAG, "output.getHospId = " + output.getHospId() + " and hospName = " + output.getName());
				}
				// The Intent carries hospId and hospName for the hospital screen; the same hospId
				// was also stored under "User" preferences.
				startActivity(intent);
			}
		});
	}
	
	public void callHospsApi(String callThisMethod) {
		// The dialog opened here is closed in the UI-thread callback, whether or not the call
		// succeeds.
		showWaitingDialog();
		/*start async process to call api*/
		builder = new TaskScheduler.Builder(this, callThisMethod, new TaskScheduler.OnResultListener() {
			
			@Override
			public void onResultCreated(final TaskScheduler scheduler) {
				// The result is read in the scheduler callback, and all list and view changes are
				// then posted to the UI thread.
				final Object result = scheduler.getResult();
                runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The waiting dialog is hidden whatever the outcome; a null result or a
						// non-zero status leaves the list as it was.
						hideWaitingDialog();
						if(result != null){
							FindHospsResp dept = (FindHospsResp)result;
							logUtil.d(TAG, "dept in FindHospsResp=" + dept);
							if(result instanceof FindHospsResp){
								RespHeader res = dept.getHeader();
								Page page = dept.getPage();
								logUtil.d(TAG, "page = " + page);
								// Only status 0 changes the list or the views; any other status
								// leaves them as they were.
								if (res.getStatus() == 0) {
									totalSize = (int)page.getTotal();
									logUtil.d(TAG, "totalSize = " + totalSize);
									List<FindHospOutput> dtos = dept.getFindHospOutputs();
									logUtil.d(TAG, "dtos for list= " + dtos);
									// Page 1 replaces the contents and a later page appends to
									// them. If the list is empty while pageNo is above 1, none of
									// the branches adds anything.
									if(findHospList.size() == 0 && pageNo == 1){
	        	    	    				findHospList.addAll(dept.getFindHospOutputs());
	        	    	    		    }else if(findHospList.size() > 0 && pageNo == 1){
	        	    	    		    findHospList.clear();
	        	    	    			findHospList.addAll(dept.getFindHospOutputs());
	        	    	    		    }else if(findHospList.size() > 0 && pageNo > 1){
	        	    			    		findHospList.addAll(dept.getFindHospOutputs());
	        	    			    }
	        	    			    logUtil.d(TAG, "findDoctorList final is =" + String.valueOf(findHospList));
	        	    			    // For example, if pages 1 and 2 return 10 rows each, listSize
	        	    			    // becomes 20 after the second merge.
	        	    			    listSize = findHospList.size();
									//Whether total data size equals zero
									if(dept.getFindHospOutputsSize() != 0){
										if(findHospList != null && findHospList.size() != 0){
				        	    			lstFindDepartment.setVisibility(View.VISIBLE);
				        	    			tvNoDepartment.setVisibility(View.GONE);
										}
									}else{
										lstFindDepartment.setVisibility(View.GONE);
			        	    			tvNoDepartment.setVisibility(View.VISIBLE);
									}
									// The adapter keeps a reference to findHospList, so later
									// pages only need notifyDataSetChanged rather than a new
									// adapter.
									if (adapter == null) {
										adapter = new NXFindDepartmentAdapter(NXFindDepartmentActivity.this, findHospList);
										lstFindDepartment.setAdapter(adapter);
	        	    			    }else{
	        	    			    	adapter.notifyDataSetChanged();
	        	    			    }
								}
							}
						}
					}
				});
			}
		});
		// Starts the scheduled work and returns; the list is updated later in onResultCreated.
		builder.execute();
	}
	
	/**
	 * Builds the request for the current deptId and pageNo. The other filter arguments are fixed
	 * values, and 10 is passed as the last argument.
	 */
	public FindHospsResp findHosps() {
		String condition = "";
		int hospTypeId = -1;
		int hospLevel = -1;
		int ageMin = -1;
		String departmentDesc = "";
		int ageUnitCode = 1;
		int ageMax = -1;
		return nioxApi.findHosps (
				null, condition, hospTypeId, hospLevel, ageMin, 
				deptId, departmentDesc, ageUnitCode, ageMax, pageNo, 10);
	}
	
	/**
	 * Removes the head element size() times, which leaves the list empty; a null list is ignored.
	 */
	public void clearList(List<?> list){
		if(list != null){
			int cnt = list.size();
			for(int i=0;i<cnt;i++){
				list.remove(0);
			}
		}
	}
	
	public void onLoadMore(){
		lstFindDepartment.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_IDLE:
					// Reacts only when scrolling stops with the last row visible; getCount
					// includes the footer once it has been added.
					if(view.getLastVisiblePosition() == view.getCount()-1){
						logUtil.d(TAG, "listSize = " + listSize + " || totalSize = " + totalSize);
						// For example, with totalSize 25 and pages of 10, listSize goes 10, 20,
						// 25. The first two stops at the bottom fetch pages 2 and 3, and the third
						// stop adds the footer.
						if(listSize != totalSize && (listSize - totalSize < 10)){
							pageNo = pageNo + 1;
							callHospsApi("findHosps");
						}else if(listSize == totalSize && lstFindDepartment.getFooterViewsCount() == 0){
							lstFindDepartment.addFooterView(loadMore, null, false);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//No need to define body
			}
		});
	}
}
