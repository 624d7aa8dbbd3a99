/*
 * Drives the app under Robolectric from the launcher menu down to a guide's detail screen,
 * starting each screen with the intent the previous one recorded, so extras and the stored "type"
 * travel as they would on a device. Guides are seeded through GuideDao first, and the tests expect
 * the table to start empty, so the first saved row gets id 1. Paging and search checks wait for
 * the loading view to hide before reading the list.
 */
package com.pelratix.housecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelratix.housecare.dao.GuideDao;
import com.pelratix.housecare.model.Guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens, started the way a user goes: from the launcher's menu on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Reads the intent the shadow recorded, checks its target, then builds that activity from the
	 * same intent so its extras arrive unchanged.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static CategorysActivity openGrid(int row) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.menuListView);
		// A null view is enough because MainActivity's listener uses only the position; row 0
		// stores type 0, row 1 type 1.
		menu.performItemClick(null, row, row);
		return next(main, CategorysActivity.class);
	}

	private static GuideListActivity openList(int row) {
		CategorysActivity grid = openGrid(row);
		GridView cells = (GridView) grid.findViewById(R.id.categoryGridView);
		// Cell 0 lists the category the seeded guides carry: the paging test finds all 25 of them
		// there.
		cells.performItemClick(null, 0, 0);
		return next(grid, GuideListActivity.class);
	}

	private static GuideActivity openGuide(int position) {
		// Always the all-guides list; the id passed is position + 1 because seeded guides get ids
		// from 1 in insertion order, and the list forwards that id as "guideId".
		GuideListActivity list = openList(0);
		((ListView) list.findViewById(R.id.guideListView)).performItemClick(null, position, position + 1);
		return next(list, GuideActivity.class);
	}

	private static void seed(int count) {
		GuideDao dao = new GuideDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= count; i++) {
			Guide g = new Guide();
			// Every tenth title gets the other prefix, so 25 seeded rows give two search hits,
			// numbers 10 and 20.
			g.setTitle((i % 10 == 0 ? "地板保养 " : "家具清洁 ") + i);
			// The table, link and image let the detail test check what the cleaning drops.
			g.setContent("<p>第" + i + "条</p><table><tr><td>表格</td></tr></table>"
					+ "<a href=\"http://example.com/x\">外链</a><img src=\"x.png\"/>");
			g.setCategory(1);
			dao.save(g);
		}
	}

	/** The row's title as the list binds it; trim drops the NUL that getBlob keeps after text. */
	private static String title(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return ((TextView) adapter.getView(position, null, list)).getText().toString().trim();
	}

	/** Waits for the page that reloadData fetches on its worker thread to reach the list. */
	private static void awaitReload(GuideListActivity activity) throws InterruptedException {
		View loading = activity.findViewById(R.id.loading);
		// At most 500 polls of 10 ms, about five seconds; idling the main looper each time lets
		// the worker's posted update reach the list.
		for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the reload did not finish within the wait.
		assertEquals(View.GONE, loading.getVisibility());
	}

	private static void settle(GuideListActivity activity, ListView list, int first, int visible)
			throws InterruptedException {
		// Reports the first visible row and the visible count, then the idle state, when the list
		// decides whether to change page; first 0 with 10 of 10 visible is the bottom of a full
		// page.
		activity.onScroll(list, first, visible, list.getCount());
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitReload(activity);
	}

	@Test
	public void launcherRowStoresTypeAndOpensCategories() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.menuListView);
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 1);
		// put stored the boxed position, so it equals Integer 1.
		assertEquals(1, ((ParamApplication) main.getApplication()).get("type"));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CategorysActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("收藏", intent.getStringExtra("category"));
	}

	@Test
	public void categoryGridShowsTheArrayAndOpensTheList() {
		CategorysActivity grid = openGrid(0);
		assertEquals("分类浏览", ((TextView) grid.findViewById(R.id.columnName)).getText().toString());
		GridView cells = (GridView) grid.findViewById(R.id.categoryGridView);
		// Three category cells, and the first page-indicator dot is the focused one.
		assertEquals(3, cells.getAdapter().getCount());
		View cell = cells.getAdapter().getView(0, null, cells);
		assertEquals("保养知识", ((TextView) cell.findViewById(R.id.categoryText)).getText().toString());
		assertEquals(R.drawable.know, shadowOf(((ImageView) cell
				.findViewById(R.id.categoryIcon)).getDrawable()).getCreatedFromResId());
		View dot = ((ViewGroup) grid.findViewById(R.id.viewGroup)).getChildAt(0);
		assertEquals(R.drawable.zpage_indicator_focused, shadowOf(dot.getBackground()).getCreatedFromResId());

		cells.performItemClick(null, 1, 1);
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(GuideListActivity.class.getName(), intent.getComponent().getClassName());
		// Cell 1 sends categoryId 2, its position plus one, and type 0 from launcher row 0; the -1
		// default would expose a missing extra.
		assertEquals(2, intent.getIntExtra("categoryId", 0));
		assertEquals("选购常识", intent.getStringExtra("category"));
		assertEquals(0, intent.getIntExtra("type", -1));
	}

	@Test
	public void guideListPagesSearchesAndOpensAGuide() throws Exception {
		seed(25);
		GuideListActivity activity = openList(0);
		// 25 rows at 10 a page give a count of 3 pages.
		assertEquals("共3页", ShadowToast.getTextOfLatestToast());
		assertEquals("保养知识", ((TextView) activity.findViewById(R.id.guideCategory)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.guideListView);
		assertEquals(10, list.getCount());
		assertEquals("家具清洁 1", title(list, 0));

		// The bottom of page 1 loads page 2, whose first row is guide 11.
		settle(activity, list, 0, 10);
		assertEquals("家具清洁 11", title(list, 0));
		// Stopping with rows still below (0 + 3 of 10) brings the first page back.
		settle(activity, list, 0, 3);
		assertEquals("家具清洁 1", title(list, 0));
		settle(activity, list, 0, 10);
		settle(activity, list, 0, 10);
		// Two more bottoms reach page 3, which holds the last 5 of the 25 rows.
		assertEquals(5, list.getCount());
		// The bottom of the last page toasts that there is no more data and reloads page 1.
		settle(activity, list, 0, 5);
		assertTrue(ShadowToast.showedToast("暂无更多数据,将重新加载!"));
		assertEquals("家具清洁 1", title(list, 0));

		EditText query = (EditText) activity.findViewById(R.id.queryEditText);
		// Changing the text reloads by itself; only titles 10 and 20 carry this word.
		query.setText("地板");
		awaitReload(activity);
		assertEquals(2, list.getCount());
		assertEquals("地板保养 20", title(list, 1));
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP 5 px from the right edge, which the test expects to empty the query and
		// reload the full first page.
		query.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, query.getWidth() - 5, 5, 0));
		awaitReload(activity);
		assertEquals("", query.getText().toString());
		assertEquals(10, list.getCount());

		// Position 2 with id 3 opens guide 3, so the id, not the position, becomes "guideId".
		list.performItemClick(null, 2, 3);
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("guideId", 0));
	}

	@Test
	public void guideListSaysWhenTheCategoryHasNoGuides() {
		Guide other = new Guide();
		other.setTitle("选购瓷砖");
		other.setContent("<p>别的分类</p>");
		other.setCategory(2);
		new GuideDao(RuntimeEnvironment.getApplication()).save(other);
		GuideListActivity activity = openList(0);
		// Only a category-2 guide exists, so the seeded guides' category shows the empty toast and
		// no rows.
		assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) activity.findViewById(R.id.guideListView)).getCount());
	}

	@Test
	public void guideDetailShowsCleanedHtmlAndSteps() {
		seed(3);
		GuideActivity guide = openGuide(0);
		TextView title = (TextView) guide.findViewById(R.id.title);
		assertEquals("家具清洁 1", title.getText().toString());
		Spanned content = (Spanned) ((TextView) guide.findViewById(R.id.content)).getText();
		assertTrue(content.toString().contains("第1条"));
		assertTrue(content.toString().contains("外链"));
		// The table's text is dropped, the link text stays without a URLSpan, and the image leaves
		// no ImageSpan.
		assertFalse(content.toString().contains("表格"));
		assertEquals(0, content.getSpans(0, content.length(), URLSpan.class).length);
		assertEquals(0, content.getSpans(0, content.length(), ImageSpan.class).length);

		// Menu item 1 steps back and item 2 forward; on the first guide stepping back only toasts.
		shadowOf(guide).clickMenuItem(1);
		assertEquals("当前已经是第一条数据", ShadowToast.getTextOfLatestToast());
		shadowOf(guide).clickMenuItem(2);
		assertEquals("家具清洁 2", title.getText().toString());
		long now = SystemClock.uptimeMillis();
		// A 50 px rightward swipe steps forward like item 2.
		guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
		guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 5, 0));
		assertEquals("家具清洁 3", title.getText().toString());
		shadowOf(guide).clickMenuItem(2);
		assertEquals("当前是最后一条数据", ShadowToast.getTextOfLatestToast());
		// The 50 px leftward swipe steps back.
		guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 5, 0));
		guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 5, 0));
		assertEquals("家具清洁 2", title.getText().toString());
	}

	@Test
	public void favouriteIsListedAmongFavouritesOnly() {
		seed(3);
		GuideActivity guide = openGuide(1);
		// Item 3 marks the open guide, the second seeded one, as a favourite.
		shadowOf(guide).clickMenuItem(3);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// Launcher row 1 stores type 1, so the same category now lists only that guide.
		ListView favourites = (ListView) openList(1).findViewById(R.id.guideListView);
		assertEquals(1, favourites.getCount());
		assertEquals("家具清洁 2", title(favourites, 0));
	}
}
