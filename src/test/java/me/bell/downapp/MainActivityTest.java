/*
 * Robolectric tests of the launcher screen, run against the local StoreServer. They check three
 * things: that its two category grids fill from the store and a tapped cell opens the category
 * list, that categories still arrive after the screen starts offline, and that the search box
 * rejects a blank keyword and passes a trimmed one to the search screen. Each test launches
 * through the manifest's launcher intent and polls with waitFor, because the category answers
 * arrive from other threads.
 */
package me.bell.downapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.bell.downapp.activity.ListActivity;
import me.bell.downapp.activity.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends StoreTest {

    @Test
    public void showsCategoriesAndOpensTheTappedOne() throws Exception {
        Activity main = launch();
        final GridView apps = (GridView) main.findViewById(R.id.app_grid_view);
        final GridView games = (GridView) main.findViewById(R.id.game_grid_view);
        // The test treats both adapters being set as the end of loading, while waitFor keeps
        // running the main looper.
        waitFor(() -> apps.getAdapter() != null && games.getAdapter() != null);
        assertEquals("购物, 阅读, 影音", StartApp.names(apps));
        assertEquals("休闲益智, 动作冒险", StartApp.names(games));

        // performClick on a cell built by the adapter fires that cell's own click listener, not
        // the GridView's item-click listener, so this checks the listener the adapter puts on each
        // cell.
        games.getAdapter().getView(0, null, games).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(147, intent.getIntExtra("cateId", 0));
        assertEquals("休闲益智", intent.getStringExtra("title"));
    }

    @Test
    public void categoriesAreAskedAgainAfterAPauseWhileTheNetworkIsDown() throws Exception {
        Activity main = startOffline(StoreTest::launch);
        final GridView apps = (GridView) main.findViewById(R.id.app_grid_view);
        final GridView games = (GridView) main.findViewById(R.id.game_grid_view);
        // By now startOffline has restored the proxy port and run three seconds of main-looper
        // time, so the grids filling shows the categories were asked again once the network was
        // back.
        waitFor(() -> apps.getAdapter() != null && games.getAdapter() != null);
    }

    @Test
    public void searchBoxOpensSearchWithTheKeyword() throws Exception {
        Activity main = launch();
        EditText edit = (EditText) main.findViewById(R.id.search_edit);
        View button = main.findViewById(R.id.search_btn);

        edit.setText("  ");
        button.performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity pops the next started intent, so null means the blank keyword
        // started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        edit.setText(" 音乐 ");
        // The done action goes through the edit's editor-action listener, so the keyboard path is
        // checked as well as the button, and the spaces around the word must be trimmed.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("音乐", intent.getStringExtra("keyword"));
    }
}
