/*
 * Shows one app's details from a YYBData passed in the launching intent under "data". onCreate
 * looks up the views in initUI first, then fills them in refreshUI only when the extra is present;
 * without it the layout keeps its defaults. refreshUI also adds one thumbnail per screenshot URL,
 * and a tap on a thumbnail opens PicMaxActivity at that index. The back view finishes the
 * activity, and the download button hands the package name and APK URL to
 * DownLoadUtils.startDownLoad.
 */
package me.bell.downapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.bell.downapp.R;
import me.bell.downapp.bean.YYBData;
import me.bell.downapp.util.DateUtils;
import me.bell.downapp.util.DownLoadUtils;
import me.bell.downapp.util.FileUtils;
import me.bell.downapp.util.ImageUtils;
import me.bell.downapp.util.goodsViewPager.PicMaxActivity;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener{
    private Context mContext;

    private LinearLayout _backImg,_imageLayout;
    private RelativeLayout _bgLayout;
    private TextView _downBtn,_dAppId,_dAppName,_dRatingCount,_dDownCount,_dSizeCount,
            _dDescText,_dVersion,_dTime,_dPackage,_dAuthor,_dAbout,_dUpdate;
    private ImageView _dAppImage;

    /**
     * Set once in onCreate from the intent extra; refreshUI and the download click both read it.
     */
    private YYBData data;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        mContext = this;
        // initUI has to run before refreshUI, because refreshUI writes into the views that initUI
        // looks up.
        initUI();
        data = (YYBData) getIntent().getSerializableExtra("data");
        if (data != null) {
            refreshUI();
        }
    }

    private void initUI(){
        _bgLayout = (RelativeLayout) findViewById(R.id.d_bg_layout);
        _backImg = (LinearLayout) findViewById(R.id.d_back_image);
        _backImg.setOnClickListener(this);
        _dAppImage = (ImageView) findViewById(R.id.d_app_image);
        _dAppId = (TextView) findViewById(R.id.d_app_id);
        _dAppName = (TextView) findViewById(R.id.d_app_name);
        _dDescText = (TextView) findViewById(R.id.d_desc);
        _dRatingCount = (TextView) findViewById(R.id.d_rating_count);
        _dDownCount = (TextView) findViewById(R.id.d_down_count);
        _downBtn = (TextView) findViewById(R.id.d_down_button);
        _downBtn.setOnClickListener(this);
        _dSizeCount = (TextView) findViewById(R.id.d_size_count);
        _dVersion = (TextView) findViewById(R.id.d_version);
        _dTime = (TextView) findViewById(R.id.d_time);
        _dPackage = (TextView) findViewById(R.id.d_package);
        _dAuthor = (TextView) findViewById(R.id.d_author);
        _dAbout = (TextView) findViewById(R.id.d_about);
        _dUpdate = (TextView) findViewById(R.id.d_update);
        _imageLayout = (LinearLayout) findViewById(R.id.image_layout);
    }

    private void refreshUI(){
        ImageUtils.displayImg(mContext,_dAppImage,data.getIconUrl());
        _dAppId.setText("AppId: "+data.getAppId());
        _dAppName.setText(data.getAppName());
        // The average rating is shown as received with a unit suffix appended, so a rating of 4.5
        // shows as 4.5 followed by the suffix.
        _dRatingCount.setText(data.getAverageRating()+"分");
        _dDownCount.setText(FileUtils.convertDownCount(data.getAppDownCount())+"次下载");
        _dSizeCount.setText(FileUtils.convertFileSize(data.getFileSize()));
        // An empty or null description hides the view instead of leaving a blank block; otherwise
        // the text is set and the layout's own visibility is kept.
        if (TextUtils.isEmpty(data.getDescription())) {
            _dDescText.setVisibility(View.GONE);
        } else {
            _dDescText.setText(data.getDescription());
        }
        _dVersion.setText(data.getVersionName());
        // The publish time is turned into a string before conversion, and null is passed as the
        // second argument of timeStamp2Date.
        _dTime.setText(DateUtils.timeStamp2Date(data.getApkPublishTime()+"",null));
        _dPackage.setText(data.getPkgName());
        _dAuthor.setText(data.getAuthorName());
        _dAbout.setText(data.getEditorIntro());
        _dUpdate.setText(data.getNewFeature());
        // One ImageView is added to _imageLayout per screenshot URL, in array order, so the loop
        // index matches the position in the array sent on click.
        for (int i=0;i<data.getImages().length;i++) {
            ImageView imageView = new ImageView(mContext);
            // The size is fixed in pixels at 360 wide by 640 high, plus 10 px of padding on every
            // side, and is not scaled by screen density.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(360,640);
            imageView.setLayoutParams(lp);
            imageView.setPadding(10,10,10,10);
            ImageUtils.displayImg(mContext,imageView,data.getImages()[i]);
            // The index is copied into a final local so the anonymous listener captures this
            // iteration's value; tapping the third thumbnail sends position 2.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle(); //创建bundler
                    bundle.putInt("position", finalI);
                    // The whole URL array is passed, so PicMaxActivity can page through every
                    // screenshot starting from the tapped one.
                    bundle.putStringArray("picUrls", data.getImages());
                    Intent intent=new Intent(mContext, PicMaxActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);//启动
                }
            });
            _imageLayout.addView(imageView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.d_back_image:
                this.finish();
                break;
            case R.id.d_down_button:
                DownLoadUtils.startDownLoad(mContext,data.getPkgName(),data.getApkUrl());
                break;
        }
    }
}
