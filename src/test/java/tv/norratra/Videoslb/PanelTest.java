package tv.norratra.Videoslb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.norratra.AppTest;
import tv.norratra.R;
import tv.norratra.newpannel.NewpannelActivity;
import tv.norratra.player.WebViewPlay;

public class PanelTest extends AppTest {

	@Test
	public void panelButtonListsItsAgeWithAd() throws Exception {
		NewpannelActivity panel = Robolectric.buildActivity(NewpannelActivity.class).setup().get();
		panel.findViewById(R.id.but3).performClick();
		VideoslbActivity list = next(panel, VideoslbActivity.class);
		// age 13岁以上 (id 5): episodes 22, 19, 9, 3, newest first
		waitFor(() -> list.mListAdapter != null && list.mNorraTraThreadsing == null);
		assertEquals(4, list.mListAdapter.getCount());
		assertEquals("森林熊大冒险", list.mListAdapter.getItem(3).name);

		assertEquals(View.VISIBLE, list.layout.getVisibility());
		assertNotNull(((BitmapDrawable) list.image5.getDrawable()).getBitmap());
		for (int tap = 0; tap < 2; tap++) { // every tap on the ad opens it
			list.image5.performClick();
			assertEquals("http://www.video-portal.example/event.html",
					next(list, WebViewPlay.class).getIntent().getStringExtra("view"));
		}
	}
}
