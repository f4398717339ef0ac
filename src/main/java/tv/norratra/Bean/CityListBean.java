/*
 * Parses a city-list XML response into a CityListBean and then hands the parsed cities to callers
 * as a name array or by position. parseCityListBean walks the pull-parser events once. Header tags
 * fill pid, isOk and errorMessage. Each item element opens a CityData whose Cityid and Name
 * children are filled, and the closing item tag appends it to list. getCitys and getCityIndex both
 * read list in the same order, so an index from one matches the array from the other.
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

public class CityListBean implements Serializable{

	private static final long serialVersionUID = -6913878952013586749L;
	public String pid;
	public boolean isOk;
	public String errorMessage;
	public ArrayList<CityData> list;
	/**
	 * Set to -1 by the constructor; the parser never assigns it.
	 */
	public int provinceId;
	
	public CityListBean(){
		provinceId = -1;
		list = new ArrayList<CityData>();
	}
	
	/**
	 * Returns null when the parser throws, discarding anything already read, so callers must check
	 * for null before reading fields.
	 */
	public static CityListBean parseCityListBean(InputStream is){
		CityListBean mCityListBean = null;
		CityData mCityData = null;
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		try {
			mXmlPullParser.setInput(is, Constans.CODE);
			
			int type = mXmlPullParser.getEventType();
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_DOCUMENT:{
					mCityListBean = new CityListBean();
					break;
				}
				case XmlPullParser.START_TAG:{
					// nextText consumes the element up to its end tag, so end events for header
					// and field tags never reach the END_TAG case; only item, which is not read
					// with nextText, does.
					if("PID".equals(mXmlPullParser.getName())){
						mCityListBean.pid = mXmlPullParser.nextText();
					}else if("IsOK".equals(mXmlPullParser.getName())){
						// Only the exact text true sets isOk; True or 1 leave it false.
						mCityListBean.isOk = "true".equals(mXmlPullParser.nextText());
					}else if("ErrorMessage".equals(mXmlPullParser.getName())){
						mCityListBean.errorMessage = mXmlPullParser.nextText();
					}else if("item".equals(mXmlPullParser.getName())){
						mCityData = new CityData();
					}else if(mCityData != null){
						if("Cityid".equals(mXmlPullParser.getName())){
							mCityData.cityid = Utils.getInt(mXmlPullParser.nextText(), -1);
						}else if("Name".equals(mXmlPullParser.getName())){
							mCityData.name = mXmlPullParser.nextText();
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					if("item".equals(mXmlPullParser.getName())){
						if(mCityData != null){
							mCityListBean.list.add(mCityData);
							mCityData = null;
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
			e.printStackTrace();
			mCityListBean = null;
		} catch (IOException e) {
			e.printStackTrace();
			mCityListBean = null;
		}
		return mCityListBean;
	}
	
	public String[] getCitys(){
		String[] cityArray = null;
		// An empty or null list yields null, not a zero-length array.
		if(list == null || list.size() == 0){
			return null;
		}
		int size = list.size();
		cityArray = new String[size];
		for (int i = 0; i < size; i++) {
			cityArray[i] = list.get(i).name;
		}
		return cityArray;
	}
	
	/**
	 * Returns the position of the first city whose cityid matches: ids 5, 9, 12 with cityId 9 give
	 * 1. With no match or a null list it returns 0, the same as a match at the first position.
	 */
	public int getCityIndex(int cityId){
		int index = 0;
		if(list != null){
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if(list.get(i).cityid == cityId){
					index = i;
					break;
				}
			}
		}
		return index;
	}
}
