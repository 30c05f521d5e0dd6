/*
 * Holds one process-wide MainLogic whose public fields the screens read and write directly. It
 * loads the four typefaces, maps a language name to a Language object stored in UserData, and
 * builds the lesson slide views. While building them it downloads the three header clips into a
 * fresh audio list in UserData, which audioViewWasPressed later reads and plays. It also holds the
 * today and past-dates lesson players and controllers that the screens create and drive, and it
 * posts purchases to the server. The views that read the typefaces should be built after
 * initFonts, and createActivityCheckout uses the billing and products that initBilling and
 * updateProductList store.
 */
package com.obvefen.dailydose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obvefen.dailydose.Language.AmericanEnglishLanguage;
import com.obvefen.dailydose.Language.ArabicLanguage;
import com.obvefen.dailydose.Language.BritishEnglishLanguage;
import com.obvefen.dailydose.Language.CantoneseLanguage;
import com.obvefen.dailydose.Language.ChineseLanguage;
import com.obvefen.dailydose.Language.FrenchLanguage;
import com.obvefen.dailydose.Language.GermanLanguage;
import com.obvefen.dailydose.Language.GreekLanguage;
import com.obvefen.dailydose.Language.HebrewLanguage;
import com.obvefen.dailydose.Language.ItalianLanguage;
import com.obvefen.dailydose.Language.JapaneseLanguage;
import com.obvefen.dailydose.Language.KoreanLanguage;
import com.obvefen.dailydose.Language.Language;
import com.obvefen.dailydose.Language.MexicanSpanishLanguage;
import com.obvefen.dailydose.Language.PortugueseLanguage;
import com.obvefen.dailydose.Language.RussianLanguage;
import com.obvefen.dailydose.Language.SpanishLanguage;
import com.obvefen.dailydose.Language.ThaiLanguage;
import com.obvefen.dailydose.Language.VietnameseLanguage;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Products;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Process-wide helpers shared by the screens: language choice, fonts, alerts, the lesson blocks,
 * header audio, the lesson audio players and billing.
 */
public class MainLogic {

    /**
     * All four are null until initFonts runs; createHomeMainBlock uses museo500 and museo300 for
     * slide titles and text, and HomeController passes museo500 and museo700 to overrideFonts.
     */
    public Typeface museo100;
    public Typeface museo300;
    public Typeface museo500;
    public Typeface museo700;

    /**
     * Both lesson players are shared between screens. HomeController leaves the today player and
     * its controller null until the first audio tap. It pauses the past-dates player whenever
     * today's starts or a video opens, so only one lesson plays at a time.
     */
    public MediaPlayer todayAudioLessonPlayer;
    public MediaPlayer pastDatesAudioLessonPlayer;
    public MediaController todayAudioLessonMediaController;
    public MediaController pastDatesAudioLessonMediaController;

    /**
     * Only audioViewWasPressed touches this player. It releases the old one before making a new
     * one, so at most one header clip player is held.
     */
    private MediaPlayer headerAudioPlayer;

    /**
     * billing is made once by initBilling; products is rebuilt for the current language by
     * updateProductList; both are passed to createActivityCheckout.
     */
    private Billing billing;
    private Products products;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same fields.
     */
    private static MainLogic instance = new MainLogic();

    private MainLogic() {
    }

    public static MainLogic getInstance() {
        return instance;
    }

    /**
     * Reads the font files from the app's assets; call this before building views that use these
     * typefaces.
     */
    public void initFonts(Context context) {
        museo100 = Typeface.createFromAsset(context.getAssets(), "fonts/museo100.ttf");
        museo300 = Typeface.createFromAsset(context.getAssets(), "fonts/museo300.ttf");
        museo500 = Typeface.createFromAsset(context.getAssets(), "fonts/museo500.ttf");
        museo700 = Typeface.createFromAsset(context.getAssets(), "fonts/museo700.ttf");
    }

