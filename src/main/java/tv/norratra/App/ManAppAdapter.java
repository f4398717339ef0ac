/*
 * Binds each ManAppData in a ManAppBean's list to a row showing logo, name, size and description,
 * with a button that starts AdvertisingService for that item's app URL. Rows are reused through a
 * Holder stored as a view tag keyed by R.id.appImage.
 */
package tv.norratra.App;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tv.norratra.AdvertisingService;
import tv.norratra.Bean.ManAppBean;
import tv.norratra.Bean.ManAppData;
import tv.norratra.R;
import tv.norratra.Utils.ImageUtils;
import tv.norratra.Utils.StringUtils;

public class ManAppAdapter extends BaseAdapter {

    private Context mContext;
    public ManAppBean mManAppBean;

    public ManAppAdapter(ManAppBean manAppBean, Context context) {
        this.mContext = context;
        this.mManAppBean = manAppBean;
    }

    @Override
    public int getCount() {
        // A null bean counts as an empty list; getItem has no such guard, so it must only be
        // called for positions below getCount.
        return mManAppBean == null ? 0 : mManAppBean.list.size();
    }

    @Override
    public ManAppData getItem(int position) {
        return mManAppBean.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;

        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.app_list_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.appImage);
            holder.appName = (TextView) convertView.findViewById(R.id.appNameTextView);
            holder.versionName = (TextView) convertView.findViewById(R.id.versionNameTextView);
            holder.size = (TextView) convertView.findViewById(R.id.sizeTextView);
            holder.myapp_open = (ImageView) convertView.findViewById(R.id.myapp_open_button);
            // The tag is keyed, so the else branch must read it back with the same R.id.appImage
            // key.
            convertView.setTag(R.id.appImage, holder);
        } else {
            holder = (Holder) convertView.getTag(R.id.appImage);
        }

        final ManAppData data = getItem(position);
                // The listener is set on every bind, not only on inflation, so a recycled row
                // downloads the item now at this position rather than the one it showed before.
                holder.myapp_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
						Toast.makeText(mContext,"程序已开始下载",Toast.LENGTH_SHORT).show();

						Intent updateIntent = new Intent(mContext,
								AdvertisingService.class);
						Bundle b = new Bundle();
						// The service receives the app URL under the extra key "updateName".
						b.putString("updateName", data.appurl);							
						updateIntent.putExtras(b);
						mContext.startService(updateIntent);	
                    }
                });

        // When getBitmapFromUrl returns null a placeholder drawable is set, which also replaces
        // any image left on a recycled row.
        Bitmap bitmap = ImageUtils.getBitmapFromUrl(data.applogo);
        if (null == bitmap) {
            holder.img.setImageResource(R.drawable.home_item_img_test);
        } else {
            holder.img.setImageBitmap(bitmap);
        }
        holder.appName.setText(data.appname);
        int sizeInM = data.appsize/1024;
        System.out.println("iii:"+sizeInM);
        // Integer division truncates: appsize 5120 shows "5M", and 1023 shows "0M".
        holder.size.setText("大小:"+data.appsize/1024+"M");
        holder.versionName.setText(
                StringUtils.substring(data.appdescription, 52, ""));
        return convertView;
    }


    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    static class Holder {
        ImageView img;
        TextView appName;
        ImageView myapp_open;
        TextView size;
        TextView versionName;
    }

}
