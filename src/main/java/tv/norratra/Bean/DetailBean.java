/*
 * Parses a detail XML response into DetailBean: the set's own fields come from top-level tags and
 * its videos come from item elements. Header and detail tags are matched first on every start tag.
 * An item tag then opens a DetailVideoData, whose VideoID, VideoPic and VideoName are filled until
 * the closing item appends it to list. getItemImageUrls maps that list to its picture URLs in the
 * same order.
 */
package tv.norratra.Bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.norratra.Constans;
import tv.norratra.Utils.Utils;

public class DetailBean extends BaseBean{

	public String episodesID;
	public String name;
	public String picUrl;
	public ArrayList<DetailVideoData> list;
	public float rate;
	public int count;
	public String description;
	public String areaid;
	public String ageid;
	public String versionid;
	public String cid;
	
	public DetailBean(){
		super();
		list = new ArrayList<DetailVideoData>();
	}
	
	/**
	 * Returns null for an empty or null list. Otherwise it returns one entry per video, and a
	 * video without VideoPic gives a null entry.
	 */
	public String[] getItemImageUrls(){
		if(list == null || list.size() == 0){
			return null;
		}
		int size = list.size();
		String[] imageUrls = new String[size];
		for (int i = 0; i < size; i++) {
			imageUrls[i] = list.get(i).videoPic;
		}
		return imageUrls;
	}
	
	/**
	 * Returns null if parsing throws; otherwise the bean, with an empty list when no item element
	 * appears.
	 */
	public static DetailBean parseDetailBean(InputStream is){
		DetailBean mDetailBean = null;
		DetailVideoData mDetailVideoData = null;
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		try {
			mXmlPullParser.setInput(is, Constans.CODE);
			
			int type = mXmlPullParser.getEventType();
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_DOCUMENT:{
					mDetailBean = new DetailBean();
					break;
				}
				case XmlPullParser.START_TAG:{
					// Top-level names are tested before the item branch, so a tag such as Rate or
					// Name met inside an item still sets the DetailBean field, not the video. Only
					// VideoID, VideoPic and VideoName reach the item branch.
					if("PID".equals(mXmlPullParser.getName())){
						mDetailBean.pid = mXmlPullParser.nextText();
					}else if("IsOK".equals(mXmlPullParser.getName())){
						mDetailBean.isOk = "true".equals(mXmlPullParser.nextText());
					}else if("ErrorMessage".equals(mXmlPullParser.getName())){
						mDetailBean.errorMessage = mXmlPullParser.nextText();
					}else if("EpisodesID".equals(mXmlPullParser.getName())){
						mDetailBean.episodesID = mXmlPullParser.nextText();
					}else if("Name".equals(mXmlPullParser.getName())){
						mDetailBean.name = mXmlPullParser.nextText();
					}else if("PicUrl".equals(mXmlPullParser.getName())){
						mDetailBean.picUrl = mXmlPullParser.nextText();
					}else if("Rate".equals(mXmlPullParser.getName())){
						// Rate uses Utils.getFloat with 10 as its other argument, and Count uses
						// Utils.getInt with -1.
						mDetailBean.rate = Utils.getFloat(mXmlPullParser.nextText(), 10);
					}else if("Count".equals(mXmlPullParser.getName())){
						mDetailBean.count = Utils.getInt(mXmlPullParser.nextText(), -1);
					}else if("Description".equals(mXmlPullParser.getName())){
						mDetailBean.description = mXmlPullParser.nextText();
					}else if("Areaid".equals(mXmlPullParser.getName())){
						mDetailBean.areaid = mXmlPullParser.nextText();
					}else if("Ageid".equals(mXmlPullParser.getName())){
						mDetailBean.ageid = mXmlPullParser.nextText();
					}else if("Versionid".equals(mXmlPullParser.getName())){
						mDetailBean.versionid = mXmlPullParser.nextText();
					}else if("Cid".equals(mXmlPullParser.getName())){
						mDetailBean.cid = mXmlPullParser.nextText();
					}else if("item".equals(mXmlPullParser.getName())){
						mDetailVideoData = new DetailVideoData();
					}else if(mDetailVideoData != null){
						if("VideoID".equals(mXmlPullParser.getName())){
							mDetailVideoData.videoID = mXmlPullParser.nextText();
						}else if("VideoPic".equals(mXmlPullParser.getName())){
							mDetailVideoData.videoPic = mXmlPullParser.nextText();
						}else if("VideoName".equals(mXmlPullParser.getName())){
							mDetailVideoData.videoName = mXmlPullParser.nextText();
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					// Only the item end tag is seen here, since the tags read with nextText have
					// their end events consumed.
					if("item".equals(mXmlPullParser.getName())){
						if(mDetailVideoData != null){
							mDetailBean.list.add(mDetailVideoData);
							mDetailVideoData = null;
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
			mDetailBean = null;
		} catch (IOException e) {
			e.printStackTrace();
			mDetailBean = null;
		}
		return mDetailBean;
	}
}
