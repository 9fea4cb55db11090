/*
 * Robolectric tests of a category's app list: row contents and rating colors, paging on pull-up
 * and reload on pull-down, the end of the list, and the search bar. The static helpers reach the
 * list's adapter and open a category from the main screen; DetailActivityTest and DownloadTest
 * reuse them.
 */
package me.bell.downapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import me.bell.downapp.activity.ListActivity;
import me.bell.downapp.bean.YYBData;
import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListActivityTest extends StoreTest {

    /** The app adapter behind the pull-to-refresh list. */
    static ListAdapter rows(Activity activity) {
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.app_list_view)).getRefreshableView().getAdapter();
        // The inner ListView wraps the app adapter in a HeaderViewListAdapter for its header and
        // footer views, so the adapter must be unwrapped; the cast fails with any other adapter.
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the category at the given cell of the main screen's grid. */
    static ListActivity openCategory(int gridId, int cell) throws Exception {
        Activity main = launch();
        final GridView grid = (GridView) main.findViewById(gridId);
        // The grid is filled from the store after launch, so the test waits for its adapter before
        // clicking.
        waitFor(() -> grid.getAdapter() != null);
        // A cell built by getView already carries its click listener, so clicking it starts
        // ListActivity for that category.
        grid.getAdapter().getView(cell, null, grid).performClick();
        return follow(main, ListActivity.class);
    }

    @Test
    public void showsTheCategorysAppsWithTheirRatingBands() throws Exception {
        final ListActivity list = openCategory(R.id.game_grid_view, 0);
        waitFor(() -> rows(list).getCount() == 1);
        // The title comes from the "title" extra that the category cell sends.
        assertEquals("休闲益智", ((TextView) list.findViewById(R.id.top_title_text)).getText().toString());
        View row = rows(list).getView(0, null, null);
        assertEquals("方块消除", text(row, R.id.app_name));
        assertEquals("30.0 MB", text(row, R.id.app_size));
        assertEquals("2分", text(row, R.id.app_rating));

        // The bands by rating, the catalogue's 2 first.
        long[] ratings = {2, 0, 1, 3, 4, 5, 9};
        int[] colors = {R.color.rating2, R.color.rating1, R.color.rating1, R.color.rating3, R.color.rating4,
                R.color.rating5, R.color.rating5};
        for (int i = 0; i < ratings.length; i++) {
            ((YYBData) rows(list).getItem(0)).setAverageRating(ratings[i]);
            row = rows(list).getView(0, null, null);
            assertEquals(ContextCompat.getColor(list, colors[i]),
                    ((ColorDrawable) row.findViewById(R.id.app_rating).getBackground()).getColor());
        }

        list.findViewById(R.id.back_image).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void pullUpAppendsTheNextPageAndPullDownReloads() throws Exception {
        // A catalogue whose second game category holds 23 apps.
        JSONObject catalogue = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8));
        JSONArray apps = catalogue.getJSONArray("apps");
        JSONObject model = apps.getJSONObject(0);
        // Clones of the first app, moved into category 121 with new ids and names, give that
        // category 23 apps: one page of 20 and a second of 3.
        for (int i = 0; i < 23; i++) {
            JSONObject app = (JSONObject) model.clone();
            app.put("categoryId", 121);
            app.put("appId", 5000 + i);
            app.put("appName", "游戏" + i);
            apps.add(app);
        }
        File file = new File("target/big-catalogue.json");
        Files.write(file.toPath(), catalogue.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The store restarts on the enlarged catalogue before the activity opens.
        store.stop();
        store = StoreServer.start(file.getPath());

        final ListActivity list = openCategory(R.id.game_grid_view, 1);
        final PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.app_list_view);
        waitFor(() -> rows(list).getCount() == 20);
        // Dragging from near the bottom to the top pulls up and fetches the next page, asked for
        // with pageContext=20.
        drag(view, view.getHeight() - 10, 10);
        waitFor(() -> rows(list).getCount() == 23);
        assertEquals("游戏22", ((YYBData) rows(list).getItem(22)).getAppName());
        String page = "http://android.myapp.com/myapp/cate/appList.htm?orgame=1&categoryId=121&pageSize=20&pageContext=";
        assertTrue(store.requests.contains(page + 20));

        // The opposite drag reloads the first page.
        drag(view, 10, view.getHeight() - 10);
        // Reloaded from offset 0 with no row twice.
        waitFor(() -> store.requests.lastIndexOf(page + 0) > store.requests.indexOf(page + 20) && rows(list).getCount() == 20);
    }

    @Test
    public void aFailedPageIsAskedAgainAfterAPauseAndTheEndOfTheListIsNot() throws Exception {
        final ListActivity list = startOffline(() -> Robolectric.buildActivity(ListActivity.class,
                new Intent().putExtra("cateId", 147)).setup().get());
        // Category 147 holds a single app; the test waits until that row shows.
        waitFor(() -> rows(list).getCount() == 1);

        final String end = "http://android.myapp.com/myapp/cate/appList.htm?orgame=1&categoryId=147&pageSize=20&pageContext=20";
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.app_list_view);
        drag(view, view.getHeight() - 10, 10);
        waitFor(() -> store.requests.contains(end));
        // The pause leaves time for any repeated request; the last page must be asked for only
        // once and add no rows.
        Thread.sleep(500);
        assertEquals(1, Collections.frequency(store.requests, end));
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void topSearchIconShowsTheSearchBar() throws Exception {
        ListActivity list = openCategory(R.id.game_grid_view, 0);
        View bar = list.findViewById(R.id.search_layout);
        // The icon toggles the bar between shown and gone.
        list.findViewById(R.id.top_search).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        list.findViewById(R.id.top_search).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        list.findViewById(R.id.top_search).performClick();
        ((EditText) list.findViewById(R.id.search_edit)).setText("方块");
        // Searching hides the bar and starts an activity with the typed text as "keyword".
        list.findViewById(R.id.search_btn).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("方块", shadowOf(list).getNextStartedActivity().getStringExtra("keyword"));
    }
}