    /**
     * Takes a language cell's name (dialect, a space, site name: "Mexican Spanish") or the bare
     * site name that UserData saves ("Spanish"). A bare name means the class without a dialect
     * where there is one (Spanish), otherwise the only class of that site (Arabic, Portuguese),
     * and American for "English". An unknown name changes nothing.
     */
    public void initLanguageWithString(String languageName) {
        Language language;
        // A switch on a String throws NullPointerException for a null languageName. Example:
        // "Egyptian Arabic" and "Arabic" both give ArabicLanguage, while "Mexican Spanish" and
        // "Spanish" give two different classes.
        switch (languageName) {
            case "American English":
            case "English":
                language = new AmericanEnglishLanguage();
                break;
            case "British English":
                language = new BritishEnglishLanguage();
                break;
            case "Egyptian Arabic":
            case "Arabic":
                language = new ArabicLanguage();
                break;
            case "Brazilian Portuguese":
            case "Portuguese":
                language = new PortugueseLanguage();
                break;
            case "Mexican Spanish":
                language = new MexicanSpanishLanguage();
                break;
            case "Spanish":
                language = new SpanishLanguage();
                break;
            case "Cantonese":
                language = new CantoneseLanguage();
                break;
            case "Chinese":
                language = new ChineseLanguage();
                break;
            case "French":
                language = new FrenchLanguage();
                break;
            case "German":
                language = new GermanLanguage();
                break;
            case "Greek":
                language = new GreekLanguage();
                break;
            case "Hebrew":
                language = new HebrewLanguage();
                break;
            case "Italian":
                language = new ItalianLanguage();
                break;
            case "Japanese":
                language = new JapaneseLanguage();
                break;
            case "Korean":
                language = new KoreanLanguage();
                break;
            case "Russian":
                language = new RussianLanguage();
                break;
            case "Thai":
                language = new ThaiLanguage();
                break;
            case "Vietnamese":
                language = new VietnameseLanguage();
                break;
            // Returning before setCurrentLanguage leaves UserData's current language as it was, so
            // an unlisted name such as "Klingon" has no effect.
            default:
                return;
        }
        UserData.getInstance().setCurrentLanguage(language);
    }

