/*
 * Tests the settings screen through its views: quality dialogs that store a list position and
 * relabel the row, the storage permission and folder picker for the download location, three
 * toggles kept in preferences, cache clearing on another thread, and the chooser intents for
 * rating, feedback and sharing. Helpers click a view and then idle the main looper so posted work
 * finishes before assertions. Preferences are read from the same file the activity writes to.
 */
package com.solvonex.portrait.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.solvonex.portrait.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with a freshly built
     * screen.
     */
    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final SharedPreferences prefs = settings.getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);

    private String label(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private CheckBox box(int id) {
        return (CheckBox) settings.findViewById(id);
    }

    /**
     * Idling runs whatever the click posted, such as showing a dialog, before the test looks at
     * it.
     */
    private void click(int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the list dialog with the button, then clicks the row at the given adapter position in
     * the most recently shown MaterialDialog.
     */
    private void choose(int button, int item) {
        click(button);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(item).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each of these buttons starts a chooser; the intent it wraps, under EXTRA_INTENT, is what the
     * test checks.
     */
    private Intent chooserTarget(int button) {
        click(button);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void qualityDialogsStoreTheChoiceAndUpdateTheLabels() {
        // Unset, the thumbnail label shows Low, matching the default 0 the grid uses.
        assertTrue(label(R.id.thumbnail).endsWith("Low"));
        // Position 2 is stored as the int itself, which the viewer and grid read as the high
        // setting.
        choose(R.id.thumbnail, 2);
        assertEquals(2, prefs.getInt("thumbnail", -1));
        assertTrue(label(R.id.thumbnail).endsWith("High"));

        choose(R.id.preview, 1);
        assertEquals(1, prefs.getInt("preview", -1));
        assertTrue(label(R.id.preview).endsWith("Medium"));

        // The preview option defaults to Fit center, which WallpapersActivity maps from 0 to
        // FIT_CENTER.
        assertTrue(label(R.id.preview_option).endsWith("Fit center"));
        choose(R.id.preview_option, 1);
        assertEquals(1, prefs.getInt("preview_options", -1));
        assertTrue(label(R.id.preview_option).endsWith("Full screen"));
        // Choosing 0 again checks that the switch goes both ways and is not a one-time toggle.
        choose(R.id.preview_option, 0);
        assertEquals(0, prefs.getInt("preview_options", -1));
        assertTrue(label(R.id.preview_option).endsWith("Fit center"));
    }

    @Test
    public void locationAsksForThePermissionThenPicksAFolder() throws Exception {
        // The default download folder is "Portrait" under the public Pictures directory.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Portrait");
        assertTrue(label(R.id.location_chooser).endsWith(pictures.getAbsolutePath()));

        // Without the permission, the click requests WRITE_EXTERNAL_STORAGE instead of opening the
        // picker.
        click(R.id.location_chooser);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        // The shadow records the permission request as a started activity with this action, so it
        // must be consumed before later checks.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(settings).getNextStartedActivity().getAction());
        // Delivers a denial under request code 20, which should toast and open nothing.
        settings.onRequestPermissionsResult(20, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(settings.getString(R.string.not_enough_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Once granted, the same click opens the folder picker directly.
        shadowOf(settings.getApplication()).grantPermissions(asked);
        click(R.id.location_chooser);
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker opens in directory mode at the default folder, which the click creates if
        // needed.
        assertEquals(FilePickerActivity.MODE_DIR, picker.getIntExtra(FilePickerActivity.EXTRA_MODE, -1));
        assertEquals(pictures.getAbsolutePath(), picker.getStringExtra(FilePickerActivity.EXTRA_START_PATH));
        assertTrue(pictures.isDirectory());

        File chosen = new File(pictures, "chosen");
        assertTrue(chosen.mkdirs());
        Uri uri = FileProvider.getUriForFile(settings, "com.solvonex.walls.portrait.provider", chosen);
        // Returns a FileProvider content URI for the chosen folder as the picker result; the
        // screen turns it back into a path.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // The stored value is the canonical file path, not the URI.
        assertEquals(chosen.getCanonicalPath(), prefs.getString("download_location", null));
        assertTrue(label(R.id.location_chooser).endsWith(chosen.getCanonicalPath()));
    }

    @Test
    public void togglesFlipTheirBoxAndStoredValue() {
        // Defaults: the first two boxes start checked and smart mode unchecked; rip11 and
        // checkBox4 start hidden.
        assertTrue(box(R.id.checkBox2).isChecked());
        assertTrue(box(R.id.checkBox4).isChecked());
        assertFalse(box(R.id.checkBox5).isChecked());
        assertFalse(settings.findViewById(R.id.rip11).isShown());
        assertFalse(box(R.id.checkBox4).isShown());

        // Clicks go to the row buttons, not the boxes, and each flips both the box and its stored
        // boolean.
        click(R.id.checkbox2_button);
        click(R.id.checkbox4_button);
        click(R.id.checkbox5_button);
        assertFalse(prefs.getBoolean("hide_checked", true));
        assertFalse(prefs.getBoolean("brightness_checked", true));
        assertTrue(prefs.getBoolean("smart_mode", false));
        // Turning smart mode on shows an information dialog with smart_mode_text.
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.smart_mode_text), info.getContentView().getText().toString());

        // A second screen reads the stored values, showing they were written and not just drawn.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox2)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox4)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox5)).isChecked());

        // Dismissing first avoids confusing the dialog check below; checkBox4 is left off.
        info.dismiss();
        click(R.id.checkbox2_button);
        click(R.id.checkbox5_button);
        assertTrue(prefs.getBoolean("hide_checked", false));
        assertTrue(box(R.id.checkBox2).isChecked());
        assertFalse(prefs.getBoolean("smart_mode", true));
        assertFalse(box(R.id.checkBox5).isChecked());
        // The latest dialog is still the first one, so turning smart mode off shows no new dialog.
        assertSame(info, ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearCacheDeletesBothCachesThenToasts() throws Exception {
        // A nested folder in the internal cache and a file in the external cache check that both
        // caches are cleared, and recursively.
        File internal = new File(settings.getCacheDir(), "a/b");
        File external = new File(settings.getExternalCacheDir(), "c");
        assertTrue(internal.mkdirs() && external.createNewFile());
        click(R.id.clear_cache);
        // Clearing runs off the main thread, so this polls for the toast for up to 100 × 50 ms,
        // about 5 seconds.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(settings.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
        // The parent folder "a" is gone, so deletion went past the empty leaf.
        assertFalse(internal.getParentFile().exists());
        assertFalse(external.exists());
    }

    @Test
    public void rateFeedbackRecommendAndVersion() {
        // Rating points a market URI at the app's package.
        Intent rate = chooserTarget(R.id.rate_button);
        assertEquals(Uri.parse("market://details?id=com.solvonex.walls.portrait"), rate.getData());

        Intent mail = chooserTarget(R.id.feedback);
        // Feedback fills EXTRA_EMAIL with a one-element array taken from the my_email string
        // resource.
        assertArrayEquals(new String[]{settings.getString(R.string.my_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Portrait - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = chooserTarget(R.id.recommend);
        // Only the presence of the store link is checked; the rest of the share text may change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.solvonex.walls.portrait"));

        assertTrue(label(R.id.show_version).endsWith("V1.1.0"));
    }
}
