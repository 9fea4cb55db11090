/*
 * Robolectric test of paged search: a keyword typed on the launcher screen opens SearchActivity,
 * and the test pages its list with pull gestures while checking its rows and the URLs the
 * StoreServer recorded. With pages of two, three matches arrive as two rows, then one, then an
 * empty page.
 */
package me.bell.downapp;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.bell.downapp.activity.SearchActivity;
import me.bell.downapp.bean.YYBData;

import static me.bell.downapp.ListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends StoreTest {

    @Test
    public void pagesThroughTheResultsUntilNoneAreLeft() throws Exception {
        Activity main = launch();
        ((EditText) main.findViewById(R.id.search_edit)).setText("音乐");
        main.findViewById(R.id.search_btn).performClick();
        final SearchActivity search = follow(main, SearchActivity.class);
        assertEquals("结果", ((TextView) search.findViewById(R.id.top_title_text)).getText().toString());
        waitFor(() -> rows(search).getCount() == 2);
        assertEquals("音乐播放器", ((YYBData) rows(search).getItem(0)).getAppName());

        // pns takes the page number through String.format, and %% keeps the keyword's
        // percent-encoding intact.
        String url = "http://android.myapp.com/myapp/searchAjax.htm?pns=%s&sid=&kw=%%E9%%9F%%B3%%E4%%B9%%90";
        PullToRefreshListView view = (PullToRefreshListView) search.findViewById(R.id.app_list_view);
        // Dragging up from near the bottom edge is expected to ask for the next page, pns=1.
        drag(view, view.getHeight() - 10, 10);
        waitFor(() -> rows(search).getCount() == 3);
        assertEquals("音乐课堂", ((YYBData) rows(search).getItem(2)).getAppName());
        assertTrue(store.requests.contains(String.format(url, 1)));

        drag(view, view.getHeight() - 10, 10);
        // At pns=2 the store has no more matches, so the list keeps three rows and the toast marks
        // the end.
        waitFor(() -> store.requests.contains(String.format(url, 2)) && "查询结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows(search).getCount());

        drag(view, 10, view.getHeight() - 10);
        // The pull down must send an empty pns after the pns=2 request, which the store reads as
        // page 0, leaving two rows.
        waitFor(() -> store.requests.lastIndexOf(String.format(url, "")) > store.requests.indexOf(String.format(url, 2)) && rows(search).getCount() == 2);
    }
}