    public void setOrientation(Activity activity) {
        // Locks the activity to portrait whatever the device rotation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * A one-button MaterialDialog styled as TabBar's. The title may be null.
     */
    public void showAlertDialog(String title, String content, String buttonText, Context context) {
        // Uses the same blue, #00aced, as the slide titles built in createHomeMainBlock.
        new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(Color.parseColor("#00aced"))
                .content(content)
                .positiveText(buttonText)
                .positiveColor(Color.GRAY)
                .build()
                .show();
    }

    /**
     * Sets typeface on every TextView (Buttons and EditTexts included) under view.
     */
    public void overrideFonts(View view, Typeface typeface) {
        // Walks the tree depth-first. Views that are neither groups nor TextViews, such as
        // ImageViews, are left unchanged.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                overrideFonts(vg.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    public void sendEmail(String to, String subject, String body, Context context) {
        // The mailto URI lets email apps handle the intent; subject and body travel as extras
        // rather than in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    /**
     * Header tap (month, day or weekday). The view's tag is the clip index 0, 1 or 2 and its
     * R.string.nameOfScreen tag says which audio list to use, "today" or "pastDates". The clip is
     * written to the cache dir and played from there; a clip not yet downloaded plays nothing.
     */
    public View.OnClickListener audioViewWasPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // initHeaderPart stores the Integer 0, 1 or 2 here; unboxing picks the month, day or
            // weekday slot.
            int index = (Integer) view.getTag();
            ArrayList<byte[]> audioArray;
            // Any screen tag other than "today" selects the past-dates list.
            if (view.getTag(R.string.nameOfScreen).equals("today")) {
                audioArray = UserData.getInstance().getTodayAudioArray();
            } else {
                audioArray = UserData.getInstance().getPastDatesAudioArray();
            }
            // A slot stays null until its FileDownloader's onPostExecute fills it, so a tap during
            // the download returns quietly.
            byte[] audio = audioArray.get(index);
            if (audio == null) {
                return;
            }

            // The previous player is released even if it is still playing, so a new tap cuts off
            // the clip before it.
            if (headerAudioPlayer != null) {
                headerAudioPlayer.release();
            }
            try {
                // The same cache file is overwritten on each tap; the earlier player has already
                // been released above, so it no longer reads the file.
                File file = new File(view.getContext().getCacheDir(), "headerAudio.mp3");
                FileOutputStream out = new FileOutputStream(file);
                out.write(audio);
                out.close();

                headerAudioPlayer = new MediaPlayer();
                headerAudioPlayer.setDataSource(file.getAbsolutePath());
                // prepare is synchronous and runs on the main thread, which the small local file
                // keeps short.
                headerAudioPlayer.prepare();
                headerAudioPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * One view per slide: a vertical LinearLayout with the title, the image when the slide has an
     * "imgurl", and the text. Images load in the background. The header's three clips (month,
     * day, weekday) are downloaded into slots 0, 1 and 2 of a new today (isToday) or past-dates
     * audio list in UserData.
     */
    public View[] createHomeMainBlock(Map<String, Object> dateDictionary, ArrayList<Map<String, Object>> slides, Map<String, Object> general, Context context, boolean isToday) {
        // The list is pre-filled with three nulls so set(index) works whichever download finishes
        // first. Each call stores a new list in UserData, and downloads started by an earlier call
        // keep writing into the old list.
        final ArrayList<byte[]> audioArray = new ArrayList<byte[]>(Arrays.asList(new byte[][]{null, null, null}));
        if (isToday) {
            UserData.getInstance().setTodayAudioArray(audioArray);
        } else {
            UserData.getInstance().setPastDatesAudioArray(audioArray);
        }
        String[] parts = new String[]{"month", "day", "weekday"};
        for (int i = 0; i < parts.length; i++) {
            final int index = i;
            // The thread-pool executor lets the three clips download in parallel. onPostExecute
            // runs on the main thread, the same thread as the tap handler that reads the slots.
            new FileDownloader() {
                @Override
                protected void onPostExecute(byte[] audio) {
                    // A null result leaves the slot null, which the tap handler treats as not yet
                    // downloaded.
                    audioArray.set(index, audio);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) ((Map<String, Object>) dateDictionary.get(parts[i])).get("audio"));
        }

        // An empty slides list gives an empty array. A null list throws here, which
        // HomeController's catch turns into its alert.
        View[] views = new View[slides.size()];
        for (int i = 0; i < slides.size(); i++) {
            Map<String, Object> slide = slides.get(i);

            LinearLayout blockLayout = new LinearLayout(context);
            blockLayout.setOrientation(LinearLayout.VERTICAL);
            // setPadding takes pixels, so the 30 px inset looks smaller on denser screens.
            blockLayout.setPadding(30, 30, 30, 30);

            TextView titleTextView = new TextView(context);
            titleTextView.setText((String) slide.get("title"));
            titleTextView.setTypeface(museo500);
            // setTextSize with one argument is in sp, so titles scale with the user's font size.
            titleTextView.setTextSize(20);
            titleTextView.setTextColor(Color.parseColor("#00aced"));
            blockLayout.addView(titleTextView);

            // JSONParser turns a JSON null into null, so a slide whose "imgurl" is missing or null
            // gets no image view.
            if (slide.get("imgurl") != null) {
                final ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                imageView.setPadding(0, 20, 0, 20);
                // With adjustViewBounds and a wrap_content height, the image fills the width and
                // keeps its aspect ratio.
                blockLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // ImageDownloader hands over null when the download fails, and
                // setImageBitmap(null) then leaves the view empty.
                new ImageDownloader(new AsyncResponse() {
                    @Override
                    public void onTaskComplited(Bitmap image) {
                        imageView.setImageBitmap(image);
                    }

                    @Override
                    public void onTaskComplited(String output, String error) {
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) slide.get("imgurl"));
            }

            TextView textTextView = new TextView(context);
            textTextView.setText((String) slide.get("text"));
            textTextView.setTypeface(museo300);
            textTextView.setTextSize(16);
            textTextView.setTextColor(Color.DKGRAY);
            blockLayout.addView(textTextView);

            views[i] = blockLayout;
        }
        return views;
    }

    /**
     * Makes the one Billing, on the first call.
     */
    public void initBilling(Context context) {
        // Later calls keep the first Billing and ignore the context they pass.
        if (billing == null) {
            billing = new Billing(context, new Billing.DefaultConfiguration() {
                @NonNull
                @Override
                public String getPublicKey() {
                    // The billing public key is the maker's and not part of this source, so no purchase verifies.
                    return "NO_KEY";
                }
            });
        }
    }

    /**
     * The current language's subscriptions: the four ids PurchaseController sells and the
     * language's three product strings.
     */
    public void updateProductList() {
        Language language = UserData.getInstance().currentLanguage();
        // The site name is lower-cased for the ids, so a site named "Spanish" gives
        // "dailydose.spanish.yearlypremium". The last three ids come from the Language object
        // itself, giving seven subscription ids in all.
        String site = language.siteNameStr().toLowerCase();
        products = Products.create().add(ProductTypes.SUBSCRIPTION, Arrays.asList(
                "dailydose." + site + ".yearlypremium",
                "dailydose." + site + ".monthlypremium",
                "dailydose." + site + ".yearlycalendar",
                "dailydose." + site + ".monthlycalendar",
                language.premiumSubscriptionProductStr(),
                language.basiscSubscriptionProductStr(),
                language.mobileSubscriptionProductStr()));
    }

    public ActivityCheckout createActivityCheckout(Activity activity) {
        // Uses whatever billing and products hold at the time of the call.
        return Checkout.forActivity(activity, billing, products);
    }

    /**
     * Posts the purchase with the member's key; blocks until the server answers, e.g.
     * {"error":0}. The result is RequestHandler's {body, error}, or null if the wait fails.
     */
    public String[] sendPurchaseInformationToServer(String productId, String token, Context context) {
        // The form body is joined by hand; for example, key K, product P and token T give
        // "key=K&productId=P&token=T".
        String paramsString = "key=" + UserData.getInstance().getKey() + "&productId=" + productId + "&token=" + token;
        String[] response = null;
        try {
            // get() blocks the calling thread until the task's background work returns its String
            // array.
            response = new RequestHandler(null).execute(UserData.getInstance().currentLanguage().siteMainUrlStr() + "/learningcenter/json/purchase_android", paramsString, true).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return response;
    }
}
