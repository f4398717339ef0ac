/*
 * Parses a single-result XML response holding a video ID and a time into GoHistoryPalyBean, with
 * no item list. The bean is created before the loop rather than at START_DOCUMENT, so it exists
 * from the first event. Every start tag is checked against PID, IsOK, ErrorMessage, VideoID and
 * Time wherever it sits.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;
import tv.norratra.Utils.Utils;

public class GoHistoryPalyBean extends BaseBean{

	public int videoID;
	public int time;
	
	public static GoHistoryPalyBean parseGoHistoryPalyBean(InputStream is){
		GoHistoryPalyBean mGoHistoryPalyBean = null;
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		try {
			mXmlPullParser.setInput(is, Constans.CODE);
			
			int type = mXmlPullParser.getEventType();
			mGoHistoryPalyBean = new GoHistoryPalyBean();
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_TAG:{
					if("PID".equals(mXmlPullParser.getName())){
						mGoHistoryPalyBean.pid = mXmlPullParser.nextText();
					}else if("IsOK".equals(mXmlPullParser.getName())){
						mGoHistoryPalyBean.isOk = "true".equals(mXmlPullParser.nextText());
					}else if("ErrorMessage".equals(mXmlPullParser.getName())){
						mGoHistoryPalyBean.errorMessage = mXmlPullParser.nextText();
					}else if("VideoID".equals(mXmlPullParser.getName())){
						// VideoID and Time go through Utils.getInt with -1 as the other argument;
						// a missing tag leaves the field at 0.
						mGoHistoryPalyBean.videoID = Utils.getInt(mXmlPullParser.nextText(), -1);
					}else if("Time".equals(mXmlPullParser.getName())){
						mGoHistoryPalyBean.time = Utils.getInt(mXmlPullParser.nextText(), -1);
					}
					break;
				}
				default:
					break;
				}
				type = mXmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse or read failure still returns null, discarding the bean created earlier.
			e.printStackTrace();
			mGoHistoryPalyBean = null;
		} catch (IOException e) {
			e.printStackTrace();
			mGoHistoryPalyBean = null;
		}
		return mGoHistoryPalyBean;
	}
}
