/*
 * Parses a home-banner XML response into HomeBannerListBean and exposes the banners as a picture
 * URL array and a summary string. The parser fills the inherited header fields and builds one
 * HomeBannerData per item from its PicUrl, Description and EpisodesID children. Each banner is
 * appended at the closing item tag. The class implements Serializable, as does HomeBannerData.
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

public class HomeBannerListBean extends BaseBean implements Serializable{

	private static final long serialVersionUID = 992352420115148240L;
	public static final String CACHE_NAME = "home_banner";

	public ArrayList<HomeBannerData> list;
	
	public HomeBannerListBean(){
		super();
		list = new ArrayList<HomeBannerData>();
	}
	
	/**
	 * Returns null if parsing throws; a document without item elements gives a bean with an empty
	 * list.
	 */
	public static HomeBannerListBean parseHomeBannerListBean(InputStream is){
		System.out.println("11111111111111");
		HomeBannerListBean mHomeBannerListBean = null;
		HomeBannerData mHomeBannerData = null;
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		try {
			mXmlPullParser.setInput(is, Constans.CODE);
			
			int type = mXmlPullParser.getEventType();
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_DOCUMENT:{
					mHomeBannerListBean = new HomeBannerListBean();
					break;
				}
				case XmlPullParser.START_TAG:{
					if("PID".equals(mXmlPullParser.getName())){
						mHomeBannerListBean.pid = mXmlPullParser.nextText();
					}else if("IsOK".equals(mXmlPullParser.getName())){
						mHomeBannerListBean.isOk = "true".equals(mXmlPullParser.nextText());
					}else if("ErrorMessage".equals(mXmlPullParser.getName())){
						mHomeBannerListBean.errorMessage = mXmlPullParser.nextText();
					}else if("item".equals(mXmlPullParser.getName())){
						mHomeBannerData = new HomeBannerData();
					}else if(mHomeBannerData != null){
						if("PicUrl".equals(mXmlPullParser.getName())){
							mHomeBannerData.picUrl = mXmlPullParser.nextText();
						}else if("Description".equals(mXmlPullParser.getName())){
							mHomeBannerData.description = mXmlPullParser.nextText();
						}else if("EpisodesID".equals(mXmlPullParser.getName())){
							mHomeBannerData.episodesID = mXmlPullParser.nextText();
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					if("item".equals(mXmlPullParser.getName())){
						if(mHomeBannerData != null){
							mHomeBannerListBean.list.add(mHomeBannerData);
							mHomeBannerData = null;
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
			mHomeBannerListBean = null;
		} catch (IOException e) {
			e.printStackTrace();
			mHomeBannerListBean = null;
		}
		return mHomeBannerListBean;
	}
	
	/**
	 * Unlike the list getters of the other beans, returns a zero-length array for an empty list.
	 * Entries follow list order and are null for banners without PicUrl.
	 */
	public String[] getImagesUrl(){
		int size = list.size();
		String[] imageUrls = new String[size];
		for (int i = 0; i < size; i++) {
			imageUrls[i] = list.get(i).picUrl;
		}
		return imageUrls;
	}
	
	@Override
	public String toString() {
		String strList = "";
		if(list == null && list.size() == 0){
			
		}else{
			// Banner strings are appended back to back, giving for example {p1, true, null, [
			// {a.jpg,  Summer,  42}{b.jpg,  Sale,  7}].
			int size = list.size();
			for (int i = 0; i < size; i++) {
				strList += list.get(i).toString();
			}
		}
		return "{" + pid + ", " + isOk + ", " + errorMessage + ", [ " + strList + "]";
	}
}
