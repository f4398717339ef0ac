/*
 * Parses a hot-keyword XML response into HotKeyWordBean, collecting one string per item element
 * into list. A single local string tracks the current item: null means no item is open. An item
 * start tag sets it to the empty string, and a Keyword child replaces it. The closing item tag
 * adds it and resets it to null.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;

public class HotKeyWordBean extends BaseBean{

	public ArrayList<String> list;
	
	public HotKeyWordBean(){
		super();
		list = new ArrayList<String>();
	}
	
	public static HotKeyWordBean parseHotKeyWordBean(InputStream is){
		HotKeyWordBean mHotKeyWordBean = null;
		String keyword = null;
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		try {
			mXmlPullParser.setInput(is, Constans.CODE);
			
			int type = mXmlPullParser.getEventType();
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_DOCUMENT:{
					mHotKeyWordBean = new HotKeyWordBean();
					break;
				}
				case XmlPullParser.START_TAG:{
					if("PID".equals(mXmlPullParser.getName())){
						mHotKeyWordBean.pid = mXmlPullParser.nextText();
					}else if("IsOK".equals(mXmlPullParser.getName())){
						mHotKeyWordBean.isOk = "true".equals(mXmlPullParser.nextText());
					}else if("ErrorMessage".equals(mXmlPullParser.getName())){
						mHotKeyWordBean.errorMessage = mXmlPullParser.nextText();
					}else if("item".equals(mXmlPullParser.getName())){
						// Starting from the empty string rather than null means an item with no
						// Keyword child still adds an entry, so <item></item> adds an empty
						// string.
						keyword = "";
					}else if(keyword != null){
						if("Keyword".equals(mXmlPullParser.getName())){
							keyword = mXmlPullParser.nextText();
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					if("item".equals(mXmlPullParser.getName())){
						// The null check stops a closing item tag with no matching open item from
						// adding anything.
						if(keyword != null){
							mHotKeyWordBean.list.add(keyword);
							keyword = null;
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
			// A parse or read failure returns null instead of a partial list.
			e.printStackTrace();
			mHotKeyWordBean = null;
		} catch (IOException e) {
			e.printStackTrace();
			mHotKeyWordBean = null;
		}
		return mHotKeyWordBean;
	}
}
