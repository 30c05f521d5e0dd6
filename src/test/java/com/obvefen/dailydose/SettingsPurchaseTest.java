/*
 * Drives the Settings tab and PurchaseController with billing answered by stubs.BillingService,
 * which reports no purchases and answers every buy with ITEM_UNAVAILABLE. Settings checks read
 * texts and colours, follow each row to the activity or intent it starts, and wait for the restore
 * alert. The upgrade-screen tests switch between the two plan tabs and the year and month options.
 * They check the prices, the slide pager and the product id each buy sends to the billing service.
 */
package com.obvefen.dailydose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.BillingService;

/** The Settings tab and the upgrade screen, with Checkout on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPurchaseTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls see started
     * activities in order.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingsShowsTheMemberAndEachRowDoesItsJob() {
        Activity tabs = Host.logIn("Spanish", "sofia@mail.example", false);
        // Settings is page 3 of the tab bar; its fragment's view holds the rows.
        View page = Host.page(tabs, SettingsController.class, 3).getView();
        assertEquals("Settings", Host.text(tabs.findViewById(R.id.TitleLayout), R.id.titleNavigation));
        assertEquals("Active", Host.text(page, R.id.subscriptionStatusTextView));
        // Alpha 51 of 255 is 20% opacity, giving a faint green behind the "Active" status.
        assertEquals(Color.argb(51, 0, 255, 0), ((ColorDrawable) page.findViewById(R.id.subscriptionStatusRow).getBackground()).getColor());
        assertEquals("Free", Host.text(page, R.id.subscriptionTypeTextView));
        // Version name and code as "1.0 (1)"; the mail subject below writes the same pair as
        // "v1.0(1)", without the space.
        assertEquals("1.0 (1)", Host.text(page, R.id.applicationVersionTextView));
        // Only checks that some language icon is set, not which one.
        assertTrue(((ImageView) page.findViewById(R.id.languageIconImageView)).getDrawable() != null);

        assertEquals(PurchaseController.class, Host.click(tabs, page.findViewById(R.id.upgradeRow)).getClass());
        assertEquals(ChangePasswordController.class, Host.click(tabs, page.findViewById(R.id.changePasswordRow)).getClass());

        page.findViewById(R.id.manageSubscriptionRow).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.obvefen.dailydose", nextIntent().getDataString());

        page.findViewById(R.id.emailSupportRow).performClick();
        // Picks the second item of the support choices, which leads to the mail intent checked
        // below.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Technical Question for Spanish Daily Dose for Android, v1.0(1)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        page.findViewById(R.id.restorePurchaseRow).performClick();
        // The restore alert does not appear at once, so pending work is run until one shows.
        Host.idleUntil(() -> Host.alert() != null);
        // No purchases are recorded with the billing service, so the restore finds nothing.
        assertEquals("You didn't make any purchases", Host.alert());

        page.findViewById(R.id.signOutRow).performClick();
        // Only the question is checked here; confirming it is covered in MemberTest.
        assertEquals("Are you sure want to sign out?", Host.alert());

        Activity list = Host.click(tabs, page.findViewById(R.id.switchLanguageRow));
        assertEquals(SelectLanguageViewController.class, list.getClass());
        // The language is stored as an empty string, not removed; a removed key would return the
        // null default and fail.
        assertEquals("", list.getSharedPreferences("Settings", 0).getString("currentLanguage", null));
    }

    @Test
    public void upgradeScreenSwitchesPlansAndPagesItsSlides() {
        Host.logIn("Spanish", "diego@mail.example", false);
        Activity upgrade = Host.launch(PurchaseController.class);
        ViewPager pager = upgrade.findViewById(R.id.pager);
        // Eight slides; the PageControl below gets one dot per adapter page.
        assertEquals(8, pager.getAdapter().getCount());
        ViewGroup dots = upgrade.findViewById(R.id.page_control);
        pager.setCurrentItem(3);
        Host.idle();
        assertEquals(8, dots.getChildCount());
        // Only the current page's dot is selected: dot 3 after moving to page 3, and dot 0 is no
        // longer selected.
        assertTrue(dots.getChildAt(3).isSelected() && !dots.getChildAt(0).isSelected());

        ((View) upgrade.findViewById(R.id.dailyTabTitleTextView).getParent()).performClick();
        assertEquals("Daily Dose Only", Host.text(upgrade.getWindow().getDecorView(), R.id.titleTextView));
        // Both monthly figures equal the yearly prices the billing service reports, divided by 12
        // and cut to cents: 74.99 / 12 = 6.249… gives $6.24, and 179.99 / 12 = 14.999… gives
        // $14.99 rather than $15.00.
        assertEquals("$6.24/Month", Host.text(upgrade.getWindow().getDecorView(), R.id.yearPerMonthPriceTextView));
        // The daily plan hides the slide pager and shows its single slide view instead.
        assertEquals(View.INVISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.dailySlideView).getVisibility());
        ((View) upgrade.findViewById(R.id.premiumTabTitleTextView).getParent()).performClick();
        assertEquals("Premium", Host.text(upgrade.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals("$14.99/Month", Host.text(upgrade.getWindow().getDecorView(), R.id.yearPerMonthPriceTextView));
        assertEquals(View.VISIBLE, pager.getVisibility());

        // textView67 starts the same restore as the Settings row and ends in the same alert.
        upgrade.findViewById(R.id.textView67).performClick();
        Host.idleUntil(() -> Host.alert() != null);
        assertEquals("You didn't make any purchases", Host.alert());
    }

    @Test
    public void buyAsksForThePlanAndPeriodChosenAndIsRefused() {
        Host.logIn("Spanish", "lucia@mail.example", false);
        Activity upgrade = Host.launch(PurchaseController.class);
        // Each row gives plan tab, period and the product id expected to reach getBuyIntent.
        String[][] choices = {
                {"premium", "year", "dailydose.spanish.yearlypremium"},
                {"premium", "month", "dailydose.spanish.monthlypremium"},
                {"daily", "month", "dailydose.spanish.monthlycalendar"},
                {"daily", "year", "dailydose.spanish.yearlycalendar"},
        };
        for (String[] choice : choices) {
            int tab = choice[0].equals("premium") ? R.id.premiumTabTitleTextView : R.id.dailyTabTitleTextView;
            ((View) upgrade.findViewById(tab).getParent()).performClick();
            upgrade.findViewById(choice[1].equals("year") ? R.id.yearLayout : R.id.monthLayout).performClick();
            upgrade.findViewById(R.id.button).performClick();
            Host.idleUntil(() -> Host.alert() != null);
            // lastBuy is never reset, but the four ids differ, so each row proves its own buy
            // request.
            assertEquals(choice[2], BillingService.lastBuy);
            // The ITEM_UNAVAILABLE answer from getBuyIntent surfaces as this alert.
            assertEquals("Purchase is not available.", Host.alert());
        }
    }
}
