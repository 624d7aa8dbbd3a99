/*
 * Lists guide titles for one category and type, ten rows per page, with a search box that narrows
 * the list. onCreate counts matching rows, derives totalPage and loads page 0 into a
 * SimpleCursorAdapter. Scrolling to the last or first row, editing the search text, or tapping its
 * clear icon calls reloadData. reloadData queries on a worker thread and posts refreshAdapter to
 * the UI thread, which swaps in the new cursor. A tapped row's first column is passed as guideId
 * to GuideActivity.
 */
package com.pelratix.housecare;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratix.housecare.dao.GuideDao;

public class GuideListActivity extends Activity implements AbsListView.OnScrollListener {

	public static final int LIMIT = 10;

	private ListView guideListView;

	private SimpleCursorAdapter adapter;

	private Cursor cursor;

	private EditText queryEditText;

	private TextView guideCategory;

	private GuideDao guideDao;

	private int firstItem = 0;

	/**
	 * Stays 5 when the intent has no categoryId.
	 */
	private int category = 5;

	private int currentPage = 0;

	private int totalPage;

	private Drawable mIconSearchDefault;

	private Drawable mIconSearchClear;

	/**
	 * Created while the activity is constructed, so posted runnables run on that thread and may
	 * touch views.
	 */
	private Handler mHandler = new Handler();

	private LinearLayout loading;

	private LinearLayout adContainer;

	private int totalSize;

	/**
	 * Swaps in the cursor set by the worker thread. changeCursor closes the previous cursor, and
	 * the list scrolls back to the top.
	 */
	private Runnable refreshAdapter = new Runnable() {
		@Override
		public void run() {
			adapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();
			guideListView.setSelection(0);
			loading.setVisibility(View.GONE);
			adContainer.setVisibility(View.VISIBLE);
		}
	};

