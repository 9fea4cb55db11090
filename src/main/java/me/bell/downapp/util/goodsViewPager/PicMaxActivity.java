/*
 * Full-screen image browser: it reads a start position and an array of image URLs from its intent,
 * and shows one PictureFragment per URL in a GoodsPicViewPager. A "current/total" title is kept in
 * step as pages change, and the back text simply finishes the activity.
 */
package me.bell.downapp.util.goodsViewPager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import me.bell.downapp.R;

/**
 * 图片吸附浏览
 */

public class PicMaxActivity extends FragmentActivity {
	private GoodsPicViewPager picViewPager;

	/**
	 * Zero-based start index; the title shows it plus one.
	 */
	private int position = 0;
	private String[] picUrls;
	private Context mContext;
	private TextView pageTitleText, backText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_pic_max);
		mContext = this;

		position = getIntent().getIntExtra("position", 0);
		// Must be present, because its length sizes both the adapter and the title; position 2
		// with 5 URLs shows "3/5".
		picUrls = getIntent().getStringArrayExtra("picUrls");

		pageTitleText = (TextView) findViewById(R.id.top_title_text);
		pageTitleText.setText(position + 1 + "/" + picUrls.length);

		backText = (TextView) findViewById(R.id.top_left_text);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		picViewPager = (GoodsPicViewPager) findViewById(R.id.pic_max_viewpager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		picViewPager.setAdapter(adapter);
		// Set after the adapter is attached so the pager can jump straight to the requested page.
		picViewPager.setCurrentItem(position);
		picViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int selected) {
				pageTitleText.setText(selected + 1 + "/" + picUrls.length);
			}

			public void onPageScrolled(int scrolled, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Builds fragments on demand from picUrls; as a state pager adapter it drops off-screen
	 * fragments and keeps only their saved state.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Each page gets a new fragment built with the local flag set to 1.
			return new PictureFragment(picUrls[index], 1);
		}

		@Override
		public int getCount() {
			return picUrls.length;
		}
	}
}
