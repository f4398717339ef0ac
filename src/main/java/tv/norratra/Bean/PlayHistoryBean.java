/*
 * Builds a play-history list from an XML response; each item element becomes a PlayHistoryData
 * holding episode and video ids, names, a picture link and an integer time. parsePlayHistoryBean
 * makes a single pass over pull-parser events. PID, IsOK and ErrorMessage fill the status fields
 * inherited from BaseBean. Other known tags fill the entry opened by the latest item start tag
 * until its end tag appends it to list.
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

public class PlayHistoryBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 7077885008018065672L;
    public ArrayList<PlayHistoryData> list = new ArrayList<PlayHistoryData>();

    /**
     * Returns the filled bean, or null when the parser reports malformed XML or the stream fails
     * to read. The bean is created on START_DOCUMENT, the first event after setInput, so it exists
     * before any start tag.
     */
    public static PlayHistoryBean parsePlayHistoryBean(InputStream input) {
        PlayHistoryBean mPlayHistoryBean = null;
        XmlPullParser mXmlPullParser = null;
        PlayHistoryData data = null;
        try {
            mXmlPullParser = Xml.newPullParser();
            mXmlPullParser.setInput(input, Constans.CODE);
            int eventCode = mXmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        mPlayHistoryBean = new PlayHistoryBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            mPlayHistoryBean.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser
                                .getName())) {
                            mPlayHistoryBean.isOk = ("true"
                                    .equals(mXmlPullParser.nextText()));
                        } else if ("ErrorMessage"
                                .equals(mXmlPullParser.getName())) {
                            mPlayHistoryBean.errorMessage = mXmlPullParser
                                    .nextText();
                        } else if ("item".equals(mXmlPullParser
                                .getName()) && mPlayHistoryBean != null) {
                            // An item start tag opens a fresh entry; one that arrives before the
                            // previous item closed replaces it unsaved.
                            data = new PlayHistoryData();
                        } else if (data != null) {
                            // Field tags count only inside an open item. The status tags above are
                            // checked first, so a PID inside an item still lands on the bean.
                            if ("EpisodesID"
                                    .equals(mXmlPullParser.getName())) {
                                data.episodesID = mXmlPullParser.nextText();
                            } else if ("PicUrl"
                                    .equals(mXmlPullParser.getName())) {
                                data.picUrl = mXmlPullParser.nextText();
                            } else if ("Name"
                                    .equals(mXmlPullParser.getName())) {
                                data.name = mXmlPullParser.nextText();
                            } else if ("VideoID"
                                    .equals(mXmlPullParser.getName())) {
                                data.videoID = mXmlPullParser.nextText();
                            } else if ("VideoName"
                                    .equals(mXmlPullParser.getName())) {
                                data.videoName = mXmlPullParser.nextText();
                            } else if ("Time"
                                    .equals(mXmlPullParser.getName())) {
                                // The time text passes through Utils.getInt with 0 as its second
                                // argument.
                                data.time = Utils.getInt(
                                        mXmlPullParser.nextText(), 0);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(mXmlPullParser.getName())
                                && data != null) {
                            // The end tag stores the entry, and the reset that follows makes later
                            // tags outside an item be ignored.
                            mPlayHistoryBean.list.add(data);
                            data = null;
                        }
                        break;
                }
                eventCode = mXmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read failure discards everything collected so far; the trace is printed
            // and null is returned.
            mPlayHistoryBean = null;
            e.printStackTrace();
        } catch (IOException e) {
            mPlayHistoryBean = null;
            e.printStackTrace();
        }
        return mPlayHistoryBean;
    }
}
