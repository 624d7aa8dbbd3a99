/*
 * Shows the launcher's two-row menu; a tap stores the row's position under "type" in
 * ParamApplication, then opens CategorysActivity with the row's label as the "category" extra.
 */
package com.pelratix.housecare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher's menu: row 0 browses all guides, row 1 the favourites. The row's position is
 * stored as the app-wide type that the guide list reads.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The add order fixes the positions, so the first row stores type 0 and the second type 1.
		final ArrayList<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();
		menu.add(menuItem(R.drawable.category, R.string.category));
		menu.add(menuItem(R.drawable.favorite, R.string.favorite));
		ListView menuListView = (ListView) findViewById(R.id.menuListView);
		menuListView.setAdapter(new SimpleAdapter(this, menu, R.layout.menulist,
				new String[] { "icon", "text" }, new int[] { R.id.menuIcon, R.id.menuText }));
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((ParamApplication) getApplication()).put("type", position);
				Intent intent = new Intent(MainActivity.this, CategorysActivity.class);
				// The cast holds because menuItem stores the resolved string, not its resource id.
				intent.putExtra("category", (String) menu.get(position).get("text"));
				startActivity(intent);
			}
		});
	}

	/**
	 * The keys must match the adapter's from-array; the icon stays an int resource id for the
	 * ImageView.
	 */
	private Map<String, Object> menuItem(int icon, int text) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", icon);
		map.put("text", getString(text));
		return map;
	}
}
