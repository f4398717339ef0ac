/*
 * Parses an XML response into a VideoListBean with a pull parser, walking its events in one loop.
 * Top-level PID, IsOK and ErrorMessage tags fill the bean, and each item element builds one
 * VideoDetailData that is appended to list when its closing tag arrives. A parse or read failure
 * is printed and gives null rather than a partial bean. The instance methods then work on list as
 * a page of results: they empty it, collect its picture URLs, or append another bean's items so
 * that pages can be merged into one bean.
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

public class VideoListBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -8884588948084848220L;

    public ArrayList<VideoDetailData> list = new ArrayList<VideoDetailData>();

    @SuppressWarnings("null")
    public static VideoListBean parseVideoListBean(InputStream in) {
        try {

            XmlPullParser mXmlPullParser = Xml.newPullParser();
            mXmlPullParser.setInput(in, Constans.CODE);
            int eventCode = mXmlPullParser.getEventType();

            // bean stays null until START_DOCUMENT, so a tag read before that point would
            // dereference null. data is non-null only between an item start tag and its end tag.
            VideoListBean bean = null;
            VideoDetailData data = null;
            while (eventCode != XmlPullParser.END_DOCUMENT) {

                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        bean = new VideoListBean();
                        break;
                    case XmlPullParser.START_TAG:
                        // Names are matched without regard to nesting, and these three are checked
                        // first, so a PID, IsOK or ErrorMessage tag inside an item sets the bean's
                        // field, not the item's. IsOK is true only for the exact text "true".
                        if ("PID".equals(mXmlPullParser.getName()))
                            bean.pid = mXmlPullParser.nextText();
                        else if ("IsOK".equals(mXmlPullParser.getName()))
                            bean.isOk = "true".equals(mXmlPullParser.nextText());
                        else if ("ErrorMessage"
                                .equals(mXmlPullParser.getName()))
                            bean.errorMessage = mXmlPullParser.nextText();
                        else if ("item".equals(mXmlPullParser.getName())) {
                            // The item fields below are read only while data is non-null, so tags
                            // such as Name outside any item are ignored.
                            if (bean != null)
                                data = new VideoDetailData();
                        } else if (data != null)
                            if ("EpisodesID"
                                    .equals(mXmlPullParser.getName()))
                                data.episodesID = mXmlPullParser.nextText();
                            else if ("PicUrl".equals(mXmlPullParser.getName()))
                                data.picUrl = mXmlPullParser.nextText();
                            else if ("Name".equals(mXmlPullParser.getName()))
                                data.name = mXmlPullParser.nextText();
                            else if ("Rate".equals(mXmlPullParser.getName()))
                                data.rote = Utils
                                        .getFloat(mXmlPullParser.nextText(), 10);
                            else if ("Count".equals(mXmlPullParser.getName()))
                                data.count = Utils
                                        .getInt(mXmlPullParser.nextText(), 0);
                            else if ("Description".equals(mXmlPullParser
                                    .getName()))
                                data.description = mXmlPullParser.nextText();
                        break;
                    case XmlPullParser.END_TAG:
                        // nextText leaves the parser on the field's own end tag, and the loop's
                        // next() steps past it, so only the item end tag reaches this case.
                        if ("item".equals(mXmlPullParser.getName()))
                            if (data != null) {
                                bean.list.add(data);
                                data = null;
                            }
                        break;
                }

                eventCode = mXmlPullParser.next();
            }
            return bean;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removeAllItems() {
        // Removing the list from itself empties it.
        list.removeAll(list);
    }

    public String[] getImagesUrl() {
        int len = list.size();
        String[] imgs = new String[len];
        for (int i = 0; i < len; i++) {
            // The array follows list order and holds null for any item whose PicUrl tag was
            // absent.
            imgs[i] = list.get(i).picUrl;
        }
        return imgs;
    }

    public void addItems(VideoListBean bean) {
        // Items are shared, not copied, and a null bean adds nothing.
        if (bean != null) {
            int len = bean.list.size();
            for (int i = 0; i < len; i++) {
                list.add(bean.list.get(i));
            }
        }
    }
}
