/*
 * Shows the pictures passed in the starting intent as full-size pages in a ViewPager, opening on
 * the given position. The preview quality and scale settings are read once in onCreate and used by
 * every page the adapter builds. The adapter makes a new ImageView for each page and hands it to
 * the shared Universal Image Loader. On back, the current page index is written to the shared
 * preferences so the grid that started this screen can scroll there.
 */
package com.solvonex.portrait.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvonex.portrait.R;
import com.solvonex.portrait.extra.Extra;
import com.solvonex.portrait.model.PictureModel;

import java.util.ArrayList;

/**
 * Pages through the pictures that FavoritesActivity hands over, starting at the tapped one, with
 * the preview quality and option from the settings.
 */
public class WallpapersActivity extends AppCompatActivity {

    /**
     * Filled once from the intent's "arrayList" extra; the adapter reads it for the page count and
     * each page's URL.
     */
    private ArrayList<PictureModel> arrayList;
    private ImageLoader imageLoader;
    /**
     * Built from Extra, so memory and disk caching and RGB_565 bitmaps apply to every page.
     */
    private DisplayImageOptions opt;
    private ViewPager viewPager;
    /**
     * Kept as an int and rewritten into a URL suffix per page in instantiateItem.
     */
    private int preview;
    /**
     * Applied to each new page's ImageView, so a settings change takes effect only when this
     * screen is created again.
     */
    private ImageView.ScaleType scaleType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_wallpapers);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title comes from the intent, so the viewer shows the calling screen's title, for
            // example "Favorites".
            getSupportActionBar().setTitle(getIntent().getCharSequenceExtra("title"));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        opt = Extra.imageDisplayOption(this);
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton; the guard lets whichever screen runs first
        // configure it, and later screens reuse it.
        if (!imageLoader.isInited()) {
            imageLoader.init(Extra.imageLoaderConfig(this).build());
        }
        // The same preferences file the settings screen and the grid use, so the keys below are
        // shared with them.
        SharedPreferences getPrefs = getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
        // Same positions as the thumbnail setting: 0 low, 1 medium, 2 high.
        preview = getPrefs.getInt("preview", 0);
        // 0 means fit center; any other value fills the screen.
        if (getPrefs.getInt("preview_options", 0) == 0)
            scaleType = ImageView.ScaleType.FIT_CENTER;
        else
            scaleType = ImageView.ScaleType.CENTER_CROP;
        // The list must be read before the adapter is set, because getCount reads it as soon as
        // the pager lays out.
        arrayList = getIntent().getParcelableArrayListExtra("arrayList");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyPagerAdapter());
        // Set after the adapter so the position refers to existing pages; with no "position" extra
        // the first page opens.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        // Every item is reported as handled, including ones other than home.
        return true;
    }

    // The grid reads both values on resume to scroll to the picture shown last.
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor settingsEditor =
                getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE).edit();
        // Saved before super.onBackPressed finishes the activity, so the value is stored before
        // the grid resumes.
        settingsEditor.putInt("listViewPosition", viewPager.getCurrentItem());
        settingsEditor.putBoolean("backPressed", true);
        // apply writes asynchronously, but the in-memory preferences already hold the values when
        // the grid reads them.
        settingsEditor.apply();
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per picture; an empty list gives a pager with no pages.
            return arrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is also the key object returned from instantiateItem, so identity
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView each time; pages are not recycled, and destroyItem removes the view
            // from the pager.
            ImageView imageView = new ImageView(WallpapersActivity.this);
            imageView.setScaleType(scaleType);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The same rewrite of "_n" as the grid's thumbnails.
            String urlM = arrayList.get(position).picMedium;
            // With a medium URL "a_n.jpg": preview 1 gives "a.jpg", 2 (or any value other than 0
            // and 1) gives "a_z.jpg", and 0 leaves it unchanged. String.replace rewrites every
            // "_n" in the whole URL, not just the last one.
            if (preview == 1)
                urlM = urlM.replace("_n", "");
            else if (preview != 0)
                urlM = urlM.replace("_n", "_z");
            imageLoader.displayImage(urlM, imageView, opt);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
