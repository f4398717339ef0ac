/*
 * Parses an XML list of versions, each an id and a name, into list, and maps those entries back to
 * display text. parseVersionListBean follows the same item pattern as the other list beans, with
 * status tags going to BaseBean fields. getVersionNameForId turns a comma-separated id string into
 * the matching names. parseToListString builds a choice list led by a fixed label.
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

public class VersionListBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 5258904981383042112L;
    public ArrayList<VersionData> list = new ArrayList<VersionData>();

    /**
     * Returns the bean, or null when the parser throws on bad XML or the read fails. Entries
     * appear in list in document order.
     */
    public static VersionListBean parseVersionListBean(InputStream in) {
        VersionListBean mVersionListBean = null;
        VersionData data = null;
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        try {
            mXmlPullParser.setInput(in, Constans.CODE);
            int eventCode = mXmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        mVersionListBean = new VersionListBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            mVersionListBean.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser
                                .getName())) {
                            mVersionListBean.isOk = ("true"
                                    .equals(mXmlPullParser.nextText()));
                        } else if ("ErrorMessage"
                                .equals(mXmlPullParser.getName())) {
                            mVersionListBean.errorMessage = mXmlPullParser
                                    .nextText();
                        } else if ("item".equals(mXmlPullParser
                                .getName())) {
                            // An item start opens a fresh entry; VersionID and Name are only read
                            // while one is open.
                            data = new VersionData();
                        } else if (data != null) {
                            if ("VersionID"
                                    .equals(mXmlPullParser.getName())) {
                                data.versionID = mXmlPullParser.nextText();
                            } else if ("Name"
                                    .equals(mXmlPullParser.getName())) {
                                data.name = mXmlPullParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(mXmlPullParser.getName())
                                && data != null) {
                            mVersionListBean.list.add(data);
                            data = null;
                        }
                        break;
                }
                eventCode = mXmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            mVersionListBean = null;
            e.printStackTrace();
        } catch (IOException e) {
            mVersionListBean = null;
            e.printStackTrace();
        }
        return mVersionListBean;
    }

    /**
     * Each id in the comma-separated input is looked up, and its name is appended with a trailing
     * comma; then the last character is cut. Example: with list 1→A and 2→B, id 1,2 builds A,B,
     * and returns A,B. Ids with no match add nothing, so 1,9 gives A. If several entries share an
     * id, the last one's name is used. id must be non-null.
     */
    public String getVersionNameForId(String id) {
        String[] items = id.split(",");
        int len1 = items.length;
        int len = list.size();
        String values = "";
        for (int j = 0; j < len1; j++) {
            String temp = "";
            for (int i = 0; i < len; i++) {
                if (items[j].equals(list.get(i).versionID)) {
                    if (j != len1) {
                        temp = list.get(i).name + ",";
                    } else {
                        temp = list.get(i).name;
                    }
                }
            }
            values += temp;
        }
        len = values.length();
        if (len > 0) {
            values = values.substring(0, len - 1);
        }
        return values;
    }

    /**
     * Returns null only when list is null. A non-empty list gets the fixed label 全部 first, which
     * shifts each name one place so that entry i sits at index i + 1. An empty list gives an empty
     * result.
     */
    public ArrayList<String> parseToListString() {
        if (list != null) {
            ArrayList<String> res = new ArrayList<String>();
            int len = list.size();
            if (len > 0) {
                res.add("全部");
            }
            for (int i = 0; i < len; i++) {
                res.add(list.get(i).name);
            }
            return res;
        } else {
            return null;
        }
    }
}
