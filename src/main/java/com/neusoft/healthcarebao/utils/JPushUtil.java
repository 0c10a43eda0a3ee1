package com.neusoft.healthcarebao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts that may be asked for from any thread; they are shown on the main thread.
 */
public class JPushUtil {

	public static void showToast(final String toast, final Context context) {
		// An empty text or a missing context shows nothing.
		if (TextUtils.isEmpty(toast) || null == context) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		};
		// On the main thread the toast shows at once; from other threads it is posted, and this
		// returns before the toast appears.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
