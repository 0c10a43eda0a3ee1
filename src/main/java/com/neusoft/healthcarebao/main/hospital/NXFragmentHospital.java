/*
 * Shows one hospital's home screen, with a banner of local advertising pictures on top and service
 * buttons below, each opening another screen for the hospital held in hospId. initView inflates
 * the layout, binds the annotated views, loads banner images and titles from string resources and
 * hands them to the pager. It must run before any click, since the click handler reads the app
 * object it sets. Payment and report clicks first check login on the application object and, when
 * logged out, send a broadcast asking for the login screen instead of opening the list.
 */
package com.neusoft.healthcarebao.main.hospital;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.base.NXBaseFragment;
import com.neusoft.healthcarebao.main.hospital.experts.NXExpertsActivity;
import com.neusoft.healthcarebao.main.hospital.navigation.ShowWebActivity;
import com.neusoft.healthcarebao.main.hospital.paylist.NXPaylistActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXAppointmentActivity;
import com.neusoft.healthcarebao.main.hospital.report.NXReportListActivity;
import com.neusoft.healthcarebao.main.treatment.outpatientexplian.NXTreatmentGuidelinesActivity;
import com.neusoft.healthcarebao.ui.widget.AdPicturesViewPager;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.telralor.api1.tf.resp.GetHospResp;

@SuppressWarnings("unused")
public class NXFragmentHospital extends NXBaseFragment {

	GetHospResp resp;
	SharedPrefUtils sharedPrefUtils;
	private static final String TAG = "NXFragmentHospital";
	/**
	 * Default hospital id. Some screens receive it as a string and others parse it to an int, so
	 * it must stay numeric.
	 */
	String hospId = "10011";
	// 未开通
	@ViewInject(R.id.iv_not_open)
	private View ivNotOpen;
	@ViewInject(R.id.adPicturesViewPager1)
	private AdPicturesViewPager myAd;

	@ViewInject(R.id.HospInfo)
	private View HospInfo;
	@ViewInject(R.id.BookReg)
	private View BookReg;
	@ViewInject(R.id.SceneReg)
	private View SceneReg;
	@ViewInject(R.id.Report)
	private View Report;
	@ViewInject(R.id.Pay)
	private View Pay;
	@ViewInject(R.id.Doc)
	private View Doc;
	@ViewInject(R.id.Map)
	private View Map;
	@ViewInject(R.id.Help)
	private View Help;
	private BitmapUtils bitmapUtils = null;// 本地图片功能
	private static LogUtils logUtil = LogUtils.getLog();
	private NioxApplication app;
	// 广告文字
	private String adTitle;
	// 广告图片地址
	private String adPicName;
	// 广告图片地址数组
	private String[] adPicNames;
	// 广告链接
	private String[] adUrls;
	// 广告标题
	private String[] adTitles;
	// 广告图片
	private Bitmap[] adPictures;
	public static final String HOSPURL = "HOSP_URL";

