/*
 * Fills the guide table by scraping web pages with Jsoup and saving through GuideDao. The two
 * query methods save each link's title and keep its href in the content field. queryContent then
 * fetches every such address and replaces the href with the page's article HTML, so it only finds
 * work after those methods have run. mergeContent renumbers the rows from 1, and queryContentByUrl
 * returns one page's fragment without touching the database.
 */
package com.pelratix.housecare.service;

import com.pelratix.housecare.dao.GuideDao;
import com.pelratix.housecare.model.Guide;

import java.io.IOException;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GuideLoader {
	public void queryReports(GuideDao dao) {
		// i runs from 1 to 48, so the suffixes fetched are _2 to _49, and each guide's category
		// equals its page's suffix; for i=1 the address ends in _2.shtml and the category is 2.
		for (int i = 1; i < 49; i++) {
			String server = "http://www.525j.com.cn/zhishi/jzby/index";
			if (i == 0)
				server += ".shtml";
			else
				server += "_" + (i + 1) + ".shtml";
			Connection conn = Jsoup.connect(server).timeout(60000);
			try {
				Document doc = conn.get();
				Elements lis = doc.select(".decorate_hei");
				for (Element e : lis) {
					Guide g = new Guide();
					g.setTitle(e.attr("title"));
					g.setContent(e.attr("href"));
					g.setCategory(i + 1);
					dao.save(g);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void queryReports2(GuideDao dao) {
		String server = "http://www.maigoo.com/maigoo/232child_zs.html";
		Connection conn = Jsoup.connect(server).timeout(60000);
		try {
			Document doc = conn.get();
			Elements lis = doc.select(".tt6hui");
			for (Element e : lis) {
				Guide g = new Guide();
				g.setTitle(e.text());
				g.setContent(e.attr("href"));
				// Links to # and titles ending in the given suffix are not saved; the saved rows
				// get no category here.
				if (!g.getContent().equals("#") && !g.getTitle().endsWith("品牌"))
					dao.save(g);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void queryContent(GuideDao dao) {
		List<Guide> list = dao.findAll();
		for (Guide g : list) {
			String server = g.getContent();
			// Rows whose content does not start with http are skipped, so a rerun fetches only
			// rows that still hold an address.
			if (server.startsWith("http")) {

				Connection conn = Jsoup.connect(server).timeout(60000);
				try {
					Document doc = conn.get();
					Elements lis = doc.select("#mainText");
					String content = "";
					for (Element e : lis) {
						// With several matches only the last one's HTML is kept; with none the
						// content becomes empty.
						content = e.html();
					}
					g.setContent(content);
					dao.update(g);
				} catch (Exception e) {
					System.out.print(g.getId());
					e.printStackTrace();
				}
			}
		}
	}

	public void mergeContent(GuideDao dao) {
		List<Guide> list = dao.findAll();
		int id = 1;
		// Rows come in id order, so each new id is free when its row is moved there.
		for (Guide g : list) {
			int old = g.getId();
			g.setId(id);
			// Example: rows with ids 3, 7 and 8 become 1, 2 and 3.
			dao.update(g, old);
			id++;
		}
	}

	public String queryContentByUrl(String server) {
		server = server.replace("QualityReport.ebdoor.com",
				"qualityreport.ebdoor.com");
		Connection conn = Jsoup.connect(server).timeout(5000);
		try {
			Document doc = conn.get();

			Elements lis = doc.select("#Label_Content");
			// Returns the HTML of the element right after the first match; no match, no sibling or
			// a load error gives an empty string.
			for (Element e : lis) {
				Element sibling = e.nextElementSibling();
				return sibling == null ? "" : sibling.html();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";

	}
}
