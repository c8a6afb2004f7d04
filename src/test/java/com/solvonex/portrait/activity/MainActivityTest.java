/*
 * Checks the main screen's title and that each of its two menu items starts the right activity.
 */
package com.solvonex.portrait.activity;

import android.content.Intent;

import com.solvonex.portrait.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuOpensFavoritesAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Portrait", main.getSupportActionBar().getTitle().toString());

        // clickMenuItem returns what onOptionsItemSelected returned, so true means the item was
        // handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_favorites));
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // settings intent.
        Intent favorites = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), favorites.getComponent().getClassName());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
