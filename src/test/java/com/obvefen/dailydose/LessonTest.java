/*
 * Drives the logged-in tabs through Host. On the Today page it checks the header, the slide
 * blocks, the header audio, the audio lesson and the video player. On the Past Dates page it walks
 * from year to month to day to lesson and back, and checks the premium gate and the bounds of the
 * month grid; it also checks the Profile page. Some tests call JSONParser directly on hand-written
 * JSON. The expected dates come from the same clock the app reads.
 */
package com.obvefen.dailydose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.obvefen.dailydose.Language.ItalianLanguage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

/** The Today, Past Dates and Profile tabs on the lesson calendar stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /**
     * Every date expectation below is derived from this value.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void todayShowsTheLessonAndPlaysItsAudioAndVideo() throws Exception {
        Activity tabs = Host.logIn("Japanese", "yuki@mail.example", false);
        // Position 0 is the Today tab.
        View page = Host.page(tabs, HomeController.class, 0).getView();
        assertEquals("Daily Dose of Japanese", Host.text(tabs.findViewById(R.id.TitleLayout), R.id.titleNavigation));
        // The Japanese entry line is the month number followed by 月, e.g. "3月" for March.
        assertEquals(today.getMonthValue() + "月", Host.text(page, R.id.entryMonthText));
        assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), Host.text(page, R.id.englishMonthText));
        assertEquals(today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), Host.text(page, R.id.englishWeekText));
        assertTrue(Host.text(page, R.id.romanMonthText).endsWith("gatsu"));

        // The stored home JSON is parsed again, so the expected slides come from the same reply
        // the page was built from.
        Map<String, Object> lesson = JSONParser.getInstance().parseDateBlock(UserData.getInstance().getHomeJsonString());
        List<Map<String, Object>> slides = (List<Map<String, Object>>) ((Map<String, Object>) lesson.get("today")).get("slides");
        ViewGroup blocks = page.findViewById(R.id.blocksLayout);
        // Two fixed children come before the slides, so slide i is child i + 2.
        assertEquals(slides.size() + 2, blocks.getChildCount());
        for (int i = 0; i < slides.size(); i++) {
            ViewGroup block = (ViewGroup) blocks.getChildAt(i + 2);
            assertEquals(slides.get(i).get("title"), ((TextView) block.getChildAt(0)).getText().toString());
            // An image is only required for slides that give an imgurl.
            if (slides.get(i).get("imgurl") != null) {
                assertNotNull(((ImageView) block.getChildAt(1)).getDrawable());
            }
        }

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer created from now on, so the last one belongs to the header
        // audio.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The header taps write the chosen clip to this cache file, and comparing its bytes shows
        // which clip was chosen.
        File clip = new File(tabs.getCacheDir(), "headerAudio.mp3");
        page.findViewById(R.id.weekLayout).performClick();
        // The week line plays clip 2 of today's audio array.
        assertTrue(java.util.Arrays.equals(UserData.getInstance().getTodayAudioArray().get(2), Files.readAllBytes(clip.toPath())));
        page.findViewById(R.id.monthHeaderLayout).performClick();
        // The month header plays clip 0, which overwrites the file's contents.
        assertTrue(java.util.Arrays.equals(UserData.getInstance().getTodayAudioArray().get(0), Files.readAllBytes(clip.toPath())));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        page.findViewById(R.id.audioLessonLayout).performClick();
        Host.idle();
        // Idling lets the player's preparation reach the main looper before the check.
        assertTrue(MainLogic.getInstance().todayAudioLessonPlayer.isPlaying());

        // The video tap starts GiraffePlayerActivity with the lesson's libsyn video URL as its
        // "url" extra.
        Activity player = Host.click(tabs, page.findViewById(R.id.videoLessonLayout));
        assertEquals(GiraffePlayerActivity.class, player.getClass());
        assertEquals(((Map<String, Object>) lesson.get("libsyn")).get("video"), player.getIntent().getStringExtra("url"));
        ProgressDialog loading = GiraffePlayerActivity.dialog;
        // The prepared callback is fired by hand, and the loading dialog must close at that point.
        Host.video(player).getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
    }

    @Test
    public void headerWithoutRomanShowsTheEnglishLine() {
        Activity tabs = Host.logIn("French", "luc@mail.example", false);
        View page = Host.page(tabs, HomeController.class, 0).getView();
        assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.FRENCH), Host.text(page, R.id.entryMonthText));
        assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), Host.text(page, R.id.englishMonthText));
        // French has no roman line, so that view is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.romanMonthText).getVisibility());
    }

    @Test
    public void parseDateBlockKeepsRomanOnlyWhereGiven() {
        // A roman value is carried through, and the slides keep their order.
        Map<String, Object> with = JSONParser.getInstance().parseDateBlock(
                "{\"date\":{\"month\":{\"entry\":\"12月\",\"english\":\"December\",\"roman\":\"jūnigatsu\"}},\"today\":{\"slides\":[{\"title\":\"a\"}]}}");
        Map<String, Object> month = (Map<String, Object>) ((Map<String, Object>) with.get("date")).get("month");
        assertEquals("jūnigatsu", month.get("roman"));
        assertEquals("a", ((ArrayList<Map<String, Object>>) ((Map<String, Object>) with.get("today")).get("slides")).get(0).get("title"));
        // Without roman the key is absent, so get returns null.
        Map<String, Object> without = JSONParser.getInstance().parseDateBlock("{\"date\":{\"month\":{\"entry\":\"décembre\",\"english\":\"December\"}}}");
        assertNull(((Map<String, Object>) ((Map<String, Object>) without.get("date")).get("month")).get("roman"));
    }

    @Test
    public void profileShowsTheMember() {
        Activity tabs = Host.logIn("German", "lena@mail.example", false);
        // Position 2 is the Profile tab, where the member's email also serves as the username.
        View page = Host.page(tabs, ProfileController.class, 2).getView();
        assertEquals("Profile", Host.text(tabs.findViewById(R.id.TitleLayout), R.id.titleNavigation));
        assertEquals("lena@mail.example", Host.text(page, R.id.emailTextView));
        assertEquals("lena@mail.example", Host.text(page, R.id.usernameTextView));
    }

    /**
     * Collects the month buttons in grid order, index 0 for January; each grid cell is a group
     * whose first child is the Button.
     */
    private static List<Button> monthButtons(View page) {
        List<Button> buttons = new ArrayList<>();
        ViewGroup rows = page.findViewById(R.id.monthLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                buttons.add((Button) ((ViewGroup) row.getChildAt(j)).getChildAt(0));
            }
        }
        return buttons;
    }

    @Test
    public void pastDatesGoesFromMonthToDayToLessonAndBack() {
        // A premium member is needed to open a month.
        Activity tabs = Host.logIn("Italian", "gino@mail.example", true);
        PastDatesController pastDates = Host.page(tabs, PastDatesController.class, 1);
        View page = pastDates.getView();
        // Yesterday is the newest day expected in the archive; on 1 January it falls in the
        // previous year, so the page steps back a year first.
        LocalDate day = today.minusDays(1);
        if (day.getYear() < today.getYear()) {
            page.findViewById(R.id.leftButton).performClick();
            Host.settle();
        }
        Host.click(tabs, monthButtons(page).get(day.getMonthValue() - 1));
        Host.settle();
        String month = day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        // The title of the day list is month and year, e.g. "March, 2026".
        assertEquals(month + ", " + day.getYear(), Host.text(page, R.id.slideTitleTextView));
        ViewGroup rows = page.findViewById(R.id.dayRowLayout);
        // Days are listed newest first: yesterday is the first row, in two digits such as "05",
        // and the visible rows count days 1 to yesterday, e.g. 5.
        assertEquals(String.format("%02d", day.getDayOfMonth()), Host.text(rows.getChildAt(0), R.id.dayNumbetTextView));
        assertEquals(day.getDayOfMonth(), visibleChildren(rows));

        page.findViewById(R.id.rightButton).performClick(); // the next month has no lesson yet: it shakes
        Host.settle();
        // The title is unchanged, so the page stayed on the same month.
        assertEquals(month + ", " + day.getYear(), Host.text(page, R.id.slideTitleTextView));

        // The default locale is swapped only for the tap and restored right after, so later checks
        // format dates as before.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab")); // a device that writes Arabic-Indic digits
        rows.getChildAt(0).performClick();
        Host.settle();
        Locale.setDefault(locale);
        // The lesson screen opens and shows the month in Italian.
        assertTrue(pastDates.isLessonScreen);
        assertEquals(day.getMonth().getDisplayName(TextStyle.FULL, Locale.ITALIAN), Host.text(page, R.id.entryMonthText));
        assertTrue(((LinearLayout) page.findViewById(R.id.blocksLayout)).getChildCount() > 2);

        // a stream that can't be opened plays nothing, and the next tap tries again
        ShadowMediaPlayer.addException(DataSource.toDataSource((String) pastDates.libsynDictionary.get("audio")), new IOException("unreachable"));
        page.findViewById(R.id.audioLessonLayout).performClick();
        Host.idle();
        // resetStaticState drops the exception but also the media info provider, so the provider
        // from Host.setUp is set again.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        page.findViewById(R.id.audioLessonLayout).performClick();
        Host.idle();
        assertTrue(MainLogic.getInstance().pastDatesAudioLessonPlayer.isPlaying());

        // Back moves one level at a time: from the lesson to the day list, then from the day list
        // to the year's month grid, whose title is the year alone.
        tabs.onBackPressed();
        Host.settle();
        assertTrue(pastDates.isDayScreen);
        tabs.onBackPressed();
        Host.settle();
        assertTrue(pastDates.isMonthScreen);
        assertEquals(Integer.toString(day.getYear()), Host.text(page, R.id.slideTitleTextView));
    }

    @Test
    public void plainHttpUrlThatMentionsHttpsIsFetched() throws Exception {
        // Only the host of the Italian lesson URL is used; the request goes over plain http to a
        // path whose query contains "https".
        String host = new URL(new ItalianLanguage().homeDateURL()).getHost();
        String[] reply = new RequestHandler(null).execute("http://" + host + "/media/audio/it/2026-01-01/month.wav?from=https", "", false).get();
        // Index 1 is the error, null on success, and index 0 is the body.
        assertNull(reply[1]);
        assertFalse(reply[0].isEmpty());
    }

    /**
     * Counts only VISIBLE children; INVISIBLE and GONE rows are left out.
     */
    private static int visibleChildren(ViewGroup group) {
        int visible = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            visible += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    @Test
    public void monthGridStopsAtTheFirstPastDateAndThisYear() {
        Activity tabs = Host.logIn("Korean", "minji@mail.example", true);
        View page = Host.page(tabs, PastDatesController.class, 1).getView();
        List<Button> buttons = monthButtons(page);
        // The current month's label is white, and every later month of this year is disabled.
        assertEquals(Color.WHITE, buttons.get(today.getMonthValue() - 1).getCurrentTextColor());
        for (int i = today.getMonthValue(); i < 12; i++) {
            assertTrue(!buttons.get(i).isEnabled());
        }
        // Right at the current year does not move past it.
        page.findViewById(R.id.rightButton).performClick();
        Host.settle();
        assertEquals(Integer.toString(today.getYear()), Host.text(page, R.id.slideTitleTextView));

        // The first archive date, as "yyyy-MM-dd", taken from the oldest archive entry.
        LocalDate first = LocalDate.parse(UserData.getInstance().getFirstPastDate());
        // Presses left once per year between today and the first year, e.g. 7 times for 2026 and
        // 2019, which reaches the first year; the extra press after the loop shows that left stops
        // there.
        for (int year = today.getYear(); year > first.getYear(); year--) {
            page.findViewById(R.id.leftButton).performClick();
            Host.settle();
        }
        page.findViewById(R.id.leftButton).performClick();
        Host.settle();
        assertEquals(Integer.toString(first.getYear()), Host.text(page, R.id.slideTitleTextView));
        // In the first year only the months from the first date's month on are enabled, e.g. a
        // June first date enables indices 5 to 11.
        for (int i = 0; i < 12; i++) {
            assertEquals(i >= first.getMonthValue() - 1, buttons.get(i).isEnabled());
        }
    }

    @Test
    public void monthWithoutPremiumOpensTheUpgradeScreen() {
        Activity tabs = Host.logIn("Thai", "somchai@mail.example", false);
        View page = Host.page(tabs, PastDatesController.class, 1).getView();
        // Without premium, a month tap opens the purchase screen instead of the day list.
        assertEquals(PurchaseController.class, Host.click(tabs, monthButtons(page).get(today.getMonthValue() - 1)).getClass());
    }

    @Test
    public void parseDaysKeepsTheMonthOfTheYearOldestFirst() {
        // The entries from another year or another month are dropped, and the rest keep archive
        // order.
        String archive = "{\"data\":["
                + "{\"key\":[\"it\",\"2025-03-09\"],\"value\":{}},"
                + "{\"key\":[\"it\",\"2026-03-01\"],\"value\":{}},"
                + "{\"key\":[\"it\",\"2026-03-02\"],\"value\":{\"type\":\"quiz\"}},"
                + "{\"key\":[\"it\",\"2026-04-01\"],\"value\":{}}]}";
        ArrayList<Map<String, Object>> days = JSONParser.parseDays(archive, "March", "2026");
        assertEquals(2, days.size());
        assertEquals("2026-03-01", ((List<String>) days.get(0).get("key")).get(1));
        assertEquals("quiz", ((Map<String, Object>) days.get(1).get("value")).get("type"));
        // May has no entries, so the result is an empty list rather than null.
        assertEquals(0, JSONParser.parseDays(archive, "May", "2026").size());
    }
}
