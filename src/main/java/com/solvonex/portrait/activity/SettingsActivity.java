/*
 * Shows the app's settings screen and stores each choice in the private preferences file
 * "SettingsActivity" under fixed keys. onCreate reads the stored values to label each row and tick
 * each checkbox. It then attaches click handlers that write a new value and refresh the row's
 * label at once. Quality and preview-mode rows go through list dialogs, and toggle rows flip their
 * checkbox. Picking a download folder runs in order: a write-storage permission check, the
 * permission callback if a prompt was needed, a directory picker, then onActivityResult saves the
 * path. Clearing the cache deletes both cache folders recursively on a worker thread.
 */
package com.solvonex.portrait.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonex.portrait.R;
import com.solvonex.portrait.extra.Extra;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import java.io.File;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Request code for the directory picker; onActivityResult acts only on results that carry it.
     */
    private static final int FILE_CODE = 50;
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult opens the picker
     * only when the result carries this code.
     */
    private static final int EXTERNAL_STORAGE_ACCESS_SETTINGS = 20;
    private CheckBox checkBox2,checkBox3,
            checkBox,checkBox4,checkBox5;
    private Button thumbnail,autoChange,preview,preview_options,clearCache;
    /**
     * Opened in onCreate before any handler is attached; the toggles, dialogs and picker result
     * all read and write through this one instance.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Kept as a field so onActivityResult can relabel the button after a folder is picked.
     */
    Button location_chooser;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // From Android 6.0 (API 23) on, the view rip11 and checkBox4 are hidden. The brightness
        // handler is still attached, and the stored value is still loaded into the hidden box
        // further down.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.rip11).setVisibility(View.GONE);
            findViewById(R.id.checkBox4).setVisibility(View.GONE);
        }

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar_settings);
        setSupportActionBar(toolbar);

        Typeface typeface=Extra.getTypeFace();

        //Shared Preferences
        sharedPreferences=getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);

        //location chooser button
        location_chooser = (Button) findViewById(R.id.location_chooser);
        location_chooser.setTypeface(typeface);
        // Passing null drops the button's text transformation, so the HTML label is shown exactly
        // as written; each button below repeats this.
        location_chooser.setTransformationMethod(null);
        // The resource contains the literal placeholder SET_LOCATION, replaced by the saved folder
        // or, when none is saved, by Pictures/<app_name> on shared storage. For example, a saved
        // "/sdcard/Walls" makes the label show "/sdcard/Walls". onActivityResult repeats these
        // same steps.
        String text = getString(R.string.location_chooser);
        String location = sharedPreferences.getString("download_location", null);
        File myDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        if (location == null){
            text = text.replace("SET_LOCATION",myDir.getAbsolutePath());
        } else
            text = text.replace("SET_LOCATION",location);
        location_chooser.setText(Html.fromHtml(text));
        location_chooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check permission
                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // If write access is already held, the picker opens at once. Otherwise a prompt
                // goes out under code 20, and the picker opens later from
                // onRequestPermissionsResult only if the user grants it.
                if(hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(SettingsActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            ,EXTERNAL_STORAGE_ACCESS_SETTINGS);
                }else {
                    locationChooser();
                }
            }
        });

        //checkbox button string
        Button checkbox2_button=(Button)findViewById(R.id.checkbox2_button);
        checkbox2_button.setTypeface(typeface);
        checkbox2_button.setTransformationMethod(null);
        checkbox2_button.setText(Html.fromHtml(getString(R.string.checkbox2_button)));
        checkBox2=(CheckBox)findViewById(R.id.checkBox2);
        checkbox2_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The checkbox's current state decides the new value: a checked box stores false
                // and unchecks, and an unchecked box stores true and checks. This keeps the box
                // and "hide_checked" in step. The brightness and smart-mode rows below use the
                // same pattern.
                if(checkBox2.isChecked()){
                    editor.putBoolean("hide_checked",false);
                    checkBox2.setChecked(false);
                }else{
                    editor.putBoolean("hide_checked",true);
                    checkBox2.setChecked(true);
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a later read in this activity already sees the new value.
                editor.apply();
            }
        });


        //checkbox brightness string
        Button checkbox4_button=(Button)findViewById(R.id.checkbox4_button);
        checkbox4_button.setTypeface(typeface);
        checkbox4_button.setTransformationMethod(null);
        checkbox4_button.setText(Html.fromHtml(getString(R.string.checkbox4_button)));
        checkBox4=(CheckBox)findViewById(R.id.checkBox4);
        checkbox4_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if(checkBox4.isChecked()){
                    editor.putBoolean("brightness_checked",false);
                    checkBox4.setChecked(false);
                }else{
                    editor.putBoolean("brightness_checked",true);
                    checkBox4.setChecked(true);
                }
                editor.apply();
            }
        });


        //check box smart mode
        Button checkbox5_button=(Button)findViewById(R.id.checkbox5_button);
        checkbox5_button.setTypeface(typeface);
        checkbox5_button.setTransformationMethod(null);
        checkbox5_button.setText(Html.fromHtml(getString(R.string.checkbox5_button)));
        checkBox5=(CheckBox)findViewById(R.id.checkBox5);
        checkbox5_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Unlike the other toggles, turning smart mode on also shows a one-button dialog
                // with smart_mode_text; turning it off shows nothing.
                if(checkBox5.isChecked()){
                    editor.putBoolean("smart_mode",false);
                    checkBox5.setChecked(false);
                }else{
                    editor.putBoolean("smart_mode",true);
                    checkBox5.setChecked(true);
                    //show the info dialog
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(SettingsActivity.this);
                    builder.content(R.string.smart_mode_text);
                    builder.positiveText("OK");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                editor.apply();
            }
        });

        //show version string
        Button version = (Button) findViewById(R.id.show_version);
        version.setTypeface(typeface);
        version.setTransformationMethod(null);
        // The version label is written inline here rather than read from a string resource.
        version.setText(Html.fromHtml("Version <br><small>V1.1.0</small>"));

        //rate button string
        Button rate_button=(Button)findViewById(R.id.rate_button);
        rate_button.setTypeface(typeface);
        rate_button.setTransformationMethod(null);
        rate_button.setText(Html.fromHtml(getString(R.string.rate)));
        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //rate button
                String url = "market://details?id=" + getApplication().getPackageName();
                Intent launchNewIntent = new Intent(Intent.ACTION_VIEW);
                launchNewIntent.setData(Uri.parse(url));
                Intent i = Intent.createChooser(launchNewIntent, getString(R.string.launch_playstore));
                startActivity(i);
            }
        });

        // Enables the toolbar's up arrow; its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //thumbnail string
        thumbnail=(Button)findViewById(R.id.thumbnail);
        thumbnail.setTypeface(typeface);
        thumbnail.setTransformationMethod(null);

        //preview string
        preview=(Button)findViewById(R.id.preview);
        preview.setTypeface(typeface);
        preview.setTransformationMethod(null);

        //feedback string
        Button feedback=(Button)findViewById(R.id.feedback);
        feedback.setTypeface(typeface);
        feedback.setTransformationMethod(null);

        //recommend string
        Button recommend=(Button)findViewById(R.id.recommend);
        recommend.setTypeface(typeface);
        recommend.setTransformationMethod(null);

        feedback.setText(Html.fromHtml(getString(R.string.feedback)));
        recommend.setText(Html.fromHtml(getString(R.string.recommend)));

        //feedback button
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:"));
                // EXTRA_EMAIL takes a String array, so the single recipient from resources is
                // wrapped in one. The message/rfc822 type offers the chooser apps that handle
                // email.
                String email[]={getString(R.string.my_email)};
                intent.putExtra(android.content.Intent.EXTRA_EMAIL,email);
                intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name)+" - Feedback");
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent,getString(R.string.send_email)));
            }
        });

        //recommend button
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Share a Play Store link to the app
                    String url = "https://play.google.com/store/apps/details?id="
                            + getApplication().getPackageName();
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String sAux = getString(R.string.download_this_awesome);
                    // The share text is built from download_this_awesome, the app name, " app.",
                    // you_like_it, then the store link and two newlines. The link uses the https
                    // web form rather than the market: scheme of the rate row, so receivers
                    // without a store app can still open it.
                    sAux = sAux + getString(R.string.app_name) + " app." +
                            getString(R.string.you_like_it);
                    sAux = sAux + url + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, getString(R.string.recommend_to)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Stored levels read as 0 for low, 1 for medium and any other value for high; both keys
        // default to 0 when never set. These numbers are the list positions saved by showPreview
        // and showThumbnail, so the dialog order and this reading must match.
        int prev=sharedPreferences.getInt("preview",0);
        int thumb=sharedPreferences.getInt("thumbnail",0);

        if (prev==0)
            preview.setText(Html.fromHtml(getString(R.string.preview_low)));
        else if (prev==1)
            preview.setText(Html.fromHtml(getString(R.string.preview_medium)));
        else
            preview.setText(Html.fromHtml(getString(R.string.preview_high)));


        if (thumb==0)
            thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_low)));
         else if (thumb==1)
            thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_medium)));
         else
            thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_high)));

        //thumbnail button
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dialog thumbnail
                showThumbnail();
            }
        });

        //preview button
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dialog Preview
                showPreview();
            }
        });

        //preview option
        preview_options = (Button) findViewById(R.id.preview_option);
        preview_options.setTypeface(typeface);
        preview_options.setTransformationMethod(null);
        // A preview_options value of 0 means fit centre and any other value means full screen; fit
        // centre is the default.
        if (sharedPreferences.getInt("preview_options",0) == 0)
            preview_options.setText(Html.fromHtml(getString(R.string.preview_option_fit_center)));
        else
            preview_options.setText(Html.fromHtml(getString(R.string.preview_option_full_screen)));
        preview_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //preview
                ShowPreviewOptions();
            }
        });

        //check the checkbox
        if(sharedPreferences.getBoolean("hide_checked",true))checkBox2.setChecked(true);
        else checkBox2.setChecked(false);

        if(sharedPreferences.getBoolean("brightness_checked",true))checkBox4.setChecked(true);
        else checkBox4.setChecked(false);

        if(sharedPreferences.getBoolean("smart_mode",false))checkBox5.setChecked(true);
        else checkBox5.setChecked(false);

        clearCache = (Button) findViewById(R.id.clear_cache);
        clearCache.setText(Html.fromHtml(getString(R.string.clear_cache)));
        clearCache.setTypeface(typeface);
        clearCache.setTransformationMethod(null);
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion itself runs off the UI thread inside deleteCache.
                deleteCache(SettingsActivity.this);
            }
        });
    }

    /**
     * Deletes the internal and external cache folders on AsyncTask's thread pool rather than its
     * serial executor. The toast appears only when both deleteDir calls return true. Because &&
     * short-circuits, a failure on the internal cache skips the external one. When external
     * storage is unavailable, getExternalCacheDir returns null, so deleteDir returns false and no
     * toast appears. Any exception ends the task with no message.
     */
    public void deleteCache(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    File dir = context.getCacheDir();
                    File exDir = context.getExternalCacheDir();
                    if (deleteDir(dir) && deleteDir(exDir)){
                        // doInBackground runs on a worker thread, so the toast is posted back to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),R.string.cache_cleared,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception ignored){}
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Deletes depth first, removing each child before its folder, because File.delete removes only
     * empty folders. For example, with cache/a/b.png it deletes b.png, then a, then cache itself.
     * It stops at the first child that fails and returns false, leaving the remaining entries in
     * place. Null, or a path that is neither a file nor a folder, such as a missing one, returns
     * false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Opens the picker for a single directory, with new folders allowed, starting at the saved
     * location or the default Pictures/<app_name>. Its result comes back to onActivityResult under
     * FILE_CODE. It is called only once write permission is held, either from the click handler or
     * from the permission callback.
     */
    private void locationChooser() {
        Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);

        // Pick a single directory, allowing new directories to be created
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
        i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);

        // Start in the saved download location, or the default pictures folder
        String location = sharedPreferences.getString("download_location", null);
        File myDir;
        if (location == null){
            myDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        } else
            myDir = new File(location);

        // Creates the start folder so the picker can open in it. The result is not checked, since
        // an existing folder also makes mkdirs return false.
        myDir.mkdirs();
        i.putExtra(FilePickerActivity.EXTRA_START_PATH, myDir.getAbsolutePath());
        startActivityForResult(i, FILE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestId, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestId) {
            case EXTERNAL_STORAGE_ACCESS_SETTINGS: {
                // An empty grantResults, as when the prompt is dismissed, is treated like a denial
                // and shows the not-enough-permission toast.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    locationChooser();
                }else{
                    Toast.makeText(getApplicationContext(),R.string.not_enough_permission,Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Offers low, medium and high, and stores the tapped position 0, 1 or 2 directly as "preview",
     * so the list order sets the stored number. For example, tapping "high" stores 2 and relabels
     * the row with preview_high. Dismissing the dialog without a choice leaves the stored value as
     * it was.
     */
    private void showPreview() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.preview_quality);
        builder.titleColorRes(R.color.rippleColor);
        builder.itemsColorRes(R.color.dialogContentColor);
        builder.items(getString(R.string.low), getString(R.string.medium), getString(R.string.high));
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text){
                SharedPreferences.Editor edit=sharedPreferences.edit();
                if(position==0) {
                    edit.putInt("preview",position);
                    preview.setText(Html.fromHtml(getString(R.string.preview_low)));
                }else if(position==1) {
                    edit.putInt("preview",position);
                    preview.setText(Html.fromHtml(getString(R.string.preview_medium)));
                }else {
                    edit.putInt("preview",position);
                    preview.setText(Html.fromHtml(getString(R.string.preview_high)));
                }
                edit.apply();
            }
        });
        builder.show();
    }

    /**
     * Position 0 (fit screen) stores 0 and position 1 (full screen) stores 1 under
     * "preview_options", matching onCreate, which reads any non-zero value as full screen.
     */
    private void ShowPreviewOptions() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.preview_option);
        builder.titleColorRes(R.color.rippleColor);
        builder.itemsColorRes(R.color.dialogContentColor);
        builder.items(getString(R.string.fit_screen), getString(R.string.full_screen));
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text){
                SharedPreferences.Editor edit=sharedPreferences.edit();
                if(position==0) {
                    preview_options.setText(Html.fromHtml(getString(R.string.preview_option_fit_center)));
                    edit.putInt("preview_options",position);
                }else {
                    preview_options.setText(Html.fromHtml(getString(R.string.preview_option_full_screen)));
                    edit.putInt("preview_options",position);
                }
                edit.apply();
            }
        });
        builder.show();
    }

    /**
     * Works the same way as showPreview for the "thumbnail" key. The items keep the order low,
     * medium, high, so stored values 0, 1 and 2 line up with how onCreate labels the row.
     */
    private void showThumbnail() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.thumbnail_quality);
        builder.titleColorRes(R.color.rippleColor);
        builder.itemsColorRes(R.color.dialogContentColor);
        builder.items(getString(R.string.low), getString(R.string.medium), getString(R.string.high));
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text){
                SharedPreferences.Editor edit=sharedPreferences.edit();
                if(position==0) {
                    edit.putInt("thumbnail",position);
                    thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_low)));
                }else if(position==1) {
                    edit.putInt("thumbnail",position);
                    thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_medium)));
                }else{
                    edit.putInt("thumbnail",position);
                    thumbnail.setText(Html.fromHtml(getString(R.string.thumbnail_high)));
                }
                edit.apply();
            }
        });
        builder.show();
    }

    //set onBackPressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is acted on, routed through onBackPressed so it gets the same slide
        // transition; true is returned for every item, marking it as handled.
        if(item.getItemId()==android.R.id.home)onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, so the saved folder stays as it
        // was.
        if (requestCode == FILE_CODE && resultCode == RESULT_OK) {
            // The picker's directory comes back as a content Uri of its FileProvider, and the
            // folder's real path is stored.
            Uri uri = data.getData();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Utils.getFileForUri turns the returned Uri into a File. Its absolute path is what
            // the label shows and where locationChooser starts next time.
            editor.putString("download_location", Utils.getFileForUri(uri).getAbsolutePath());
            editor.apply();
            String text = getString(R.string.location_chooser);
            // Read back right after apply(), which updates the in-memory values at once, so this
            // returns the path just stored and the default branch is not taken here.
            String location = sharedPreferences.getString("download_location", null);
            File myDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
            if (location == null){
                text = text.replace("SET_LOCATION",myDir.getAbsolutePath());
            } else
                text = text.replace("SET_LOCATION",location);
            location_chooser.setText(Html.fromHtml(text));
        }
    }

    //override the onBackpressed to add a slide transition
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Called right after super.onBackPressed finishes the activity, so this slide animation
        // replaces the default closing transition.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }
}
