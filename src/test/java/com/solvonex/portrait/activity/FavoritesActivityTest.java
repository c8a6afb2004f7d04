/*
 * Tests the favorites grid against rows written straight into the database: the cell count, the
 * empty-table message, the intent a tapped cell sends to the viewer, home navigation, and how the
 * thumbnail setting rewrites cell URLs. Its static helpers are shared with WallpapersActivityTest.
 */
package com.solvonex.portrait.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvonex.portrait.R;
import com.solvonex.portrait.db.DBHelper;
import com.solvonex.portrait.model.PictureModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    /** Replaces the favorites table's rows with these medium URLs; each original is "<url>.orig". */
    static void favorites(String... mediumUrls) {
        // Deleting every row first makes each test's rows the only ones; AUTOINCREMENT ids keep
        // the argument order. For "a_n.jpg" the stored original is "a_n.jpg.orig".
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.delete("favorites", null, null);
        for (String url : mediumUrls) {
            db.execSQL("INSERT INTO favorites (medium, original) VALUES (?, ?)",
                    new Object[]{url, url + ".orig"});
        }
    }

    static void setting(String key, int value) {
        // commit writes synchronously, so an activity built right after reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    /** The URL that Universal Image Loader was asked to load into this view. */
    static String loadedUrl(ImageView view) {
        // The loader's key for a view ends in "_<width>x<height>"; the regex removes that suffix,
        // so ".../b_n.jpg_480x800" becomes ".../b_n.jpg".
        return ImageLoader.getInstance().getLoadingUriForView(view).replaceFirst("_\\d+x\\d+$", "");
    }

    static View cell(FavoritesActivity favorites, int position) {
        GridView grid = (GridView) favorites.findViewById(R.id.gridView_favorites);
        // A null convertView makes the adapter build a new cell, which also starts that cell's
        // image load.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void gridShowsOneCellPerFavoriteAndOpensTheTappedOne() {
        favorites("http://localhost/a_n.jpg", "http://localhost/b_n.jpg");
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        GridView grid = (GridView) favorites.findViewById(R.id.gridView_favorites);
        assertEquals(2, grid.getAdapter().getCount());
        // With entries present, the empty message is hidden.
        assertEquals(View.GONE, favorites.findViewById(R.id.textView_favorites).getVisibility());
        assertEquals("Favorites", favorites.getSupportActionBar().getTitle().toString());

        ImageView image = (ImageView) cell(favorites, 1).findViewById(R.id.imageView2);
        assertEquals("http://localhost/b_n.jpg", loadedUrl(image));
        // Tapping the image, not the cell, is what starts the viewer.
        image.performClick();
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(WallpapersActivity.class.getName(), open.getComponent().getClassName());
        // The tapped position and the whole list travel together, so the viewer can page to
        // neighbours.
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals("Favorites", open.getCharSequenceExtra("title").toString());
        ArrayList<PictureModel> list = open.getParcelableArrayListExtra("arrayList");
        assertEquals(2, list.size());
        assertEquals("http://localhost/b_n.jpg", list.get(1).picMedium);
        assertEquals("http://localhost/b_n.jpg.orig", list.get(1).picOriginal);

        // Home finishes the grid with the same slide-in animation the other screens use.
        shadowOf(favorites).clickMenuItem(android.R.id.home);
        assertTrue(favorites.isFinishing());
        assertEquals(android.R.anim.slide_in_left, shadowOf(favorites).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void emptyTableShowsTheMessageAndNoCells() {
        // No arguments empties the table.
        favorites();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        GridView grid = (GridView) favorites.findViewById(R.id.gridView_favorites);
        assertEquals(0, grid.getAdapter().getCount());
        // With no rows, the adapter is empty and the message is shown.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.textView_favorites).getVisibility());
    }

    @Test
    public void thumbnailSettingRewritesTheGridUrls() {
        favorites("http://localhost/a_n.jpg");
        // Indexed by setting value: 0 leaves the URL unchanged, 1 removes "_n" and 2 turns it into
        // "_z".
        String[] expected = {"http://localhost/a_n.jpg", "http://localhost/a.jpg", "http://localhost/a_z.jpg"};
        // Preferences are not cleared between iterations, so -1, the unset case, must run first
        // and each later value overwrites the one before.
        for (int thumbnail = -1; thumbnail < 3; thumbnail++) {
            // -1 leaves the setting unset, which Settings shows as low.
            if (thumbnail >= 0) {
                setting("thumbnail", thumbnail);
            }
            FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
            ImageView image = (ImageView) cell(favorites, 0).findViewById(R.id.imageView2);
            // Math.max maps the unset case, -1, to the low result at index 0.
            assertEquals(expected[Math.max(thumbnail, 0)], loadedUrl(image));
        }
    }
}
