/*
 * Parses a login XML response into LoginResultBean, which declares its own pid, isOk and
 * errorMessage fields instead of inheriting them. Every start tag is checked against PID, IsOK,
 * ErrorMessage and SessionId, and other tags are passed over.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;

public class LoginResultBean {

	public String pid;
	public boolean isOk;
	public String errorMessage;
	public String sessionId;
	public String userName;
	
	public static LoginResultBean parseLoginResultBean(InputStream is){
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		// The bean exists before setInput, so fields stay null or false unless the matching tag
		// appears; a thrown exception still replaces it with null.
		LoginResultBean mLoginResultBean = new LoginResultBean();
		try {
			mXmlPullParser.setInput(is, Constans.CODE);
			
			int type = mXmlPullParser.getEventType();
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_TAG:{
					if("PID".equals(mXmlPullParser.getName())){
						mLoginResultBean.pid = mXmlPullParser.nextText();
					}else if("IsOK".equals(mXmlPullParser.getName())){
						// Only the exact text true marks the login as successful.
						mLoginResultBean.isOk = "true".equals(mXmlPullParser.nextText());
					}else if("ErrorMessage".equals(mXmlPullParser.getName())){
						mLoginResultBean.errorMessage = mXmlPullParser.nextText();
					}else if("SessionId".equals(mXmlPullParser.getName())){
						// SessionId is read wherever it appears in the document, and a later
						// SessionId tag overwrites an earlier one.
						mLoginResultBean.sessionId = mXmlPullParser.nextText();
					}
					break;
				}
				default:
					break;
				}
				type = mXmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			mLoginResultBean = null;
		} catch (IOException e) {
			e.printStackTrace();
			mLoginResultBean = null;
		}
		return mLoginResultBean;
	}
}
