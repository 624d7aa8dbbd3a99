/*
 * Reads and writes guide rows in one SQLite table through the helper built in the constructor.
 * Every method first stores a readable or writable database from that helper in the shared db
 * field, then works on it. Most lookups copy rows into Guide objects and close their cursor.
 * select and the paged findByCategory instead return an open cursor with id renamed to _id.
 * totalCount counts with filters close to those of the paged query, except that there category 0
 * and type 0 mean any value.
 */
package com.pelratix.housecare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelratix.housecare.model.Guide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuideDao {
	/**
	 * Reassigned at the start of every method before use, so it only holds the database of the
	 * latest call.
	 */
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "guide";
	private static final String[] COLUMNS = { "id", "title", "content",
			"category", "type" };

	/**
	 * An IOException from createDataBase is only printed, so the DAO is still built if that step
	 * fails.
	 */
	public GuideDao(Context context) {
		dbHelper = new DBHelper(context);
		try {
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only title, content and category are written; id and type come from the table's defaults,
	 * and the result of insert is ignored.
	 */
	public void save(Guide g) {
		ContentValues cv = new ContentValues();
		cv.put("title", g.getTitle());
		cv.put("content", g.getContent());
		cv.put("category", g.getCategory());
		db = dbHelper.getWritableDatabase();
		db.insert("guide", "id", cv);
	}

	/**
	 * Passes the guide's own id as the target, so the row is rewritten in place.
	 */
	public void update(Guide g) {
		update(g, g.getId());
	}

	/**
	 * Writes the guide, its id included, over the row with the given id, so a row can be renumbered.
	 */
	public void update(Guide g, int id) {
		ContentValues cv = new ContentValues();
		cv.put("id", g.getId());
		cv.put("title", g.getTitle());
		cv.put("content", g.getContent());
		cv.put("category", g.getCategory());
		cv.put("type", g.getType());
		db = dbHelper.getWritableDatabase();
		db.update("guide", cv, "id=?", new String[] { id + "" });
	}

	public void delete(int id) {
		db = dbHelper.getWritableDatabase();
		db.delete("guide", "id=?", new String[] { id + "" });
	}

	/**
	 * Returns null when no row has the id.
	 */
	public Guide find(int id) throws Exception {
		Guide g = null;
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from guide where id=?",
				new String[] { id + "" });
		if (c.moveToNext()) {
			g = new Guide();
			g.setId(c.getInt(c.getColumnIndex("id")));
			g.setTitle(c.getString(c.getColumnIndex("title")));
			// Content is read as a blob from the third column of select * and decoded with the
			// platform default charset, while findByCategory, findAll and findByPage read it as a
			// string by column name.
			g.setContent(new String(c.getBlob(2)));
			g.setCategory(c.getInt(c.getColumnIndex("category")));
			g.setType(c.getInt(c.getColumnIndex("type")));
		}
		c.close();
		return g;
	}

	/**
	 * The title must match exactly, since = is used rather than like; no match gives an empty
	 * list.
	 */
	public List<Guide> findByTitle(String title) throws Exception {
		List<Guide> list = new ArrayList<Guide>();
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from guide where title=?",
				new String[] { title });
		while (c.moveToNext()) {
			Guide g = new Guide();
			g.setId(c.getInt(c.getColumnIndex("id")));
			g.setTitle(c.getString(c.getColumnIndex("title")));
			g.setContent(new String(c.getBlob(2)));
			g.setCategory(c.getInt(c.getColumnIndex("category")));
			g.setType(c.getInt(c.getColumnIndex("type")));
			list.add(g);
		}
		c.close();
		return list;
	}

	/**
	 * id is aliased to _id, the name Android's CursorAdapter expects; type is not selected, and
	 * the caller must close the open cursor.
	 */
	public Cursor select() {
		db = dbHelper.getReadableDatabase();
		String sql = "select id as _id ,title,content,category from guide";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Category and type must both match exactly; unlike the paged overload, no type value acts as
	 * a wildcard.
	 */
	public List<Guide> findByCategory(int category, int type) {
		List<Guide> list = new ArrayList<Guide>();
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from guide where category=? and type=?",
				new String[] { category + "", type + "" });
		while (c.moveToNext()) {
			Guide g = new Guide();
			g.setId(c.getInt(c.getColumnIndex("id")));
			g.setTitle(c.getString(c.getColumnIndex("title")));
			g.setContent(c.getString(c.getColumnIndex("content")));
			g.setCategory(c.getInt(c.getColumnIndex("category")));
			g.setType(c.getInt(c.getColumnIndex("type")));
			list.add(g);
		}
		c.close();
		return list;
	}

	public List<Guide> findAll() {
		List<Guide> list = new ArrayList<Guide>();
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from guide ", null);
		while (c.moveToNext()) {
			// A row that fails to convert is skipped without notice, so the list can be shorter
			// than the table.
			try {
				Guide g = new Guide();
				g.setId(c.getInt(c.getColumnIndex("id")));
				g.setTitle(c.getString(c.getColumnIndex("title")));
				g.setContent(c.getString(c.getColumnIndex("content")));
				g.setCategory(c.getInt(c.getColumnIndex("category")));
				g.setType(c.getInt(c.getColumnIndex("type")));
				list.add(g);
			} catch (Exception e) {
			}
		}
		c.close();
		return list;
	}

	/**
	 * Only rows of the given category are returned. Null or blank title means no title filter.
	 * Only type 1 filters by type; any other value returns all types. For example, offset 20 and
	 * maxResult 10 give the 21st to 30th matching rows.
	 */
	public Cursor findByCategory(int category, int type, String title,
			int offset, int maxResult) throws Exception {
		Cursor c;
		db = dbHelper.getReadableDatabase();
		// Whitespace-only titles count as blank, but a non-blank title goes into the pattern
		// untrimmed, and any % or _ in it act as like wildcards.
		if (title == null || "".equals(title.trim())) {
			// SQLite's limit ?,? takes the offset first and the row count second.
			if (type == 1)
				c = db.rawQuery(
						"select id as _id,title,category,type from guide where category=? and type=1   limit?,?",
						new String[] { category + "", offset + "", maxResult + "" });
			else
				c = db.rawQuery(
						"select id as _id,title,category,type from guide where category=?  limit?,?",
						new String[] { category + "", offset + "", maxResult + "" });
		} else {
			if (type == 1)
				c = db.rawQuery(
						"select id as _id,title,category,type  from guide where category=? and type=1 and  title like ? limit?,?",
						new String[] { category + "", "%" + title + "%", offset + "",
								maxResult + "" });
			else
				c = db.rawQuery(
						"select id as _id,title,category,type  from guide where category=? and   title like ? limit?,?",
						new String[] { category + "", "%" + title + "%", offset + "",
								maxResult + "" });
		}

		// The cursor is returned open and the caller must close it.
		return c;
	}

	public List<Guide> findByPage(int offset, int maxResult) throws Exception {
		List<Guide> list = new ArrayList<Guide>();
		db = dbHelper.getReadableDatabase();
		// Highest ids come first; with offset 0 and maxResult 10 the ten newest ids are returned.
		Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				"id desc", offset + "," + maxResult);
		while (c.moveToNext()) {
			Guide g = new Guide();
			g.setId(c.getInt(c.getColumnIndex("id")));
			g.setTitle(c.getString(c.getColumnIndex("title")));
			g.setCategory(c.getInt(c.getColumnIndex("category")));
			g.setType(c.getInt(c.getColumnIndex("type")));
			g.setContent(c.getString(c.getColumnIndex("content")));
			list.add(g);
		}
		c.close();
		return list;
	}

	public int totalCount(int category, int type, String query)
			throws Exception {
		int count = 0;
		db = dbHelper.getReadableDatabase();
		// The always-true id>0 lets each filter be appended with a plain "and". The type is an
		// int, so concatenating it cannot change the SQL.
		// A category above 0 is bound as an argument; 0 counts every category.
		String sql = "select count(*) from guide where id>0 ";
		List<String> args = new ArrayList<String>();
		if (category > 0) {
			sql = sql + " and category=?";
			args.add(category + "");
		}
		if (type > 0)
			sql = sql + " and type=" + type;
		if (query != null && !"".equals(query.trim())) {
			// bound as an argument so the search text cannot alter the SQL
			sql = sql + " and title like ?";
			args.add("%" + query + "%");
		}
		// With category 3, type 2 and query "sink", the statement ends "and category=? and type=2
		// and title like ?" and the arguments are "3" and "%sink%".
		Cursor c = db.rawQuery(sql, args.toArray(new String[0]));
		// count(*) without grouping yields one row, whose single column holds the total.
		if (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}

}
