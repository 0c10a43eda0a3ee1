package com.neusoft.healthcarebao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Full-screen picture shown over a screen (the sample picture of a medical card). The picture is
 * loaded from the server URL with ".png" appended, as the app's other server images are; a tap
 * closes it.
 */
public class ShowPicView extends PopupWindow {

	private final View parent;

	public ShowPicView(Context context, View parent, String picUrl) {
		super(context);
		this.parent = parent;
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A translucent black backdrop (alpha 0xCC) fills the screen around the fitted picture.
		image.setBackgroundColor(0xCC000000);
		// The image is the whole window, so a tap anywhere closes it.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Without a URL the popup still opens, showing only the backdrop.
		if (!TextUtils.isEmpty(picUrl)) {
			new BitmapUtils(context).display(image, picUrl + ".png", new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView imageView, String url, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					imageView.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(ImageView imageView, String url, Drawable drawable) {
				}
			});
		}
	}

	public void show() {
		// parent only supplies the window to attach to; the popup always fills the screen.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public boolean isShown() {
		return isShowing();
	}
}
