/*
 * Supplies the pages of a pager that advertises premium features, one page per entry in three
 * parallel arrays of titles, subtitles and drawable ids. The constructor sets the page count from
 * the title array, so the subtitle and image arrays must be at least as long. For each position,
 * instantiateItem inflates a slide layout, fills it from the arrays at that index and adds it to
 * the container. The returned view is also the page key, which is why destroyItem removes that
 * object and isViewFromObject compares by identity.
 */
package com.obvefen.dailydose;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SamplePagerAdapter extends PagerAdapter {
    /**
     * Static, so every adapter instance shares it; it starts at 5, but each constructor call
     * overwrites it with the title count, which is 8 for the arrays shown.
     */
    private static int NUM_OF_VIEWS = 5;
    /**
     * Index i of this array, premiumSubTitleTexts and sliderPremiumImage together describe slide
     * i, so an entry added here needs a matching entry at the same index in the other two.
     */
    String[] premiumTitleTexts = {
            "Unlimited Daily Dose",
            "Premium Digital Pass",
            "Full Lesson Archive Access",
            "PDF Lesson Notes",
            "Premium Lesson Tools",
            "Core 2000 Word List",
            "Personal WordBank",
            "Smart Flashcards",
    };
    /**
     * Field initializers run at construction, so the site names spliced into the first two
     * subtitles come from whatever language UserData holds when the adapter is created.
     */
    String[] premiumSubTitleTexts = {
            "Full access to the Daily Dose's existing library of "+ UserData.getInstance().currentLanguage().siteNameStr()+" mini-lessons.",
            "Access your Premium material through "+ UserData.getInstance().currentLanguage().sitePromoNameStr()+" and the Mobile App (Android, iPhone & iPad)",
            "Fun and effective audio and video lessons from Beginner to Advanced",
            "Easy-to-read PDF Notes for every lesson",
            "Line-By-Line Transcript and Vocabulary List with Audio and Review Tracks for every lesson",
            "Every single word you need for conversational fluency\n",
            "Save words you want to remember in this personal vocabulary database\n",
            "Memorize vocabulary faster with our spaced repetition algorithm\n",
    };
    String[] dailyTitleTexts = {"Unlimited Daily Dose"};
    String[] dailySubTitleTexts = {"Full access to the Daily Dose's existing library of Japanese mini-lessons. (No access to StudySite.example website and apps.)"};
    int[] sliderPremiumImage = {
            R.drawable.img_sub_slide_unlimited_daily_dose_2x,
            R.drawable.img_sub_slide_premium_2x,
            R.drawable.img_sub_slide_audio_archive_2x,
            R.drawable.img_sub_slide_pdf_notes_2x,
            R.drawable.img_sub_slide_premium_tools_2x,
            R.drawable.img_sub_slide_core_2000_2x,
            R.drawable.img_sub_slide_wordbank_2x,
            R.drawable.img_sub_slide_flashcards_2x,
    };

    private Context mContext;

    public SamplePagerAdapter(Context context) {
        this.mContext = context;
        NUM_OF_VIEWS = premiumTitleTexts.length;
    }

    @Override
    public int getCount() {
        return NUM_OF_VIEWS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout relativeLayout = new RelativeLayout(this.mContext);
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        // With a non-null root, inflate attaches the layout to relativeLayout and returns that
        // root, so layout is the wrapper and the findViewById calls below search its children.
        View layout = inflater.inflate(R.layout.upgrade_scroll_layout, relativeLayout);
        TextView titleTextView = (TextView) layout.findViewById(R.id.slideTitleTextView);
        titleTextView.setText(premiumTitleTexts[position]);
        TextView subTitleTextView = (TextView) layout.findViewById(R.id.slideSubTitleTextView);
        subTitleTextView.setText(premiumSubTitleTexts[position]);
        ImageView imageView = (ImageView)layout.findViewById(R.id.slideImageView);
        imageView.setImageResource(sliderPremiumImage[position]);



        // The page fills the whole pager; the same view is returned as the key object for this
        // position.
        container.addView(layout,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
