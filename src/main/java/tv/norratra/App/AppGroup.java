/*
 * Hosts two tabs in one window, each running its own activity through the group's
 * LocalActivityManager: DownloadingActivity first and ManAppActivity second.
 */
package tv.norratra.App;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import tv.norratra.R;

public class AppGroup extends ActivityGroup {

    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appgroup);
        initTabs();
    }

    private void initTabs() {
        mTabHost = (TabHost)findViewById(R.id.tabhost);
        // setup must get the local activity manager before addTab, because the tabs use Intents as
        // content.
        mTabHost.setup(this.getLocalActivityManager());
        mTabHost.addTab(mTabHost.newTabSpec("tab_log").setIndicator("下载管理").
                setContent(new Intent(this,DownloadingActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting").setIndicator("设置").
                setContent(new Intent(this,ManAppActivity.class)));
        // Index 1 is the second tab added, so ManAppActivity shows at start.
        mTabHost.setCurrentTab(1);


    }


}
