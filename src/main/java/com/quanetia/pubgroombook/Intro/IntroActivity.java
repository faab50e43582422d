/*
 * Shows the first-run slideshow built on AppIntro, then hands off to the dashboard. onCreate
 * starts OneSignal push setup, opens the private "sharedPreferences" store and adds four slides in
 * display order. It also hides the skip button and disables back, so Done is the only way out.
 * onDonePressed records the "intro" flag as "1", opens Dashboard_Activity and finishes this
 * activity. The preferences field must be set in onCreate before onDonePressed can use it.
 */
package com.quanetia.pubgroombook.Intro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.onesignal.OneSignal;
import com.quanetia.pubgroombook.Dashboard.Dashboard_Activity;
import com.quanetia.pubgroombook.R;

public class IntroActivity extends AppIntro {

    /**
     * Opened in onCreate and written in onDonePressed.
     */
    SharedPreferences sharedPreferences;

    @Override
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Notifications that arrive while the app is in the foreground show as system
        // notifications. Passing false keeps the device subscribed even if the user turns
        // notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .init();
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);



        // Slides appear in the order they are added.
        addSlide(AppIntroFragment.newInstance(

                "Welcome",
                "PUBG RoomBook is Free and Paid Tournaments platform for PUBG. Winning Team can get some Extra with Chicken Dinner in Paid Tournaments.",
                R.mipmap.app_icon_round,
                Color.BLACK

                )
        );
        addSlide(AppIntroFragment.newInstance(

                "Easy Payment",
                "You can pay for the Paid Tournaments by using your Easypaisa or Jazzcash Account which is integrated in the Registration Form.",
                R.drawable.easypaisa_jazzcash,
                Color.BLACK

                )
        );

        addSlide(AppIntroFragment.newInstance(

                "Room Schedule",
                "Every Tournament is held on exact defined time. Time will be updated on the Notification Board in Realtime.",
                R.drawable.chicken_dinner,
                Color.BLACK

                )
        );

        // The last slide uses the accent colour instead of black.
        addSlide(AppIntroFragment.newInstance(

                "Feedback",
                "Support our Team and you can also Earn by repoting any Bug/Error in the app.",
                R.drawable.feedback,
                ContextCompat.getColor(this, R.color.colorAccent)
                )
        );


        setDepthAnimation();
        // With skip hidden, onSkipPressed is not reached from the UI and only delegates.
        showSkipButton(false);


        MySlide mySlide = new MySlide();


    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Stores the flag before leaving. apply writes it to disk in the background.
        sharedPreferences.edit().putString("intro","1").apply();
        // Starting the dashboard and then finishing removes the intro from the back stack.
        setScreen(Dashboard_Activity.class);
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Starts the given activity class from the application context.
     */
    public void setScreen(Class name) {
        startActivity(new Intent().setClass(getApplicationContext(), name));
    }

    /**
     * Left empty to swallow the back key, so the intro cannot be left except through Done.
     */
    @Override
    public void onBackPressed() {

    }

}