	private int id;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guides);
		guideCategory = (TextView) findViewById(R.id.guideCategory);
		guideListView = (ListView) findViewById(R.id.guideListView);
		loading = (LinearLayout) findViewById(R.id.loading);
		adContainer = (LinearLayout) findViewById(R.id.adContainer);
		Resources r = getResources();
		mIconSearchDefault = r.getDrawable(R.drawable.query);
		mIconSearchClear = r.getDrawable(R.drawable.clear);
		Intent intent = getIntent();
		category = intent.getIntExtra("categoryId", category);
		ParamApplication application = (ParamApplication) getApplication();
		type = (Integer) application.get("type");
		guideCategory.setText(intent.getStringExtra("category"));
		queryEditText = (EditText) findViewById(R.id.queryEditText);
		queryEditText.clearFocus();
		guideListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Column 0 of the current page's cursor is taken as the guide id.
						cursor.moveToPosition(position);
						GuideListActivity.this.id = cursor.getInt(0);
						Intent intent = new Intent();
						intent.putExtra("guideId", GuideListActivity.this.id);
						intent.setClass(GuideListActivity.this,
								GuideActivity.class);
						startActivity(intent);
					}
				});
		guideDao = new GuideDao(this);
		try {
			totalSize = guideDao.totalCount(category, type, queryEditText.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rounds up: 23 rows give 23/10 = 2 plus 1 for the remainder, so 3 pages.
		totalPage = totalSize / LIMIT;
		if (totalSize % LIMIT != 0) {
			totalPage += 1;
		}
		currentPage = 0;
		if (totalPage == 0) {
			Toast.makeText(this, "暂无数据!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "共" + totalPage + "页", Toast.LENGTH_SHORT)
					.show();
		}
		try {
			cursor = guideDao.findByCategory(category, type, queryEditText
					.getText().toString(), 0, LIMIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new SimpleCursorAdapter(this, R.layout.guideinfo, cursor,
				new String[] { "title" }, new int[] { R.id.title });
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int index) {
				boolean result = false;
				
				if (view instanceof TextView) {
					// Column 1 holds the title as a blob and is decoded with the platform default
					// charset. Returning false lets the adapter bind other columns itself.
					if (index == 1) {
						TextView title = (TextView) view.findViewById(R.id.title);
						byte[] blob = cursor.getBlob(1);
						title.setText(new String(blob));
						result = true;
					}
				}
				
				return result;
			}
		});
		guideListView.setAdapter(adapter);
		guideListView.setOnScrollListener(this);

		queryEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					totalSize = guideDao.totalCount(category, type, queryEditText
							.getText().toString());
					totalPage = totalSize / LIMIT;
					if (totalSize % LIMIT != 0) {
						totalPage += 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The count is refreshed on every key, but the list reloads only when it is not
				// already on page 0.
				if (currentPage != 0) {
					reloadData(0);
				}
				return false;
			}
		});
		queryEditText.addTextChangedListener(new TextWatcher() {
			private boolean isnull = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The icon flag makes the drawable swap only when the text moves between empty and
				// non-empty. Empty text does not reload the list.
				if (TextUtils.isEmpty(s)) {
					if (isnull == false) {
						queryEditText.setCompoundDrawablesWithIntrinsicBounds(
								null, null, mIconSearchDefault, null);
						isnull = true;
					}
				} else {
					if (isnull == true) {
						queryEditText.setCompoundDrawablesWithIntrinsicBounds(
								null, null, mIconSearchClear, null);
						isnull = false;
					}
					try {
						totalSize = guideDao.totalCount(category, type, queryEditText
								.getText().toString());
						totalPage = totalSize / LIMIT;
						if (totalSize % LIMIT != 0) {
							totalPage += 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					reloadData(0);
				}
			}
		});
		queryEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					final int curX = (int) event.getX();
					// A release within 38 px of the right edge counts as a tap on the clear icon.
					if (curX > v.getWidth() - 38) {
						if (!TextUtils.isEmpty(queryEditText.getText())) {
							queryEditText.setText("");
							int inputType = queryEditText.getInputType();
							// The input type is set to 0 (TYPE_NULL) while the event is replayed
							// and then restored. setText("") leaves the list unreloaded through
							// the watcher, so it recounts and reloads here.
							queryEditText.setInputType(0);
							queryEditText.onTouchEvent(event);
							queryEditText.setInputType(inputType);
							try {
								totalSize = guideDao.totalCount(category, type, queryEditText
										.getText().toString());
								totalPage = totalSize / LIMIT;
								if (totalSize % LIMIT != 0) {
									totalPage += 1;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							reloadData(0);
							handled = true;
						}
					}
					break;
				}
				return handled;
			}
		});
	}

	private int lastItem = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, compared with the cursor's last row to detect the bottom.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		firstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Reaching the bottom advances one page. From the final page it wraps to page 0, and
			// with a single page it stays put.
			if (lastItem == cursor.getCount() - 1) {
				// 下一页
				if (totalPage == 0) {
					Toast.makeText(this, "暂无数据!", Toast.LENGTH_SHORT).show();
				} else {
					if (totalPage == 1) {
						Toast.makeText(this, "暂无更多数据!", Toast.LENGTH_SHORT)
								.show();
						currentPage = 0;
					} else {
						if (currentPage < totalPage - 1) {
							currentPage++;
							reloadData(currentPage);
						} else {
							Toast
									.makeText(this, "暂无更多数据,将重新加载!",
											Toast.LENGTH_SHORT).show();
							reloadData(0);
							currentPage = 0;
						}
					}
				}
			} else if (firstItem == 0 && currentPage > 0) {
				// 上一页
				currentPage--;
				// The first row at the top steps back one page. The currentPage > 0 check
				// guarantees this stays at least 0.
				if (currentPage >= 0) {
					reloadData(currentPage);
				}

			}
		}
	}

	/**
	 * Loads page pageNo at offset pageNo*10. For example, page 2 starts at row 20. The cursor is
	 * replaced off the UI thread and handed to refreshAdapter. If the query throws, the old cursor
	 * is shown again.
	 */
	private void reloadData(final int pageNo) {
		Toast.makeText(this, "第" + (pageNo + 1) + "页", Toast.LENGTH_SHORT)
				.show();
		adContainer.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					cursor = guideDao.findByCategory(category, type, queryEditText
							.getText().toString(), pageNo * LIMIT, LIMIT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(refreshAdapter);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null closes the last cursor held by the adapter.
		adapter.changeCursor(null);
	}

}
