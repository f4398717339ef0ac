/*
 * Parses a flat XML response describing one video: begin and end times, a video link, a name and a
 * next-video value, alongside the BaseBean status fields. There are no repeated elements, so each
 * recognised start tag writes straight onto the bean and end tags are ignored.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;
import tv.norratra.Utils.Utils;

public class VideoDetailBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -4469420915902460266L;
    public int beginTime;
    public int endTime;
    public String videoUrl;
    public String videoname;
    public String nextVideo;

    /**
     * Returns the filled bean, or null on an XML or read error. Tag names match case-sensitively,
     * so Videoname must appear exactly as tested; when a tag repeats, the last value wins.
     */
    public static VideoDetailBean parseVideoDetailBean(InputStream input) {
        VideoDetailBean mVideoDetailBean = null;
        XmlPullParser mXmlPullParser = null;
        try {
            mXmlPullParser = Xml.newPullParser();
            // setInput is inside the try, so a bad stream or unsupported encoding also leads to
            // the null return.
            mXmlPullParser.setInput(input, Constans.CODE);
            int eventCode = mXmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        mVideoDetailBean = new VideoDetailBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            mVideoDetailBean.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser
                                .getName())) {
                            mVideoDetailBean.isOk = ("true"
                                    .equals(mXmlPullParser.nextText()));
                        } else if ("ErrorMessage"
                                .equals(mXmlPullParser.getName())) {
                            mVideoDetailBean.errorMessage = mXmlPullParser
                                    .nextText();
                        } else if ("BeginTime"
                                .equals(mXmlPullParser.getName())) {
                            // BeginTime passes 0 as the second argument to Utils.getInt, while
                            // EndTime below passes -1. If the EndTime tag is absent, the field
                            // keeps Java's int default of 0, not -1.
                            mVideoDetailBean.beginTime = Utils.getInt(
                                    mXmlPullParser.nextText(), 0);
                        } else if ("EndTime"
                                .equals(mXmlPullParser.getName())) {
                            mVideoDetailBean.endTime = Utils.getInt(
                                    mXmlPullParser.nextText(), -1);
                        } else if ("VideoUrl"
                                .equals(mXmlPullParser.getName())) {
                            mVideoDetailBean.videoUrl = mXmlPullParser
                                    .nextText();
                        } else if ("Videoname"
                                .equals(mXmlPullParser.getName())) {
                            mVideoDetailBean.videoname = mXmlPullParser
                                    .nextText();
                        } else if ("NextVideo"
                                .equals(mXmlPullParser.getName())) {
                            mVideoDetailBean.nextVideo = mXmlPullParser
                                    .nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventCode = mXmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Both catches discard the partial bean and print the trace.
            mVideoDetailBean = null;
            e.printStackTrace();
        } catch (IOException e) {
            mVideoDetailBean = null;
            e.printStackTrace();
        }
        return mVideoDetailBean;
    }
}
