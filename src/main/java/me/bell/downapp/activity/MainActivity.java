/*
 * Builds the home screen. It loads the app and game category lists at the same time, shows each in
 * its own grid, and offers a keyword search that opens SearchActivity. Both requests share one
 * onHttpResult and are told apart by the action tag, "app" or "game", passed to getCate. A good
 * reply is stored in appLists or gameLists and signalled to mHandler, which builds a fresh
 * CateAdapter for that grid. A bad reply schedules a repeat of just that request after
 * RETRY_DELAY, with no limit on the number of attempts.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import me.bell.downapp.R;
import me.bell.downapp.adapter.CateAdapter;
import me.bell.downapp.bean.CateBean;
import me.bell.downapp.bean.CateData;
import me.bell.downapp.presenter.HttpPresenter;
import me.bell.downapp.presenter.IHttpView;
import me.bell.downapp.view.ScrollGridView;

public class MainActivity extends AppCompatActivity implements IHttpView,View.OnClickListener{
    /** 请求失败后隔多久再试 */
    private static final long RETRY_DELAY = 3000;

    private Context mContext;
    /**
     * Created in onCreate after initUI; the retry messages in the handler use it too.
     */
    private HttpPresenter presenter;
    private ScrollGridView appGridView,gameGridView;
    private CateAdapter adapterApp,adapterGame;

    private String AppCateUrl = "http://mapp.qzone.qq.com/cgi-bin/mapp/mapp_catelist_qq?type=app&platform=touch&network_type=unknown&resolution=360x640";
    private String GameCateUrl = "http://mapp.qzone.qq.com/cgi-bin/mapp/mapp_catelist_qq?type=game&platform=touch&network_type=unknown&resolution=360x640";

    private EditText keyEdit;
    private Button searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        initUI();
        presenter = new HttpPresenter(this);
        // The second argument comes back as action, so the two replies can arrive in any order and
        // still reach the right grid.
        presenter.getCate(AppCateUrl,"app");
        presenter.getCate(GameCateUrl,"game");
    }

    private void initUI(){
        keyEdit = (EditText) findViewById(R.id.search_edit);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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

        appGridView = (ScrollGridView) findViewById(R.id.app_grid_view);
        gameGridView = (ScrollGridView) findViewById(R.id.game_grid_view);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                doSearch();
                break;
        }
    }

    /**
     * Unlike the list screen, this screen leaves the typed keyword in the field after starting the
     * search.
     */
    private void doSearch(){
        String key = keyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(mContext,"请输入关键词",Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext,SearchActivity.class);
            intent.putExtra("keyword",key);
            mContext.startActivity(intent);
        }
    }

    /**
     * Replaced, not appended to, when a reply arrives; the handler reads them when it builds the
     * adapters.
     */
    private ArrayList<CateData> appLists = new ArrayList<CateData>();
    private ArrayList<CateData> gameLists = new ArrayList<CateData>();

    @Override
    public void onHttpResult(String action, String httpResult) {
        // A reply is accepted only if it ends with a semicolon. Anything else, including the
        // "error" string, counts as a failed request for that tag.
        if ("error".equals(httpResult) || !httpResult.endsWith(";")) {
            if ("app".equals(action)) {
                mHandler.sendEmptyMessageDelayed(3, RETRY_DELAY);
            } else if ("game".equals(action)) {
                mHandler.sendEmptyMessageDelayed(4, RETRY_DELAY);
            }
        } else {
            // Drops the single trailing semicolon so the rest parses as JSON; a body ending in
            // "};" now ends in "}".
            httpResult = httpResult.substring(0,httpResult.length()-1);
            CateBean cate = JSONObject.parseObject(httpResult,CateBean.class);
            // Any nonzero code counts as a failure and is retried the same way as a failed
            // request.
            if (cate.getCode() != 0) {
                if ("app".equals(action)) {
                    mHandler.sendEmptyMessageDelayed(3, RETRY_DELAY);
                } else if ("game".equals(action)) {
                    mHandler.sendEmptyMessageDelayed(4, RETRY_DELAY);
                }
            } else {
                if ("app".equals(action)) {
                    Log.e("cate",cate.getCateList().get(0).getCategoryName());
                    // The new list is stored before the message is sent, so handler case 1 reads
                    // the fresh list.
                    appLists = cate.getCateList();
                    mHandler.sendEmptyMessage(1);
                } else if ("game".equals(action)) {
                    Log.e("game",cate.getCateList().get(0).getCategoryName());
                    gameLists = cate.getCateList();
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Bound to the thread that builds the activity, so the adapters are set on the grids from that
     * thread.
     */
    MHandler mHandler = new MHandler();
    @SuppressLint("HandlerLeak")
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 and 2 attach new adapters to the app and game grids; 3 and 4 repeat the app or
            // game request.
            switch (msg.what) {
                case 1:
                    // A new adapter is made on every success, so a later success simply replaces
                    // the earlier one.
                    adapterApp = new CateAdapter(mContext,appLists);
                    appGridView.setAdapter(adapterApp);
                    break;
                case 2:
                    adapterGame = new CateAdapter(mContext,gameLists);
                    gameGridView.setAdapter(adapterGame);
                    break;
                case 3:
                    presenter.getCate(AppCateUrl,"app");
                    break;
                case 4:
                    presenter.getCate(GameCateUrl,"game");
                    break;
            }
        }
    }
}
