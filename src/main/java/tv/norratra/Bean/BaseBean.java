/*
 * Holds the status fields each response carries and parses a response that has only those fields.
 * parseBaseBean reads PID, IsOK and ErrorMessage wherever they appear in the document. Several
 * beans here extend it and fill the same three fields in their own parsers.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;

public class BaseBean {

    public String pid;// 	PID值
    public boolean isOk;// 	true执行成功, false执行失败
    public String errorMessage;// 	错误原因描述


    /**
     * The bean is created before the loop, so a document without these tags still yields a bean
     * with null pid and errorMessage and isOk false. Only a parser or I/O exception returns null.
     */
    public static BaseBean parseBaseBean(InputStream is) {
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        BaseBean item = null;
        try {
            mXmlPullParser.setInput(is, Constans.CODE);
            int eventType = mXmlPullParser.getEventType();
            item = new BaseBean();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            item.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser.getName())) {
                            item.isOk = "true".equals(mXmlPullParser.nextText());
                        } else if ("ErrorMessage".equals(mXmlPullParser.getName())) {
                            item.errorMessage = mXmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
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
}
