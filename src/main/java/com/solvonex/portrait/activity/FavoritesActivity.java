/*
 * Shows the user's favorite pictures from DBHelper in a grid and opens WallpapersActivity at the
 * tapped position. Favorite medium and original URL lists are copied into the shared AppData.urlM
 * and AppData.urlO lists, then paired index by index into PictureModel objects in arrayListSend,
 * which is what a tap hands over. onCreate and onResume both do this load, so each resume rebuilds
 * the lists from the database. The adapter reads arrayList and the thumbnail preference to pick
 * each cell's URL, and onResume restores a saved scroll position once, driven by SharedPreferences
 * flags.
 */
package com.solvonex.portrait.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvonex.portrait.R;
import com.solvonex.portrait.db.DBHelper;
import com.solvonex.portrait.extra.Extra;
import com.solvonex.portrait.model.PictureModel;
import com.solvonex.portrait.singleton.AppData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavoritesActivity extends AppCompatActivity {

    /**
     * URLs the grid shows; getCount returns its size and getView indexes into it, so it decides
     * the cell count.
     */
    private ArrayList<String> arrayList;
    /**
     * Models passed to WallpapersActivity; entry i matches arrayList entry i because both are
     * built from the same favorites list.
     */
    private ArrayList<PictureModel> arrayListSend = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions opt;
    private GridView gridView;
    /**
     * Thumbnail preference read in onCreate; 0, 1 or any other value selects the URL rewrite in
     * getView.
     */
    private int thumbnail;

    private MyAdapter adapter = new MyAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_favorites);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.favorites);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        opt = Extra.imageDisplayOption(this);
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so it is configured only by the first caller and
        // reused afterwards.
        if (!imageLoader.isInited()) {
            imageLoader.init(Extra.imageLoaderConfig(this).build());
        }
        // Clearing first keeps the shared lists from carrying earlier entries, so after addAll
        // they match the database exactly.
        AppData.urlO.clear();
        AppData.urlM.clear();
        arrayList = DBHelper.getInstance().getAllFavoriteItems();
        ArrayList<String> original = DBHelper.getInstance().getAllFavoriteOriginal();
        AppData.urlM.addAll(arrayList);
        AppData.urlO.addAll(original);
        // Pairs URLs by index and expects getAllFavoriteOriginal to return at least as many
        // entries in the same order, or urlO.get(i) throws IndexOutOfBoundsException; three
        // favorites give models at positions 0 to 2.
        for (int i = 0; i < arrayList.size(); i++) {
            PictureModel picture = new PictureModel(Parcel.obtain());
            picture.picMedium = AppData.urlM.get(i);
            picture.picOriginal = AppData.urlO.get(i);
            arrayListSend.add(picture);
        }
        // Asks the database again instead of checking arrayList; an empty result shows the
        // placeholder message.
        if (DBHelper.getInstance().getAllFavoriteItems().isEmpty()) {
            dbIsEmpty();
        }
        SharedPreferences getPrefs = getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
        // Missing setting falls back to 0 (low, as Settings shows it), which keeps the "_n" suffix
        // in getView.
        thumbnail = getPrefs.getInt("thumbnail", 0);
        gridView = (GridView) findViewById(R.id.gridView_favorites);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.invalidate();
    }

    /**
     * Makes the favorites message visible with the shared typeface; nothing in this class hides it
     * again.
     */
    private void dbIsEmpty() {
        TextView fav = (TextView) findViewById(R.id.textView_favorites);
        fav.setVisibility(View.VISIBLE);
        Typeface fontFamily = Extra.getTypeFace();
        fav.setTypeface(fontFamily);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the check means an emptied database leaves arrayList empty, so the grid
        // shows no cells.
        arrayList.clear();
        if (!DBHelper.getInstance().getAllFavoriteItems().isEmpty()) {
            // Swaps in a fresh list instead of refilling the cleared one; the adapter reads the
            // field, so it sees the new list.
            arrayList = DBHelper.getInstance().getAllFavoriteItems();
            ArrayList<String> original = DBHelper.getInstance().getAllFavoriteOriginal();
            AppData.urlO.clear();
            AppData.urlM.clear();
            AppData.urlM.addAll(arrayList);
            AppData.urlO.addAll(original);
            // Rebuilt so a tap passes models that line up with the refreshed positions.
            arrayListSend.clear();
            for (int i = 0; i < arrayList.size(); i++) {
                PictureModel picture = new PictureModel(Parcel.obtain());
                picture.picMedium = AppData.urlM.get(i);
                picture.picOriginal = AppData.urlO.get(i);
                arrayListSend.add(picture);
            }
        } else {
            dbIsEmpty();
        }
        // Setting the adapter again and notifying makes the grid re-read getCount after arrayList
        // was replaced.
        gridView.invalidate();
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        SharedPreferences getPrefs = getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = getPrefs.edit();
        boolean backPressed = getPrefs.getBoolean("backPressed", false);
        // The saved position is applied only while the backPressed flag is true; a missing
        // position means the top.
        if (backPressed) {
            int positionInt = getPrefs.getInt("listViewPosition", 0);
            gridView.setSelection(positionInt);
        }
        // Both keys are reset after reading, so a saved position is used on one resume only.
        settingsEditor.putInt("listViewPosition", 0);
        settingsEditor.putBoolean("backPressed", false);
        settingsEditor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is routed to onBackPressed so it finishes with the same slide animation.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        // True is returned for every item, not only home.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            MyViewHolder holder;

            // Inflates only when there is no recycled row and caches child views in the tag; with
            // a null parent the row's XML layout params are not applied.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.single_row_pictures, null);
                holder = new MyViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (MyViewHolder) row.getTag();
            }

            String urlM = arrayList.get(position);

            // replace changes every "_n" in the URL: for "a_n.jpg", setting 1 gives "a.jpg",
            // setting 2 gives "a_z.jpg", and 0 leaves it unchanged.
            if (thumbnail == 0)
                urlM = urlM.replace("_n", "_n");
            else if (thumbnail == 1)
                urlM = urlM.replace("_n", "");
            else
                urlM = urlM.replace("_n", "_z");

            // The shared row layout's favorite label is hidden on every cell here.
            holder.textFav.setVisibility(View.GONE);

            imageLoader.displayImage(urlM, holder.imageView, opt);

            // Set on each bind so a recycled row's listener captures its current position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent n = new Intent(getApplicationContext(), WallpapersActivity.class);
                    n.putExtra("position", position);
                    n.putExtra("title", getSupportActionBar().getTitle());
                    // The whole list goes along with the tapped index from the position extra.
                    n.putParcelableArrayListExtra("arrayList", arrayListSend);
                    startActivity(n);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });
            return row;
        }

        /**
         * Holds the two child views so rebinding a row skips findViewById.
         */
        class MyViewHolder {
            ImageView imageView;
            TextView textFav;

            MyViewHolder(View v) {
                imageView = (ImageView) v.findViewById(R.id.imageView2);
                textFav = (TextView) v.findViewById(R.id.text_fav);
            }
        }
    }
}
