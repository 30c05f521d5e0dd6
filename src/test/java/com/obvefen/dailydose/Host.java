package com.obvefen.dailydose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obvefen.dailydose.Language.Language;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BillingService;
import stubs.SiteServer;

/**
 * Does the host's part for the tests and the start example: the stand-ins, a media source for every
 * MediaPlayer, and activities started as the OS would start them.
 */
final class Host {
    private Host() {
    }

    /** Starts the server stand-in, registers billing, and runs AsyncTasks as soon as they are executed. */
    static void setUp() throws Exception {
        SiteServer.start();
        BillingService.register(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper between short pauses until the condition holds: Checkout answers from its own thread. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Lets the running animations end. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts the activity and then every activity the app asks for; returns the last one. */
    static Activity launch(Class<? extends Activity> activityClass) {
        return follow(Robolectric.buildActivity(activityClass).setup().get());
    }

    static Activity follow(Activity current) {
        idle();
        Intent next;
        // an implicit intent (mail, store page) is left for the test to take
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && next.getComponent() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            try {
                Class<? extends Activity> activityClass =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(activityClass, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        return current;
    }

    /** A member of the language's site, remembered as logged in, started from the launcher: the tabs. */
    static Activity logIn(String languageName, String email, boolean premium) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Settings", 0).edit()
                .putString("currentLanguage", languageName).putBoolean("isLogged", true).commit();
        UserData.getInstance().setApplicationContext(context);
        MainLogic.getInstance().initLanguageWithString(languageName);
        Language language = UserData.getInstance().currentLanguage();
        SiteServer.addMember(language.siteMainUrlStr(), email, "secret99");
        if (premium) {
            SiteServer.grantPremium(language.siteMainUrlStr(), email);
        }
        context.getSharedPreferences(language.getDialect() + language.siteNameStr() + "_LoginSettings", 0).edit()
                .putString("login", email).putString("password", "secret99").commit();
        return launch(startActivity.class);
    }

    /** Shows the tab at the position and returns its page. */
    static <T extends Fragment> T page(Activity tabs, Class<T> type, int position) {
        ((ViewPager) tabs.findViewById(R.id.container)).setCurrentItem(position);
        idle();
        for (Fragment fragment : ((TabBar) tabs).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type);
    }

    /** Clicks the view and follows what it starts. */
    static Activity click(Activity current, View view) {
        view.performClick();
        return follow(current);
    }

    /** The content of the alert shown last. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog ? ((MaterialDialog) dialog).getContentView().getText().toString() : null;
    }

    /** The text of the TextView with the id under the view. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The player that the video stand-in put on the activity. */
    static ShadowVideoView video(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof VideoView) {
                return shadowOf((VideoView) child);
            }
        }
        throw new AssertionError("no video");
    }
}
