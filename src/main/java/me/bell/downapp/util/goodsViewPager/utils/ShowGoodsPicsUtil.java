/*
 * Builds an image gallery in a GoodsPicViewPager from a comma-separated URL string, with a
 * TextView showing the page counter as "current/total". showGoodsViewPager inflates one page per
 * URL, loads its image and makes a tap open PicMaxActivity with every URL and the current page. It
 * then adds a page listener that updates the counter and the static mPosition, and sets a
 * ViewPagerAdapter last. The adapter copies the static picsView when it is constructed, so the
 * list must be filled first. Each call overwrites the static fields shared by every gallery this
 * class sets up.
 */
package me.bell.downapp.util.goodsViewPager.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.bell.downapp.R;
import me.bell.downapp.util.ImageUtils;
import me.bell.downapp.util.goodsViewPager.GoodsPicViewPager;
import me.bell.downapp.util.goodsViewPager.PicMaxActivity;

public class ShowGoodsPicsUtil {
    public static ArrayList<View> dotViews;
    public static ArrayList<View> picsView;                //图片集合
    public static String[] picUrls;
    public static int mPosition;

    //显示多图ViewPager及当前页码
    public static void showGoodsViewPager(final Context mContext, final GoodsPicViewPager picsViewPager, final TextView dotText, String datas) {
        // Each comma-separated piece becomes one page; "a,b,c" gives three URLs and a counter
        // starting at "1/3".
        picUrls = datas.split(",");
        // This pager's listeners keep their own URLs, as its adapter keeps its own pages, so a later
        // gallery leaves them as they are.
        final String[] urls = picUrls;
        // Earlier adapters hold their own copies, so clearing the previous list does not remove
        // their pages.
        if (picsView != null) {
            picsView.clear();
            picsView = null;
        }
        // Sets the counter for the first page, since no selection event has fired yet.
        dotText.setText("1/" + picUrls.length);

        picsView = new ArrayList<>();
        for (int i = 0; i < picUrls.length; i++) {
            //填充View对象作为ViewPager的内容
            View view = LayoutInflater.from(mContext).inflate(R.layout.ly_goods_pic, null);
            final ImageView img = (ImageView) view.findViewById(R.id.goods_pics_image);
            ImageUtils.displayImg(mContext, img, picUrls[i]);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // This pager's current page, so the full-screen view opens on the image that was
                    // tapped.
                    bundle.putInt("position", picsViewPager.getCurrentItem());
                    bundle.putStringArray("picUrls", urls);
                    Intent intent = new Intent(mContext, PicMaxActivity.class);

                    intent.putExtras(bundle);

                    mContext.startActivity(intent);
                }
            });
            picsView.add(view);
        }

        picsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so selecting index 2 of three URLs shows "3/3".
                dotText.setText((position + 1) + "/" + urls.length);
                // Static, so it holds the last page selected in whichever pager this class set up
                // most recently.
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Set the adapter only after the list is filled, because the adapter copies it.
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        picsViewPager.setAdapter(adapter);
    }


    //ViewPager的适配器
    public static class ViewPagerAdapter extends PagerAdapter {
        /**
         * Snapshot taken in the field initializer; a later call that clears or replaces picsView
         * leaves this adapter's pages unchanged.
         */
        private final ArrayList<View> views = new ArrayList<>(picsView);

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            //判断View是否对应该对象
            return view == object;
        }

        /**
         * Removes the page from the container but keeps it in the views list, so it can be added
         * again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //当滑过去一个对象的时候，删除前一个对象的方法
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //当新建一个对象的时候，执行的操作
            View view = views.get(position);
            // The same View object is reused for a position, which works because destroyItem has
            // already removed it from the container, leaving it without a parent.
            container.addView(view);
            return view;
        }
    }

}
