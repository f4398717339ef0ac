/*
 * Pull-parses the 035 XML into an AllBean holding PID, IsOK and one VersionBean per item element.
 * Any parse error returns null, so a partly read reply is never returned.
 */
package tv.norratra.Utils;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import tv.norratra.Bean.AllBean;
import tv.norratra.Bean.VersionBean;

/**
 * 解析035返回的版本信息，出错返回null
 */
public class PullVersionService {

	public static AllBean parseVersions(String xml) {
		if (xml == null || xml.trim().length() == 0)
			return null;
		AllBean all = new AllBean();
		all.setVersions(new ArrayList<VersionBean>());
		// Non-null only between an item's start and end tags, so a Version outside an item is
		// ignored.
		VersionBean bean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				if (eventCode == XmlPullParser.START_TAG) {
					if ("PID".equals(name)) {
						// nextText leaves the parser on the matching end tag, which parser.next
						// then passes.
						all.setPid(parser.nextText());
					} else if ("IsOK".equals(name)) {
						all.setIsOK(parser.nextText());
					} else if ("item".equals(name)) {
						bean = new VersionBean();
					} else if ("Version".equals(name) && bean != null) {
						bean.setVersion(parser.nextText());
					}
				} else if (eventCode == XmlPullParser.END_TAG && "item".equals(name) && bean != null) {
					all.getVersions().add(bean);
					bean = null;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return all;
	}
}
