/*
 * Parses an advertising-image list response into AdverData entries and exposes their picture
 * addresses as an array. The parser builds one AdverData per item element, fills it from the child
 * tags that follow, and adds it to list when the item closes. getPicList then reads list in that
 * order.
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
import tv.norratra.Utils.Utils;

//广告图列表
public class AdverListBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 4637953435168663950L;
    public ArrayList<AdverData> list = new ArrayList<>();


    /**
     * Returns null if the parser throws. Otherwise it returns the bean, even when IsOK is false.
     */
    public static AdverListBean parseAdverListBean(InputStream is) {
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        AdverListBean item = null;
        AdverData data = null;
        try {
            mXmlPullParser.setInput(is, Constans.CODE);
            int eventType = mXmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        item = new AdverListBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            item.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser.getName())) {
                            item.isOk = "true".equals(mXmlPullParser.nextText());
                        } else if ("ErrorMessage".equals(mXmlPullParser.getName())) {
                            item.errorMessage = mXmlPullParser.nextText();
                        } else if ("item".equals(mXmlPullParser.getName())) {
                            // Starting an item opens a fresh entry. Child tags outside any item
                            // are ignored because data is null there.
                            data = new AdverData();
                        } else if (data != null) {
                            if ("PicUrl".equals(mXmlPullParser.getName())) {
                                data.picUrl = mXmlPullParser.nextText();
                            } else if ("Time".equals(mXmlPullParser.getName())) {
                                // Time passes 1 as the second argument to Utils.getInt.
                                data.time = Utils.getInt(mXmlPullParser.nextText(), 1);
                            } else if ("Url".equals(mXmlPullParser.getName())) {
                                data.url = mXmlPullParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The entry joins list only on its closing tag. Resetting data keeps later
                        // stray child tags from writing into an entry already added.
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
     * Copies each entry's picUrl in list order; for example, two entries give a two-element array.
     * An empty list returns null rather than an empty array, so callers must check.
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


}
