/*
 * Feeds a sticky-header list of cities to choose from, whose first row holds a three-column grid
 * of hot cities. The constructor builds the hot city lists in input order, then sorts cityList by
 * sort letter with "#" first. It copies names and ids into parallel arrays and derives section
 * starts and letters from the pinyin first letter of each name. getView, getHeaderView,
 * getHeaderId and the SectionIndexer methods all read these arrays by list position, so cityList
 * and cityNames must keep the same length and order. Picking a city saves its name in the "User"
 * preferences, hands it back through setResult and finishes the hosting activity.
 */
package com.neusoft.healthcarebao.main.guide.citylist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.guide.citylist.model.SortCityDto;
import com.neusoft.healthcarebao.ui.layout.AutoScaleRelativeLayout;
import com.neusoft.healthcarebao.utils.Char2Pinyin;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 显示城市列表的adapter
 */

public class NXSelectCityAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	// 打印日志的类名
	private static final String TAG = "NXSelectCityAdapter";
	LogUtils logUtils = LogUtils.getLog();
	private LayoutInflater inflater;

	/**
	 * Must be an Activity, since the constructor and row clicks cast it; grid clicks cast it to
	 * NXSelectCityActivity.
	 */
	private final Context context; // adapter关联的上下文

	/**
	 * Filled in sorted order, index for index with cityList and cityId; getCount, getItem and
	 * every header and section lookup use it.
	 */
	private String[] cityNames; // 显示的城市列表

	private List<SortCityDto> cityList;// 包含更多信息的城市表

	private SharedPrefUtils sharedPrefUtils;

	/**
	 * Hot city entries whose names have only the R.string.gut replacement applied; the grid click
	 * reads the chosen name from here.
	 */
	private List<Map<String, String>> hotCitys;

	/**
	 * Same entries and order as hotCitys, but with the R.string.city text also removed; this is
	 * what the grid displays, so both lists must stay index-aligned.
	 */
	private List<Map<String, String>> newHotCitys;

	/**
	 * City ids in sorted order, parallel to cityNames.
	 */
	private String[] cityId;

	/**
	 * Start position of each letter group in cityNames; null when there are no names or no group
	 * could be found.
	 */
	private int[] sectionIndices;

	/**
	 * Letter for each entry of sectionIndices, same length; getSections() returns it as is.
	 */
	private Character[] sectionLetters;

	private final int hotCitySize;

	int hotCityScrollViewWidth;

	int allCityScrollWidth;

	private boolean isHotCityGone;

	int allCityScrollHeight;

	/**
	 * @param context 上下文
	 * @param cityList 需要显示的城市列表
	 * @param isHotcityGone 是否隐藏热门城市
	 */
	public NXSelectCityAdapter(Context context, List<SortCityDto> cityList, boolean isHotcityGone) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.cityNames = new String[cityList.size()];
		this.cityList = cityList;
		this.isHotCityGone = isHotcityGone;
		// 按屏幕宽度计算热门城市每列宽度
		int padding = (int) context.getResources().getDimension(R.dimen.padding_LR_23);
		// Requires an Activity context. For example, a 1080 px wide screen with 30 px padding
		// gives (1080 - 60) / 3 = 340 px per column, and allCityScrollWidth becomes 1020.
		int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		this.hotCityScrollViewWidth = (width - padding * 2) / 3;

		Log.i("info", hotCityScrollViewWidth + " : hotCityScrollViewWidth");

		this.allCityScrollWidth = hotCityScrollViewWidth * 3;
		this.sharedPrefUtils = SharedPrefUtils.getInstance("User");
		hotCitys = new ArrayList<Map<String, String>>();
		newHotCitys = new ArrayList<Map<String, String>>();
		// Loop variable i runs from 1 to size, so cityList.get(i - 1) covers every element. The
		// first element is never checked for hot status; its slot always becomes the "all cities"
		// entry, which has no cityId. Each later city with getHotCity() == 1 adds one entry to
		// both lists.
		if (cityList != null && cityList.size() > 0) {
			for (int i = 1; i < cityList.size() + 1; i++) {
				if (i == 1) {
					// 第一项为全部城市
					Map<String, String> map = new HashMap<String, String>();
					map.put("cityName", context.getString(R.string.hosps_all));
					hotCitys.add(map);
					newHotCitys.add(map);
				} else if (cityList.get(i - 1).getHotCity() == 1) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("cityName", cityList.get(i - 1).getCity().replace(this.context.getString(R.string.gut), this.context.getString(R.string.gut_replaced)));
					map.put("cityId", cityList.get(i - 1).getCityId());
					hotCitys.add(map);
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("cityName", cityList.get(i - 1).getCity().replace(this.context.getString(R.string.gut), this.context.getString(R.string.gut_replaced))
							.replace(context.getString(R.string.city), ""));
					map1.put("cityId", cityList.get(i - 1).getCityId());
					newHotCitys.add(map1);
				}
			}
		}
		// Counts the "all cities" entry, so it is at least 1 when cityList is non-empty.
		this.hotCitySize = hotCitys.size();
		Log.i("info", allCityScrollHeight + " :allCityScrollHeight");

		// Sorting happens after the hot lists are built, so hot cities keep input order while the
		// main list follows the sort letters.
		if (cityList != null && cityList.size() > 0) {
			this.cityId = new String[cityList.size()];
			// 数据排序
			Collections.sort(cityList, new Comparator<SortCityDto>() {
				@Override
				public int compare(SortCityDto o1, SortCityDto o2) {
					// "#" entries come before all other letters, and two "#" entries compare
					// equal.
					if (o1.getSortLetters().equals("#")) {
						return o2.getSortLetters().equals("#") ? 0 : -1;
					} else if (o2.getSortLetters().equals("#")) {
						return 1;
					} else {
						return o1.getSortLetters().compareTo(o2.getSortLetters());
					}
				}
			});

			// cityNames receives the raw city name, and cityId is aligned with it by index.
			for (int i = 0; i < cityList.size(); i++) {
				cityNames[i] = cityList.get(i).getCity();
				// String.replace returns a new string and the result is discarded here, so
				// cityNames[i] keeps the raw city name. The literal "\\s*" is matched as text, not
				// as a pattern.
				cityNames[i].replace(this.context.getString(R.string.gut), this.context.getString(R.string.gut_replaced)).replace("\\s*", "");
				cityId[i] = cityList.get(i).getCityId();
			}
		}

		// Any exception thrown while building sections is ignored, leaving the section fields
		// null; the SectionIndexer methods then return -1 or null.
		try {
			// 分组
			sectionIndices = getSectionIndices();
			sectionLetters = getSectionLetters();
		} catch (Exception e) {
		}
	}

	/**
	 * 计算每个首字母分组在列表中的起始位置
	 */
	private int[] getSectionIndices() {
		// Index 0 is recorded only if the first name yields a non-zero letter. After that, index i
		// is added whenever the first char of the pinyin of its first character differs from the
		// last recorded letter. For example, compared letters A, A, B, C, C give [0, 2, 3].
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		if (cityNames != null && cityNames.length > 0) {
			char lastFirstChar = 0;
			if (!TextUtils.isEmpty(cityNames[0]) && cityNames[0].charAt(0) != 0
					&& Char2Pinyin.str2Pinyin(cityNames[0].charAt(0)).toUpperCase().charAt(0) != 0) {
				lastFirstChar = Char2Pinyin.str2Pinyin(cityNames[0].charAt(0)).toUpperCase().charAt(0);
				sectionIndices.add(0);
			}
			for (int i = 1; i < cityNames.length; i++) {
				if (!TextUtils.isEmpty(cityNames[i]) && cityNames[i].charAt(0) != 0
						&& Char2Pinyin.str2Pinyin(cityNames[i].charAt(0)).charAt(0) != 0
						&& Char2Pinyin.str2Pinyin(cityNames[i].charAt(0)).charAt(0) != lastFirstChar) {
					lastFirstChar = Char2Pinyin.str2Pinyin(cityNames[i].charAt(0)).toUpperCase().charAt(0);
					sectionIndices.add(i);
				}
			}
			int[] sections = null;
			if (sectionIndices != null && sectionIndices.size() > 0) {
				sections = new int[sectionIndices.size()];
				for (int i = 0; i < sectionIndices.size(); i++) {
					sections[i] = sectionIndices.get(i);
				}
			}
			return sections;
		} else {
			return null;
		}
	}

	/**
	 * 取得每个分组的首字母
	 */
	private Character[] getSectionLetters() {
		Character[] letters = null;
		// A slot stays null when the name at that group start gives no usable letter.
		if (sectionIndices != null && sectionIndices.length > 0) {
			letters = new Character[sectionIndices.length];
			for (int i = 0; i < sectionIndices.length; i++) {
				if (!TextUtils.isEmpty(cityNames[sectionIndices[i]]) && cityNames[sectionIndices[i]].charAt(0) != 0
						&& Char2Pinyin.str2Pinyin(cityNames[sectionIndices[i]].charAt(0)).toUpperCase().charAt(0) != 0) {
					letters[i] = Char2Pinyin.str2Pinyin(cityNames[sectionIndices[i]].charAt(0)).toUpperCase().charAt(0);
				}
			}
		}
		return letters;
	}

	@Override
	public int getCount() {
		// cityNames is refilled with a zero-length array by clear(), so this returns 0 and the
		// list empties even though cityList is unchanged.
		return (cityNames != null && cityNames.length > 0) ? cityNames.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return cityNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		@ViewInject(R.id.tv_name)
		TextView textName;
		@ViewInject(R.id.tv_num)
		TextView textNum; // 已开通数量
		@ViewInject(R.id.city_rl)
		AutoScaleRelativeLayout cityRl; // 单个城市布局器
		@ViewInject(R.id.gridView)
		GridView gridView; // 热门城市
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every branch below sets visibility explicitly to undo state left
		// by the row's previous use.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_content_city, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获得已开通条数
		if (cityList.get(position) != null) {
			holder.textNum.setVisibility(View.VISIBLE);
			// The count text is the R.string.already_open text, then getOnline(), then the
			// R.string.home text.
			holder.textNum.setText(context.getString(R.string.already_open) + cityList.get(position).getOnline() + context.getString(R.string.home));
		} else {
			holder.textNum.setVisibility(View.GONE);
		}
		if (cityList.get(position) != null) {
			// Row 0 is the hot city entry; it hosts the hot city grid instead of a name.
			if (position == 0) {
				// 设置子控件可见属性
				if (isHotCityGone) {
					holder.gridView.setVisibility(View.GONE);
				} else {
					holder.gridView.setVisibility(View.VISIBLE);
				}
				holder.textName.setVisibility(View.GONE);
				holder.textNum.setVisibility(View.GONE);
				holder.cityRl.setVisibility(View.GONE);
				// The grid gets MATCH_PARENT width and a fixed 3 columns, each
				// hotCityScrollViewWidth wide.
				holder.gridView.setNumColumns(3);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.gridView.setLayoutParams(params);
				holder.gridView.setColumnWidth(hotCityScrollViewWidth);
				// 添加数据集
				SimpleAdapter adapter = new SimpleAdapter(context, newHotCitys, R.layout.city_gridview_item, new String[] { "cityName", }, new int[] {
						R.id.textView1, });
				holder.gridView.setAdapter(adapter);
				// A grid in a list row is measured one row high, so it is given the height of all its rows.
				View cell = adapter.getView(0, null, holder.gridView);
				cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				// Rounds up to whole rows: 7 entries give (7 + 2) / 3 = 3 rows, so the height is 3
				// cell heights plus 2 vertical spacings. The params object is already set on the
				// grid, so changing its height takes effect at the next layout.
				int rows = (adapter.getCount() + 2) / 3;
				params.height = rows * cell.getMeasuredHeight() + (rows - 1) * holder.gridView.getVerticalSpacing();
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The grid shows newHotCitys, but the name is read from hotCitys at the
						// same position, which still contains the R.string.city text. Position 0
						// is the "all cities" label.
						String hotCityName = hotCitys.get(position).get("cityName");
						logUtils.d(TAG, hotCityName + " :in getview in gridview");
						Intent resultIntent = new Intent();
						// 保存选中的城市名
						if (sharedPrefUtils == null) {
							sharedPrefUtils = SharedPrefUtils.getInstance("User");
						}
						// All whitespace is removed before saving, matching the regex "\\s*".
						sharedPrefUtils.putString("cityName", hotCityName.replaceAll("\\s*", ""));
						if (hotCityName.contains(context.getString(R.string.city))) {
							resultIntent.putExtra("", hotCityName.replace(context.getString(R.string.gut), context.getString(R.string.gut_replaced)).replace(
									context.getString(R.string.city), ""));
							// ISHAVECITY tells the caller whether the R.string.city text was found
							// and removed from the returned name.
							resultIntent.putExtra("ISHAVECITY", true);
						} else {
							resultIntent.putExtra("", hotCityName.replace(context.getString(R.string.gut), context.getString(R.string.gut_replaced)));
							resultIntent.putExtra("ISHAVECITY", false);
						}// 返回值是有效值
						((NXSelectCityActivity) context).setResult(NXSelectCityActivity.RESULT_CODE, resultIntent);
						((NXSelectCityActivity) context).finish();
					}
				});
			} else {
				// Shows the name with R.string.gut replaced and the R.string.city text removed;
				// cityNames itself is not changed.
				holder.textName.setText(cityNames[position]
						.replace(context.getString(R.string.gut), context.getString(R.string.gut_replaced)).replace(context.getString(R.string.city), ""));
				holder.textName.setVisibility(View.VISIBLE);
				holder.gridView.setVisibility(View.GONE);
				holder.textNum.setVisibility(View.VISIBLE);
				holder.cityRl.setVisibility(View.VISIBLE);
			}

			// Cities with nothing open are greyed out and their count hidden; this overrides the
			// visibility set earlier in this method.
			if (cityList.get(position).getOnline() == 0) {
				holder.textName.setTextColor(Color.GRAY);
				holder.textNum.setVisibility(View.GONE);
			} else {
				holder.textName.setTextColor(Color.BLACK);
				holder.textNum.setVisibility(View.VISIBLE);
			}

		}
		// Each bind replaces the row listener, so the captured position always matches the current
		// row. Unlike grid clicks, the saved name keeps its whitespace and the R.string.city text.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				// 保存选中的城市名，并通过setResult()把结果返回给启动本Activity的页面
				if (sharedPrefUtils == null) {
					sharedPrefUtils = SharedPrefUtils.getInstance("User");
				}
				sharedPrefUtils.putString("cityName", cityNames[position].replace(context.getString(R.string.gut), context.getString(R.string.gut_replaced)));
				if (cityNames[position].contains(context.getString(R.string.city))) {
					resultIntent.putExtra("", cityNames[position].replace(context.getString(R.string.gut), context.getString(R.string.gut_replaced)).replace(
							context.getString(R.string.city), ""));
					resultIntent.putExtra("ISHAVECITY", true);
				} else {
					resultIntent.putExtra("", cityNames[position].replace(context.getString(R.string.gut), context.getString(R.string.gut_replaced)));
					resultIntent.putExtra("ISHAVECITY", false);
				}// 返回值是有效值
				((Activity) context).setResult(NXSelectCityActivity.RESULT_CODE, resultIntent);
				((Activity) context).finish();
			}

		});
		return convertView;
	}

	class HeaderViewHolder {
		@ViewInject(R.id.tv_header)
		TextView tvHeader;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		final HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.listview_header, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Computed for every header, but only used for positions other than 0.
		char header = Char2Pinyin.str2Pinyin(cityNames[position].charAt(0)).toUpperCase().charAt(0);
		// When hot cities are hidden, every header's text is hidden, not just the hot city header.
		if (isHotCityGone) {
			holder.tvHeader.setVisibility(View.GONE);
		} else {
			holder.tvHeader.setVisibility(View.VISIBLE);
		}
		// Row 0 carries the hot city grid, so its header shows the R.string.hot_city text and gets
		// a 20 px top margin.
		if (0 == position) {
			holder.tvHeader.setText(context.getResources().getString(R.string.hot_city));
			AutoScaleRelativeLayout.LayoutParams p = new AutoScaleRelativeLayout.LayoutParams(
					AutoScaleRelativeLayout.LayoutParams.MATCH_PARENT, AutoScaleRelativeLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(0, 20, 0, 0);
			convertView.setLayoutParams(p);
		} else {
			holder.tvHeader.setText("" + header);
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the uppercased pinyin first letter as a number, or -1 when the name is empty
		// or gives no letter. Consecutive rows with the same id share one sticky header.
		return (cityNames != null && !TextUtils.isEmpty(cityNames[position]) && cityNames[position].charAt(0) != 0
				&& Char2Pinyin.str2Pinyin(cityNames[position].charAt(0)).toUpperCase().charAt(0) != 0) ? Char2Pinyin.str2Pinyin(cityNames[position].charAt(0))
				.toUpperCase().charAt(0) : -1;
	}

	@Override
	public int getPositionForSection(int section) {
		// '#'分组对应列表开头
		if (section == 35) {
			return 0;
		}
		if (cityNames != null && cityNames.length > 0) {
			for (int i = 0; i < cityNames.length; i++) {
				if (!TextUtils.isEmpty(cityNames[i]) && cityNames[i].charAt(0) != 0
						&& Char2Pinyin.str2Pinyin(cityNames[i].charAt(0)).toUpperCase().charAt(0) != 0) {
					char firstLetter = Char2Pinyin.str2Pinyin(cityNames[i].charAt(0)).toUpperCase().charAt(0);
					if (firstLetter == section) {
						return i;
					}
				}
			}
		}
		// Returned when no row starts with the given letter.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the group just before the first group start that lies beyond position. With
		// starts [0, 2, 3], position 2 stops at i = 2 and returns 1, and position 5 falls through
		// to the last group, 2.
		if (sectionIndices != null && sectionIndices.length > 0) {
			for (int i = 0; i < sectionIndices.length; i++) {
				if (position < sectionIndices[i]) {
					return i - 1;
				}
			}
			return sectionIndices.length - 1;
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return sectionLetters;
	}

	public void clear() {
		// Only the name and section arrays are emptied; cityList and cityId keep their data.
		cityNames = new String[0];
		sectionIndices = new int[0];
		sectionLetters = new Character[0];
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the sections from the current cityNames array only; after clear() that array is
	 * empty, so restore() yields no sections until cityNames is refilled.
	 */
	public void restore() {
		// Section fields are null again when cityNames is empty.
		sectionIndices = getSectionIndices();
		sectionLetters = getSectionLetters();
		notifyDataSetChanged();
	}

}
