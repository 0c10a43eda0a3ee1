/*
 * Fills a list with at most five hospital rows showing name, remark, level, daily visit count and
 * a rounded logo. As in the doctor grid, the constructor ties one image loader to the list's
 * scroll events, and getView recycles rows through an injected holder kept in the view tag. An
 * empty value clears its text field. loadImage starts a logo download only for hospitals whose
 * image address is set.
 */
package com.neusoft.healthcarebao.main.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.HospLevel;
import com.neusoft.healthcarebao.utils.NXBitmapUtils;
import com.telralor.api1.tf.resp.FindHospOutput;

import java.util.List;

public class NXGuidHospAdapter extends BaseAdapter {
	private List<FindHospOutput> hospitalList;
	private ListView listview;
	/**
	 * One loader for all rows; the scroll listener below pauses and resumes it.
	 */
	BitmapUtils bitmapUtils;
	private LayoutInflater inflater = null;
	private Context context;

	public NXGuidHospAdapter(Context context, List<FindHospOutput> hospitalList,
			ListView listview) {
		this.context = context;
		this.hospitalList = hospitalList;
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);

		// Loading pauses while the list is scrolled and keeps running during a fling.
		listview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, false));
	}

	/**
	 * Shows at most five rows: 12 hospitals give 5 rows, 2 give 2, a null list gives 0.
	 */
	public int getCount() {
		int count = 0;
		if (hospitalList == null) {
			return count;
		} else if (hospitalList.size() <= 5) {
			count = hospitalList.size();
			return count;
		} else {
			count = 5;
			return count;
		}
	}

	public Object getItem(int position) {

		return hospitalList.get(position);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(final int position, View contentView,
			final ViewGroup parent) {
		View view = contentView;
		ChildHolder childholder;
		// A new row is inflated and injected only when there is no view to recycle; otherwise the
		// holder comes back from the tag.
		if (view == null) {
			childholder = new ChildHolder();
			view = inflater.inflate(R.layout.item_main_hospital, null);
			ViewUtils.inject(childholder, view);
			view.setTag(childholder);
		} else {
			childholder = (ChildHolder) view.getTag();
		}

		if (hospitalList.get(position) != null) {
			// The logo view carries the hospital id as its tag, or null when the id is empty, so a
			// reused row never keeps the earlier hospital's id.
			if (!TextUtils.isEmpty(hospitalList.get(position).getHospId())) {
				childholder.imgHospLogo.setTag(hospitalList.get(position)
						.getHospId());
			} else {

				childholder.imgHospLogo.setTag(null);
			}

			if (!TextUtils.isEmpty(hospitalList.get(position).getName())) {
				childholder.tvHospName.setText(hospitalList.get(position)
						.getName());
			} else {
				childholder.tvHospName.setText("");
			}

			if (!TextUtils.isEmpty(hospitalList.get(position).getRemark())) {
				childholder.tvHospRemark.setText(hospitalList.get(position)
						.getRemark());
			} else {
				childholder.tvHospRemark.setText("");
			}
			// The level arrives as a string, is parsed to an int, mapped to a name by
			// HospLevel.parseById, and shown inside 【】 brackets.
			if (TextUtils.isEmpty(hospitalList.get(position).getHospLevel())) {
				childholder.tvHospLevel.setText("");
			} else {
				String hospLevelName = HospLevel.parseById(
						Integer.parseInt(hospitalList.get(position)
								.getHospLevel())).getName();
				childholder.tvHospLevel.setText("【" + hospLevelName + "】");
			}

			if (TextUtils.isEmpty(hospitalList.get(position)
					.getDailyVisitCount())) {
				childholder.tvHospDaycount.setText("");
			} else {
				// The text is the outpatientnum string resource followed directly by the raw
				// count, with no separator added.
				childholder.tvHospDaycount.setText(context
						.getText(R.string.outpatientnum)
						+ (hospitalList.get(position).getDailyVisitCount()));
			}

			loadImage(position, childholder.imgHospLogo);

		}

		return view;
	}

	/**
	 * Five views bound once per inflated row by ViewUtils.inject through the resource id on each
	 * field.
	 */
	public static class ChildHolder {
		@ViewInject(R.id.img_hosp_logo)
		public ImageView imgHospLogo;

		@ViewInject(R.id.tv_hosp_name)
		public TextView tvHospName;
		@ViewInject(R.id.tv_hosp_level)
		public TextView tvHospLevel;
		@ViewInject(R.id.tv_hosp_remark)
		public TextView tvHospRemark;
		@ViewInject(R.id.tv_hosp_daycount)
		public TextView tvHospDaycount;
	}

	/**
	 * Description：下载医院图标
	 */
	public void loadImage(final int position, final ImageView img_hosp_logo) {

		// The address has "_s.png" appended, and a loaded logo gets corners of radius 10 from
		// getRoundCornerImage before it is shown.
		if (hospitalList.get(position).isSetImageUrl()) {

			bitmapUtils
					.display(
							img_hosp_logo,
							hospitalList.get(position).getImageUrl() + "_s.png",
							new BitmapLoadCallBack<ImageView>() {
								@Override
								public void onLoadCompleted(
										ImageView container, String uri,
										Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									container.setImageBitmap(NXBitmapUtils.getRoundCornerImage(bitmap,10.0F));
								}

								// A failed download draws nothing into the view.
								@Override
								public void onLoadFailed(ImageView container,
														 String uri, Drawable drawable) {
								}
							});

		}

	}

}
