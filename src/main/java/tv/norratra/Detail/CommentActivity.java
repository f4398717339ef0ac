/*
 * Shows the comments of one episode in a paged list that loads more as the user nears the end.
 * onScroll starts a NorraTraThread for the current page, using the episode ID taken from the
 * launching intent. The thread posts a CommentListBean back to mHandler, which either creates the
 * adapter for the first page or appends to the shared bean, and then advances page. mCommertThread
 * also serves as the in-flight flag: it is set before start and cleared in the handler, so only
 * one request runs at a time. Returning from SubCommentActivity with result code 1 resets paging,
 * so the list reloads from page 1.
 */
package tv.norratra.Detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.Bean.CommentListBean;
import tv.norratra.R;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;

public class CommentActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    ListView mListView;

    CommentAdapter mCommentAdapter;

    MyProgressDialog mProgress;

    CommentListBean mCommentListBean;

    String episodesID, eName;

    int page = 1;

    static final int HANDLER_COMMENT_RESULT = 0;

    NorraTraThread mCommertThread;

    /**
     * The Handler is created along with the activity, so its messages run on the thread that built
     * it, where views may be touched.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_COMMENT_RESULT: {
                    mProgress.dismiss();
                    mCommertThread = null;

                    CommentListBean bean = (CommentListBean) msg.obj;
                    if (bean == null)
                        BaseApp.showToast(R.string.net_exc);
                    else if (bean.isOk) {
                        // An empty page ends paging: detaching the scroll listener stops further
                        // requests, and page is not advanced.
                        if (bean.list.size() == 0) {
                            mListView.setOnScrollListener(null);
                            return;
                        }

                        // The first successful page becomes the adapter's bean. Later pages are
                        // appended into that same object, so notifyDataSetChanged is enough to
                        // show them.
                        if (mCommentListBean == null) {
                            mCommentListBean = bean;
                            mCommentAdapter = new CommentAdapter(
                                    CommentActivity.this, mCommentListBean);
                            mListView.setAdapter(mCommentAdapter);
                        } else {
                            mCommentListBean.addItems(bean);
                            mCommentAdapter.notifyDataSetChanged();
                        }
                        page++;
                    } else
                        BaseApp.showToast(bean.errorMessage);

                    break;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        episodesID = getIntent().getStringExtra("EpisodesID");
        eName = getIntent().getStringExtra("eName");

        prepareView();
    }

    /**
     * requestCode is not checked. Any result of 1 clears the list and re-attaches the scroll
     * listener, which an earlier empty page may have removed, so the next scroll fetches page 1
     * again.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            mCommentListBean = null;
            page = 1;
            mListView.setAdapter(null);
            mListView.setOnScrollListener(this);
        }
    }

    private void prepareView() {
        mListView = (ListView) findViewById(R.id.comment_list);

        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.comment_but).setOnClickListener(this);

        mProgress = new MyProgressDialog(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.comment_but: {
                Intent i = new Intent(this, SubCommentActivity.class);
                i.putExtra("EpisodesID", episodesID);
                i.putExtra("eName", eName);
                startActivityForResult(i, 3);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // This fires when the last visible row is within two of the end. With 20 rows and 6
        // visible, a first visible row of 13 gives 19 > 18 and loads, while 12 gives 18 and does
        // not. An empty list gives 0 > -2, so the first page loads on the first scroll callback.
        if (firstVisibleItem + visibleItemCount > totalItemCount - 2
                && mCommertThread == null) {
            mProgress.show();
            // The request carries the current page, which the handler increments only after a
            // non-empty successful reply. A failed or error reply therefore retries the same page
            // on the next scroll.
            mCommertThread = new NorraTraThread("029&EpisodesID=" + episodesID
                    + "&page=" + page, CommentListBean.class, mHandler,
                    HANDLER_COMMENT_RESULT);
            mCommertThread.start();
        }
    }

}
