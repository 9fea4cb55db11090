/*
 * Robolectric tests of the app detail flow against StoreTest's stub store. They cover opening an
 * app from a category list, the detail texts and images, the full-screen screenshot viewer, the
 * inline screenshot pager and clearing Glide's disk cache. Images and store replies arrive on
 * other threads, so the checks go through waitFor. follow gets the activity that a screen has just
 * started.
 */
package me.bell.downapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.TimeZone;

import me.bell.downapp.activity.DetailActivity;
import me.bell.downapp.activity.ListActivity;
import me.bell.downapp.bean.YYBData;
import me.bell.downapp.util.ImageUtils;
import me.bell.downapp.util.goodsViewPager.GoodsPicViewPager;
import me.bell.downapp.util.goodsViewPager.PicMaxActivity;
import me.bell.downapp.util.goodsViewPager.utils.ShowGoodsPicsUtil;

import static me.bell.downapp.ListActivityTest.openCategory;
import static me.bell.downapp.ListActivityTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailActivityTest extends StoreTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTappedAppAndOpensItsScreenshots() throws Exception {
        // Pins the default zone so the date text checked below is the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        final ListActivity list = openCategory(R.id.app_grid_view, 2);
        waitFor(() -> rows(list).getCount() == 2);
        // A row built by getView with no parent is clicked directly; its click must start
        // DetailActivity for item 0.
        rows(list).getView(0, null, null).performClick();
        final DetailActivity detail = follow(list, DetailActivity.class);

        assertEquals("AppId: 1001", text(detail, R.id.d_app_id));
        assertEquals("音乐播放器", text(detail, R.id.d_app_name));
        assertEquals("5分", text(detail, R.id.d_rating_count));
        assertEquals("1,234,567次下载", text(detail, R.id.d_down_count));
        assertEquals("15.0 MB", text(detail, R.id.d_size_count));
        assertEquals("音乐播放器：简单好用。", text(detail, R.id.d_desc));
        assertEquals("1.1.0", text(detail, R.id.d_version));
        assertEquals("2017-07-14 02:40:00", text(detail, R.id.d_time));
        assertEquals("com.example.player", text(detail, R.id.d_package));
        assertEquals("乐声工作室", text(detail, R.id.d_author));
        assertEquals("音乐播放器，小编推荐。", text(detail, R.id.d_about));
        assertEquals("修复已知问题", text(detail, R.id.d_update));
        final LinearLayout images = (LinearLayout) detail.findViewById(R.id.image_layout);
        assertEquals(2, images.getChildCount());
        final ImageView icon = (ImageView) detail.findViewById(R.id.d_app_image);
        // Images load asynchronously, so the test waits for both the icon and the second
        // screenshot before it checks the request log.
        waitFor(() -> icon.getDrawable() != null && ((ImageView) images.getChildAt(1)).getDrawable() != null);
        assertTrue(store.requests.contains("http://android.myapp.com/pic/blue.png"));

        // Clicking the second screenshot opens the viewer at that image, hence 2/2; moving the
        // pager to 0 must update the counter to 1/2.
        images.getChildAt(1).performClick();
        PicMaxActivity pics = follow(detail, PicMaxActivity.class);
        assertEquals("2/2", text(pics, R.id.top_title_text));
        ((GoodsPicViewPager) pics.findViewById(R.id.pic_max_viewpager)).setCurrentItem(0);
        assertEquals("1/2", text(pics, R.id.top_title_text));
        // Recreated, as on rotation, the viewer still shows its images.
        final PicMaxActivity rotated = Robolectric.buildActivity(PicMaxActivity.class, pics.getIntent()).setup().recreate().get();
        waitFor(() -> ((ImageView) rotated.findViewById(R.id.scale_pic_item)).getDrawable() != null);
        pics.findViewById(R.id.top_left_text).performClick();
        assertTrue(pics.isFinishing());

        detail.findViewById(R.id.d_back_image).performClick();
        assertTrue(detail.isFinishing());

        // A list item is changed and sent straight to a new DetailActivity, to check that an empty
        // description hides its view instead of showing a blank one.
        YYBData data = (YYBData) rows(list).getItem(1);
        data.setDescription("");
        Intent intent = new Intent(list, DetailActivity.class).putExtra("data", data);
        DetailActivity empty = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.d_desc).getVisibility());
    }

    @Test
    public void showGoodsViewPagerCountsPagesAndOpensTheViewer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsPicViewPager pager = new GoodsPicViewPager(activity);
        TextView counter = new TextView(activity);
        String[] urls = {"http://android.myapp.com/pic/red.png", "http://android.myapp.com/pic/green.png",
                "http://android.myapp.com/pic/blue.png"};
        // The URLs go in as one comma-joined string; the counter starts at 1 of their count.
        ShowGoodsPicsUtil.showGoodsViewPager(activity, pager, counter, String.join(",", urls));
        assertEquals("1/3", counter.getText().toString());
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        // picsView is static and holds the views of the latest gallery, so it is read right after
        // this call.
        ShowGoodsPicsUtil.picsView.get(2).findViewById(R.id.goods_pics_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicMaxActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", 0));
        assertArrayEquals(urls, intent.getStringArrayExtra("picUrls"));

        // A second gallery opens on its own first image and leaves the first one as it was.
        GoodsPicViewPager second = new GoodsPicViewPager(activity);
        // This call replaces picsView with the two views of the new gallery.
        ShowGoodsPicsUtil.showGoodsViewPager(activity, second, new TextView(activity), urls[0] + "," + urls[1]);
        ShowGoodsPicsUtil.picsView.get(0).findViewById(R.id.goods_pics_image).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
        // The first pager keeps its three pages, and its counter still follows it.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("2/3", counter.getText().toString());
        ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.goods_pics_image).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", 0));
        assertArrayEquals(urls, intent.getStringArrayExtra("picUrls"));
    }

    @Test
    public void cleanCacheImagesEmptiesGlidesDiskCache() throws Exception {
        Activity main = launch();
        final ImageView view = new ImageView(main);
        main.setContentView(view);
        ImageUtils.displayImg(main, view, "http://android.myapp.com/icon/red.png");
        // Glide keeps its disk cache in the folder of the first test that used it.
        Field directory = DiskLruCacheWrapper.class.getDeclaredField("directory");
        directory.setAccessible(true);
        final File cache = (File) directory.get(DiskLruCacheWrapper.get(null, 0));
        // More than one entry is needed because DiskLruCache keeps its journal file in the same
        // folder; the wait ends once an image entry is written too.
        waitFor(() -> view.getDrawable() != null && cache.list() != null && cache.list().length > 1);
        ImageUtils.cleanCacheImages(main);
        // Clearing may finish on another thread, so the test waits until at most the journal is
        // left.
        waitFor(() -> cache.list() == null || cache.list().length <= 1);
    }
}
