/*
 * Prints the category names that the launcher screen's two grids show, through the same names
 * helper that MainActivityTest checks them with.
 */
package me.bell.downapp;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (left out of the test run by its name): launches the app through the manifest's
 * launcher intent against the stand-in store and prints the categories that its two grids show.
 * Run with: mvn -B -q test -Dtest=StartApp [-Dstore.catalogue=path/to/catalogue.json]
 */
public class StartApp extends StoreTest {

    static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh with a null convertView, and its cate_name text is read, so
            // an empty adapter gives an empty string.
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.cate_name);
            // The separator goes before every name but the first, e.g. three cells give "a, b, c".
            names.append(i == 0 ? "" : ", ").append(cell.getText());
        }
        return names.toString();
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        final GridView apps = (GridView) main.findViewById(R.id.app_grid_view);
        final GridView games = (GridView) main.findViewById(R.id.game_grid_view);
        waitFor(() -> apps.getAdapter() != null && games.getAdapter() != null);
        System.out.println("应用: " + names(apps));
        System.out.println("游戏: " + names(games));
    }
}
