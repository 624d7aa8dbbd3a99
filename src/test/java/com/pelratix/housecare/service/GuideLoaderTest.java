/*
 * Serves the test's own pages from a local HTTP server set as the JVM's HTTP proxy, so the
 * loader's requests are answered here. The first test runs the loader's steps in order: read list
 * pages into rows whose content is still a link, fetch each page's content, then merge, which
 * renumbers the ids, before a detail screen reads a renumbered row. The second test checks how a
 * fragment is cut from one page.
 */
package com.pelratix.housecare.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelratix.housecare.GuideActivity;
import com.pelratix.housecare.R;
import com.pelratix.housecare.dao.GuideDao;
import com.pelratix.housecare.model.Guide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** GuideLoader reads the sites through the JVM's HTTP proxy, here a server with pages of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class GuideLoaderTest {

	private final Map<String, String> pages = new HashMap<String, String>();

	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A request through a proxy names the absolute URL, so the full URL is the lookup key.
			String page = pages.get(exchange.getRequestURI().toString());
			byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// A length of -1 sends no body, as for the 404 of an unknown page.
			exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// Set only after start, once the port is known; stop clears both so later tests connect
		// directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void listsThenContentThenRenumbering() {
		pages.put("http://www.525j.com.cn/zhishi/jzby/index_2.shtml",
				"<a class=decorate_hei title=地板打蜡 href=http://www.525j.com.cn/a/1.shtml>1</a>"
						+ "<a class=decorate_hei title=沙发清洁 href=http://www.525j.com.cn/a/2.shtml>2</a>");
		pages.put("http://www.525j.com.cn/zhishi/jzby/index_49.shtml",
				"<a class=decorate_hei title=窗帘清洗 href=http://www.525j.com.cn/a/3.shtml>3</a>");
		pages.put("http://www.maigoo.com/maigoo/232child_zs.html",
				"<a class=tt6hui href=http://www.maigoo.com/a/4.html>瓷砖养护</a>"
						+ "<a class=tt6hui href=#>占位</a><a class=tt6hui href=http://www.maigoo.com/a/5.html>某某品牌</a>");
		pages.put("http://www.525j.com.cn/a/2.shtml", "<div id=mainText><p>用软布</p></div>");
		pages.put("http://www.525j.com.cn/a/3.shtml", "<div id=mainText><p>冷水</p></div>");
		pages.put("http://www.maigoo.com/a/4.html", "<p>没有正文</p>");
		GuideDao dao = new GuideDao(RuntimeEnvironment.getApplication());
		GuideLoader loader = new GuideLoader();

		// The two list pages of the first site give three rows and the second site's page one
		// more, so the test expects one of its three anchors kept.
		loader.queryReports(dao);
		loader.queryReports2(dao);
		List<Guide> guides = dao.findAll();
		assertEquals(4, guides.size());
		// Until fetched, a row's content is its page link; the third row came from the second list
		// page.
		assertEquals("http://www.525j.com.cn/a/3.shtml", guides.get(2).getContent());
		assertEquals(49, guides.get(2).getCategory());
		assertEquals("瓷砖养护", guides.get(3).getTitle());

		dao.delete(1);
		loader.queryContent(dao);
		loader.mergeContent(dao);
		guides = dao.findAll();
		assertEquals(3, guides.size());
		assertEquals(1, guides.get(0).getId());
		assertEquals("沙发清洁", guides.get(0).getTitle());
		// After the delete, ids are renumbered 1 to 3 in order; content is the inner HTML of the
		// mainText element, and a page without it gives an empty string.
		assertEquals("<p>用软布</p>", guides.get(0).getContent());
		assertEquals(3, guides.get(2).getId());
		assertEquals("", guides.get(2).getContent());

		Intent intent = new Intent().putExtra("guideId", 2);
		// Id 2 is now the former third row, so the detail shows its fetched text.
		GuideActivity detail = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		assertEquals("冷水", ((TextView) detail.findViewById(R.id.content)).getText().toString().trim());
	}

	@Test
	public void queryContentByUrlGivesTheFragmentOrNothing() {
		pages.put("http://qualityreport.ebdoor.com/r/1.html",
				"<span id=Label_Content></span><div><b>检测合格</b></div>");
		pages.put("http://qualityreport.ebdoor.com/r/2.html", "<div>无内容</div><div><span id=Label_Content></span></div>");
		GuideLoader loader = new GuideLoader();
		// The test expects the mixed-case host to reach the lowercase key, and the result to be
		// the inner HTML of the element following the Label_Content span.
		assertEquals("<b>检测合格</b>", loader.queryContentByUrl("http://QualityReport.ebdoor.com/r/1.html"));
		// Nothing follows the span here, and page 3 answers 404; both give an empty string.
		assertEquals("", loader.queryContentByUrl("http://qualityreport.ebdoor.com/r/2.html"));
		assertEquals("", loader.queryContentByUrl("http://qualityreport.ebdoor.com/r/3.html"));
	}
}
