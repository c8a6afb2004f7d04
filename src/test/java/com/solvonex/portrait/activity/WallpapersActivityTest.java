/*
 * Tests the picture viewer from the favorites grid: it opens on the tapped picture, the preview
 * settings choose each page's URL and scale, and back hands the current page to the grid, which
 * scrolls there on resume. Rows and settings come from FavoritesActivityTest's helpers, and the
 * grid's controller is kept so the grid can be resumed after the viewer closes.
 */
package com.solvonex.portrait.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvonex.portrait.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static com.solvonex.portrait.activity.FavoritesActivityTest.cell;
import static com.solvonex.portrait.activity.FavoritesActivityTest.favorites;
import static com.solvonex.portrait.activity.FavoritesActivityTest.loadedUrl;
import static com.solvonex.portrait.activity.FavoritesActivityTest.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpapersActivityTest {

    /**
     * Kept between openSecond and the test so the grid can be restarted after the viewer closes.
     */
    private ActivityController<FavoritesActivity> grid;

    /** Taps the second of three favorites in the grid and opens the viewer that it starts. */
    private WallpapersActivity openSecond() {
        // Three rows, so the second picture has a neighbour on each side.
        favorites("http://localhost/a_n.jpg", "http://localhost/b_n.jpg", "http://localhost/c_n.jpg");
        grid = Robolectric.buildActivity(FavoritesActivity.class).setup();
        cell(grid.get(), 1).findViewById(R.id.imageView2).performClick();
        Intent open = shadowOf(grid.get()).getNextStartedActivity();
        // Pausing and stopping the grid mimics it being covered, so restarting it later runs its
        // resume logic.
        grid.pause().stop();
        // The viewer is built from the intent the grid actually sent, not from a hand-made one.
        return Robolectric.buildActivity(WallpapersActivity.class, open).setup().get();
    }

    /** URL and scale of each page that the pager has made. */
    private static Map<String, ImageView.ScaleType> pages(WallpapersActivity viewer) {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        Map<String, ImageView.ScaleType> pages = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            pages.put(loadedUrl(page), page.getScaleType());
        }
        return pages;
    }

    @Test
    public void opensOnTheTappedPicturePagesAndBackScrollsTheGridThere() {
        WallpapersActivity viewer = openSecond();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals("Favorites", viewer.getSupportActionBar().getTitle().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pages(viewer).containsKey("http://localhost/b_n.jpg"));

        // Moving to page 2 before back makes the saved position 2, not the tapped 1.
        pager.setCurrentItem(2);
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        assertEquals(android.R.anim.slide_in_left, shadowOf(viewer).getPendingTransitionEnterAnimationResourceId());

        // Resuming the grid reads the values back saves.
        grid.restart().start().resume();
        GridView gridView = (GridView) grid.get().findViewById(R.id.gridView_favorites);
        // The grid selects the saved page, 2.
        assertEquals(2, gridView.getSelectedItemPosition());
        SharedPreferences prefs = grid.get().getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
        // After reading, the grid resets backPressed to false and the position to 0, so a later
        // resume does not scroll again.
        assertFalse(prefs.getBoolean("backPressed", true));
        assertEquals(0, prefs.getInt("listViewPosition", -1));
    }

    @Test
    public void previewSettingsSetTheQualityAndTheScale() {
        // Unset settings give 0 for both: the URL is unchanged and pages fit center.
        assertEquals(ImageView.ScaleType.FIT_CENTER, pages(openSecond()).get("http://localhost/b_n.jpg"));

        // Settings persist across openSecond calls within this test, so each step builds on the
        // last.
        setting("preview", 1);
        assertTrue(pages(openSecond()).containsKey("http://localhost/b.jpg"));

        setting("preview", 2);
        setting("preview_options", 1);
        // Preview 2 rewrites "_n" to "_z", and preview option 1 gives CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, pages(openSecond()).get("http://localhost/b_z.jpg"));
    }
}
