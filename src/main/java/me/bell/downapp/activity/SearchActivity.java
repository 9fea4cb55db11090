/*
 * Shows search results for the keyword extra, reusing the list layout with pull-down to start over
 * and pull-up to continue. Paging follows a token that the server returns: each successful reply
 * stores it in page, and the next request sends it back as pns. Pull-down clears the token to
 * start again from the first page. Replies arrive in onHttpResult and are posted to mHandler,
 * which stops the refresh indicator, appends results, or shows a toast when a request fails;
 * failed requests are not retried.
 */
package me.bell.downapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;

import me.bell.downapp.R;
import me.bell.downapp.adapter.AppAdapter;
import me.bell.downapp.bean.SearchBean;
import me.bell.downapp.bean.YYBData;
import me.bell.downapp.presenter.HttpPresenter;
import me.bell.downapp.presenter.IHttpView;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener,IHttpView{

    private Context mContext;

    private String keyword = "";
    /**
     * Paging token from the last reply; an empty value asks for the first page.
     */
    private String page = "";
    private HttpPresenter presenter = new HttpPresenter(this);
    /**
     * Shared with the adapter and only cleared or appended to, so notifyDataSetChanged sees every
     * change.
     */
    private ArrayList<YYBData> mList = new ArrayList<YYBData>();
    private AppAdapter adapter;

    private LinearLayout _backImg;
    private TextView _titleText;
    private PullToRefreshListView _mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mContext = this;
        keyword = getIntent().getStringExtra("keyword");
        initUI();
        presenter.getAppList(getNewUrl());
    }

    private void initUI(){
        _backImg = (LinearLayout) findViewById(R.id.back_image);
        _backImg.setOnClickListener(this);
        _titleText = (TextView) findViewById(R.id.top_title_text);
        _titleText.setText("结果");

        _mListView = (PullToRefreshListView) findViewById(R.id.app_list_view);
        _mListView.setMode(PullToRefreshBase.Mode.BOTH);
        _mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mList.clear();
                adapter.notifyDataSetChanged();
                // Clearing the token makes the next URL ask for the first page again.
                page = "";
                presenter.getAppList(getNewUrl());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no counter to move forward here; the token stored from the last reply
                // already points at the next page.
                presenter.getAppList(getNewUrl());
            }
        });
        adapter = new AppAdapter(this,mList);
        _mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                this.finish();
                break;
        }
    }

    private String getNewUrl() {
        String url = "";
        try {
            // The keyword is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in
            // the query, while page is inserted as received.
            url = "http://android.myapp.com/myapp/searchAjax.htm?pns="+page+"&sid=&kw="+ URLEncoder.encode(keyword, "utf-8");
        } catch (Exception e) {
            // If building the URL throws, the empty string is returned and handed to the
            // presenter.
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onHttpResult(String action, String httpResult) {
        Log.i("list", httpResult);
        // Sent for every reply, so the pull indicator always stops.
        mHandler.sendEmptyMessage(0);
        if ("error".equals(httpResult)) {
            mHandler.sendEmptyMessage(-1);
        } else {
            SearchBean bean = JSONObject.parseObject(httpResult, SearchBean.class);
            if (!bean.isSuccess()) {
                mHandler.sendEmptyMessage(-1);
            } else {
                // The token is saved before the results are posted, so a pull-up made after this
                // reply continues from it.
                page = bean.getObj().getPageNumberStack();
                Log.e("hhh","page: "+page);
                mHandler.obtainMessage(1, bean.getObj().getAppDetails()).sendToTarget();
            }
        }
    }

    MHandler mHandler = new MHandler();
    @SuppressLint("HandlerLeak")
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // -1 ends the search with a toast, 0 stops the indicator, and 1 appends a page of
                // results.
                case -1:
                    Toast.makeText(mContext,"查询结束",Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    _mListView.onRefreshComplete();
                    break;
                case 1:
                    mList.addAll((ArrayList<YYBData>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
