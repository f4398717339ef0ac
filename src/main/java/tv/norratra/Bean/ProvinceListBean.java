/*
 * Parses an XML province list and offers lookups over it. Unlike the other list beans it does not
 * extend BaseBean and declares its own PID, IsOK and ErrorMessage fields. parseProvinceListBean
 * fills list in document order, one ProvinceData per item element. getProvices and
 * getProvinceIndex read that same order, so a name's array index equals the index returned for its
 * id.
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

public class ProvinceListBean implements Serializable {
    private static final long serialVersionUID = -682986692763084016L;
    // 通用
    public String pid;
    public boolean isOk;
    public String errorMessage;

    public ArrayList<ProvinceData> list = new ArrayList<ProvinceData>();

    /**
     * Returns the bean, or null when the parser throws on bad XML or a read error. The bean is
     * created on START_DOCUMENT before any tag arrives.
     */
    public static ProvinceListBean parseProvinceListBean(InputStream input) {
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        ProvinceListBean mProvinceListBean = null;
        ProvinceData data = null;
        try {
            mXmlPullParser.setInput(input, Constans.CODE);
            int eventCode = mXmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        mProvinceListBean = new ProvinceListBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            mProvinceListBean.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser
                                .getName())) {
                            mProvinceListBean.isOk = ("true"
                                    .equals(mXmlPullParser.nextText()));
                        } else if ("ErrorMessage"
                                .equals(mXmlPullParser.getName())) {
                            mProvinceListBean.errorMessage = mXmlPullParser
                                    .nextText();
                        } else if ("item".equals(mXmlPullParser
                                .getName())) {
                            // Each item start opens a new entry; Provinceid and Name are only read
                            // while one is open.
                            data = new ProvinceData();
                        } else if (data != null) {
                            if ("Provinceid"
                                    .equals(mXmlPullParser.getName())) {
                                // The id text passes through Utils.getInt with -1 as its second
                                // argument, the same value as the field's unset state.
                                data.provinceid = Utils.getInt(
                                        mXmlPullParser.nextText(), -1);
                            } else if ("Name"
                                    .equals(mXmlPullParser.getName())) {
                                data.name = mXmlPullParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(mXmlPullParser.getName())
                                && data != null) {
                            mProvinceListBean.list.add(data);
                            data = null;
                        }
                        break;
                }
                eventCode = mXmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            mProvinceListBean = null;
            e.printStackTrace();
        } catch (IOException e) {
            mProvinceListBean = null;
            e.printStackTrace();
        }
        return mProvinceListBean;
    }

    /**
     * Returns the names in list order, or null rather than an empty array when there are no
     * provinces. A nameless entry leaves null at its index.
     */
    public String[] getProvices() {
        if (list == null || list.size() == 0) {
            return null;
        }
        int len = list.size();
        String[] str = new String[len];
        for (int i = 0; i < len; i++) {
            str[i] = list.get(i).name;
        }
        return str;
    }

    /**
     * Returns the position of the first entry whose provinceid equals id, or -1 if there is none
     * or list is null. Example: ids 10, 20, 20 give 1 for 20 and -1 for 30. An entry whose id
     * stayed -1 would match a search for -1.
     */
    public int getProvinceIndex(int id) {
        if (list != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (list.get(i).provinceid == id) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
}
