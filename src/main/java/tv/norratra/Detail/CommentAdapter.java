/*
 * Binds a CommentListBean's comments to list rows, one comment per row in list order. getView
 * inflates a row once and caches its views in a Holder tag. On each call it fills in a
 * Chinese-numeral index built from the position by toHanStr, plus the author, time, text and
 * rating. The adapter reads the bean it was given on each call, so items appended to that bean
 * appear after notifyDataSetChanged.
 */
package tv.norratra.Detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import tv.norratra.Bean.CommentData;
import tv.norratra.Bean.CommentListBean;
import tv.norratra.R;

public class CommentAdapter extends BaseAdapter {
    Context mContext;

    CommentListBean mCommentListBean;

    public CommentAdapter(Context cnt, CommentListBean bean) {
        mContext = cnt;
        mCommentListBean = bean;
    }

    @Override
    public int getCount() {
        // getCount tolerates a null bean, but getItem and getView do not, so they are only reached
        // when the count is non-zero.
        return mCommentListBean == null ? 0 : mCommentListBean.list.size();
    }

    @Override
    public CommentData getItem(int position) {
        return mCommentListBean.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so row IDs cannot tell comments apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.comment_list_item, null);
            holder.mIndex = (TextView) convertView
                    .findViewById(R.id.comment_index);
            holder.mRating = (TextView) convertView
                    .findViewById(R.id.comment_num);
            holder.mAuthor = (TextView) convertView
                    .findViewById(R.id.comment_author);

            holder.mTime = (TextView) convertView
                    .findViewById(R.id.comment_time);

            holder.mContent = (TextView) convertView
                    .findViewById(R.id.comment_content);
            holder.mRatingBar = (RatingBar) convertView
                    .findViewById(R.id.video_rote);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CommentData data = getItem(position);
        // Positions are zero-based, so the first row reads 一.
        holder.mIndex.setText(toHanStr("" + (position + 1)));
        holder.mRating.setText("" + data.rate);
        holder.mAuthor.setText(data.username);
        holder.mTime.setText(data.submitTime);
        holder.mContent.setText(data.comment);
        // The bar shows half the rate, so a rate of 7 fills 3.5 stars.
        holder.mRatingBar.setRating(data.rate / 2.0f);

        return convertView;
    }

    private String[] hanArr = { "零", "一", "二", "三", "四", "五", "六", "七", "八",
            "九" };
    /**
     * Index 0 is the tens unit, and each later entry is one place higher.
     */
    private String[] unitArr = { "十", "百", "千", "万", "十", "百", "千", "亿", "十",
            "百", "千" };

    /**
     * Subtracting 48 turns an ASCII digit into its value, so the input must be digits only. Each
     * non-final, non-zero digit takes the unit for its place, at unitArr[numLen - 2 - i]. For
     * example, "123" gives 一百二十三. Trailing zeros are dropped, a run of zeros reads as one 零,
     * and a leading 一十 as 十, so 10, 11 and 100 give 十, 十一 and 一百. unitArr allows at most
     * 12 digits.
     */
    private String toHanStr(String numStr) {
        String result = "";
        int numLen = numStr.length();
        for (int i = 0; i < numLen; i++) {
            int num = numStr.charAt(i) - 48;// 取出每一位并转为数字型

            // The last digit and every zero are written without a unit. For "205" this gives 二百, 零
            // and 五, so 二百零五.
            if (i != numLen - 1 && num != 0) {
                result += hanArr[num] + unitArr[numLen - 2 - i];
            } else {
                result += hanArr[num];
            }
        }
        return result.replaceAll("零+$", "").replaceAll("零+", "零").replaceAll("^一十", "十");
    }

    /**
     * Holds the six views of one row, so recycled rows skip the findViewById lookups.
     */
    static class Holder {
        TextView mIndex, mRating, mAuthor, mTime, mContent;

        RatingBar mRatingBar;
    }
}
