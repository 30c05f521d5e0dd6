/*
 * Builds the app's main tabbed screen: a ViewPager fed by SectionsPagerAdapter with four
 * fragments, tied to a TabLayout whose tabs get custom icon-and-text views. On first setup it also
 * schedules a daily 08:00 broadcast to AlarmReceiver, unless the "notificationEnabled" flag in the
 * "Settings" preferences says that was already done. Sign-out goes through a confirmation dialog,
 * clears the "isLogged" flag in those same preferences and restarts ViewController as a fresh
 * task. Back presses are passed to fragments rather than handled here, and onDestroy releases the
 * audio players and media controllers held on the MainLogic singleton.
 */
package com.obvefen.dailydose;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.List;

public class TabBar extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Per-instance guard so the setup body of onCreate runs at most once on a given activity
     * object; a newly created activity starts with it false again.
     */
    private boolean isCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!isCreated) {
            isCreated = true;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_tab_bar);
            MainLogic.getInstance().setOrientation(TabBar.this);
            // Billing setup receives the application context rather than this activity, so
            // whatever it keeps does not hold on to the activity.
            MainLogic.getInstance().initBilling(getApplicationContext());
            TextView text = (TextView) findViewById(R.id.titleNavigation);
            text.setTypeface(MainLogic.getInstance().museo500);
            // The adapter decides how many pages exist; getTabAt(0) to getTabAt(3) below depend on
            // its getCount of 4.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = (ViewPager) findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Must run before the custom views are set: setupWithViewPager builds one tab per
            // adapter page, and until then getTabAt would return null.
            tabLayout.setupWithViewPager(mViewPager);

            // Each custom tab view replaces the default title with the same text getPageTitle
            // gives for that position, plus an icon drawn above the text.
            TextView tab1 = (TextView) LayoutInflater.from(this).inflate(R.layout.tabview, null);
            tab1.setText("Today");
            tab1.setTypeface(MainLogic.getInstance().museo500);
            tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_today_blue_dock_2x, 0, 0);
            tabLayout.getTabAt(0).setCustomView(tab1);

            TextView tab2 = (TextView) LayoutInflater.from(this).inflate(R.layout.tabview, null);
            tab2.setText("Past Dates");
            tab2.setTypeface(MainLogic.getInstance().museo500);
            tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_calendar_blue_dock_2x, 0, 0);
            tabLayout.getTabAt(1).setCustomView(tab2);

            TextView tab3 = (TextView) LayoutInflater.from(this).inflate(R.layout.tabview, null);
            tab3.setText("Profile");
            tab3.setTypeface(MainLogic.getInstance().museo500);
            tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_profile_blue_dock_2x, 0, 0);
            tabLayout.getTabAt(2).setCustomView(tab3);

            TextView tab4 = (TextView) LayoutInflater.from(this).inflate(R.layout.tabview, null);
            tab4.setText("Settings");
            tab4.setTypeface(MainLogic.getInstance().museo500);
            tab4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_settings_blue_dock_2x, 0, 0);
            tabLayout.getTabAt(3).setCustomView(tab4);

            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        Log.d("asf", "ag");
                    }
                }
            }

            // "Settings" is the same preferences file that signOut and addNotification write to.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE);
            boolean notificationEnabled = prefs.getBoolean("notificationEnabled", false);
            // The alarm is scheduled only while the flag is false, and addNotification sets it to
            // true, so later launches skip rescheduling.
            if (!notificationEnabled) addNotification();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab_bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A view tagged "1" acts as a back press, which goes to the fragments through onBackPressed
     * below; any other view, or a null view, asks for sign-out confirmation.
     */
    public void signOutButtonWasPressed(View view) {
        if ((view != null) && "1".equals(view.getTag()))
            this.onBackPressed();
        else
            showAlertDialog(null, "Are you sure want to sign out?", "OK", "Cancel");
    }

    /**
     * Only the positive button has a callback, so choosing the negative button just closes the
     * dialog without signing out.
     */
    private void showAlertDialog (String title, String content, String positiveText, String negativeText) {
        new MaterialDialog.Builder(this)
                .title(title)
                .titleColor(Color.parseColor("#00aced"))
                .content(content)
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        signOut();
                    }
                })
                .negativeText(negativeText)
                .positiveColor(Color.GRAY)
                .negativeColor(Color.GRAY)
                .build()
                .show();
    }

    private void signOut () {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putBoolean("isLogged", false);
        // commit writes synchronously, so "isLogged" is already false on disk when ViewController
        // starts and reads it.
        editor.commit();

        Intent myIntent = new Intent(this, ViewController.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from ViewController
        // cannot return to this screen.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
        finish();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called by FragmentPagerAdapter only when the fragment for a position is not already in
         * the fragment manager; positions 0 to 3 map to Today, Past Dates, Profile and Settings in
         * tab order.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HomeController.newInstance();
                case 1:
                    return PastDatesController.newInstance();
                case 2:
                    return ProfileController.newInstance();
                case 3:
                    return SettingsController.newInstance();
            }
            // Reached only for positions outside 0 to 3, which the pager does not ask for while
            // getCount returns 4.
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Today";
                case 1:
                    return "Past Dates";
                case 2:
                    return "Profile";
                case 3:
                    return "Settings";
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back behaviour is left to whatever
        // doBack does in the fragments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // getUserVisibleHint picks out the fragment on the current page, so fragments kept
                // alive on other pages do not react.
                if (fragment instanceof OnBackPressedRespones && fragment.getUserVisibleHint()) {
                    ((OnBackPressedRespones) fragment).doBack();
                }
            }
        }
    }

    public void gonePressed(View view){

    }

    /**
     * Schedules a repeating daily alarm at the next 08:00:00 local time: today, or tomorrow if the
     * app opens after 08:00.
     */
    private void addNotification() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Example: opened at 09:30, today's 08:00 is already past, so the first trigger moves to
        // tomorrow at 08:00; opened at 07:15, it stays today.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

        Intent myIntent = new Intent(this, AlarmReceiver.class);
        // Using the same request code and intent each time yields the same PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it instead of creating a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast (this, 192837, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device; INTERVAL_DAY repeats the
        // broadcast every 24 hours after the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putBoolean("notificationEnabled", true);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The players and controllers live on the MainLogic singleton, not on this activity, so
        // they would outlast it; each is hidden or released and then nulled so later code sees no
        // stale instance.
        if (MainLogic.getInstance().todayAudioLessonMediaController != null) {
            MainLogic.getInstance().todayAudioLessonMediaController.hide();
            MainLogic.getInstance().todayAudioLessonMediaController = null;
        }

        if (MainLogic.getInstance().todayAudioLessonPlayer != null) {
            MainLogic.getInstance().todayAudioLessonPlayer.release();
            MainLogic.getInstance().todayAudioLessonPlayer = null;
        }

        if (MainLogic.getInstance().pastDatesAudioLessonMediaController != null) {
            MainLogic.getInstance().pastDatesAudioLessonMediaController.hide();
            MainLogic.getInstance().pastDatesAudioLessonMediaController = null;
        }

        if (MainLogic.getInstance().pastDatesAudioLessonPlayer != null) {
            MainLogic.getInstance().pastDatesAudioLessonPlayer.release();
            MainLogic.getInstance().pastDatesAudioLessonPlayer = null;
        }
    }
}
