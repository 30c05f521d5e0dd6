/*
 * Lets a member log in to the current language's site and, on success, loads today's lesson and
 * the archive before opening the tab screen. onCreate styles the screen from UserData's current
 * language and fills the fields from that language's login preferences file. It then calls
 * loginButtonWasPressed itself when the Settings flag isLogged is set and a login is stored.
 * loginButtonWasPressed posts the form through RequestHandler with this activity as receiver, so
 * the reply comes back to onTaskComplited(String, String), which closes the progress dialog the
 * press opened. On success that method saves the flag and the credentials, fills UserData, fetches
 * two JSON documents and replaces itself with TabBar.
 */
package com.obvefen.dailydose;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Login screen. A remembered member ("Settings" isLogged with a stored login) is logged in at
 * once.
 */
public class ViewController extends AppCompatActivity implements AsyncResponse {

    /**
     * Assigned only in loginButtonWasPressed and dismissed in onTaskComplited(String, String), so
     * the reply handler relies on a press having come first.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_controller);

        MainLogic.getInstance().setOrientation(this);

        TextView signUpButton = (TextView) findViewById(R.id.buttonSignUp);
        // The bitwise OR keeps the existing paint flags and adds underlining, so the sign-up text
        // reads like a link.
        signUpButton.setPaintFlags(signUpButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Only a ShapeDrawable or GradientDrawable background is tinted with the language colour;
        // any other kind of background is left as it is.
        Drawable background = this.findViewById(R.id.loginButton).getBackground();

        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(UserData.getInstance().currentLanguage().loginButtonColor());
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(UserData.getInstance().currentLanguage().loginButtonColor());
        }

        // The file is kept per language site: its name joins the language's dialect, its site name
        // and "_LoginSettings", so each language keeps its own login; startActivity and Host build
        // the same name.
        SharedPreferences loginData = getApplicationContext().getSharedPreferences(
                UserData.getInstance().currentLanguage().getDialect() + UserData.getInstance().currentLanguage().siteNameStr() + "_LoginSettings", MODE_PRIVATE);
        // An empty string means nothing is stored; this same value decides the auto-login below.
        String login = loginData.getString("login", "");
        ((EditText) findViewById(R.id.loginTextField)).setText(login);
        ((EditText) findViewById(R.id.passwordTextField)).setText(loginData.getString("password", ""));

        this.initLogoImage();
        this.initBackgroundImage();
        this.initLanguageIcon();
        this.setTypeFace();

        // Auto-login needs both the global Settings flag and a non-empty stored login for this
        // language. It runs after the fields are filled because loginButtonWasPressed reads the
        // text fields, not the preferences; the null view is never read.
        if (getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE).getBoolean("isLogged", false) && !login.equals("")) {
            loginButtonWasPressed(null);
        }
    }

    private void initBackgroundImage(){
        // getIdentifier turns the language's drawable name into a resource id, and gives 0 when no
        // drawable has that name.
        int backImageIntId = getResources().getIdentifier(UserData.getInstance().currentLanguage().getBackgroundImageString(),"drawable",getPackageName());
        this.findViewById(R.id.generalLayout).setBackgroundResource(backImageIntId);
    }

    private void initLogoImage(){
        int logoImageIntId = getResources().getIdentifier(UserData.getInstance().currentLanguage().getLogoImageString(),"drawable",getPackageName());
        ((ImageView) this.findViewById(R.id.logoImageView)).setImageResource(logoImageIntId);
    }

    private void initLanguageIcon(){
        int iconIntId = getResources().getIdentifier(UserData.getInstance().currentLanguage().getIconString(),"drawable",getPackageName());
        ((ImageView) this.findViewById(R.id.languageIconImageView)).setImageResource(iconIntId);
    }

    /**
     * Reads both fields itself, so it works the same when tapped and when called from onCreate
     * with a null view.
     */
    public void loginButtonWasPressed(View view){
        String loginStr = ((EditText) this.findViewById(R.id.loginTextField)).getText().toString();
        String passStr = ((EditText) this.findViewById(R.id.passwordTextField)).getText().toString();
        // Both fields are required; an empty one shows an alert, sends no request and opens no
        // progress dialog.
        if(loginStr.equals("") || passStr.equals("")){
            MainLogic.getInstance().showAlertDialog("Oops!", "Your forgot something. Please check your information and try again.", "OK", this);
            return;
        }
        try {
            // Each value is form-encoded, e.g. "a+b@x" becomes "a%2Bb%40x", so '&', '=' or '+' in
            // a password can't split or change the parameters; if the charset were refused, the
            // raw text would go out.
            loginStr = URLEncoder.encode(loginStr, "utf-8");
            passStr = URLEncoder.encode(passStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        dialog = ProgressDialog.show(ViewController.this, "Loading",
                "Please Wait");

        String loginUrlStr = UserData.getInstance().currentLanguage().siteMainUrlStr() + "/learningcenter/json/login";
        // RequestHandler delivers the reply to this activity's onTaskComplited; the third argument
        // is true here and false for the two fetches after login.
        new RequestHandler(this).execute(loginUrlStr, "login=" + loginStr + "&password=" + passStr, true);
    }

    public void signUpButtonWasPressed(View view){
        Intent intent = new Intent(this,SignUpController.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
        // finish takes the login screen off the back stack, so Back on sign-up does not return
        // here.
        this.finish();
    }

    public void switchLanguageButtonWasPressed(View view){
        Intent intent = new Intent(this,SelectLanguageViewController.class);
        this.startActivity(intent);
        // Unlike sign-up, this screen stays open beneath the language list.
        this.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
    }

    /**
     * Required by AsyncResponse; the login screen only receives text replies, so the image
     * callback does nothing.
     */
    @Override
    public void onTaskComplited(Bitmap bitmap) {

    }

    /**
     * The login answer. On success the lesson of today and the archive are fetched (get() blocks
     * until each finishes) before TabBar opens.
     */
    @Override
    public void onTaskComplited(String response, String err) {
        // Dismissed first, so every outcome below, the early returns included, closes it.
        dialog.dismiss();
        // A non-null err means the request itself failed, and the body is not read.
        if(err!=null) {
            MainLogic.getInstance().showAlertDialog("Oops!", "Please confirm that your internet connection is working properly and try again", "OK", this);
            return;
        }
        try {
            JSONObject responseJson = new JSONObject(response);
            // The site answers with a success flag; when it is false the site's own message is
            // shown and nothing is stored.
            if(!responseJson.getBoolean("success")){
                MainLogic.getInstance().showAlertDialog("Oops!", responseJson.getString("message"), "OK", this);
                return;
            }
            JSONObject data = responseJson.getJSONObject("data");

            // commit writes synchronously, so the flag is saved before the activity moves on.
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE).edit();
            editor.putBoolean("isLogged", true);
            editor.commit();

            SharedPreferences.Editor editorLD = getApplicationContext().getSharedPreferences(
                    UserData.getInstance().currentLanguage().getDialect() + UserData.getInstance().currentLanguage().siteNameStr() + "_LoginSettings", MODE_PRIVATE).edit();
            // The field text is stored unencoded, because the encoded copies were local to
            // loginButtonWasPressed; the next onCreate puts it back into the fields.
            editorLD.putString("login", ((EditText) findViewById(R.id.loginTextField)).getText().toString());
            editorLD.putString("password", ((EditText) findViewById(R.id.passwordTextField)).getText().toString());
            editorLD.putString("key", data.getString("key"));
            editorLD.commit();

            // Every listed key must be present: getString and getBoolean throw on a missing key,
            // and that ends in the catch with the connection alert.
            UserData.getInstance().initAtAutorization(data.getString("key"), data.getString("rememberme"), data.getString("guidmember"),
                    data.getString("loggedin"), data.getString("name_f"), data.getString("name_l"), data.getString("login"),
                    data.getString("email"), data.getString("memberid"), data.getString("subscription"), data.getString("status"),
                    data.getString("message"), data.getString("renewdate"), data.getString("renewurl"), data.getString("btntxt"),
                    data.getString("bnrtxt"), data.getBoolean("hasPremiumAccess"));

            // Locale.ENGLISH keeps Latin digits whatever the device locale; for example, 5 March
            // 2026 gives "2026/03/05", which is appended to the language's lesson URL.
            String todayStr = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date());
            // These fetches have no receiver, and get() blocks the main thread until each reply
            // arrives; each result holds the body at index 0 and the error at index 1.
            String[] homeResponse = new RequestHandler(null).execute(UserData.getInstance().currentLanguage().homeDateURL() + todayStr, "", false).get();
            String[] pastDatesResponse = new RequestHandler(null).execute(UserData.getInstance().currentLanguage().pastDatesURL(), "", false).get();
            // Either failure stops before the home and archive strings reach UserData, so TabBar
            // never opens with only half of them.
            if(homeResponse[1] != null || pastDatesResponse[1] != null) {
                MainLogic.getInstance().showAlertDialog("Oops!", "Please confirm that your internet connection is working properly and try again", "OK", this);
                return;
            }
            UserData.getInstance().setHomeJsonString(homeResponse[0]);
            UserData.getInstance().setPastDatesJsonString(pastDatesResponse[0]);
            // The archive is oldest first; "key" holds the date as "yyyy-MM-dd" at index 1.
            UserData.getInstance().setFirstPastDate(new JSONObject(pastDatesResponse[0]).getJSONArray("data").getJSONObject(0).getJSONArray("key").getString(1));

            Intent intent = new Intent(this, TabBar.class);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            // finish keeps Back in TabBar from reaching the login screen.
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            MainLogic.getInstance().showAlertDialog("Oops!", "Please confirm that your internet connection is working properly and try again", "OK", this);
        }
    }

    public void layoutWasPressed(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = this.getCurrentFocus();
        // nothing to hide when no view holds the focus
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * museo500 is loaded by MainLogic.initFonts, which startActivity calls at launch before this
     * screen opens.
     */
    private void setTypeFace(){
        ((TextView) this.findViewById(R.id.buttonSignUp)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView) this.findViewById(R.id.noAccountTextView)).setTypeface(MainLogic.getInstance().museo500);
        ((Button) this.findViewById(R.id.loginButton)).setTypeface(MainLogic.getInstance().museo500);
        ((EditText) this.findViewById(R.id.loginTextField)).setTypeface(MainLogic.getInstance().museo500);
        ((EditText) this.findViewById(R.id.passwordTextField)).setTypeface(MainLogic.getInstance().museo500);
    }
}
