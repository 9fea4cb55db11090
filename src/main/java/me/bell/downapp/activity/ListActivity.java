/*
 * Lists the apps of one category, chosen by the cateId and title extras. Pull-down reloads the
 * list and pull-up loads the next page of 20. Requests go through HttpPresenter, which answers
 * through onHttpResult. That method parses the JSON and posts to mHandler, which stops the refresh
 * animation, appends results to mList for the adapter, or re-sends the current URL after
 * RETRY_DELAY when a request fails. The search icon shows or hides an input panel, and a keyword
 * entered there opens SearchActivity.
 */
package me.bell.downapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import me.bell.downapp.R;
import me.bell.downapp.adapter.AppAdapter;
import me.bell.downapp.bean.YYBBean;
import me.bell.downapp.bean.YYBData;
import me.bell.downapp.presenter.HttpPresenter;
import me.bell.downapp.presenter.IHttpView;

public class ListActivity extends AppCompatActivity implements View.OnClickListener,IHttpView{
    private Context mContext;

    /** 请求失败后隔多久再试 */
    private static final long RETRY_DELAY = 3000;

    /**
     * Defaults to 0 when the intent carries no cateId, and is placed into every list URL.
     */
    private int cateId = 0;
    private String title = "";
    /**
     * Built with this activity as its IHttpView, so replies come back through onHttpResult.
     */
    private HttpPresenter presenter = new HttpPresenter(this);
    /**
     * Shared with the adapter. It is only cleared and appended to, never replaced, so
     * notifyDataSetChanged sees every change.
     */
    private ArrayList<YYBData> mList = new ArrayList<YYBData>();
    private AppAdapter adapter;

    private LinearLayout _backImg;
    private TextView _titleText;
    private PullToRefreshListView _mListView;

    private ImageView searchImage;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private Button searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mContext = this;
        cateId = getIntent().getIntExtra("cateId",0);
        title = getIntent().getStringExtra("title");
        initUI();
        // The first request goes out with pageContext still at 0.
        presenter.getAppList(getNewUrl());
    }

    private void initUI(){
        _backImg = (LinearLayout) findViewById(R.id.back_image);
        _backImg.setOnClickListener(this);
        _titleText = (TextView) findViewById(R.id.top_title_text);
        _titleText.setText(title);
        searchImage = (ImageView) findViewById(R.id.top_search);
        searchImage.setOnClickListener(this);
        searchImage.setVisibility(View.VISIBLE);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                // 来判断是否是完成键
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doSearch();
                }
                //记得 return true
                return true;
            }
        });
        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        _mListView = (PullToRefreshListView) findViewById(R.id.app_list_view);
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
        _mListView.setMode(PullToRefreshBase.Mode.BOTH);
        _mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied before the request, so the reloaded first page does not land
                // after the old rows.
                mList.clear();
                adapter.notifyDataSetChanged();
                // The reload replaces a retry that is still waiting.
                mHandler.removeMessages(2);
                pageContext = 0;
                presenter.getAppList(getNewUrl());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves the offset forward by the page size used in getNewUrl; after two pull-ups
                // the request carries pageContext=40.
                pageContext = pageContext + 20;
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
            case R.id.top_search:
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.search_btn:
                doSearch();
                break;
        }
    }

    /** 和应用宝搜索
     *
     */
    private void doSearch(){
        // The input is trimmed, so a keyword made only of spaces just shows the prompt toast.
        String key = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(mContext,"请输入关键词",Toast.LENGTH_SHORT).show();
        } else {
            // The field is cleared and the panel hidden before leaving, so coming back shows the
            // plain list without the old keyword.
            searchEdit.setText("");
            searchLayout.setVisibility(View.GONE);
            Intent intent = new Intent(mContext,SearchActivity.class);
            intent.putExtra("keyword",key);
            mContext.startActivity(intent);
        }
    }


    /**
     * Offset of the next page to request. Pull-down resets it to 0, pull-up raises it by 20, and a
     * retry reuses it unchanged.
     */
    private int pageContext = 0;

    private String getNewUrl(){
        // pageSize=20 must stay in step with the +20 step in onPullUpToRefresh, or pages would
        // overlap or skip items.
        return "http://android.myapp.com/myapp/cate/appList.htm?orgame=1&categoryId="+cateId+"&pageSize=20&pageContext="+pageContext;
    }

    @Override
    public void onHttpResult(String action, String httpResult) {
        Log.i("list",httpResult);
        // Sent for every reply, failed or not, so the pull indicator always stops.
        mHandler.sendEmptyMessage(0);
        if ("error".equals(httpResult)) {
            // A failed request is repeated after RETRY_DELAY. Message 2 rebuilds the URL from the
            // current pageContext, so the same page is fetched again.
            mHandler.sendEmptyMessageDelayed(2, RETRY_DELAY);
        } else {
            YYBBean bean = JSONObject.parseObject(httpResult,YYBBean.class);
            if (!bean.isSuccess()) {
                mHandler.sendEmptyMessageDelayed(2, RETRY_DELAY);
            } else if (bean.getPageContext() == null && bean.getCount() == 0 && bean.getMsg().equals("success")) {
                // 没有更多了: asking for this page again gives the same empty page.
            } else {
                // The parsed list travels as the message payload and is appended in handleMessage.
                mHandler.obtainMessage(1, bean.getObj()).sendToTarget();
            }
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity.
     * List and view updates in handleMessage therefore run there, whichever thread delivers
     * onHttpResult.
     */
    MHandler mHandler = new MHandler();
    @SuppressLint("HandlerLeak")
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 stops the refresh indicator, 1 appends a page of results, and 2 repeats the
            // request for the current page.
            switch (msg.what) {
                case 0:
                    _mListView.onRefreshComplete();
                    break;
                case 1:
                    mList.addAll((ArrayList<YYBData>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    presenter.getAppList(getNewUrl());
                    break;
            }
        }
    }
}
