/*
 * Builds all its children in code: a full-size ViewPager and, laid over its bottom edge, a
 * translucent bar that holds the current title and one dot per picture. The three arrays are kept
 * by reference and read by index when pages are built, shown or tapped. They may differ in length,
 * because title and link lookups check bounds while pages come from the images count alone. The
 * page count and dots are fixed when loadUi runs, so a new images array needs another loadUi.
 */
package com.neusoft.healthcarebao.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.healthcarebao.main.hospital.navigation.ShowWebActivity;

/**
 * Advertisement banner: pages through the given pictures, with the title of the current one and a
 * row of dots along the bottom. A picture that has a link opens it in ShowWebActivity.
 * Call setTitles, setUrl and setImages, then loadUi.
 */
public class AdPicturesViewPager extends FrameLayout {

	private String[] titles;
	private String[] urls;
	private Bitmap[] images;

	private final ViewPager pager;
	private final TextView tvTitle;
	private final LinearLayout dots;

	public AdPicturesViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int pad = dp(6);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is 6dp top and bottom and 12dp at the sides; the 0x66 alpha makes the black bar
		// about 40% opaque.
		bar.setPadding(pad * 2, pad, pad * 2, pad);
		bar.setBackgroundColor(0x66000000);
		tvTitle = new TextView(context);
		tvTitle.setTextColor(0xFFFFFFFF);
		tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		// Zero width with weight 1 gives the title all the room the dots leave, and a long title
		// ends in an ellipsis.
		bar.addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		bar.addView(dots, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// Each page change updates the title and dots; loadUi calls showPage(0) itself for the
		// first page.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public void setUrl(String[] urls) {
		this.urls = urls;
	}

	public void setImages(Bitmap[] images) {
		this.images = images;
	}

	/** Builds the pages from the pictures set before and shows the first one. */
	public void loadUi() {
		// A null images array gives no pages and no dots.
		final int count = images == null ? 0 : images.length;
		// Clears the dots from an earlier loadUi so that they are not doubled.
		dots.removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			// Each dot is 6dp square with a 4dp gap on its left. It has no look until showPage
			// gives it a background.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(4);
			dots.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A null bitmap leaves a blank page that still responds to taps.
				if (images[position] != null) {
					image.setImageBitmap(images[position]);
				}
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured per page, so a tap opens the link of that page.
						openLink(position);
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// With no pictures, showPage is skipped and the title keeps whatever it showed before.
		if (count > 0) {
			showPage(0);
		}
	}

	private void showPage(int position) {
		// Example: with three images and two titles, page 2 shows an empty title.
		tvTitle.setText(titles != null && position < titles.length ? titles[position] : "");
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// The current dot is opaque white and the others are white at alpha 0x88, about 53%. A
			// new drawable is made for each dot on each call.
			shape.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
			dots.getChildAt(i).setBackground(shape);
		}
	}

	private void openLink(int position) {
		// A tap is ignored when the page has no link, an empty link, or an index past the end of
		// the urls array.
		if (urls == null || position >= urls.length || TextUtils.isEmpty(urls[position])) {
			return;
		}
		Intent intent = new Intent(getContext(), ShowWebActivity.class);
		// The link goes in the extra "Url", and the title, when there is one, goes in "title".
		intent.putExtra("Url", urls[position]);
		if (titles != null && position < titles.length) {
			intent.putExtra("title", titles[position]);
		}
		getContext().startActivity(intent);
	}

	private int dp(int value) {
		// The result is truncated to whole pixels: at density 1.5, dp(6) gives 9 and dp(4) gives
		// 6.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
