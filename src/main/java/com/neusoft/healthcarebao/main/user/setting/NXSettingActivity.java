/*
 * Settings screen that sends taps to password change, about, feedback, update check and logout.
 * The password-change and logout entries are shown only if the user is logged in when the screen
 * is created. Logout and the update check each run a background TaskScheduler call named by a
 * string (signOut, getLatestVer) and show a waiting dialog until the listener fires, then switch
 * to the UI thread. The update path compares the server's version with the installed one. It then
 * either opens an already downloaded APK whose package and signatures match this app, or queues a
 * Wi-Fi-only download through DownloadManager.
 */
package com.neusoft.healthcarebao.main.user.setting;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivity;
import com.neusoft.healthcarebao.main.user.profile.NXChangePwdActivity;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.AppUtils;
import com.neusoft.healthcarebao.utils.JPushUtil;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.GetLatestVerResp;
import com.telralor.api1.tf.resp.SignOutResp;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

public class NXSettingActivity extends NXBaseActivity {
	@ViewInject(R.id.btn_logout)
	private TextView btn_logout;

	@ViewInject(R.id.ll_change_pwd)
	private AutoScaleLinearLayout llChangePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		NioxApplication app=NioxApplication.getInstance(this);
		// Visibility is set only once, here; logging in or out while this screen is alive does not
		// change it until the activity is recreated.
		if (app.isLogin()) {
			llChangePwd.setVisibility(View.VISIBLE);
			btn_logout.setVisibility(View.VISIBLE);
		} else {
			llChangePwd.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.update, R.id.about, R.id.ll_change_pwd, R.id.layout_pre,
			R.id.btn_logout, R.id.advice })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_pre:

			finish();
			break;
		case R.id.ll_change_pwd:

			toChangePwdAction();
		
			break;
		case R.id.about:

			toAboutAction();
			break;
		case R.id.update:
			checkUpdate();
			break;
		case R.id.advice:
			startActivity(new Intent(this, NXAdviceActivity.class));
			break;

		case R.id.btn_logout:

			showLogoutDialog();
			break;

		}
	}

	void toChangePwdAction() {

		// Passes on the phone_no extra this screen was started with; if the caller supplied none,
		// null is passed on.
		String phoneNumber = getIntent().getStringExtra("phone_no");

		Intent intent = new Intent(this, NXChangePwdActivity.class);

		intent.putExtra("phone_no", phoneNumber);

		startActivity(intent);

	}

	void toAboutAction() {

		Intent intent = new Intent(this, NXAboutElephantActivity.class);

		startActivity(intent);
	}

	void showLogoutDialog() {
		NioxApplication app=NioxApplication.getInstance(this);
		// When the user is not logged in nothing happens, and in that case the button is already
		// hidden.
		if (app.isLogin()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tips).setMessage(R.string.insure)

					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								// The listener is empty because an AlertDialog button dismisses
								// the dialog by itself, so cancel only closes it.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setPositiveButton(R.string.certify,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									callSignOutApi();
								}
							}).show();
		}
	}

	void callSignOutApi() {

		showWaitingDialog();

		TaskScheduler scheduler = new TaskScheduler();

		scheduler.setTarget(this);

		scheduler.setFunc("signOut");

		scheduler.setArgs(null);

		scheduler.setOnResultListener(new TaskScheduler.OnResultListener() {

			@Override
			public void onResultCreated(TaskScheduler scheduler) {

				hideWaitingDialog();

				SignOutResp resp = (SignOutResp) scheduler.getResult();

				

				// Any non-null response goes to the login screen without checking the header
				// status; a null response leaves the user here.
				if (resp != null) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Intent intent = new Intent(
									NXSettingActivity.this,
									NXLoginActivity.class);

							startActivity(intent);

							finish();

						}
					});

				}
			}
		});

		scheduler.execute();
	}

	SignOutResp signOut() {

		return nioxApi.signOut();

	}

	/**
	 * 检测是否需要更新版本
	 */
	private void checkUpdate() {
		showWaitingDialog();
		TaskScheduler.Builder builder = new TaskScheduler.Builder(this,
				"getLatestVer", null, new TaskScheduler.OnResultListener() {

					@Override
					public void onResultCreated(TaskScheduler scheduler) {
						hideWaitingDialog();
						Object result = scheduler.getResult();
						// The instanceof test also rejects a null result, so a failed call just
						// hides the dialog with no message.
						if (result instanceof GetLatestVerResp) {
							GetLatestVerResp getLatestVerResp = (GetLatestVerResp) result;
							RespHeader header = getLatestVerResp.getHeader();
							// The flow continues only when a header is present and its status is
							// 0; other statuses are dropped without notice.
							if (header != null && header.getStatus() == 0) {
								final String url = getLatestVerResp.getDownloadUrl();
								final String newVerCode = getLatestVerResp.getVersionName();
								final String pkgVerCode = AppUtils.getAppVersion(NXSettingActivity.this);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// A positive result is taken to mean the server version is
										// newer, as the comment below says; zero or a negative
										// value shows the no-update toast.
										int compareVersion = AppUtils.compareVersion(newVerCode, pkgVerCode);
										if(compareVersion>0){
											//新版本
											AlertDialog.Builder builder = new AlertDialog.Builder(NXSettingActivity.this);
											builder.setTitle(getString(R.string.update_title));
											builder.setMessage(getString(R.string.update_txt));
											builder.setPositiveButton(getString(R.string.update_ok),new DialogInterface.OnClickListener() {
										              @Override
										              public void onClick(DialogInterface dialog, int which) {
										                  dialog.dismiss();
										                  // The apk_name string is a format pattern filled in
										                  // with the new version name, so each version gets
										                  // its own file name.
										                  String fileName = String.format(getString(R.string.apk_name), newVerCode);
														  String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/download/" + fileName;
														  // The internal files path is appended to the
														  // external storage root, e.g. /storage/emulated/0
														  // plus /data/user/0/pkg/files/download/app.apk. The
														  // download request below uses the same directory
														  // string as its public directory type, so a finished
														  // download lands at the path checked here.
														  String fileAbsolutePath = Environment.getExternalStorageDirectory() + filePath;
														  File file = new File(fileAbsolutePath);
														  // A file left from an earlier tap is installed only
														  // if it parses as this package with the same
														  // signatures; otherwise it is deleted and downloaded
														  // again. Once a download finishes, tapping update
														  // again reaches the install branch.
														  if(file.exists() && isApkFromSameSigner(file)){
															  Intent intent = new Intent(Intent.ACTION_VIEW);
															  intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
															  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										                      startActivity(intent);
														  }else{
															  if(file.exists()){
																  file.delete();
															  }
															  DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

											                  DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
											                  down.setTitle(getString(R.string.app_name));
											                  // Downloads are limited to Wi-Fi, so on mobile data
											                  // the request waits in the DownloadManager queue.
											                  down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
											                  down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
											                  down.setVisibleInDownloadsUi(true);
											                  down.setDestinationInExternalPublicDir(getApplicationContext().getFilesDir().getAbsolutePath() + "/download", fileName);
											                  // This only queues the download; nothing here
											                  // listens for completion, so installation happens on
											                  // a later tap of the update entry.
											                  manager.enqueue(down);  
														  }
										              }
										          });
										          builder.setNegativeButton(getString(R.string.update_cancel),
										              new DialogInterface.OnClickListener() {
										                @Override
										                public void onClick(DialogInterface dialog, int i) {
										                  dialog.dismiss();
										                }
										              });
										          builder.create().show();
										}else{
											JPushUtil.showToast(getString(R.string.not_need_update),NXSettingActivity.this);
										}
									}
								});
							}
						}
					}
				});
		builder.execute();
	}
	
	GetLatestVerResp getLatestVer() {

		return nioxApi.getLatestVer();

	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, carries
	 * signatures, and its signature array equals the installed app's, element by element and in
	 * the same order.
	 */
	private boolean isApkFromSameSigner(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
