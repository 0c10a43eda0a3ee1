/*
 * Shows a splash layout while app-wide setup runs in the background, then opens the home screen.
 * init hands initApp to TaskScheduler by name; when the scheduler reports the result, isStartEnd
 * takes that value and a jump message is posted to JumpHandler. The handler holds the activity
 * weakly and opens NXHomeActivity once isStartEnd is true. onDestroy clears pending messages and
 * drops the handler, so a result that arrives afterwards sends nothing.
 */
package com.neusoft.healthcarebao.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;

import java.lang.ref.WeakReference;

public class NXSplashActivity extends Activity {

	private static final String TAG = "NXSplashActivity";
	private static LogUtils logUtil = LogUtils.getLog();

	private static final int ANIMATION_DURATION = 2000;

	private boolean isAnimationEnd = false;
	private boolean isStartEnd = false;

	private JumpHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = View.inflate(this, R.layout.activity_splash, null);
		setContentView(view);
		init(view);
	}

	private void init(View view) {
		handler = new JumpHandler(this);
		
		TaskScheduler.OnResultListener listener = new TaskScheduler.OnResultListener() {
			@Override
			public void onResultCreated(TaskScheduler scheduler) {
				logUtil.d(TAG, "in onResultCreated(), for initApp");
				// The cast relies on initApp returning a Boolean, which here is always true.
				isStartEnd = (Boolean) scheduler.getResult();
				// The handler is gone once the screen has been left (onDestroy).
				if (handler != null) {
					handler.sendJumpMsg();
				}
			}
		};
		// initApp() is invoked by name through the scheduler
		new TaskScheduler.Builder(this, "initApp", listener).execute();

	}

	/**
	 * Package-visible and found by name through TaskScheduler, so renaming it breaks start-up;
	 * startUp registers the context with the app's helpers.
	 */
	boolean initApp() {
		NioxApplication.startUp(this);

		return true;
	}

	private void toHome() {

		Intent intent = new Intent(this, NXHomeActivity.class);
		// Any HOME_TAB_INDEX extra given to the splash other than -1 is replaced by the message
		// tab for the home screen.
		if (this.getIntent().getIntExtra(NXBaseActivity.IntentExtraKey.HOME_TAB_INDEX, -1) != -1) {
			intent.putExtra(NXBaseActivity.IntentExtraKey.HOME_TAB_INDEX, NXBaseActivity.HomeTabIndex.MESSAGE);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops queued jumps and nulls the field, so the scheduler callback sees that the screen
		// is gone.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	static class JumpHandler extends Handler {

		static final int MSG_JUMP = 0x00001 << 12;
		static final long DELAY_MILLIS = 200l;
		
		private WeakReference<NXSplashActivity> splashActivity;

		JumpHandler(NXSplashActivity activity) {
			splashActivity = new WeakReference<NXSplashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			logUtil.d(TAG, "in handleMessage(), msg.what=" + msg.what);
			switch (msg.what) {
			case MSG_JUMP:
				NXSplashActivity activity = splashActivity.get();
				if (activity != null) {
					// Skips this jump while another is still queued, so of several quick sends
					// only the last one reaches toHome.
					if (!this.hasMessages(MSG_JUMP)) {
						if (activity.isStartEnd) {
							activity.toHome();
						} else {
							sendJumpMsg();
						}
					}
				}
				this.removeMessages(MSG_JUMP);
				break;
			default:
				logUtil.d(TAG, "ERROR !! in handleMessage(), msg.what");
				break;
			}

		}
		
		/**
		 * Queues the jump without delay on the looper the handler was created on, which is the
		 * main thread here because init runs in onCreate.
		 */
		void sendJumpMsg() {
			Message jump = new Message();
			jump.what = JumpHandler.MSG_JUMP;
			sendMessage(jump);
		}

	}

}
