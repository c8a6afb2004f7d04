package com.solvonex.portrait.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.InterstitialAd;
import com.solvonex.portrait.R;

public class SplashActivity extends AppCompatActivity {
    //Interstitial ad
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //showing full screen splash
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = this.getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_splash);
        // The ad starts loading at once so it has the 3 s splash time to become ready.
        interstitialAd=new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
        // All three animations last 3000 ms to match the wait in showBasicSplash.
        YoYo.with(Techniques.Landing).duration(3000).playOn(findViewById(R.id.splash_image));
        YoYo.with(Techniques.Flash).duration(3000).playOn(findViewById(R.id.loading_text));
        YoYo.with(Techniques.SlideInUp).duration(3000).playOn(findViewById(R.id.textView5));
        showBasicSplash();
    }

    //This is the basic splash screen which appears for a short duration when the app starts.
    private void showBasicSplash() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // wait() needs this Thread object's own monitor. With no notify, it simply times
                // out after 3000 ms.
                synchronized (this) {
                    try {
                        wait(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs in finally, so MainActivity still starts, and the splash still
                        // finishes, even if the wait is interrupted. finish() keeps back from
                        // returning to the splash. The UI thread does it, and not at all once
                        // the user has left the splash with back.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                startActivity(new Intent(getBaseContext(), MainActivity.class));
                                finish();
                                //show the interstitial ad, once it has loaded, and start the main activity
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                }
                                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            }
                        });
                    }
                }
            }
        };
        //start thread
        thread.start();
    }
}
