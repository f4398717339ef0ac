/*
 * Parses a comment-list XML response into CommentListBean and lets pages of results be merged. The
 * parser sets the inherited header fields from PID, IsOK and ErrorMessage and starts a CommentData
 * at each item tag. It fills Rate, Comment, Username and SubmitTime while that item is open and
 * appends the item when it closes. addItems then joins another parsed bean's list onto this one.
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

public class CommentListBean extends BaseBean{

	public ArrayList<CommentData> list;
	
	public CommentListBean(){
		super();
		list = new ArrayList<CommentData>();
	}
	
	/**
	 * Any XmlPullParserException or IOException makes the method return null rather than a partly
	 * filled bean.
	 */
	public static CommentListBean parseCommentListBean(InputStream is){
		CommentListBean mCommentListBean = null;
		CommentData mCommentData = null;
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		try {
			mXmlPullParser.setInput(is, Constans.CODE);
			
			int type = mXmlPullParser.getEventType();
			
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_DOCUMENT:{
					mCommentListBean = new CommentListBean();
					break;
				}
				case XmlPullParser.START_TAG:{
					if("PID".equals(mXmlPullParser.getName())){
						mCommentListBean.pid = mXmlPullParser.nextText();
					}else if("IsOK".equals(mXmlPullParser.getName())){
						mCommentListBean.isOk = "true".equals(mXmlPullParser.nextText());
					}else if("ErrorMessage".equals(mXmlPullParser.getName())){
						mCommentListBean.errorMessage = mXmlPullParser.nextText();
					}else if("item".equals(mXmlPullParser.getName())){
						mCommentData = new CommentData();
					}else if(mCommentData != null){
						if("Rate".equals(mXmlPullParser.getName())){
							// Rate text goes through Utils.getFloat with 10 as its other argument.
							mCommentData.rate = Utils.getFloat(mXmlPullParser.nextText(), 10);
						}else if("Comment".equals(mXmlPullParser.getName())){
							mCommentData.comment = mXmlPullParser.nextText();
						}else if("Username".equals(mXmlPullParser.getName())){
							mCommentData.username = mXmlPullParser.nextText();
						}else if("SubmitTime".equals(mXmlPullParser.getName())){
							mCommentData.submitTime = mXmlPullParser.nextText();
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					// Clearing the current item after adding it means a stray closing item tag
					// cannot add the same object twice.
					if("item".equals(mXmlPullParser.getName())){
						if(mCommentData != null){
							mCommentListBean.list.add(mCommentData);
							mCommentData = null;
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
			mCommentListBean = null;
		} catch (IOException e) {
			e.printStackTrace();
			mCommentListBean = null;
		}
		return mCommentListBean;
	}
	
	/**
	 * Appends other's comments in order after this bean's own. The same CommentData objects end up
	 * in both lists, duplicates are kept, and other's header fields are not copied. A null other
	 * changes nothing.
	 */
	public void addItems(CommentListBean other){
		if(other == null){
			return;
		}
		int size = other.list.size();
		for (int i = 0; i < size; i++) {
			this.list.add(other.list.get(i));
		}
	}
}
