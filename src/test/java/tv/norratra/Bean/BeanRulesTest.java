/*
 * Checks bean rules without the network. Search history keeps ten entries and moves repeats to the
 * end. The area and age dictionaries map comma-separated ids to names and put 全部 first. The XML
 * parsers keep each item apart, read empty or blank numbers as 0 and give null for a malformed
 * document.
 */
package tv.norratra.Bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import tv.norratra.AppTest;

public class BeanRulesTest extends AppTest {

	@Test
	public void searchHistoryMovesRepeatsToTheEndAndKeepsTen() {
		SearchListBean history = new SearchListBean();
		for (int i = 0; i < 10; i++) {
			history.updateHistory("k" + i);
		}
		// k3 is already present, so it moves to the end instead of being added again, and the size
		// stays 10.
		history.updateHistory("k3");
		assertEquals(10, history.browserHistoryList.size());
		assertEquals("k3", history.browserHistoryList.get(9));
		// An eleventh distinct key pushes the oldest, k0, off the front.
		history.updateHistory("new");
		assertEquals(Arrays.asList("k1", "k2", "k4", "k5", "k6", "k7", "k8", "k9", "k3", "new"),
				history.browserHistoryList);
	}

	@Test
	public void dictionariesNameIdsAndListAllFirst() {
		AreaListBean areas = new AreaListBean();
		assertTrue(areas.parseToListString().isEmpty());
		for (String[] a : new String[][] { { "1", "中国大陆" }, { "2", "香港" }, { "4", "日本" } }) {
			AreaData data = new AreaData();
			data.areaId = a[0];
			data.name = a[1];
			areas.list.add(data);
		}
		// The ids are split at commas; 9 has no entry and is skipped, so only 1 and 4 are named.
		// An id with no match at all gives an empty string.
		assertEquals("中国大陆,日本", areas.getAreaNameForId("1,9,4"));
		assertEquals("", areas.getAreaNameForId("9"));
		assertEquals(Arrays.asList("全部", "中国大陆", "香港", "日本"), areas.parseToListString());

		AgeListBean ages = new AgeListBean();
		AgeData age = new AgeData();
		age.ageID = "5";
		age.name = "13岁以上";
		ages.list.add(age);
		assertEquals("13岁以上", ages.getAgeNameForId("5"));
		assertEquals(Arrays.asList("全部", "13岁以上"), ages.parseToListString());
	}

	/**
	 * Puts the given items in a root after PID and IsOK elements, as a server answer has.
	 */
	static ByteArrayInputStream xml(String items) {
		return new ByteArrayInputStream(("<root><PID>0</PID><IsOK>true</IsOK>" + items + "</root>").getBytes());
	}

	@Test
	public void itemsKeepTheirOwnFieldsAndAnEmptyNumberIsZero() {
		AdvertisingBean ad = AdvertisingBean.parseAdvertisingBean(xml("<item><PicUrl>a.jpg</PicUrl><EpisodesID>3</EpisodesID>"
				+ "<Url>u</Url></item><item><PicUrl>b.jpg</PicUrl><EpisodesID>0</EpisodesID><Url>v</Url></item>"));
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), Arrays.asList(ad.getPicList()));
		assertEquals("3", ad.list.get(0).episodesID);
		// The bean's own picUrl, episodesID and url hold the last item's values, b.jpg 0 v, while
		// list keeps each item apart.
		assertEquals("b.jpg 0 v", ad.picUrl + " " + ad.episodesID + " " + ad.url); // what the screens read

		VideoListBean videos = VideoListBean.parseVideoListBean(xml("<item><Name>熊</Name><Count></Count></item>"
				+ "<item><Name>猫</Name><Count>12</Count></item>"));
		// An empty Count and a blank AppSize both parse to 0 instead of failing.
		assertEquals(0, videos.list.get(0).count);
		assertEquals(12, videos.list.get(1).count);
		ManAppBean apps = ManAppBean.parseManAppBean(xml("<item><AppName>a</AppName><AppSize> </AppSize></item>"));
		assertEquals(0, apps.list.get(0).appsize);
	}

	@Test
	public void brokenXmlParsesToNull() {
		// The item element is never closed, so the document is not well-formed and both parsers
		// give null.
		String broken = "<root><PID>003</PID><IsOK>true</IsOK><item><Name>熊</Name></root>";
		assertNull(VideoListBean.parseVideoListBean(new ByteArrayInputStream(broken.getBytes())));
		assertNull(DetailBean.parseDetailBean(new ByteArrayInputStream(broken.getBytes())));
	}
}
