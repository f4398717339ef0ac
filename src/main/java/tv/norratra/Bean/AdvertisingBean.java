/*
 * Parses an advertising response into AdvertisingData entries while also keeping single picUrl,
 * episodesID and url values on the bean itself. Each item element creates an entry that is filled
 * from its child tags and appended when the item closes. PicUrl and EpisodesID are written to both
 * the entry and the bean in one chained assignment. getPicList reads the entries back, and
 * addItems merges another parsed bean's entries into this one.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;

/**
 * 广告图片
 */
public class AdvertisingBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1657244837237632184L;
    public String picUrl;
    public String episodesID;
    public String url;
    /**
     * Filled by parsing and then grown by addItems, so after merging it can hold entries from
     * several responses.
     */
    public ArrayList<AdvertisingData> list = new ArrayList<>();


    /**
     * Parses the advertising response. Each item end tag appends one AdvertisingData to the list;
     * the bean's own picUrl, episodesID and url keep the last item's, which the screens read.
     * Returns null on XML or I/O error.
     */
    public static AdvertisingBean parseAdvertisingBean(InputStream is) {
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        AdvertisingBean item = null;
        AdvertisingData data = null;
        try {
            mXmlPullParser.setInput(is, Constans.CODE);
            int eventType = mXmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        item = new AdvertisingBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            item.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser.getName())) {
                            item.isOk = "true".equals(mXmlPullParser.nextText());
                        } else if ("ErrorMessage".equals(mXmlPullParser.getName())) {
                            item.errorMessage = mXmlPullParser.nextText();
                        } else if ("item".equals(mXmlPullParser.getName())) {
                            // Child tags before the first item, or after an item closes, find data
                            // null and are skipped. The bean-level fields stay untouched by those
                            // tags as well.
                            data = new AdvertisingData();
                        } else if (data != null) {
                            if ("PicUrl".equals(mXmlPullParser.getName())) {
                                // The chained assignment stores the same string in the entry and
                                // on the bean.
                                data.picUrl = item.picUrl = mXmlPullParser.nextText();
                            } else if ("EpisodesID".equals(mXmlPullParser.getName())) {
                                data.episodesID = item.episodesID = mXmlPullParser.nextText();
                            } else if ("Url".equals(mXmlPullParser.getName())) {
                                // Url goes only to the bean, because AdvertisingData has no url
                                // field.
                                item.url = mXmlPullParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(mXmlPullParser.getName()) && data != null) {
                            item.list.add(data);
                            data = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = mXmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            item = null;
        } catch (IOException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }


    /**
     * Returns picUrl of each entry in list order. An empty list gives null, not an empty array.
     */
    public String[] getPicList() {
        final int len = list.size();
        if (len != 0) {
            String[] picUrls = new String[len];
            for (int i = 0; i < len; i++) {
                picUrls[i] = list.get(i).picUrl;
            }
            return picUrls;
        }
        return null;
    }

    /**
     * Appends every entry of bean to the end of this list, sharing the same AdvertisingData
     * objects rather than copying them. A null bean changes nothing, and the bean-level picUrl,
     * episodesID and url are left as they were. For example, merging a 2-entry bean into a 3-entry
     * one leaves 5 entries.
     */
    public void addItems(AdvertisingBean bean) {
        if (bean != null) {
            final int len = bean.list.size();
            for (int i = 0; i < len; i++) {
                list.add(bean.list.get(i));
            }
        }
    }
}
