/*
 * Abstract base fragment that builds its view through initView and offers the same waiting-dialog
 * and login-check helpers as NXBaseActivity, working through the host activity. Its hide-waiting
 * receiver is registered on the host from onCreate to onDestroy and listens for the same action as
 * NXBaseActivity, so one broadcast closes the dialogs of both.
 */
package com.neusoft.healthcarebao.main.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

public abstract class NXBaseFragment extends Fragment {

	/**
	 * Protected so that subclasses can see it, but showWaitingDialog and dismissProgressDialog are
	 * the methods that set and clear it.
	 */
	protected ProgressDialog progressDialog;
	
	protected NetServiceImplByThrift nioxApi = NetServiceImplByThrift.getInstance();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is always passed as null here, so subclasses build the view from inflater and
		// container alone.
		return initView(null,inflater,container);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加全局通知，隐藏等待动画
		hideWaitingDialogBroadcastReceiver = new HideWaitingDialogBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(NXBaseActivity.BroadcastAction.HIDE_WAITING_DIALOG);
		// The receiver is registered on the host activity, which is attached by onCreate.
		// onDestroy unregisters it from that same activity.
		getActivity().registerReceiver(hideWaitingDialogBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 取消全局通知
		getActivity().unregisterReceiver(hideWaitingDialogBroadcastReceiver);
		dismissProgressDialog();
	}

	/**
	 * 构建view
	 * */
	protected abstract View initView(View rootView,LayoutInflater inflater,ViewGroup container);
	
	protected void showWaitingDialog() {
		showWaitingDialog(this.getResources().getString(R.string.please_wait));
	}

	protected void showWaitingDialog(final String message) {
		// getActivity() is dereferenced, so this method may only be called while the fragment is
		// attached. The work is posted so that worker threads can call it.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				dismissProgressDialog();
				try {
					// 返回的是一个ProgressDialog对象
					progressDialog = ProgressDialog.show(getActivity(), // 调用者为当前的Activity
							"", // dialog 的 title
							message, // dialog 的内容
							true, // 不确定进度的圆形等待框
							false); // 是否取消

					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dismissProgressDialog();
							}

							return false;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void hideWaitingDialog() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Setting the field to null makes repeated dismissals do nothing.
			progressDialog = null;
		}
	}

	private HideWaitingDialogBroadcastReceiver hideWaitingDialogBroadcastReceiver;

	// 隐藏动画广播接收器
	private class HideWaitingDialogBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			hideWaitingDialog();
		}

	}
	
	protected boolean isLogin(){
		NioxApplication nioxApplication = NioxApplication.getInstance(getActivity());
		return nioxApplication.isLogin();
	}

}
