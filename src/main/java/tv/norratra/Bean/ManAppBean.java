/*
 * Turns an XML response into a list of app entries, each with a link, logo, name, integer size and
 * description, plus the PID, IsOK and ErrorMessage fields inherited from BaseBean. parseManAppBean
 * makes one pass over pull-parser events. It opens a ManAppData at each item start tag, fills it
 * from the child tags that follow and appends it to list at the matching end tag. getImagesUrl and
 * toString then read that list.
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

public class ManAppBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 992352420115148240L;
    public ArrayList<ManAppData> list = new ArrayList<ManAppData>();
    public static final String CACHE_NAME = "home_banner";

    /**
     * Returns the new bean, or null if the parser reports malformed XML or a read error. The first
     * event after setInput is START_DOCUMENT, which creates the bean before any tag is handled.
     */
    public static ManAppBean parseManAppBean(InputStream in) {
        System.out.println("11111111111111");
        ManAppBean mManAppBean = null;
        ManAppData data = null;
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        try {
            mXmlPullParser.setInput(in, Constans.CODE);
            int eventCode = mXmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        mManAppBean = new ManAppBean();
                        break;
                    case XmlPullParser.START_TAG:
                        // Status tags are tested before the item fields, so a PID, IsOK or
                        // ErrorMessage tag inside an item still sets the bean's own fields. Tag
                        // names are matched case-sensitively.
                        if ("PID".equals(mXmlPullParser.getName())) {
                            mManAppBean.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser
                                .getName())) {
                            mManAppBean.isOk = ("true".equals(mXmlPullParser
                                    .nextText()));
                        } else if ("ErrorMessage"
                                .equals(mXmlPullParser.getName())) {
                            mManAppBean.errorMessage = mXmlPullParser
                                    .nextText();
                        } else if ("item".equals(mXmlPullParser
                                .getName())) {
                            data = new ManAppData();
                        } else if (data != null) {
                            // Field tags count only while an item is open; elsewhere data is null
                            // and they are skipped.
                            if ("AppUrl".equals(mXmlPullParser
                                    .getName())) {
                                data.appurl = mXmlPullParser.nextText();
                            } else if ("AppLogo"
                                    .equals(mXmlPullParser.getName())) {
                                data.applogo = mXmlPullParser.nextText();
                            } else if ("AppName"
                                    .equals(mXmlPullParser.getName())) {
                                data.appname = mXmlPullParser.nextText();
                            } else if ("AppSize"
                                    .equals(mXmlPullParser.getName())) {
                                // The size text goes through Utils.getInt with 0 as the second
                                // argument before it is stored.
                                data.appsize = Utils.getInt(mXmlPullParser
                                        .nextText(), 0);
                            } else if ("AppDescription"
                                    .equals(mXmlPullParser.getName())) {
                                data.appdescription = mXmlPullParser
                                        .nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing an item commits it and clears data, so tags seen after this
                        // point cannot leak into the stored entry.
                        if ("item".equals(mXmlPullParser.getName())
                                && data != null) {
                            mManAppBean.list.add(data);
                            data = null;
                        }
                        break;
                }
                eventCode = mXmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Either failure discards the partial bean and only prints the trace, so callers must
            // check the result for null.
            mManAppBean = null;
            e.printStackTrace();
        } catch (IOException e) {
            mManAppBean = null;
            e.printStackTrace();
        }
        return mManAppBean;
    }

    /**
     * Returns one logo link per entry in list order, so index i matches list.get(i). An empty list
     * yields an empty array, and missing logos stay null.
     */
    public String[] getImagesUrl() {
        int len = list.size();
        String[] imgs = new String[len];
        for (int i = 0; i < len; i++) {
            imgs[i] = list.get(i).applogo;
        }
        return imgs;
    }

    @Override
    public String toString() {
        String item = "";
        if (list != null && list.size() != 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                item += list.get(i).toString();
            }
        }
        return "{" + pid + ", " + isOk + ", " + errorMessage + ", [ " + item
                + "]";
    }
}
