/*
 * Shows a swipeable grid of categories and opens the guide list for whichever category the user
 * taps. onCreate builds the page views and a row of indicator dots, then fills the first page's
 * grid. GuidePageAdapter hands those same prebuilt views to the ViewPager. When a page is
 * selected, GuidePageChangeListener rebuilds that page's grid from getCategoryListItems and moves
 * the dot highlight. Every grid click sends categoryId, category name and the application-wide
 * type to GuideListActivity.
 */
package com.pelratix.housecare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategorysActivity extends Activity {

	private ViewPager viewPager;

	private ArrayList<View> pageViews;

	private ImageView imageView;

	private ImageView[] imageViews;

	private ViewGroup main;

	private ViewGroup group;

	private GridView categoryGridview;

	private TextView columnView;

	private String columnName;
	
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Only one page is inflated here, so imageViews and the pager both hold exactly one entry.
		pageViews.add(inflater.inflate(R.layout.category, null));
		// 一个页面一个滚动点
		imageViews = new ImageView[pageViews.size()];

		main = (ViewGroup) inflater.inflate(R.layout.categorys, null);

		columnName = getIntent().getStringExtra("category");

		ParamApplication application = (ParamApplication) getApplication();
		// Unboxing the stored value throws NullPointerException if the application returns null
		// for "type".
		type = (Integer) application.get("type");
		
		// 滚动点组
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Each dot is 20x20 px with 20 px of horizontal padding.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;

			// The first page's grid is filled eagerly because onPageSelected does not run for the
			// page shown at start.
			if (i == 0) {
				// 默认第一个滚动点选中
				imageViews[i]
						.setBackgroundResource(R.drawable.zpage_indicator_focused);
				categoryGridview = (GridView)pageViews.get(0).findViewById(R.id.categoryGridView);
				columnView = (TextView)pageViews.get(0).findViewById(R.id.columnName);
				columnView.setText(columnName);
				ArrayList<Map<String, Object>> categoryList = getCategoryListItems(0);
				// Map keys bind to views in order: icon to categoryIcon, text to categoryText and
				// categoryId to categoryUrl.
				SimpleAdapter adapter = new SimpleAdapter(this, categoryList,
						R.layout.categorylist, new String[] { "icon", "text",
								"categoryId" }, new int[] { R.id.categoryIcon,
								R.id.categoryText, R.id.categoryUrl });
				categoryGridview.setAdapter(adapter);
				categoryGridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Items are the maps built by getCategoryListItems, so the Integer
								// and String casts match what was stored.
								@SuppressWarnings("unchecked")
								Map<String, Object> category = (Map<String, Object>) parent
										.getItemAtPosition(position);
								Intent intent = new Intent();
								Integer categoryId = (Integer) category
										.get("categoryId");
								String categoryName = (String) category
										.get("text");
								intent.putExtra("categoryId", categoryId);
								intent.putExtra("category", categoryName);
								intent.putExtra("type", type);
								intent.setClass(CategorysActivity.this,
										GuideListActivity.class);
								startActivity(intent);
							}

						});
			} else {
				imageViews[i].setBackgroundResource(R.drawable.zpage_indicator);
			}

			group.addView(imageViews[i]);
		}

		setContentView(main);

		// The adapter is set after setContentView, so the pager is already attached when it asks
		// for its first page.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Returns the nine array entries belonging to one grid page: page p covers indices 9p to 9p+8,
	 * cut off at the array's end. For example, page 1 of a 12-entry array yields indices 9 to 11.
	 * Each entry is split on commas into an icon, a label and an id. An entry with fewer than
	 * three fields throws ArrayIndexOutOfBoundsException.
	 */
	private ArrayList<Map<String, Object>> getCategoryListItems(int position) {
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		String[] category = getResources().getStringArray(R.array.category_arry);
		for (int i = position * 9; i < category.length && i < (position + 1) * 9; i++) {
			String cat = category[i];
			Map<String, Object> map = new HashMap<String, Object>();
			String[] fields = cat.split(",");
			// The icon field is read as hexadecimal after any "0x" is removed, and the result is
			// used as a drawable resource id.
			fields[0] = fields[0].replaceAll("0x", "");
			map.put("icon", Integer.valueOf(fields[0], 16));
			map.put("text", fields[1]);
			map.put("categoryId", Integer.parseInt(fields[2]));
			items.add(map);
		}
		return items;
	}

	/**
	 * Pages are the prebuilt views in pageViews. instantiateItem adds the view at that position
	 * and returns it as the key, and destroyItem removes it again. isViewFromObject therefore
	 * compares the two by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Rebuilds the grid and click handler for the selected page from that page's slice of the
		 * category array, then moves the dot highlight.
		 */
		@Override
		public void onPageSelected(int page) {
			categoryGridview = (GridView) pageViews.get(page).findViewById(
					R.id.categoryGridView);
			columnView = (TextView) pageViews.get(0).findViewById(R.id.columnName);
			columnView.setText(columnName);
			ArrayList<Map<String, Object>> categoryList = getCategoryListItems(page);

			SimpleAdapter adapter = new SimpleAdapter(CategorysActivity.this,
					categoryList, R.layout.categorylist, new String[] { "icon",
							"text", "categoryId" }, new int[] {
							R.id.categoryIcon, R.id.categoryText,
							R.id.categoryUrl });
			categoryGridview.setAdapter(adapter);

			categoryGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					@SuppressWarnings("unchecked")
					Map<String, Object> category = (Map<String, Object>) parent
							.getItemAtPosition(position);
					Intent intent = new Intent();
					Integer categoryId = (Integer) category.get("categoryId");
					String categoryName = (String) category.get("text");
					intent.putExtra("categoryId", categoryId);
					intent.putExtra("type", type);
					intent.putExtra("category", categoryName);
					intent.setClass(CategorysActivity.this,
							GuideListActivity.class);
					startActivity(intent);
				}

			});
			// The selected page's dot is focused and every other dot is reset to plain.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[page]
						.setBackgroundResource(R.drawable.zpage_indicator_focused);
				if (page != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.zpage_indicator);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
