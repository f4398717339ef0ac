/*
 * Parses the category dictionary response into CategoryData entries and turns them into display
 * text. The parser adds one entry per item element. getCategoryNameForId translates a
 * comma-separated ID string into the matching names, and parseToListString builds a selection list
 * headed by 全部, so both read the list the parser built.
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

public class CategoryListBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1111111132344893776L;
    public ArrayList<CategoryData> list = new ArrayList<>();

    /**
     * Returns null if the parser throws. CategoryID and Name are read only inside an item, and
     * each entry joins list on the item's closing tag.
     */
    public static CategoryListBean parseCategoryListBean(InputStream is) {
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        CategoryListBean item = null;
        CategoryData data = null;
        try {
            mXmlPullParser.setInput(is, Constans.CODE);
            int eventType = mXmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        item = new CategoryListBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            item.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser.getName())) {
                            item.isOk = "true".equals(mXmlPullParser.nextText());
                        } else if ("ErrorMessage".equals(mXmlPullParser.getName())) {
                            item.errorMessage = mXmlPullParser.nextText();
                        } else if ("item".equals(mXmlPullParser.getName())) {
                            // A fresh entry per item keeps each category's ID and name together
                            // until the closing tag adds them.
                            data = new CategoryData();
                        } else if (data != null) {
                            if ("CategoryID".equals(mXmlPullParser.getName())) {
                                data.categoryID = mXmlPullParser.nextText();
                            } else if ("Name".equals(mXmlPullParser.getName())) {
                                data.name = mXmlPullParser.nextText();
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
     * Splits id on commas and, for each part, takes the name of the last entry whose categoryID
     * equals it, followed by a comma; parts with no match add nothing. Cutting the final character
     * drops the trailing comma. For example, 3,8 with entries 3 → Drama and 8 → News builds
     * Drama,News, and returns Drama,News. id must not be null.
     */
    public String getCategoryNameForId(String id) {
        final String[] categoryIds = id.split(",");
        final int len = categoryIds.length;
        final int len2 = list.size();
        String values = "";
        String temp = "";
        for (int i = 0; i < len; i++) {
            temp = "";
            for (int j = 0; j < len2; j++) {
                if (categoryIds[i].equals(list.get(j).categoryID)) {
                    if (i != len) {
                        temp = list.get(j).name + ",";
                    } else {
                        temp = list.get(j).name;
                    }
                }
            }
            values += temp;
        }
        // If no part matched, values is empty and is returned unchanged.
        final int l = values.length();
        if (l > 0) {
            values = values.substring(0, l - 1);
        }
        return values;
    }

    /**
     * 转换为String  第一项为全部
     */
    public ArrayList<String> parseToListString() {
        // list starts non-null, so null comes back only if the public field was set to null. An
        // empty list yields an empty result without 全部.
        if (list != null) {
            ArrayList<String> res = new ArrayList<String>();
            final int len = list.size();
            if (len > 0) {
                // When 全部 is present, every name moves down by one: result index i + 1 holds list
                // index i.
                res.add("全部");
            }
            for (int i = 0; i < len; i++) {
                res.add(list.get(i).name);
            }
            return res;
        }
        return null;
    }
}
