/*
 * Holds a user's account profile read from an XML response and turns its coded fields into display
 * text. parseAccountInfoBean walks the pull-parser events once, filling the inherited pid, isOk
 * and errorMessage and the profile fields from tags of the same names. getSexStr, getProvinceStr
 * and getCityStr then map the stored codes to labels, the last two by scanning dictionary beans
 * the caller passes in.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;
import tv.norratra.Utils.Utils;

public class AccountInfoBean extends BaseBean {

    public String userName;// 	账户名
    public String trueName;// 	昵称
    public int sex;// 	性别 1：男 2：女 其他：保密
    public String bday;// 	生日
    public int bloodtype;// 	血型
    public int provinceId;// 	省ID
    public int cityid;// 	城市ID


    /**
     * Returns null if the parser throws, so callers must check for null before reading isOk. A
     * response with IsOK false still gives a bean, and tags with other names are skipped.
     */
    public static AccountInfoBean parseAccountInfoBean(InputStream is) {
        XmlPullParser mXmlPullParser = Xml.newPullParser();
        AccountInfoBean item = null;
        try {
            mXmlPullParser.setInput(is, Constans.CODE);
            int eventType = mXmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // setInput leaves the parser on START_DOCUMENT, so the bean exists before
                        // any START_TAG writes to it.
                        item = new AccountInfoBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("PID".equals(mXmlPullParser.getName())) {
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, which the END_TAG case then passes over.
                            item.pid = mXmlPullParser.nextText();
                        } else if ("IsOK".equals(mXmlPullParser.getName())) {
                            // Only the exact text true sets isOk; any other text leaves it false.
                            item.isOk = "true".equals(mXmlPullParser.nextText());
                        } else if ("ErrorMessage".equals(mXmlPullParser.getName())) {
                            item.errorMessage = mXmlPullParser.nextText();
                        } else if ("UserName".equals(mXmlPullParser.getName())) {
                            item.userName = mXmlPullParser.nextText();
                        } else if ("TrueName".equals(mXmlPullParser.getName())) {
                            item.trueName = mXmlPullParser.nextText();
                        } else if ("Sex".equals(mXmlPullParser.getName())) {
                            item.sex = Utils.getInt(mXmlPullParser.nextText(), 0);
                        } else if ("Bday".equals(mXmlPullParser.getName())) {
                            item.bday = mXmlPullParser.nextText();
                        } else if ("Bloodtype".equals(mXmlPullParser.getName())) {
                            item.bloodtype = Utils.getInt(mXmlPullParser.nextText(), -1);
                        } else if ("Provinceid".equals(mXmlPullParser.getName())) {
                            item.provinceId = Utils.getInt(mXmlPullParser.nextText(), -1);
                        } else if ("Cityid".equals(mXmlPullParser.getName())) {
                            item.cityid = Utils.getInt(mXmlPullParser.nextText(), -1);
                        }
                        break;
                    case XmlPullParser.END_TAG:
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
     * 性别
     */
    public String getSexStr() {
        // For example sex 1 gives 男, 2 gives 女, and 0 or 3 gives 保密.
        return sex == 1 ? "男" : (sex == 2 ? "女" : "保密");
    }

    /**
     * Scans the list and returns the name of the first entry whose provinceid equals provinceId.
     * It returns an empty string when bean is null or nothing matches.
     */
    public String getProvinceStr(ProvinceListBean bean) {
        if (bean != null) {
            final int len = bean.list.size();
            for (int i = 0; i < len; i++) {
                if (bean.list.get(i).provinceid == provinceId) {
                    return bean.list.get(i).name;
                }
            }
        }
        return "";
    }

    /**
     * Uses the same first-match scan as getProvinceStr, comparing each entry's cityid with this
     * bean's cityid.
     */
    public String getCityStr(CityListBean bean) {
        if (bean != null) {
            final int len = bean.list.size();
            for (int i = 0; i < len; i++) {
                if (bean.list.get(i).cityid == cityid) {
                    return bean.list.get(i).name;
                }
            }
        }
        return "";
    }
}
