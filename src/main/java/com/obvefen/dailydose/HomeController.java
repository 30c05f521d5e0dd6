/*
 * Shows today's lesson: the lesson JSON saved in UserData is parsed into "date", "libsyn", "today"
 * and "general" maps, and the header, lesson blocks and audio and video taps are built from them
 * once, in the first onCreateView. The today audio player and its MediaController are kept on the
 * MainLogic singleton, so they outlive this fragment's views. A tap creates the player, onPrepared
 * starts it and binds the controller back to this fragment, and the MediaPlayerControl methods
 * then forward the controller's calls to that shared player. setUserVisibleHint sets the title bar
 * and shows or hides the controller as the tab is shown or left, and the past-dates player is
 * paused when today's audio starts or a video opens.
 */
package com.obvefen.dailydose;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

/**
 * Today tab: the lesson fetched at login (UserData's home JSON string), shown like a past-dates
 * lesson with the today audio player.
 */
public class HomeController extends Fragment implements AsyncResponse, MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

    /**
     * Set with the first view; setUserVisibleHint checks it because the pager may call that before
     * onCreateView, when _container is still null.
     */
    private boolean isCreated = false;
    /**
     * The container from the first onCreateView; its root view holds the activity's title bar,
     * which lies outside this fragment's own tree.
     */
    private ViewGroup _container;
    View rootView;
    /**
     * libsynDictionary carries the "audio" and "video" URLs; dateDictionary carries the "month",
     * "day" and "weekday" parts that initHeaderPart reads.
     */
    Map<String, Object> libsynDictionary, dateDictionary;
    /**
     * The loading dialog for the video tap, passed on through GiraffePlayerActivity.dialog once
     * the player is started.
     */
    private ProgressDialog dialog;

    public static HomeController newInstance() {
        return new HomeController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once. Later calls return the cached tree.
        if (rootView == null) {
            _container = container;
            isCreated = true;
            rootView = inflater.inflate(R.layout.fragment_home_controller, container, false);

            // When the tab is not on screen now, setUserVisibleHint sets the title later, when the
            // tab is shown.
            if (getUserVisibleHint()) {
                TextView titleView = (TextView) _container.getRootView().findViewById(R.id.TitleLayout).findViewById(R.id.titleNavigation);
                titleView.setText(UserData.getInstance().currentLanguage().getHomeTopLabelString());
            }

            // Invalid JSON gives an empty map here, so every get below then returns null.
            Map<String, Object> dataCollection = JSONParser.getInstance().parseDateBlock(UserData.getInstance().getHomeJsonString());
            dateDictionary = (Map<String, Object>) dataCollection.get("date");
            libsynDictionary = (Map<String, Object>) dataCollection.get("libsyn");

            // The bottom lesson bar is shown only for a non-empty audio string; a missing "libsyn"
            // map, a missing "audio" or "" all hide it.
            if (libsynDictionary != null && libsynDictionary.get("audio") != null && !((String) libsynDictionary.get("audio")).equals("")) {
                rootView.findViewById(R.id.bottomLessonLayout).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.bottomLessonLayout).setVisibility(View.GONE);
            }

            // Needs dateDictionary, which is set above.
            initHeaderDate();

            // The blocks go after the two children blocksLayout has in XML (header and spacer).
            LinearLayout blocksLinearLayout = (LinearLayout) rootView.findViewById(R.id.blocksLayout);
            // Any exception while building, such as a missing "today" map or a wrong cast, shows
            // the alert instead of ending the app; if createHomeMainBlock throws, no block is
            // added.
            try {
                View[] viewCollection = MainLogic.getInstance().createHomeMainBlock(dateDictionary,
                        (ArrayList<Map<String, Object>>) ((Map<String, Object>) dataCollection.get("today")).get("slides"),
                        (Map<String, Object>) dataCollection.get("general"), getContext(), true);
                for (View view : viewCollection) {
                    blocksLinearLayout.addView(view);
                }
            } catch (Exception ex) {
                MainLogic.getInstance().showAlertDialog("Oops!", "Please confirm that your internet connection is working properly and try again", "OK", getContext());
            }

            setTypeFace();

            // The first tap creates and prepares the shared today player, which starts once
            // prepared. Later taps only show or hide its controller.
            rootView.findViewById(R.id.audioLessonLayout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainLogic.getInstance().todayAudioLessonPlayer == null) {
                        MainLogic.getInstance().todayAudioLessonPlayer = new MediaPlayer();
                        // The stream type has to be set before the data source and preparation.
                        MainLogic.getInstance().todayAudioLessonPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // With this listener the player starts by itself once prepareAsync
                        // finishes.
                        MainLogic.getInstance().todayAudioLessonPlayer.setOnPreparedListener(HomeController.this);
                        // Made now but bound to this fragment only in onPrepared, so the
                        // controller calls no MediaPlayerControl method before the player exists.
                        MainLogic.getInstance().todayAudioLessonMediaController = new MediaController(getContext());
                        try {
                            MainLogic.getInstance().todayAudioLessonPlayer.setDataSource((String) libsynDictionary.get("audio"));
                            // Returns at once; the stream loads in the background and onPrepared
                            // follows.
                            MainLogic.getInstance().todayAudioLessonPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                            MainLogic.getInstance().todayAudioLessonPlayer.release();
                            MainLogic.getInstance().todayAudioLessonPlayer = null;
                        }
                    } else {
                        // show(0) keeps the controller up until hide is called, instead of fading
                        // after the default timeout.
                        if (MainLogic.getInstance().todayAudioLessonMediaController.isShowing()) {
                            MainLogic.getInstance().todayAudioLessonMediaController.hide();
                        } else {
                            MainLogic.getInstance().todayAudioLessonMediaController.show(0);
                        }
                    }
                }
            });

            rootView.findViewById(R.id.videoLessonLayout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both players are paused so no lesson audio plays under the video.
                    if (MainLogic.getInstance().pastDatesAudioLessonPlayer != null) {
                        if (MainLogic.getInstance().pastDatesAudioLessonPlayer.isPlaying()) {
                            MainLogic.getInstance().pastDatesAudioLessonPlayer.pause();
                        }
                    }

                    if (MainLogic.getInstance().todayAudioLessonPlayer != null) {
                        if (MainLogic.getInstance().todayAudioLessonPlayer.isPlaying()) {
                            MainLogic.getInstance().todayAudioLessonPlayer.pause();
                        }
                    }

                    String videoString = (String) libsynDictionary.get("video");
                    // A missing or empty video URL makes the tap do nothing.
                    if (videoString != null && !videoString.equals("")) {
                        dialog = ProgressDialog.show(getContext(), "Loading",
                                "Please Wait");

                        GiraffePlayerActivity.configPlayer(getActivity()).play(videoString);
                        GiraffePlayerActivity.dialog = dialog;
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only after the view exists, because _container is set in onCreateView.
        if (isCreated && isVisibleToUser) {
            TextView titleView = (TextView) _container.getRootView().findViewById(R.id.TitleLayout).findViewById(R.id.titleNavigation);
            titleView.setText(UserData.getInstance().currentLanguage().getHomeTopLabelString());

            if (MainLogic.getInstance().todayAudioLessonPlayer != null) {
                if (MainLogic.getInstance().todayAudioLessonPlayer.isPlaying()) {
                    // show() without an argument uses MediaController's default timeout, so here
                    // the controller fades again, unlike the tap's show(0).
                    MainLogic.getInstance().todayAudioLessonMediaController.show();
                }
            }
        }
        // Leaving the tab hides the controller, so it does not stay up while another tab is shown.
        if (isCreated && !isVisibleToUser) {
            if (MainLogic.getInstance().todayAudioLessonMediaController != null) {
                if (MainLogic.getInstance().todayAudioLessonMediaController.isShowing()) {
                    MainLogic.getInstance().todayAudioLessonMediaController.hide();
                }
            }
        }
    }

    /**
     * Fills the month, day and weekday parts of the header as PastDatesController does, and makes
     * each part play its clip from the today audio array.
     */
    private void initHeaderDate() {
        // Tags 0, 1 and 2 tell the shared audio handler whether the month, day or weekday clip was
        // tapped.
        initHeaderPart("month", R.id.entryMonthText, R.id.englishMonthText, R.id.romanMonthLayout, R.id.romanMonthText, R.id.monthHeaderLayout, 0);
        initHeaderPart("day", R.id.entryDayText, R.id.englishDayText, R.id.romanDayLayout, R.id.romanDayText, R.id.dayLayout, 1);
        initHeaderPart("weekday", R.id.entryWeekText, R.id.englishWeekText, R.id.romanWeekLayout, R.id.romanWeekText, R.id.weekLayout, 2);

        // getRealSize gives the whole display, system bars included; the smaller side is the
        // header width, e.g. 1080 for a 1080×1920 screen in either orientation.
        Point point = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        rootView.findViewById(R.id.headerDateView).getLayoutParams().width = Math.min(point.x, point.y);
    }

    /**
     * Without a "roman" value the roman line is hidden and the entry line is pushed 30 px down; on
     * sites whose name contains "English" the English line is hidden too.
     */
    private void initHeaderPart(String partName, int entryId, int englishId, int romanLayoutId, int romanId, int partLayoutId, int tag) {
        // The part's map carries "entry" and "english", and "roman" only where that line is shown.
        Map<String, Object> part = (Map<String, Object>) dateDictionary.get(partName);
        TextView entryText = (TextView) rootView.findViewById(entryId);
        TextView englishText = (TextView) rootView.findViewById(englishId);

        // The English line is hidden only on such a site and only when there is no roman value;
        // otherwise it gets its text, with the roman layout's margins set to 0 when the roman
        // value is missing.
        if (part.get("roman") == null) {
            if (UserData.getInstance().currentLanguage().siteNameStr().contains("English")) {
                englishText.setVisibility(View.INVISIBLE);
            } else {
                englishText.setText(part.get("english").toString());
                ((LinearLayout.LayoutParams) rootView.findViewById(romanLayoutId).getLayoutParams()).setMargins(0, 0, 0, 0);
            }
            // INVISIBLE keeps the roman line's space in the layout, unlike GONE.
            rootView.findViewById(romanId).setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) entryText.getLayoutParams();
            // setMargins takes pixels, so the 30 px shift looks smaller on denser screens.
            layoutParams.setMargins(0, 30, 0, 0);
            entryText.setLayoutParams(layoutParams);
        } else {
            englishText.setText(part.get("english").toString());
            ((TextView) rootView.findViewById(romanId)).setText(part.get("roman").toString());
        }
        entryText.setText(part.get("entry").toString());

        // The tag tells the shared audio handler which part was tapped; nameOfScreen names the
        // audio array.
        View partLayout = rootView.findViewById(partLayoutId);
        // One listener in MainLogic serves all header parts; it tells them apart by the tags set
        // below.
        partLayout.setOnClickListener(MainLogic.getInstance().audioViewWasPressed);
        partLayout.setTag(tag);
        partLayout.setTag(R.string.nameOfScreen, "today");
    }

    private void setTypeFace() {
        MainLogic.getInstance().overrideFonts(rootView.findViewById(R.id.headerDateView), MainLogic.getInstance().museo500);
        MainLogic.getInstance().overrideFonts(rootView.findViewById(R.id.bottomLessonLayout), MainLogic.getInstance().museo700);
    }

    /**
     * These MediaPlayerControl methods are called by the today controller and drive the shared
     * today player.
     */
    @Override
    public void start() {
        // Starting today's audio pauses the past-dates lesson, so only one plays.
        if (MainLogic.getInstance().pastDatesAudioLessonPlayer != null) {
            if (MainLogic.getInstance().pastDatesAudioLessonPlayer.isPlaying()) {
                MainLogic.getInstance().pastDatesAudioLessonPlayer.pause();
            }
        }
        // The controller calls this only after onPrepared bound it, so the player is not null
        // here.
        MainLogic.getInstance().todayAudioLessonPlayer.start();
    }

    @Override
    public void pause() {
        MainLogic.getInstance().todayAudioLessonPlayer.pause();
    }

    @Override
    public int getDuration() {
        return MainLogic.getInstance().todayAudioLessonPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return MainLogic.getInstance().todayAudioLessonPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        MainLogic.getInstance().todayAudioLessonPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return MainLogic.getInstance().todayAudioLessonPlayer.isPlaying();
    }

    /**
     * 0 means the controller's seek bar shows no buffered part.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * True lets the controller enable its pause button.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    /**
     * The controller shows its rewind button.
     */
    @Override
    public boolean canSeekBackward() {
        return true;
    }

    /**
     * The controller shows its fast-forward button.
     */
    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * 0 is returned as the player's audio session id.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Runs once the stream is prepared. It starts, the past-dates player is paused, and the
     * controller is bound to this fragment and anchored to the lesson scroll view.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The first start goes through the player directly rather than start(), which is why the
        // past-dates pause is repeated below.
        mediaPlayer.start();
        if (MainLogic.getInstance().pastDatesAudioLessonPlayer != null) {
            if (MainLogic.getInstance().pastDatesAudioLessonPlayer.isPlaying()) {
                MainLogic.getInstance().pastDatesAudioLessonPlayer.pause();
            }
        }
        // From here on, the controller's buttons and seek bar call this fragment's start, pause,
        // seekTo and the other MediaPlayerControl methods.
        MainLogic.getInstance().todayAudioLessonMediaController.setMediaPlayer(this);
        // The controller is placed against the lesson's scroll view.
        MainLogic.getInstance().todayAudioLessonMediaController.setAnchorView(rootView.findViewById(R.id.mainScrollView));

        // show is posted so it runs after this callback returns.
        new Handler().post(new Runnable() {
            public void run() {
                MainLogic.getInstance().todayAudioLessonMediaController.setEnabled(true);
                MainLogic.getInstance().todayAudioLessonMediaController.show(0);
            }
        });
    }

    /**
     * Both AsyncResponse callbacks do nothing in this fragment.
     */
    @Override
    public void onTaskComplited(Bitmap bmp) {

    }

    @Override
    public void onTaskComplited(String jsonString, String requestId) {

    }
}
