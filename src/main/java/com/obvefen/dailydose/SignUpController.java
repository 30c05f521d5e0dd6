/*
 * Runs the sign-up screen, with email, password, confirmation and a level spinner whose last entry
 * acts as a hint. onCreate fills the spinner, tints the sign-up button with the current language's
 * color, and loads the images and typefaces. signUpButtonWasPressed checks the fields, shows the
 * progress dialog and sends URL-encoded form data through RequestHandler, with this activity as
 * the callback. onTaskComplited(String, String) then dismisses that same dialog field and either
 * shows an alert or saves the login state and moves to SignUpSecondPage. The dialog must therefore
 * be created before any response can arrive.
 */
package com.obvefen.dailydose;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignUpController extends AppCompatActivity implements AsyncResponse{

    private TextView loginHereButton;
    private RelativeLayout switchLanguageButton;

    Spinner spinner;
    ArrayAdapter<String> adapter;
    /**
     * Level labels, shown in this order at dropdown positions 0 to 3.
     */
    String data[] = {"Absolute Beginner","Beginner","Intermediate","Advanced"};

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_controller);

        MainLogic.getInstance().setOrientation(this);

        this.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);

        this.loginHereButton = (TextView) findViewById(R.id.buttonLogin);

        // The adapter hides its final item from the dropdown and uses it as a hint, so the spinner
        // can show a prompt while no real level is chosen.
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                // With 4 levels plus the hint, getCount() returns 4, so position 4 is the hint
                // item. Its text is cleared and set as a hint, so it draws in hint style.
                if (position == getCount()) {
                    ((TextView)v.findViewById(android.R.id.text1)).setText("");
                    ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount()-1; // you dont display last item. It is used as hint.
            }

        };


        for (String s : data)
            adapter.add(s);
        // The hint must be added last, because getCount drops only the final item.
        adapter.add("Select Your Level");

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// Spinner
        spinner = (Spinner)findViewById(R.id.spinner);

        spinner.setAdapter(adapter);
        spinner.setPrompt("Select Your Level");
        // Selects index 4, the hint. signUpButtonWasPressed reads back "Select Your Level" to
        // detect that no level was chosen.
        spinner.setSelection(adapter.getCount());
        this.loginHereButton.setPaintFlags(loginHereButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Darkens the button with a half-transparent black overlay while pressed and clears it on
        // release or cancel. It returns false so the event is not consumed and normal click
        // handling still runs.
        this.findViewById(R.id.signUpButton).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.argb(125, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });




        // Tints the button with the current language's color. Only ShapeDrawable and
        // GradientDrawable backgrounds are recolored; any other kind keeps its layout color.
        Drawable background = this.findViewById(R.id.signUpButton).getBackground();

        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(UserData.getInstance().currentLanguage().loginButtonColor());
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(UserData.getInstance().currentLanguage().loginButtonColor());
        }

        ((TextView) this.findViewById(R.id.noAccountTextView)).setText(UserData.getInstance().currentLanguage().getAlreadyHaveString());

        this.initLogoImage();
        this.initBackgroundImage();
        this.initLanguageIcon();
        this.setTypeFace();
    }


    /**
     * Opens ViewController with the right-side animation and finishes this screen, so Back does
     * not return to the form.
     */
    public void loginButtonWasPressed(View view){
        Intent intent = new Intent(this,ViewController.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
        this.finish();
    }

    /**
     * This screen is not finished, so Back returns here. Its images and button color are set only
     * in onCreate and stay as they were unless the activity is recreated.
     */
    public void switchLanguageButtonWasPressed(View view){
        Intent intent = new Intent(this,SelectLanguageViewController.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
    }

    /**
     * Drawable names come from the current language and are resolved to resource ids by name at
     * runtime.
     */
    private void initBackgroundImage(){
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
     * Validates the form, then posts the sign-up request; each failed check shows an alert and
     * returns before the dialog appears.
     */
    public void signUpButtonWasPressed(View view){
         String emailStr = ((EditText) this.findViewById(R.id.emailTextField)).getText().toString();
        try {
            // If the charset were rejected, the handler only logs it and the field keeps its raw
            // text; the same holds for the two encodings below.
            emailStr = URLEncoder.encode(emailStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String passStr = ((EditText) this.findViewById(R.id.passwordTextField)).getText().toString();
        try {
            passStr = URLEncoder.encode(passStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String confirmStr = ((EditText) this.findViewById(R.id.confirmTextField)).getText().toString();
        try {
            confirmStr = URLEncoder.encode(confirmStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String levelStr = spinner.getSelectedItem().toString();
        // The form is checked only when the raw email contains "@" or the encoded email contains
        // "."; otherwise an email alert is shown.
        if(((EditText) this.findViewById(R.id.emailTextField)).getText().toString().contains("@") || emailStr.contains(".") ){
            // An empty encoded string means an empty field, since encoding never empties text. A
            // level equal to the hint text means no level was picked.
            if(emailStr.equals("") || passStr.equals("") || levelStr.equals("Select Your Level")){
                MainLogic.getInstance().showAlertDialog("Oops!", "Your forgot something. Please check your information and try again.", "OK", this);
                return;
            }
            // Both values are encoded the same way, so the encoded strings are equal exactly when
            // the raw entries are.
            if(!passStr.equals(confirmStr)){
                MainLogic.getInstance().showAlertDialog("Oops!","Your passwords don't match. Please try again.","OK",this);
                return;
            }
            else if(((EditText) this.findViewById(R.id.passwordTextField)).getText().toString().contains(" ")){
                MainLogic.getInstance().showAlertDialog("Oops!","The password cannot contain spaces.","OK",this);
                return;
            }
            else if(((EditText) this.findViewById(R.id.passwordTextField)).getText().toString().length() < 6){
                MainLogic.getInstance().showAlertDialog("Oops!","Sorry your password is too short. Please use a minimum of 6 characters.","OK",this);
                return;
            }
        }else{
            MainLogic.getInstance().showAlertDialog("Oops!", "Please enter a valid e-mail address.", "OK", SignUpController.this);
            return;

        }

        // Kept in a field so onTaskComplited can dismiss it when the response arrives.
        dialog = ProgressDialog.show(SignUpController.this, "Loading",
                "Please Wait");

        // The endpoint is built from the current language's site URL.
        String signUpStr = UserData.getInstance().currentLanguage().siteMainUrlStr()+"/member/signup_service_level.php?src=dailydose_android";
        try {
            // The level is encoded only after the hint check, which compares plain text. For
            // example, "Absolute Beginner" becomes "Absolute+Beginner".
            levelStr = URLEncoder.encode(levelStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signUpParams = "email="+emailStr+"&signup_level_selected="+levelStr+"&pass0="+passStr;
        new RequestHandler(this).execute(signUpStr, signUpParams, true);
    }

    /**
     * Image results are not used by this screen.
     */
    @Override
    public void onTaskComplited(Bitmap bitmap) {

    }

    @Override
    public void onTaskComplited(String response, String err) {
        // The dialog is dismissed before either branch, so it closes on both failure and success.
        dialog.dismiss();
        if(err!=null)
         MainLogic.getInstance().showAlertDialog("Oops!","Please confirm that your internet connection is working properly and try again","OK",this);
        else{
            // Any response containing "false" counts as a server-side refusal. The text after
            // "false," is shown, so "false,Email taken" displays "Email taken".
            if(response.contains("false")){
                MainLogic.getInstance().showAlertDialog("Error", response.replace("false,", ""), "OK", this);
            }else{
                // commit() writes synchronously, so the flag is stored before the next screen
                // starts.
                SharedPreferences settings = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isLogged", true);
                editor.commit();

                // The file name joins the language's dialect, its site name and "_LoginSettings",
                // so each language keeps its own login data. The raw field text is stored here,
                // not the encoded form that was sent.
                SharedPreferences loginData = getApplicationContext().getSharedPreferences(
                        UserData.getInstance().currentLanguage().getDialect() + UserData.getInstance().currentLanguage().siteNameStr() + "_LoginSettings", MODE_PRIVATE);
                SharedPreferences.Editor editorLD = loginData.edit();
                editorLD.putString("login",((EditText) SignUpController.this.findViewById(R.id.emailTextField)).getText().toString());
                editorLD.putString("password",((EditText) SignUpController.this.findViewById(R.id.passwordTextField)).getText().toString());
                editorLD.putString("key", "");
                editorLD.commit();
                // Finishing removes the form from the back stack once the account exists.
                Intent intent = new Intent(this,SignUpSecondPage.class);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                this.finish();
            }
        }
    }

    /**
     * Tapping the layout hides the soft keyboard of whichever view holds focus.
     */
    public void layoutWasPressed(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = this.getCurrentFocus();
        // nothing to hide when no view holds the focus
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Must run after setContentView, since every view is looked up by id.
     */
    private void setTypeFace(){
        ((TextView) this.findViewById(R.id.buttonLogin)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView) this.findViewById(R.id.noAccountTextView)).setTypeface(MainLogic.getInstance().museo500);
        ((Button) this.findViewById(R.id.signUpButton)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView) this.findViewById(R.id.textView2)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView) this.findViewById(R.id.incorectTextView)).setTypeface(MainLogic.getInstance().museo300);
        ((EditText) this.findViewById(R.id.emailTextField)).setTypeface(MainLogic.getInstance().museo500);
        ((EditText) this.findViewById(R.id.passwordTextField)).setTypeface(MainLogic.getInstance().museo500);
        ((EditText) this.findViewById(R.id.confirmTextField)).setTypeface(MainLogic.getInstance().museo500);
    }




}
