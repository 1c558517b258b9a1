/*
 * Runs TianyaHelper.getAllContent against a local PageServer that serves saved thread pages, then
 * reads what it wrote to a temporary folder. The root holds stats.txt, one line per author, and
 * each author's post lines go to a file named after the author inside a subdirectory. The crawl
 * helper saves one given HTML page to a fresh folder, serves it, and crawls it into another fresh
 * folder. The timeouts make a crawl that never ends fail instead of hanging.
 */
package com.velvelix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import alarmweb.PageServer;

/**
 * TianyaHelper follows the stand-in thread (stubs/tianya, three pages) and writes each author's posts and stats.txt.
 */
public class TianyaHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void testCrawl() throws Exception {
		PageServer server = new PageServer(new File("stubs/tianya"), 0);
		File out = tmp.getRoot();
		try {
			new TianyaHelper().getAllContent("http://127.0.0.1:" + server.getPort(), "/post-stocks-216255-1.shtml",
					out.getPath());
		} finally {
			server.close();
		}
		List<String> stats = Files.readAllLines(new File(out, "stats.txt").toPath(), StandardCharsets.UTF_8);
		// Sorted so the check does not depend on the order in which authors are written.
		stats.sort(null);
		// The fields are author, post line count and character count: 老股民 has lines of 10, 8 and 4
		// characters, which gives 3 and 22.
		assertEquals(Arrays.asList("trader01|4|16", "小散户|2|13", "老股民|3|22"), stats);
		Map<String, List<String>> posts = new HashMap<String, List<String>>();
		// Only subdirectories are scanned, so stats.txt at the root is left out.
		for (File dir : out.listFiles(File::isDirectory)) {
			for (File f : dir.listFiles()) {
				posts.put(f.getName(), Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
			}
		}
		// The map is keyed by file name alone, so three entries means three distinct author files.
		assertEquals(3, posts.size());
		assertEquals(Arrays.asList("今年的行情先看银行股", "再看券商的成交量", "拿住不动"), posts.get("老股民.txt"));
		assertEquals(Arrays.asList("券商看好", "已经加仓", "止损出局", "明年再来"), posts.get("trader01.txt"));
	}

	private File crawl(String page, String html) throws Exception {
		File pages = tmp.newFolder();
		// The page is always saved as bad.shtml, so any other requested path, such as
		// /missing.shtml, is a page the server does not have.
		Files.write(new File(pages, "bad.shtml").toPath(), html.getBytes(StandardCharsets.UTF_8));
		PageServer server = new PageServer(pages, 0);
		File out = tmp.newFolder();
		try {
			new TianyaHelper().getAllContent("http://127.0.0.1:" + server.getPort(), page, out.getPath());
		} finally {
			server.close();
		}
		return out;
	}

	/** a thread of one page holding only the first post ends there */
	@Test(timeout = 60000)
	public void testFirstPostOnly() throws Exception {
		File out = crawl("/bad.shtml", "<div class=\"bbs-content clearfix\">只有楼主<br>一帖<br></div>"
				+ "<div class=\"atl-info\" author=\"楼主\">作者：楼主</div>");
		// Each <br> ends a line: 只有楼主 (4 characters) and 一帖 (2) give 2 lines and 6 characters.
		assertEquals(Arrays.asList("楼主|2|6"), Files.readAllLines(new File(out, "stats.txt").toPath(), StandardCharsets.UTF_8));
	}

	/** a page that is not there, or a reply without its author, ends the crawl instead of fetching it again forever */
	@Test(timeout = 60000)
	public void testBadPageEnds() throws Exception {
		// No assertions here: the test passes if both crawls return within the timeout.
		crawl("/missing.shtml", "");
		crawl("/bad.shtml", "<div class=\"bbs-content clearfix\">楼主<br></div><div class=\"atl-info\" author=\"楼主\"></div>"
				+ "<div class=\"atl-item\"><div class=\"bbs-content\">回帖<br></div></div>");
	}
}
