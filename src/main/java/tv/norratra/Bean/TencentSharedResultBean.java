/*
 * Parses an XML sharing result into two fields. isOk is true only when a msg tag holds exactly ok,
 * and errcode comes from the errcode tag. The class stands alone rather than extending BaseBean
 * and returns null when parsing fails.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;
import tv.norratra.Utils.Utils;

public class TencentSharedResultBean {
    public boolean isOk;
    public int errcode;

    /**
     * Tags other than msg and errcode are skipped. Events other than START_DOCUMENT and START_TAG
     * match no case and simply advance to next().
     */
    public static TencentSharedResultBean parseTencentSharedResultBean(
            InputStream input) {
        TencentSharedResultBean mTencentSharedResultBean = null;
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        try {
            mXmlPullParser.setInput(input, Constans.CODE);
            int eventCode = mXmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        mTencentSharedResultBean = new TencentSharedResultBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("msg".equals(mXmlPullParser.getName())) {
                            mTencentSharedResultBean.isOk = ("ok"
                                    .equals(mXmlPullParser.nextText()));
                        } else if ("errcode".equals(mXmlPullParser.getName())) {
                            // errcode stays 0 when the tag is absent; when present, its text goes
                            // through Utils.getInt with -1 as the second argument.
                            mTencentSharedResultBean.errcode = Utils.getInt(
                                    mXmlPullParser.nextText(), -1);
                        }
                        break;
                }
                eventCode = mXmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            mTencentSharedResultBean = null;
            e.printStackTrace();
        } catch (IOException e) {
            mTencentSharedResultBean = null;
            e.printStackTrace();
        }
        return mTencentSharedResultBean;
    }
}
