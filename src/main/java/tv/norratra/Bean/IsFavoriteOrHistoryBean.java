/*
 * Parses a single-result XML response into IsFavoriteOrHistoryBean, saying whether an entry is
 * liked and whether it is in history. Besides the inherited header fields, the parser reads the
 * ISLike and ISHistroy tags, spelled exactly as matched, and turns each into a boolean. There is
 * no item list.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;
import tv.norratra.Utils.Utils;

public class IsFavoriteOrHistoryBean extends BaseBean {

	public boolean isLike;
	public boolean isHistory;
	
	/**
	 * Both flags start false, so a response missing either tag reports false for it.
	 */
	public IsFavoriteOrHistoryBean() {
		super();
		this.isLike = false;
		this.isHistory = false;
	}
	
	public static IsFavoriteOrHistoryBean parseIsFavoriteOrHistoryBean(InputStream is){
		IsFavoriteOrHistoryBean mIsFavoriteOrHistoryBean = null;
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		try {
			mXmlPullParser.setInput(is, Constans.CODE);
			
			int type = mXmlPullParser.getEventType();
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_DOCUMENT:{
					mIsFavoriteOrHistoryBean = new IsFavoriteOrHistoryBean();
					break;
				}
				case XmlPullParser.START_TAG:{
					if("PID".equals(mXmlPullParser.getName())){
						mIsFavoriteOrHistoryBean.pid = mXmlPullParser.nextText();
					}else if("IsOK".equals(mXmlPullParser.getName())){
						mIsFavoriteOrHistoryBean.isOk = "true".equals(mXmlPullParser.nextText());
					}else if("ErrorMessage".equals(mXmlPullParser.getName())){
						mIsFavoriteOrHistoryBean.errorMessage = mXmlPullParser.nextText();
					}else if("ISLike".equals(mXmlPullParser.getName())){
						// Only a value of exactly 1 from Utils.getInt sets the flag; 0, 2 or any
						// other value clears it. 0 is passed as the other argument.
						int isLike = Utils.getInt(mXmlPullParser.nextText(), 0);
						if(isLike == 1){
							mIsFavoriteOrHistoryBean.isLike = true;
						}else{
							mIsFavoriteOrHistoryBean.isLike = false;
						}
					}else if("ISHistroy".equals(mXmlPullParser.getName())){
						// Same rule as ISLike: only 1 marks the entry as in history.
						int isHistory = Utils.getInt(mXmlPullParser.nextText(), 0);
						if(isHistory == 1){
							mIsFavoriteOrHistoryBean.isHistory = true;
						}else{
							mIsFavoriteOrHistoryBean.isHistory = false;
						}
					}
					break;
				}
				default:
					break;
				}
				type = mXmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Any parse or read failure returns null, so callers must check for null before
			// reading the flags.
			e.printStackTrace();
			mIsFavoriteOrHistoryBean = null;
		} catch (IOException e) {
			e.printStackTrace();
			mIsFavoriteOrHistoryBean = null;
		}
		return mIsFavoriteOrHistoryBean;
	}
}