	/**
	 * xUtils binds this to all eight service views, and each branch builds an explicit intent
	 * carrying hospId. Both registration buttons open the same screen and differ only in the entry
	 * label, which is also written to the application-wide regEntrance field.
	 */
	@OnClick({ R.id.BookReg, R.id.SceneReg, R.id.Report, R.id.Pay, R.id.Doc,
			R.id.Map, R.id.Help, R.id.HospInfo })
	public void onclick(View v) {

		switch (v.getId()) {
		case R.id.HospInfo: {
			Intent intent = new Intent(getActivity(),
					NXTreatmentGuidelinesActivity.class);
			// This screen receives hospId as an int, while most others below receive the string.
			intent.putExtra("hospId", Integer.parseInt(hospId));
			intent.putExtra("hospDescIsShow", true);
			startActivity(intent);
		}
			break;
		case R.id.BookReg: {
			Intent intent = new Intent(getActivity(),
					NXAppointmentActivity.class);
			intent.putExtra("hospId", hospId);
			// 挂号入口
			String regEntrance = "预约挂号";
			intent.putExtra("reg_entrance", regEntrance);
			app.regEntrance = regEntrance;
			startActivity(intent);
		}
			break;

		case R.id.SceneReg: {
			Intent intent = new Intent(getActivity(),
					NXAppointmentActivity.class);
			intent.putExtra("hospId", hospId);
			// 挂号入口
			String regEntrance = "当日挂号";
			intent.putExtra("reg_entrance", regEntrance);
			app.regEntrance = regEntrance;
			startActivity(intent);
		}
			break;

		case R.id.Help: {
			Intent intent = new Intent(getActivity(),
					NXTreatmentGuidelinesActivity.class);
			intent.putExtra("hospId", Integer.parseInt(hospId));
			startActivity(intent);
		}
			break;

		case R.id.Pay: {
			if (!app.isLogin()) {
				Intent intent = new Intent();
				// When not logged in, a broadcast with this action is sent and the payment list is
				// not opened.
				intent.setAction("android.intent.action.ShowLogin.BroadcastReceiver");
				getActivity().sendBroadcast(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						NXPaylistActivity.class);
				intent.putExtra("hospId", hospId);
				startActivity(intent);
			}
		}
			break;

		case R.id.Report: {
			if (!app.isLogin()) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.ShowLogin.BroadcastReceiver");
				getActivity().sendBroadcast(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						NXReportListActivity.class);
				intent.putExtra("hospId", hospId);
				startActivity(intent);
			}
		}
			break;

		case R.id.Doc: {
			Intent intent = new Intent(getActivity(), NXExpertsActivity.class);
			intent.putExtra("hospId", hospId);
			startActivity(intent);

		}
			break;

		case R.id.Map: {
			Intent intent = new Intent(getActivity(), ShowWebActivity.class);
			intent.putExtra("hospId", hospId);
			intent.putExtra("title", "医院导航");
			// The map page URL is the configured server base URL followed by a fixed path, loaded
			// in the web view screen.
			intent.putExtra("Url",
					getString(R.string.server_url) + "/HospWeixin/Map/ShowHospitalMap");
			startActivity(intent);

		}
			break;

		default:
			break;
		}

	}

	@OnClick(R.id.previous)
	public void onClickPrevious(View view) {
		getActivity().onBackPressed();
	}

	@Override
	protected View initView(View view, LayoutInflater inflater,
			ViewGroup container) {
		// The passed-in view is replaced by the newly inflated layout. Injection must happen
		// before myAd is used below.
		view = inflater.inflate(R.layout.fragment_hospital, container, false);
		ViewUtils.inject(this, view);
		sharedPrefUtils = SharedPrefUtils.getInstance("User");
		bitmapUtils = new BitmapUtils(getActivity());
		app = NioxApplication.getInstance(getActivity());
		adPicName = getActivity().getString(R.string.app_ad_pics);
		adTitle = getActivity().getString(R.string.app_ad_titles);
		// Picture names and titles come from two semicolon-separated resource strings, and index i
		// of each describes the same slide, so both strings need the same number of entries.
		adPicNames = adPicName.split(";");
		adTitles = adTitle.split(";");
		adPictures = new Bitmap[adPicNames.length];
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Activity.WINDOW_SERVICE);
		int height = windowManager.getDefaultDisplay().getHeight();
		// 屏幕足够高时，广告栏占屏幕高度的三分之一
		if (height >= 480) {
			ViewGroup.LayoutParams lp = myAd.getLayoutParams();
			lp.height = height / 3;
			myAd.setLayoutParams(lp);
		}
		for (int i = 0; i < adPicNames.length; i++) {
			// A name with no matching drawable leaves a null entry in this slot.
			adPictures[i] = getAdPictureFromLocal(adPicNames[i]);
		}
		myAd.setTitles(adTitles);
		myAd.setUrl(adUrls);
		myAd.setImages(adPictures);
		myAd.loadUi();
		return view;
	}

	/**
	 * Looks the picture up by name among the app's drawables and decodes it. Any exception is
	 * dropped and null is returned, so callers must allow null bitmaps.
	 */
	private Bitmap getAdPictureFromLocal(String pictureName) {
		Resources res;
		Bitmap bmp = null;
		try {
			res = getResources();
			int pid = res.getIdentifier(pictureName, "drawable",
					getActivity().getPackageName());
			bmp = BitmapFactory.decodeResource(res, pid);
		} catch (Exception e) {

		} finally {
			return bmp;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		NioxApplication app = NioxApplication.getInstance(getActivity());

		logUtil.d(TAG, "onResume");
	}

	/**
	 * An empty or null hospId is first overwritten with "-1", so the request goes out for hospital
	 * -1 and the field keeps that value afterwards. A non-numeric id still throws
	 * NumberFormatException.
	 */
	GetHospResp getHosp() {
		if (TextUtils.isEmpty(hospId))
			hospId = "-1";
		return nioxApi.getHosp(Integer.parseInt(hospId));
	}
}
