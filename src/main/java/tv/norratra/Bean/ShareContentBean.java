/*
 * Reads a flat XML response into the BaseBean status fields plus one text field, test. It has no
 * item list and does not itself declare Serializable, and end tags need no handling.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;

public class ShareContentBean extends BaseBean {

    public String test;

    /**
     * Returns the bean, or null after an XML or read error. A tag named Test anywhere in the
     * document sets test; when a tag name repeats, the last occurrence wins.
     */
    public static ShareContentBean parseShareContentBean(InputStream in) {
        ShareContentBean mShareContentBean = null;
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        try {
            mXmlPullParser.setInput(in, Constans.CODE);
            int eventCode = mXmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        mShareContentBean = new ShareContentBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            mShareContentBean.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser
                                .getName())) {
                            // isOk becomes true only for the exact text true.
                            mShareContentBean.isOk = ("true"
                                    .equals(mXmlPullParser.nextText()));
                        } else if ("ErrorMessage"
                                .equals(mXmlPullParser.getName())) {
                            mShareContentBean.errorMessage = mXmlPullParser
                                    .nextText();
                        } else if ("Test"
                                .equals(mXmlPullParser.getName())) {
                            mShareContentBean.test = mXmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags need no work, since nothing is assembled across tags here.
                        break;
                }
                eventCode = mXmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Failure drops any fields already read, so a half-parsed bean is not returned.
            mShareContentBean = null;
            e.printStackTrace();
        } catch (IOException e) {
            mShareContentBean = null;
            e.printStackTrace();
        }
        return mShareContentBean;
    }

}
