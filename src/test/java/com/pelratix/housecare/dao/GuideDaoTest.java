/*
 * Checks GuideDao on the database DBHelper provides: three guides saved with ids 1 to 3, then
 * lookups, the type flag, offset paging, the counting and cursor queries filtered by category,
 * type and keyword, and deletion.
 */
package com.pelratix.housecare.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.pelratix.housecare.model.Guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	static void save(GuideDao dao, String title, String content, int category) {
		Guide g = new Guide();
		g.setTitle(title);
		g.setContent(content);
		g.setCategory(category);
		dao.save(g);
	}

	@Test
	public void guideDataOnTheBundledDatabase() throws Exception {
		GuideDao dao = new GuideDao(context);
		save(dao, "地板打蜡", "<p>蜡</p>", 2);
		save(dao, "沙发清洁", "<p>布</p>", 2);
		save(dao, "地板除痕", "<p>痕</p>", 3);

		// Ids follow save order from 1; an unused id gives null.
		Guide g = dao.find(1);
		assertEquals("地板打蜡", g.getTitle());
		assertEquals("<p>蜡</p>", g.getContent().trim());
		assertEquals(2, g.getCategory());
		assertEquals(0, g.getType());
		assertNull(dao.find(9));
		assertEquals(3, dao.findByTitle("地板除痕").get(0).getId());

		g.setType(1);
		dao.update(g);
		// With id 1 a favourite, the list query matches type exactly: one row each for type 1 and
		// type 0 in category 2.
		assertEquals(1, dao.findByCategory(2, 1).size());
		assertEquals(1, dao.findByCategory(2, 0).size());
		assertEquals(3, dao.findAll().size());
		assertEquals(3, dao.select().getCount());
		// The first argument is a row offset: skipping 1 of 3 rows leaves ids 2 and 3.
		List<Guide> page = dao.findByPage(1, 5);
		assertEquals(2, page.size());
		assertEquals(2, page.get(0).getId());

		// Category 0 counts every category, type 0 counts favourites too, and a blank, empty or
		// null keyword filters nothing.
		assertEquals(3, dao.totalCount(0, 0, ""));
		assertEquals(2, dao.totalCount(2, 0, ""));
		assertEquals(1, dao.totalCount(2, 1, " "));
		assertEquals(1, dao.totalCount(2, 0, "地板"));
		assertEquals(1, dao.totalCount(2, 1, "地板"));
		assertEquals(0, dao.totalCount(2, 1, "沙发"));

		Cursor c = dao.findByCategory(3, 0, "地板", 0, 10);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals(3, c.getInt(c.getColumnIndex("_id")));
		// Type 0 here also takes the favourite, so category 2 holds ids 1 and 2 and offset 1
		// leaves id 2, read from column 0.
		c = dao.findByCategory(2, 0, null, 1, 10);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals(2, c.getInt(0));
		c = dao.findByCategory(2, 1, "", 0, 10);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("地板打蜡", c.getString(1));
		assertEquals(0, dao.findByCategory(2, 1, "沙发", 0, 10).getCount());

		dao.delete(2);
		assertNull(dao.find(2));
		assertEquals(2, dao.totalCount(0, 0, null));
	}

	@Test
	public void aLaterCreateDataBaseKeepsTheRows() throws Exception {
		save(new GuideDao(context), "地板打蜡", "<p>蜡</p>", 2);
		new DBHelper(context).createDataBase();
		assertEquals("地板打蜡", new GuideDao(context).find(1).getTitle());
	}
}
