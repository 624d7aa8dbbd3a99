/*
 * Shows a single guide and moves to neighbouring guides by numeric id, either through the options
 * menu or by a horizontal swipe. showGuide loads the guide through GuideDao, strips tables, most
 * links and images from its HTML, and renders what remains. The id field holds the current
 * position, and totalSize is the upper bound for next. The favorite action marks the loaded guide
 * and writes it back.
 */
package com.pelratix.housecare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratix.housecare.dao.GuideDao;
import com.pelratix.housecare.model.Guide;

public class GuideActivity extends Activity {

	private static final int PREV = Menu.FIRST;

	private static final int NEXT = Menu.FIRST + 1;

	private static final int FAVORITE = Menu.FIRST + 2;

	private TextView contentView;

	private TextView titleView;

	private Guide guide;

	private int id;

	private GuideDao guideDao;
	
	private LinearLayout guideLayout;
	
	private LinearLayout loading;

	private int x;
	
	private int totalSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.details);
		
		guideLayout = (LinearLayout) this.findViewById(R.id.guideLayout);
		loading = (LinearLayout) this.findViewById(R.id.fresh);
		
		Intent intent = getIntent();
		// Falls back to 0 when the intent carries no guideId.
		id = intent.getIntExtra("guideId", 0);
		
		showGuide(id);
		try {
			// Runs after showGuide because showGuide creates guideDao. If the count fails,
			// totalSize stays 0.
			totalSize = guideDao.totalCount(0, 0,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, PREV, Menu.FIRST, R.string.prev).setIcon(
				R.drawable.back);
		menu.add(Menu.NONE, NEXT, Menu.FIRST + 1, R.string.next).setIcon(
				R.drawable.next);
		menu.add(Menu.NONE, FAVORITE, Menu.FIRST + 2, R.string.favorite).setIcon(
				R.drawable.favorite);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == PREV) {
			// Ids are treated as running from 1 to totalSize with no gaps.
			if (id == 1) {
				Toast.makeText(this, "当前已经是第一条数据", Toast.LENGTH_SHORT).show();
			} else {
				id--;
				showGuide(id);
			}
		} else if (item.getItemId() == NEXT) {
			if (id == totalSize) {
				Toast.makeText(this, "当前是最后一条数据", Toast.LENGTH_SHORT).show();
			} else {
				id++;
				showGuide(id);

			}
		}else if(item.getItemId() == FAVORITE){
			if(guideDao == null){
				guideDao = new GuideDao(this);
			}
			// Setting type to 1 marks the currently loaded guide as a favorite, and update
			// persists it.
			guide.setType(1);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			guideDao.update(guide);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hides the content and shows the loading view until the guide is rendered. If find or the
	 * text handling throws, the content stays hidden.
	 */
	private void showGuide(int id) {
		guideLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		guideDao = new GuideDao(this);
		try {
			guide = guideDao.find(id);
			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(guide.getTitle());
			contentView = (TextView) findViewById(R.id.content);
			String content = guide.getContent().replaceAll(
					"<table.*?>[\\s\\S]*?<\\/table>", "");
			// Drops opening anchor tags unless their href starts with # or ends in .PDF, then
			// drops every closing anchor.
			content = content.replaceAll(
					"<a[^<>]+href=['|\"](?!#).*?(?<!\\.PDF)['|\"][^<>]*>", "")
					.replaceAll("</a>", "");
			content = content.replaceAll("<img.*?/>", "");
			contentView.setText(Html.fromHtml(content));
			contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
			guideLayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A swipe counts only beyond 10 px. For example, a press at x=200 released at 185
			// moves left and shows the previous guide.
			if (x > (int) event.getX() + 10 && x > (int) event.getX()) {
				// 向左滑
				if(id == 1){
					Toast.makeText(this, "当前已经是第一条数据", Toast.LENGTH_SHORT).show();
				}else{
					id--;
					showGuide(id);
				}
			} else if(x < (int) event.getX() && x + 10 < (int) event.getX()){
				// 向右滑
				if(id == totalSize){
					Toast.makeText(this, "当前是最后一条数据", Toast.LENGTH_SHORT).show();
				}else{
					id++;
					showGuide(id);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
}
