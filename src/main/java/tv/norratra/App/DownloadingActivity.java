/*
 * Lists the names of files in the buy folder on external storage, reloading on every resume so
 * files added while away appear.
 */
package tv.norratra.App;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;

import java.io.File;

import tv.norratra.R;

/**
 * 下载管理: 列出已下载到存储卡 buy 目录的文件.
 */
public class DownloadingActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String[] files = new File(Environment.getExternalStorageDirectory(), "buy").list();
		// File.list returns null when the folder is missing or unreadable; an empty array then
		// gives an empty list instead.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				files == null ? new String[0] : files));
	}
}
