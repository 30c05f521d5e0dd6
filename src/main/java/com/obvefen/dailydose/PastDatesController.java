/*
 * Shows an archive of past daily lessons in three panes (month grid, day list, lesson) that sit
 * side by side in one row three screens wide, and switches panes by sliding that row sideways.
 * Tapping a month button fills the day list for that month from the stored past-dates JSON and
 * slides left. Tapping a day row requests that date's lesson, builds its blocks, and slides on to
 * the lesson pane. The flags isMonthScreen, isDayScreen and isLessonScreen record which pane is
 * showing, and isAnimation makes the click handlers ignore taps while a slide runs. Lesson audio
 * uses a MediaPlayer and MediaController held in MainLogic, and this class implements the
 * controller's player interface by forwarding each call to that shared player.
 */
package com.obvefen.dailydose;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

public class PastDatesController extends Fragment implements AsyncResponse,OnClickListener,OnBackPressedRespones,MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

    /**
     * Set to true only when the view is first built; setUserVisibleHint changes the host's views
     * only after this, because the visibility hint can arrive before onCreateView has run.
     */
    private boolean isCreated = false;
    /**
     * Container from the first onCreateView. Its root view is the only way this class reaches the
     * host's title text and back button image, which are outside this fragment's own layout.
     */
    private ViewGroup _container;

    /**
     * Built with this fragment as its listener, whose Bitmap callback is empty. Row icons do not
     * use it; each row creates its own downloader in formatDayRow.
     */
    ImageDownloader imageDownloader;
    /**
     * Year shown in the month grid title, kept as a four-digit string. It starts at today's year,
     * slideInMonth steps it by one, slideInDay sets it to the year of the month it moves to, and
     * fromDayToMonth writes it back into the title.
     */
    String currentYear;
    RelativeLayout mainLayout;
    RelativeLayout titleMainLayout;
    TextView titleTextView;

    private ProgressDialog dialog;

    /**
     * Height of titleMainLayout saved by fromDayToLesson just before it is shrunk to zero, so that
     * fromLessonToDay can grow it back to the same size.
     */
    int titleViewHeight;
    /**
     * Filled from the parsed lesson response in initLessonScreen. libsynDictionary supplies the
     * "audio" and "video" strings that the two lesson tap handlers read.
     */
    ArrayList<Map<String,Object>> mainBlockArray;
    Map<String, Object> generalBlockDictionary,libsynDictionary,dateDictionary;

    // UI references.

    private Button[] monthButtons;

    /**
     * True from the start to the end of a slide. Every click handler and transition checks it, so
     * a second tap cannot start another slide while the row is still moving.
     */
    boolean isAnimation = false;
    /**
     * Exactly one of these three flags is true at a time. Each transition method sets all three
     * together, and doBack, the arrow buttons and onConfigurationChanged branch on them.
     */
    boolean isMonthScreen = true;
    boolean isDayScreen = false;
    boolean isLessonScreen = false;

    /**
     * The highlighted month button. drawMonthCollection and onClick move the highlight, and
     * dayRowWasPressed parses this button's three-letter text to get the month number for the
     * lesson URL.
     */
    Button selectedButton;
    View rootView;
    /**
     * Full English month name of the chosen month, for example "March" when the tapped button
     * reads "Mar". selectedYear holds that month's year as a string.
     */
    String selectedMonth;
    String selectedYear;

    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static PastDatesController newInstance() {
        return new PastDatesController();
    }


    /**
     * Recomputes the pane sizes for the new screen size and then puts back the translation of
     * whichever pane is showing. For example, with a new width of 1080 the row becomes 3240 wide,
     * the day pane sits at -1080 and the lesson pane at -2160.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // The row must be three screen widths wide so each of the three panes can be exactly one
        // screen wide.
        mainLayout.getLayoutParams().width = width * 3;

        LinearLayout monthMainLayout = (LinearLayout) rootView.findViewById(R.id.monthMainLayout);
        monthMainLayout.getLayoutParams().width = width;
        monthMainLayout.getLayoutParams().height = height;

        TableLayout dayTableLayout = (TableLayout) rootView.findViewById(R.id.dayTableLayout);
        dayTableLayout.getLayoutParams().width = width;
        dayTableLayout.getLayoutParams().height = height;

        LinearLayout lessonMainLayout = (LinearLayout) rootView.findViewById(R.id.lessonMainLayout);
        lessonMainLayout.getLayoutParams().width = width;
        lessonMainLayout.getLayoutParams().height = height;

        // The translation is set directly, with no animation, because the row has to jump to the
        // pane's new offset right away.
        if(isMonthScreen){
            mainLayout.setTranslationX(0);
        }
        else if(isDayScreen){
            // -(width * 3) / 3 is one screen width; for width 720 this gives -720.
            mainLayout.setTranslationX(-(width * 3) / 3);
        }
        else
        {
            // Two screen widths to the left; for width 720 this gives -1440, which shows the third
            // pane.
            mainLayout.setTranslationX(-(width * 3) * 2 / 3);
        }
    }

    /**
     * Builds the view only once. Later calls return the cached rootView, so the pane position, the
     * highlighted month and the lesson stay as they were when the view is requested again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            // Inflate the layout for this fragment
            _container = container;

            // isCreated is set here, before any host views are touched, so later
            // setUserVisibleHint calls know the title and back button can be reached.
            imageDownloader = new ImageDownloader(this);
            isCreated = true;


            // Holds exactly twelve buttons. The loop below fills it in layout order, and
            // drawMonthCollection treats index i as month i + 1, so the layout must contain twelve
            // cells in month order.
            monthButtons = new Button[12];
            rootView = inflater.inflate(R.layout.fragment_pastdates_controller, container, false);

            // The host's title view is shared with other pages, so it is renamed only when this
            // page is the visible one.
            if (getUserVisibleHint()) {
                TextView titleView = (TextView) _container.getRootView().findViewById(R.id.TitleLayout).findViewById(R.id.titleNavigation);
                titleView.setText("Past Dates");
            }
            // monthLayout holds rows. Each row holds RelativeLayout cells whose first child is the
            // month button, and index counts across all rows.
            LinearLayout monthLayout = (LinearLayout) rootView.findViewById(R.id.monthLayout);
            int index = 0;
            for (int i = 0; i < monthLayout.getChildCount(); i++) {
                LinearLayout rowLayout = (LinearLayout) monthLayout.getChildAt(i);
                for (int c = 0; c < rowLayout.getChildCount(); c++) {
                    RelativeLayout rl = (RelativeLayout) rowLayout.getChildAt(c);
                    monthButtons[index] = (Button) rl.getChildAt(0);
                    monthButtons[index].setOnClickListener(this);
                    index++;
                }
            }
            // Locale.ENGLISH keeps the digits ASCII so that later Integer.parseInt calls on this
            // string succeed.
            currentYear = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());

            mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);

            titleMainLayout = (RelativeLayout) rootView.findViewById(R.id.titleMainLayout);

            titleTextView = (TextView) rootView.findViewById(R.id.slideTitleTextView);
            // The title is a TextView that also works as a button: tapping it on the day pane goes
            // back to the month grid.
            titleTextView.setTypeface(MainLogic.getInstance().museo500);
            titleTextView.setText(currentYear);
            titleTextView.setOnClickListener(titleTextViewWasPressed);

            // Same sizing as onConfigurationChanged: each pane gets one full screen and the row
            // gets three.
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            mainLayout.getLayoutParams().width = width * 3;

            LinearLayout monthMainLayout = (LinearLayout) rootView.findViewById(R.id.monthMainLayout);
            monthMainLayout.getLayoutParams().width = width;
            monthMainLayout.getLayoutParams().height = height;

            TableLayout dayTableLayout = (TableLayout) rootView.findViewById(R.id.dayTableLayout);
            dayTableLayout.getLayoutParams().width = width;
            dayTableLayout.getLayoutParams().height = height;

            LinearLayout lessonMainLayout = (LinearLayout) rootView.findViewById(R.id.lessonMainLayout);
            lessonMainLayout.getLayoutParams().width = width;
            lessonMainLayout.getLayoutParams().height = height;

            // The arrow buttons step the year on the month pane and the month on the day pane; on
            // the lesson pane they do nothing.
            rootView.findViewById(R.id.leftButton).setOnClickListener(leftButtonWasPressed);
            rootView.findViewById(R.id.rightButton).setOnClickListener(rightButtonWasPressed);

            // isFirstOpen is true only here. In that case drawMonthCollection highlights today's
            // month and sets selectedYear, which its final block needs.
            drawMonthCollection(currentYear, true);

            // Fonts are applied after the month grid is drawn; setTypeFace covers the header, the
            // bottom lesson bar and the month grid.
            setTypeFace();

            // The first tap creates and prepares the shared player, which starts once prepared.
            // Later taps only show or hide its controller. Both live in MainLogic, not in this
            // fragment.
            rootView.findViewById(R.id.audioLessonLayout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null shared player means either nothing has played yet or fromLessonToDay
                    // released it.
                    if (MainLogic.getInstance().pastDatesAudioLessonPlayer == null) {
                        // Only lessons with a non-empty "audio" value show the bottom lesson
                        // layout; initLessonScreen decides this.
                        String audioString = (String) libsynDictionary.get("audio");

                        MainLogic.getInstance().pastDatesAudioLessonPlayer = new MediaPlayer();

                        MainLogic.getInstance().pastDatesAudioLessonPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        // This fragment is the prepared listener. The controller is created here
                        // but is bound to the player and anchored only in onPrepared.
                        MainLogic.getInstance().pastDatesAudioLessonPlayer.setOnPreparedListener(PastDatesController.this);
                        // The MediaController must exist before prepareAsync finishes, because
                        // onPrepared calls setMediaPlayer on it.
                        MainLogic.getInstance().pastDatesAudioLessonMediaController = new MediaController(getContext());

                        try {

                            MainLogic.getInstance().pastDatesAudioLessonPlayer.setDataSource(audioString);


                            // The stream is prepared off the main thread; onPrepared starts it.
                            MainLogic.getInstance().pastDatesAudioLessonPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Dropped, so the next tap tries again.
                            MainLogic.getInstance().pastDatesAudioLessonPlayer.release();
                            MainLogic.getInstance().pastDatesAudioLessonPlayer = null;
                        }
                    } else {
                        // The player already exists, so the tap only toggles the controller.
                        // show(0) keeps it on screen until it is hidden.
                        if (MainLogic.getInstance().pastDatesAudioLessonMediaController.isShowing()) {
                            MainLogic.getInstance().pastDatesAudioLessonMediaController.hide();
                        } else {
                            MainLogic.getInstance().pastDatesAudioLessonMediaController.show(0);
                        }
                    }
                }
            });

            rootView.findViewById(R.id.videoLessonLayout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both audio players are paused before the video starts, so no lesson audio
                    // plays over it.
                    if(MainLogic.getInstance().pastDatesAudioLessonPlayer != null){
                        if (MainLogic.getInstance().pastDatesAudioLessonPlayer.isPlaying()){
                            MainLogic.getInstance().pastDatesAudioLessonPlayer.pause();
                        }
                    }

                    if(MainLogic.getInstance().todayAudioLessonPlayer != null){
                        if (MainLogic.getInstance().todayAudioLessonPlayer.isPlaying()){
                            MainLogic.getInstance().todayAudioLessonPlayer.pause();
                        }
                    }

                    // The video only opens when the "video" value is a non-empty string; otherwise
                    // the tap does nothing.
                    if(libsynDictionary.get("video") != null) {
                        String videoString = (String) libsynDictionary.get("video");

                        if (videoString != null && !videoString.equals("")) {


                            // The progress dialog is opened before the player activity starts.
                            dialog = ProgressDialog.show(getContext(), "Loading",
                                    "Please Wait");

                            GiraffePlayerActivity.configPlayer(getActivity()).play(videoString);
                            // The dialog is stored in GiraffePlayerActivity's static field and is
                            // not dismissed anywhere in this class.
                            GiraffePlayerActivity.dialog = dialog;
                        }
                    }
                }
            });
        }
        return rootView;
    }


    /**
     * Called when this page is shown or hidden. On show it restores the title and, on the day or
     * lesson pane, the back arrow with tag "1", and it shows the controller again if audio is
     * playing. On hide it puts back the sign-out icon with tag "0" and hides the controller, but
     * the player keeps running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isCreated && isVisibleToUser) {

            TextView titleView = (TextView) _container.getRootView().findViewById(R.id.TitleLayout).findViewById(R.id.titleNavigation);
            titleView.setText("Past Dates");

            // The same icon and tag pairs are set by fromMonthToDay ("1") and fromDayToMonth
            // ("0"), so the button matches the pane when the page comes back.
            if(isDayScreen | isLessonScreen){
                ((ImageView) _container.getRootView().findViewById(R.id.backButtonImageView)).setImageResource(R.drawable.back_button);
                _container.getRootView().findViewById(R.id.backButtonImageView).setTag("1");
            }
            if(MainLogic.getInstance().pastDatesAudioLessonPlayer != null) {
                if (MainLogic.getInstance().pastDatesAudioLessonPlayer.isPlaying()){
                    // Plain show() uses the controller's default timeout, unlike show(0)
                    // elsewhere, which keeps it visible until hidden.
                    MainLogic.getInstance().pastDatesAudioLessonMediaController.show();}
            }
        }
        if(isCreated && !isVisibleToUser) {
            ((ImageView) _container.getRootView().findViewById(R.id.backButtonImageView)).setImageResource(R.drawable.icn_topbar_signout2x);
            _container.getRootView().findViewById(R.id.backButtonImageView).setTag("0");
            // Only the controller is hidden here. The shared player is left playing, and it is
            // released only in fromLessonToDay.
            if(MainLogic.getInstance().pastDatesAudioLessonMediaController != null) {
                if (MainLogic.getInstance().pastDatesAudioLessonMediaController.isShowing()){
                    MainLogic.getInstance().pastDatesAudioLessonMediaController.hide();
                }

            }
        }
    }

    /**
     * Colours and enables the twelve month buttons for the given year. For years before today's
     * year, every month is enabled except, in the first past year, months before the first past
     * month. In today's year, months after today's month are disabled as well. No button changes
     * for a later year. It also re-finds selectedButton, and at the end it highlights that button
     * if the shown year is selectedYear.
     */
    private void drawMonthCollection(String year, boolean isFirstOpen){
        // This local shadows the field of the same name: it is today's year as an int, while the
        // year parameter is the year being shown.
        int currentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date()));
        String currentMonthString = new SimpleDateFormat("MMM", Locale.ENGLISH).format(new Date());

        // getFirstPastDate is split on "-" as year first and month second. Parsing with "MM" and
        // formatting with "M" drops a leading zero, so "04" becomes "4". If parsing fails, the
        // string stays "04", and Integer.parseInt still reads it as 4.
        String firstPastMonthString = UserData.getInstance().getFirstPastDate().split("-")[1];
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(firstPastMonthString);
            SimpleDateFormat monthNumberSdf = new SimpleDateFormat("M",Locale.ENGLISH);
            firstPastMonthString = monthNumberSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String firstPastYear = UserData.getInstance().getFirstPastDate().split("-")[0];

        // Past years. Example: if the first past date is in April of year Y, then for year Y
        // indexes 0 to 2 are gray and disabled and indexes 3 to 11 are black; for any other
        // earlier year all twelve are enabled.
        if(currentYear > Integer.parseInt(year)){
            for(int i = 0 ; i < 12; i++){
                if (Integer.parseInt(year) != Integer.parseInt(firstPastYear)) {
                    monthButtons[i].setTextColor(Color.BLACK);
                    monthButtons[i].setEnabled(true);
                } else {
                    if(i < Integer.parseInt(firstPastMonthString) - 1){
                        monthButtons[i].setTextColor(Color.GRAY);
                        monthButtons[i].setEnabled(false);
                    }
                    else {
                        monthButtons[i].setTextColor(Color.BLACK);
                        monthButtons[i].setEnabled(true);
                    }
                }
                // After a year change, the button whose text equals the first three letters of
                // selectedMonth becomes selectedButton; for example "March" matches "Mar".
                if(!isFirstOpen && selectedMonth != null) {
                    if(monthButtons[i].getText().equals(selectedMonth.substring(0, 3))){
                        selectedButton = monthButtons[i];
                    }
                }
                // Every background is cleared; the final block re-highlights only selectedButton.
                monthButtons[i].setBackgroundResource(0);
            }
        }
        else
        {
            // Today's year. isPast becomes true at today's month button, and it is set after that
            // button has been coloured, so the current month stays enabled and every later month
            // turns gray.
            if(currentYear == Integer.parseInt(year)){
                boolean isPast = false;
                for(int i = 0 ; i < 12; i++){
                    // A button is a candidate only if the year is not the first past year or its
                    // index is at or after the first past month. Example: in first past year Y
                    // with first past month 4 and today's month 6, indexes 3 to 5 are enabled.
                    if(Integer.parseInt(year) != Integer.parseInt(firstPastYear) || i >= Integer.parseInt(firstPastMonthString) - 1){
                        if(!isPast){
                            monthButtons[i].setTextColor(Color.BLACK);
                            monthButtons[i].setEnabled(true);
                        }
                        else {
                            monthButtons[i].setTextColor(Color.GRAY);
                            monthButtons[i].setEnabled(false);
                        }
                    }
                    else
                    {
                        monthButtons[i].setTextColor(Color.GRAY);
                        monthButtons[i].setEnabled(false);
                    }
                    // currentMonthString is today's month in English "MMM" form, for example
                    // "Jun", compared with the button text.
                    if(monthButtons[i].getText().equals(currentMonthString)) {
                        if (isFirstOpen) {
                            monthButtons[i].setTextColor(Color.WHITE);
                            monthButtons[i].setBackgroundResource(R.drawable.link_button);
                            selectedButton = monthButtons[i];
                            // selectedYear is first set here from the title, which still shows
                            // today's year on the first open.
                            selectedYear = titleTextView.getText().toString();

                        }
                        isPast = true;
                    }
                    if(!isFirstOpen && selectedMonth != null){
                        if(monthButtons[i].getText().equals(selectedMonth.substring(0,3))){
                            selectedButton = monthButtons[i];
                        }
                    }
                    // This also clears the highlight that the first-open branch just set. The
                    // block after the loop puts it back, because selectedYear was set to this same
                    // year.
                    monthButtons[i].setBackgroundResource(0);

                }
            }
        }

        // Requires selectedYear and selectedButton to be set, which the first call from
        // onCreateView does through the isFirstOpen branch.
        if(selectedYear.equals(year)) {
            selectedButton.setTextColor(Color.WHITE);
            selectedButton.setBackgroundResource(R.drawable.link_button);
        }
    }

    /**
     * Handles taps on the month buttons. Users without premium access get the purchase screen and
     * the selection stays unchanged. Otherwise the highlight moves to the tapped button, its "Mar"
     * text becomes "March", and the day pane slides in.
     */
    @Override
    public void onClick(View v) {
        if(!isAnimation){

            if(!UserData.getInstance().getHasPremiumAccess()){
                Intent intent = new Intent(getActivity(), PurchaseController.class);
                startActivity(intent);
                return;
            }

            Button currentButton = (Button) v;
            // The old button goes back to black only if it is enabled, so a gray, disabled month
            // keeps its gray text.
            if(selectedButton.isEnabled()) selectedButton.setTextColor(Color.BLACK);
            selectedButton.setBackgroundResource(0);

            currentButton.setTextColor(Color.WHITE);
            currentButton.setBackgroundResource(R.drawable.link_button);

            selectedButton = currentButton;

            Log.d(currentButton.isEnabled() ? "true" : "false", currentButton.isEnabled() ? "true" : "false");
            // "MMM" parses the three-letter button text and "MMMM" formats the full name, which
            // JSONParser.parseDays receives as the month.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);

            Date date = null;
            try {
                date = sdf.parse(currentButton.getText().toString());
                SimpleDateFormat fullSdf = new SimpleDateFormat("MMMM", Locale.ENGLISH);
                selectedMonth = fullSdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            fromMonthToDay(selectedMonth);
        }
    }

    private OnClickListener titleTextViewWasPressed = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!isAnimation){
                if (isDayScreen)
                    fromDayToMonth();
            }
        }
    };

    private OnClickListener leftButtonWasPressed = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!isAnimation){
                if (isMonthScreen)
                    slideInMonth(false);
                else if(isDayScreen)
                    slideInDay(false);
            }
        }
    };
    private OnClickListener rightButtonWasPressed = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isAnimation == false){
                if (isMonthScreen)
                    slideInMonth(true);
                else if(isDayScreen)
                    slideInDay(true);
            }
        }
    };

    /**
     * Fills the day list first and then slides the row one screen to the left. mainLayout's width
     * is three screens, so -width / 3 is exactly one pane. At the end it records selectedYear from
     * the title before rewriting the title as, for example, "March, Y"; the order matters because
     * the title text is read and then replaced.
     */
    public void fromMonthToDay(final String selectedMonth){

        isDayScreen = true;
        isMonthScreen = false;
        isLessonScreen = false;

        // The rows are filled before the slide starts, so the day pane already shows the right
        // month as it moves into view.
        initDayLayout(selectedMonth);

        Animation leftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_left_out);
        final int width = mainLayout.getWidth();
        Log.d(Long.toString(leftOutAnimation.getDuration()),Long.toString(leftOutAnimation.getDuration()));
        mainLayout.animate().translationX(-width / 3).setDuration(leftOutAnimation.getDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isAnimation = false;
                selectedYear = titleTextView.getText().toString();
                titleTextView.setText(selectedMonth + ", " + titleTextView.getText());
                // The final offset is set again when the animation ends, so the row ends exactly
                // on the day pane.
                mainLayout.setTranslationX(-mainLayout.getWidth() / 3);
                ((ImageView) _container.getRootView().findViewById(R.id.backButtonImageView)).setImageResource(R.drawable.back_button);
                _container.getRootView().findViewById(R.id.backButtonImageView).setTag("1");
            }
        });
    }

    /**
     * Back press from the host. On the day pane it returns to the month grid, on the lesson pane
     * to the day list, and on the month pane it does nothing.
     */
    @Override
    public void doBack() {
        if(isDayScreen){
            fromDayToMonth();
        }
        else if(isLessonScreen){
            fromLessonToDay();
        }
    }
    /**
     * Slides the row back to offset 0. At the end it puts currentYear back in the title and resets
     * the back button to the sign-out icon with tag "0". The isMonthScreen check stops a repeat
     * call from starting a second slide.
     */
    private void fromDayToMonth(){
        if(!isAnimation){
            if(!isMonthScreen){
                isDayScreen = false;
                isMonthScreen = true;
                isLessonScreen = false;
                // Every slide takes its duration from trans_left_out, so all pane moves last the
                // same time.
                Animation leftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_left_out);
                mainLayout.animate().translationX(0).setDuration(leftOutAnimation.getDuration()).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isAnimation = false;
                        titleTextView.setText(currentYear);
                        mainLayout.setTranslationX(0);
                        ((ImageView) _container.getRootView().findViewById(R.id.backButtonImageView)).setImageResource(R.drawable.icn_topbar_signout2x);
                        _container.getRootView().findViewById(R.id.backButtonImageView).setTag("0");
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAnimation = true;
                    }
                });
            }
        }
    }

    /**
     * Leaves the lesson: the shared controller and player are hidden, released and cleared before
     * sliding, so audio stops and the next audio tap builds a fresh player. The title bar grows
     * back to titleViewHeight while the row moves one pane right. At the end the header date texts
     * are blanked so the next lesson never shows old values.
     */
    private void fromLessonToDay(){

        if(!isAnimation){


            isDayScreen = true;
            isMonthScreen = false;
            isLessonScreen = false;
            if (MainLogic.getInstance().pastDatesAudioLessonMediaController != null) {
                MainLogic.getInstance().pastDatesAudioLessonMediaController.hide();
                MainLogic.getInstance().pastDatesAudioLessonMediaController = null;
            }
            if (MainLogic.getInstance().pastDatesAudioLessonPlayer != null) {
                MainLogic.getInstance().pastDatesAudioLessonPlayer.release();
                MainLogic.getInstance().pastDatesAudioLessonPlayer = null;
            }

            int width = mainLayout.getWidth();
            Animation leftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_left_out);
            // Reverses the resize done in fromDayToLesson, from 0 back to the saved height.
            ResizeAnimation titleMainLayoutAnimation = new ResizeAnimation(titleMainLayout, titleViewHeight);
            titleMainLayoutAnimation.setDuration(leftOutAnimation.getDuration());
            mainLayout.animate().translationX(-width / 3).setDuration(leftOutAnimation.getDuration()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // clearAnimation first, so an unfinished resize cannot fight the new one.
                    titleMainLayout.clearAnimation();
                    titleMainLayout.startAnimation(titleMainLayoutAnimation);
                    super.onAnimationStart(animation);
                    isAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimation = false;

                    // The host title is shared with other pages, so it is changed only when this
                    // page is visible.
                    if (getUserVisibleHint()) {
                        TextView titleView = (TextView) _container.getRootView().findViewById(R.id.TitleLayout).findViewById(R.id.titleNavigation);
                        titleView.setText("Past Dates ");
                    }

                    ((TextView) rootView.findViewById(R.id.entryMonthText)).setText("");
                    ((TextView) rootView.findViewById(R.id.entryDayText)).setText("");
                    ((TextView) rootView.findViewById(R.id.entryWeekText)).setText("");

                    ((TextView) rootView.findViewById(R.id.englishMonthText)).setText("");
                    ((TextView) rootView.findViewById(R.id.englishDayText)).setText("");
                    ((TextView) rootView.findViewById(R.id.englishWeekText)).setText("");

                    ((TextView) rootView.findViewById(R.id.romanMonthText)).setText("");
                    ((TextView) rootView.findViewById(R.id.romanDayText)).setText("");
                    ((TextView) rootView.findViewById(R.id.romanWeekText)).setText("");

                    // The final position is pinned to one pane left, the day pane.
                    mainLayout.setTranslationX(-mainLayout.getWidth() / 3);
                }


            });
        }
    }

    /**
     * Shows the days of the given month of currentYear in the fixed child rows of dayRowLayout.
     * The parsed list fills the rows in reverse order, and rows beyond its size are hidden.
     * Example: 5 entries and 31 rows give row 0 entry 4, row 4 entry 0, and rows 5 to 30 GONE.
     */
    private void initDayLayout(String month){


        ArrayList<Map<String,Object>> dayCollection = JSONParser.parseDays(UserData.getInstance().getPasDatesJsonString(),month,currentYear);

        LinearLayout dayRowLayout = (LinearLayout)rootView.findViewById(R.id.dayRowLayout);
        for(int i = 0; i < dayRowLayout.getChildCount(); i++){
            // i > size - 1 is the same as i >= size; an empty collection hides every row.
            if(i > dayCollection.size() - 1){
                dayRowLayout.getChildAt(i).setVisibility(View.GONE);
            }
            else
            {
                dayRowLayout.getChildAt(i).setVisibility(View.VISIBLE);
                // The index size - 1 - i reverses the parsed order into the rows.
                formatDayRow(dayCollection.get(dayCollection.size() - 1 - i), dayRowLayout.getChildAt(i));
            }
        }

    }

    /**
     * Fills one day row from an entry map. Its "key" list holds a "yyyy-MM-dd" string at index 1,
     * and its "value" map holds "eotd" with a "title", an optional "image" map with "imgurl" and
     * "cropid", and a "type". Each row gets dayRowWasPressed, which later reads the day number
     * back from the row.
     */
    private void formatDayRow(Map<String, Object> currentRowDayCollection, View rowLayout){
        rowLayout.setOnClickListener(dayRowWasPressed);
        final ImageView iconImageView = (ImageView) rowLayout.findViewById(R.id.iconImageView);
        // Rows are reused across months, so the old icon and tag are cleared before new data
        // arrives.
        iconImageView.setImageDrawable(null);
        iconImageView.setTag(null);


        String stringDate = ((ArrayList<String>) currentRowDayCollection.get("key")).get(1);
        SimpleDateFormat fullSdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        Date date = null;
        String dayOfWeek = "";
        try {
            // The weekday comes from the date string in English "EEE" form, for example "Tue"; if
            // parsing fails it stays an empty string.
            date = fullSdf.parse(stringDate);
            SimpleDateFormat weekdaySdf = new SimpleDateFormat("EEE",Locale.ENGLISH);
            dayOfWeek = weekdaySdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The third part of "yyyy-MM-dd" keeps its leading zero, for example "05", and
        // dayRowWasPressed puts it into the lesson URL as is.
        String dayNumberString = stringDate.split("-")[2];

        String textString = (String)((Map<String,Object>)((Map<String, Object>)currentRowDayCollection.get("value")).get("eotd")).get("title");
        String iconUrl = "";
        // When an image map is present, the text of its "cropid" inside "imgurl" is replaced by
        // "THUMB". If a lookup throws before iconUrl is assigned, iconUrl stays "" and no download
        // starts.
        try {
            iconUrl = (String)((Map<String,Object>)((Map<String, Object>)currentRowDayCollection.get("value")).get("image")).get("imgurl");
            iconUrl = iconUrl.replace((String)((Map<String,Object>)((Map<String, Object>)currentRowDayCollection.get("value")).get("image")).get("cropid"), "THUMB");
        } catch(Exception e) {
            // Any exception from the image lookups lands here. The placeholder depends on "type";
            // a type other than the three listed leaves the icon empty.
            String type = (String)((Map<String, Object>)currentRowDayCollection.get("value")).get("type");
            if(type.equals("grammar")){
                iconImageView.setImageResource(R.drawable.img_placeholder_grammar);
            }
            else if(type.equals("quiz")){
                iconImageView.setImageResource(R.drawable.img_placeholder_quiz);
            }
            else if(type.equals("marketing")){
                iconImageView.setImageResource(R.drawable.img_placeholder_101);
            }

            iconImageView.setBackgroundResource(android.R.color.transparent);
        }

        ((TextView) rowLayout.findViewById(R.id.dayNumbetTextView)).setText(dayNumberString);
        ((TextView) rowLayout.findViewById(R.id.dayNumbetTextView)).setTypeface(MainLogic.getInstance().museo500);

        ((TextView) rowLayout.findViewById(R.id.textTextView)).setText(textString);
        ((TextView) rowLayout.findViewById(R.id.textTextView)).setTypeface(MainLogic.getInstance().museo300);

        ((TextView) rowLayout.findViewById(R.id.dayOfWeekTextView)).setText(dayOfWeek);
        ((TextView) rowLayout.findViewById(R.id.dayOfWeekTextView)).setTypeface(MainLogic.getInstance().museo300);



        // A download starts only for a non-empty URL. The row's tag is set to the URL first, so
        // the callback can tell whether the row still wants this image.
        if(!iconUrl.equals("")) {
            // A late download from a month shown before is dropped: the row now shows another day.
            final String rowIconUrl = iconUrl;
            iconImageView.setTag(rowIconUrl);
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).build();
            DisplayImageOptions options = new DisplayImageOptions.Builder().build();
            ImageDownloader task = new ImageDownloader(new AsyncResponse() {
                @Override
                public void onTaskComplited(Bitmap bmp) {
                    // The tag is compared with equals, so a row cleared to a null tag, or tagged
                    // with a newer URL, ignores this bitmap.
                    if (!rowIconUrl.equals(iconImageView.getTag())) return;
                    iconImageView.setImageBitmap(bmp);
                    iconImageView.setBackgroundResource(android.R.color.transparent);
                }

                @Override
                public void onTaskComplited(String jsonString, String requestId) {

                }
            });

            // THREAD_POOL_EXECUTOR runs the row downloads in parallel instead of on AsyncTask's
            // default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iconUrl);
        }
    }

    /**
     * Steps the shown year on the month pane. Right moves to the next year unless the shown year
     * is today's year, and left moves to the previous year unless it is the first past year; at
     * either limit the title shakes instead. The year changes halfway through: the title slides
     * out, currentYear is updated, the grid is redrawn, and the title slides back in.
     */
    private void slideInMonth(boolean isRight){
        int todayYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date()));
        int slideYear = Integer.parseInt(this.currentYear);

        String firstPastYear = UserData.getInstance().getFirstPastDate().split("-")[0];

        if(isRight){
            // No branch handles a year after today's year; right slides stop at today's year, so
            // that case is never reached.
            if(slideYear == todayYear){
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                titleTextView.startAnimation(animation);
            }
            else if(slideYear < todayYear){

                Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_right_out);
                titleTextView.startAnimation(outAnimation);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // isAnimation covers only the outgoing half. It is cleared as soon as the
                        // incoming animation starts.
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_right_in);
                        int y = Integer.parseInt(currentYear) + 1;
                        currentYear = Integer.toString(y);
                        titleTextView.setText(currentYear);
                        // isFirstOpen is false, so drawMonthCollection only re-finds
                        // selectedButton and highlights it when the new year equals selectedYear.
                        drawMonthCollection(currentYear, false);
                        titleTextView.startAnimation(inAnimation);
                        isAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
        else
        {
            // firstPastYear comes from the same "-"-split date that drawMonthCollection uses.
            if(slideYear == Integer.parseInt(firstPastYear)){
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                titleTextView.startAnimation(animation);
            }
            else{
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_left_out);
                titleTextView.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_left_in);
                        // The same midpoint update as the right slide, one year back.
                        int y = Integer.parseInt(currentYear) - 1;
                        currentYear = Integer.toString(y);
                        titleTextView.setText(currentYear);
                        drawMonthCollection(currentYear, false);
                        titleTextView.startAnimation(inAnimation);
                        isAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }


        }
    }

    /**
     * Steps the day list to the next or previous month, wrapping the year. Example: "December" of
     * Y stepped right gives 13, which becomes 1 with year Y + 1 and the name "January"; "January"
     * stepped left gives 0, which becomes 12 with year Y - 1. If the target month has no entries,
     * the title shakes and nothing changes.
     */
    private void slideInDay(boolean isRight){
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        Date date = null;
        try {
            // selectedMonth must be a full English month name, as set by onClick or an earlier
            // slideInDay; on a ParseException the whole step is skipped.
            date = sdf.parse(selectedMonth);
            SimpleDateFormat monthNumberSdf = new SimpleDateFormat("M",Locale.ENGLISH);
            int monthInt = Integer.parseInt(monthNumberSdf.format(date));
            if(isRight){
                monthInt++;
            }
            else
            {
                monthInt--;
            }
            int yearInteger = Integer.parseInt(selectedYear);

            if(monthInt == 13){
                monthInt=1;
                sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                yearInteger = Integer.parseInt(selectedYear) + 1;
            }
            else if(monthInt == 0){
                monthInt=12;
                sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                yearInteger = Integer.parseInt(selectedYear) - 1;
            }
            final int finalYearInteger = yearInteger;
            SimpleDateFormat monthSdf = new SimpleDateFormat("MM",Locale.ENGLISH);

            // "MM" parses a one-digit month such as "1", and "MMMM" then turns it into "January".
            Date monthDate = monthSdf.parse(Integer.toString(monthInt));

            monthSdf = new SimpleDateFormat("MMMM",Locale.ENGLISH);
            String dateString = monthSdf.format(monthDate);

            final String stringDate = dateString + " , " + finalYearInteger;

            // The target month is checked for entries before any animation, so the user never
            // slides into an empty month.
            ArrayList<Map<String, Object>> dayCollection = JSONParser.parseDays(UserData.getInstance().getPasDatesJsonString(), dateString, Integer.toString(finalYearInteger));

            if(dayCollection == null || dayCollection.size() == 0){
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                titleTextView.startAnimation(animation);
            }
            else{

                Animation outAnimation;

                // Going right moves the title out to the left and brings the new one in from the
                // right; going left is the mirror.
                if(isRight) {
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_left_out);
                }
                else {
                    outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_right_out);
                }

                titleTextView.startAnimation(outAnimation);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation inAnimation;
                        if(isRight) {
                            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_left_in);
                        }
                        else {
                            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_right_in);
                        }
                        // currentYear and selectedYear both move to the target year, so the month
                        // grid and the next lesson URL follow the day list.
                        currentYear = Integer.toString(finalYearInteger);
                        titleTextView.setText(stringDate);

                        selectedYear = currentYear;
                        // selectedMonth must be updated before drawMonthCollection, which uses it
                        // to find the button to highlight.
                        selectedMonth = dateString;

                        drawMonthCollection(currentYear, false);
                        titleTextView.startAnimation(inAnimation);
                        isAnimation = false;

                        // initDayLayout reads currentYear, which was updated a few lines above.
                        initDayLayout(selectedMonth);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Slides the row to the lesson pane at two thirds of its width. While it moves, the title bar
     * shrinks to height 0, and its old height is stored in titleViewHeight first so
     * fromLessonToDay can restore it. It is called only after the lesson blocks have been added.
     */
    private void fromDayToLesson(){

        isDayScreen = false;
        isMonthScreen = false;
        isLessonScreen = true;


        int width = mainLayout.getWidth();
        Animation leftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_left_out);
        // The height must be read before the resize starts, or a partly shrunk value would be
        // saved.
        titleViewHeight = titleMainLayout.getHeight();
        final ResizeAnimation titleMainLayoutAnimation = new ResizeAnimation(titleMainLayout,0);
        titleMainLayoutAnimation.setDuration(leftOutAnimation.getDuration());
        mainLayout.animate().translationX(mainLayout.getWidth() * -2 / 3).setDuration(leftOutAnimation.getDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                titleMainLayout.startAnimation(titleMainLayoutAnimation);
                super.onAnimationStart(animation);
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimation = false;
                mainLayout.setTranslationX(-mainLayout.getWidth() * 2 / 3);
            }
        });

    }

    /**
     * Requests the lesson for a "yyyy/MM/dd" path and, when it arrives, shows or hides the audio
     * bar, fills the header date and adds the lesson blocks, then slides to the lesson pane. On a
     * request error or any exception while building the blocks, an alert is shown and the day list
     * stays on screen. Each response path dismisses the progress dialog that dayRowWasPressed
     * opened.
     */
    private void initLessonScreen(String dateString) {
        LinearLayout blocksLinearLayout = (LinearLayout)rootView.findViewById(R.id.blocksLayout);
        View currentBlockView = rootView.findViewById(R.id.headerDateView);

        // The first two children of blocksLayout are kept and every block from an earlier lesson
        // after them is removed; with exactly two children nothing is removed.
        blocksLinearLayout.removeViews(2, blocksLinearLayout.getChildCount() - 2);

        if (getUserVisibleHint()) {
            TextView titleView = (TextView) _container.getRootView().findViewById(R.id.TitleLayout).findViewById(R.id.titleNavigation);
            titleView.setText("Daily Dose of " + UserData.getInstance().currentLanguage().siteNameStr());
        }

        // The request URL is the language's homeDateURL followed by the date path, for example the
        // base URL plus "Y/03/05".
        String urlString = UserData.getInstance().currentLanguage().homeDateURL() + dateString;

        RequestHandler jsonDayHandler = new RequestHandler(new AsyncResponse() {
            @Override
            public void onTaskComplited(String responseString, String errorString) {
                Log.d("saf","asf");
                if(errorString == null){
                    // The parsed response has "date", "general", "libsyn" and "today" entries, and
                    // "today" holds the "slides" list used to build the blocks.
                    Map<String, Object> dataCollection = JSONParser.getInstance().parseDateBlock(responseString);
                    dateDictionary = (Map<String, Object>) dataCollection.get("date");
                    generalBlockDictionary = (Map<String, Object>) dataCollection.get("general");
                    libsynDictionary = (Map<String, Object>) dataCollection.get("libsyn");


                    // Audio counts as present only when libsynDictionary exists and its "audio"
                    // value is neither null nor "".
                    boolean hasAudio = true;

                    if(libsynDictionary == null){
                        hasAudio = false;
                    } else {
                        if(libsynDictionary.get("audio") == null || libsynDictionary.get("audio").equals("")){
                            hasAudio = false;
                        }
                    }


                    if(hasAudio){
                        rootView.findViewById(R.id.bottomLessonLayout).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rootView.findViewById(R.id.bottomLessonLayout).setVisibility(View.GONE);
                    }
                    // The slides list must be read before createHomeMainBlock, which builds one
                    // view per block from it.
                    mainBlockArray = (ArrayList<Map<String, Object>>) ((Map<String, Object>) dataCollection.get("today")).get("slides");


                    initHeaderDate();
                    try{
                        // The lesson pane slides in only after every block view is added, so the
                        // user never sees a half-built lesson.
                        View[] viewCollection = MainLogic.getInstance().createHomeMainBlock(dateDictionary, mainBlockArray, generalBlockDictionary, getContext(),false);

                        for(View view : viewCollection){
                            blocksLinearLayout.addView(view);
                        }

                        fromDayToLesson();
                    }
                    catch(Exception ex){

                        MainLogic.getInstance().showAlertDialog("Oops!", "Please confirm that your internet connection is working properly and try again", "OK", getContext());
                    }

                }
                else {
                    MainLogic.getInstance().showAlertDialog("Oops!",  "Please confirm that your internet connection is working properly and try again", "OK", getContext());


                }

                // Runs on both success and error, so the loading dialog always closes once the
                // response arrives.
                dialog.dismiss();

            }
            @Override
            public void onTaskComplited(Bitmap bmp) {
            }
        });
        jsonDayHandler.execute(urlString, "", false);

    }

    /**
     * Fills the month, day and weekday header from dateDictionary in the same way for each part.
     * When "roman" is missing, the roman text is hidden and the entry text gets a 30 px top
     * margin. In that case English sites also hide the english text, while other sites show it and
     * zero the roman layout's margins. Each part then gets the shared MainLogic audio listener
     * with tags 0, 1 and 2 and the screen name "pastDates".
     */
    private void initHeaderDate() {

        // Every part must have "english" and "entry" values; toString is called on them directly.
        if (((Map<String, Object>) dateDictionary.get("month")).get("roman") == null) {
            if (UserData.getInstance().currentLanguage().siteNameStr().contains("English")) {
                rootView.findViewById(R.id.englishMonthText).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) rootView.findViewById(R.id.englishMonthText)).setText(((Map<String, Object>) dateDictionary.get("month")).get("english").toString());
                ((LinearLayout.LayoutParams) rootView.findViewById(R.id.romanMonthLayout).getLayoutParams()).setMargins(0,0,0,0);
            }

            rootView.findViewById(R.id.romanMonthText).setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.entryMonthText).getLayoutParams();
            // setMargins takes pixels, so the 30 here is 30 px whatever the screen density.
            layoutParams.setMargins(0,30,0,0);
            rootView.findViewById(R.id.entryMonthText).setLayoutParams(layoutParams);
        } else {
            ((TextView) rootView.findViewById(R.id.englishMonthText)).setText(((Map<String, Object>) dateDictionary.get("month")).get("english").toString());
            ((TextView) rootView.findViewById(R.id.romanMonthText)).setText(((Map<String, Object>) dateDictionary.get("month")).get("roman").toString());
        }
        ((TextView) rootView.findViewById(R.id.entryMonthText)).setText(((Map<String, Object>) dateDictionary.get("month")).get("entry").toString());

        int maxEndText = 0;

        if (((Map<String, Object>) dateDictionary.get("day")).get("roman") == null) {
            if (UserData.getInstance().currentLanguage().siteNameStr().contains("English")) {
                rootView.findViewById(R.id.englishDayText).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) rootView.findViewById(R.id.englishDayText)).setText(((Map<String, Object>) dateDictionary.get("day")).get("english").toString());
                ((LinearLayout.LayoutParams) rootView.findViewById(R.id.romanDayLayout).getLayoutParams()).setMargins(0,0,0,0);
            }
            rootView.findViewById(R.id.romanDayText).setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.entryDayText).getLayoutParams();
            layoutParams.setMargins(0,30,0,0);
            rootView.findViewById(R.id.entryDayText).setLayoutParams(layoutParams);
        } else {
            ((TextView) rootView.findViewById(R.id.englishDayText)).setText(((Map<String, Object>) dateDictionary.get("day")).get("english").toString());
            ((TextView) rootView.findViewById(R.id.romanDayText)).setText(((Map<String, Object>) dateDictionary.get("day")).get("roman").toString());
            if(rootView.findViewById(R.id.englishDayText).getBottom() > maxEndText)
                maxEndText = rootView.findViewById(R.id.englishDayText).getBottom();
        }
        ((TextView) rootView.findViewById(R.id.entryDayText)).setText(((Map<String, Object>) dateDictionary.get("day")).get("entry").toString());

        if (((Map<String, Object>) dateDictionary.get("weekday")).get("roman") == null) {
            if (UserData.getInstance().currentLanguage().siteNameStr().contains("English")) {
                rootView.findViewById(R.id.englishWeekText).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) rootView.findViewById(R.id.englishWeekText)).setText(((Map<String, Object>) dateDictionary.get("weekday")).get("english").toString());
                ((LinearLayout.LayoutParams) rootView.findViewById(R.id.romanWeekLayout).getLayoutParams()).setMargins(0,0,0,0);
            }
            rootView.findViewById(R.id.romanWeekText).setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.entryWeekText).getLayoutParams();
            layoutParams.setMargins(0,30,0,0);
            rootView.findViewById(R.id.entryWeekText).setLayoutParams(layoutParams);
        } else {
            ((TextView) rootView.findViewById(R.id.englishWeekText)).setText(((Map<String, Object>) dateDictionary.get("weekday")).get("english").toString());
            ((TextView) rootView.findViewById(R.id.romanWeekText)).setText(((Map<String, Object>) dateDictionary.get("weekday")).get("roman").toString());
            if(maxEndText < rootView.findViewById(R.id.englishWeekText).getBottom())
                maxEndText = rootView.findViewById(R.id.englishWeekText).getBottom();
        }
        ((TextView) rootView.findViewById(R.id.entryWeekText)).setText(((Map<String, Object>) dateDictionary.get("weekday")).get("entry").toString());

        // The plain tag distinguishes month (0), day (1) and weekday (2) for the shared listener,
        // and the keyed tag names this screen as "pastDates".
        rootView.findViewById(R.id.monthHeaderLayout).setOnClickListener(MainLogic.getInstance().audioViewWasPressed);
        rootView.findViewById(R.id.monthHeaderLayout).setTag(0);
        rootView.findViewById(R.id.monthHeaderLayout).setTag(R.string.nameOfScreen, "pastDates");

        rootView.findViewById(R.id.dayLayout).setOnClickListener(MainLogic.getInstance().audioViewWasPressed);
        rootView.findViewById(R.id.dayLayout).setTag(1);
        rootView.findViewById(R.id.dayLayout).setTag(R.string.nameOfScreen, "pastDates");

        rootView.findViewById(R.id.weekLayout).setOnClickListener(MainLogic.getInstance().audioViewWasPressed);
        rootView.findViewById(R.id.weekLayout).setTag(2);
        rootView.findViewById(R.id.weekLayout).setTag(R.string.nameOfScreen, "pastDates");

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point point = new Point();
        // getRealSize includes the system bars, so the shorter side is the full display's shorter
        // edge.
        display.getRealSize(point);

        int shorterSide = Math.min(point.x, point.y);
        LinearLayout headerDateView = (LinearLayout)rootView.findViewById(R.id.headerDateView);
        // Setting the header width to the shorter side keeps it the same width in portrait and
        // landscape.
        headerDateView.getLayoutParams().width = shorterSide;

    }

    /**
     * Handles taps on day rows. It opens a progress dialog, builds "selectedYear/MM/day" from the
     * highlighted button and the row's day number, and asks initLessonScreen for that lesson.
     * Example: button "Mar" and day "05" give "Y/03/05".
     */
    private View.OnClickListener dayRowWasPressed = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!isAnimation){
                dialog = ProgressDialog.show(getContext(), "Loading",
                        "Please Wait");


                String dayNumberString = ((TextView)view.findViewById(R.id.dayNumbetTextView)).getText().toString();

                SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);

                // If the button text fails to parse, date stays as now and today's month number is
                // used.
                Date date = new Date();
                try {
                    date = sdf.parse(selectedButton.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat monthSdf = new SimpleDateFormat("MM", Locale.ENGLISH);
                String monthString = monthSdf.format(date);
                String lessonDateString = selectedYear + "/" + monthString + "/" + dayNumberString;
                initLessonScreen(lessonDateString);
            }
        }
    };
    /**
     * MediaController calls these methods, and each one forwards to the shared past-dates player,
     * which must not be null. start pauses the today player first, so only one lesson plays at a
     * time.
     */
    @Override
    public void start() {
        if(MainLogic.getInstance().todayAudioLessonPlayer != null){
            if (MainLogic.getInstance().todayAudioLessonPlayer.isPlaying()){
                MainLogic.getInstance().todayAudioLessonPlayer.pause();}

        }

        MainLogic.getInstance().pastDatesAudioLessonPlayer.start();
    }

    @Override
    public void pause() {
        MainLogic.getInstance().pastDatesAudioLessonPlayer.pause();
    }

    @Override
    public int getDuration() {
        return MainLogic.getInstance().pastDatesAudioLessonPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return MainLogic.getInstance().pastDatesAudioLessonPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        MainLogic.getInstance().pastDatesAudioLessonPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return MainLogic.getInstance().pastDatesAudioLessonPlayer.isPlaying();
    }

    /**
     * A fixed 0 reports no buffered stream to the controller.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * All three answers are fixed at true, so the controller always enables its pause and seek
     * buttons.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * A fixed 0 is returned as the audio session id.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Runs once the stream is prepared. It starts, the today player is paused, and the controller
     * is bound to this fragment and anchored to the lesson scroll view.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts before the today player is paused, so the two may overlap briefly.
        mediaPlayer.start();
        if(MainLogic.getInstance().todayAudioLessonPlayer != null){
            if (MainLogic.getInstance().todayAudioLessonPlayer.isPlaying()){
                MainLogic.getInstance().todayAudioLessonPlayer.pause();}

        }
        // The controller is bound to this fragment, whose MediaPlayerControl methods forward to
        // the shared player.
        MainLogic.getInstance().pastDatesAudioLessonMediaController.setMediaPlayer(this);

        MainLogic.getInstance().pastDatesAudioLessonMediaController.setAnchorView(rootView.findViewById(R.id.mainScrollView));

        // post runs the Runnable on the handler's looper after onPrepared returns; posted
        // Runnables run directly and never pass through handleMessage below.
        handler.post(new Runnable() {
            public void run() {
                MainLogic.getInstance().pastDatesAudioLessonMediaController.setEnabled(true);
                MainLogic.getInstance().pastDatesAudioLessonMediaController.show(0);
            }
        });
    }

    /**
     * Dismisses dialog for any Message sent to it. The Runnable posted in onPrepared does not
     * reach handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }
    };

    /**
     * Overrides fonts in three subtrees: the header date view, the bottom lesson bar and the month
     * grid.
     */
    private void setTypeFace() {
        MainLogic.getInstance().overrideFonts(rootView.findViewById(R.id.headerDateView), MainLogic.getInstance().museo500);
        MainLogic.getInstance().overrideFonts(rootView.findViewById(R.id.bottomLessonLayout), MainLogic.getInstance().museo700);
        MainLogic.getInstance().overrideFonts(rootView.findViewById(R.id.monthLayout), MainLogic.getInstance().museo500);

    }

    /**
     * Both AsyncResponse callbacks are empty; they exist because imageDownloader is built with
     * this fragment as its listener.
     */
    @Override
    public void onTaskComplited(Bitmap bmp) {

    }

    @Override
    public void onTaskComplited(String jsonString, String requestId) {

    }
}
