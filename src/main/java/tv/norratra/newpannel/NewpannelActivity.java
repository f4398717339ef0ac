/*
 * Presents a grid of twelve image buttons, each of which opens VideoslbActivity with a filter
 * fragment naming either an age id or an area id. onCreate inflates the layout, looks up the
 * twelve views and attaches one click listener to each. No state is shared between clicks. The
 * TCAgent calls in onResume and onPause report to the analytics agent when this screen becomes
 * visible and when it leaves.
 */
package tv.norratra.newpannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.R;
import tv.norratra.Videoslb.VideoslbActivity;

public class NewpannelActivity extends Activity {
	static final int VIDEOS_RESULT = 0;
	static final int VIDEOS_IMG_RESULT = 1;
	/**
	 * This instance's buttons.
	 */
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView img6;
	private ImageView img7;
	private ImageView img8;
	private ImageView img9;
	private ImageView img10;
	private ImageView img11;
	private ImageView img12;
	ViewFlipper mViewFlipper;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the TCAgent.onPause call in onPause, so the agent sees both the start and
		// the end of each visible period.
		TCAgent.onResume(this);
	}

	
	
	@Override
	protected void onRestart() {
		// Only delegates to the superclass, so nothing is reloaded when the activity returns from
		// being stopped.
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups below, or findViewById returns null and the
		// setOnClickListener calls throw.
		setContentView(R.layout.newpannel_activity);

		// Each id must name an ImageView in newpannel_activity, otherwise the cast throws
		// ClassCastException.
		img1 = (ImageView) this.findViewById(R.id.but1);
		img2 = (ImageView) this.findViewById(R.id.but2);
		img3 = (ImageView) this.findViewById(R.id.but3);
		img4 = (ImageView) this.findViewById(R.id.but4);
		img5 = (ImageView) this.findViewById(R.id.but5);
		img6 = (ImageView) this.findViewById(R.id.but6);
		img7 = (ImageView) this.findViewById(R.id.but7);
		img8 = (ImageView) this.findViewById(R.id.but8);
		img9 = (ImageView) this.findViewById(R.id.but9);
		img10 = (ImageView) this.findViewById(R.id.but10);
		img11 = (ImageView) this.findViewById(R.id.but11);
		img12 = (ImageView) this.findViewById(R.id.but12);

		// Each button opens the video list filtered by an age or area id
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fresh explicit Intent is built on every click, so no extras carry over from an
				// earlier click.
				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				// Every button uses the same extra key, img1, and only the value differs; for this
				// first button the value is "&age_id=1".
				viIntent.putExtra("img1", "&age_id=1");
				startActivity(viIntent);

			}
		});

		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				viIntent.putExtra("img1", "&age_id=2");
				startActivity(viIntent);

			}
		});

		img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				// The age ids skip from 2 to 5, so the third button maps to age_id=5.
				viIntent.putExtra("img1", "&age_id=5");
				startActivity(viIntent);

			}
		});

		img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				// From the fourth button on, the filter switches from age_id to area_id.
				viIntent.putExtra("img1", "&area_id=1");
				startActivity(viIntent);

			}
		});

		img5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				viIntent.putExtra("img1", "&area_id=2");
				startActivity(viIntent);

			}
		});
		img6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				viIntent.putExtra("img1", "&area_id=4");
				startActivity(viIntent);

			}
		});

		img7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				// The area ids do not follow button order: button 7 gives 11, button 8 gives 13
				// and button 11 gives 12.
				viIntent.putExtra("img1", "&area_id=11");
				startActivity(viIntent);

			}
		});

		img8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				viIntent.putExtra("img1", "&area_id=13");
				startActivity(viIntent);

			}
		});

		img9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				viIntent.putExtra("img1", "&area_id=14");
				startActivity(viIntent);

			}
		});

		img10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				viIntent.putExtra("img1", "&area_id=15");
				startActivity(viIntent);

			}
		});

		img11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				viIntent.putExtra("img1", "&area_id=12");
				startActivity(viIntent);

			}
		});
		img12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viIntent = new Intent();
				viIntent.setClass(NewpannelActivity.this, VideoslbActivity.class);
				// The last button maps to area_id=16, the highest id used on this screen.
				viIntent.putExtra("img1", "&area_id=16");
				startActivity(viIntent);

			}
		});

	}
}
