/*
 * Lets the user change their password. updateButtonWasPressed checks the new-password fields
 * locally, then posts the URL-encoded old and new passwords with the UserData key to the current
 * language's site through RequestHandler. The reply arrives in the text callback, which closes the
 * progress dialog opened before the request and shows the verdict parsed by JSONParser. Every
 * outcome is shown through MainLogic's alert dialog, and the screen stays open afterwards.
 */
package com.obvefen.dailydose;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ChangePasswordController extends AppCompatActivity implements AsyncResponse{

    /**
     * Created only once validation passes and just before the request starts, then dismissed in
     * the text callback, so the callback relies on that order.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_controller);
        // This slide-in animation pairs with the reverse one in onBackPressed.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // Tints the backgrounds of the three password fields black.
        findViewById(R.id.editText).getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.editText2).getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.editText3).getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        setTypeFace();
    }

    /**
     * Routes to onBackPressed so this path gets the same exit animation as the system back key.
     */
    public void backButtonWasPressed(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Comes after super.onBackPressed, which begins finishing the activity, so it replaces the
        // default exit transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Validation runs in order: match, then no spaces, then at least 6 characters. The first
     * failure shows a single alert and nothing is sent.
     */
    public void updateButtonWasPressed(View view) {
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);

        String passNew = "";
        String passOld = "";
        String passNewRepeat = "";

        try {
            // Only the old password is encoded here. The new ones stay raw so the checks see what
            // was typed; for example 'abc def' would encode to 'abc+def' and slip past the space
            // check. UTF-8 is always supported, so the catch is not expected to run.
            passOld = URLEncoder.encode(((EditText)findViewById(R.id.editText)).getText().toString(), "utf-8");
            passNew = ((EditText)findViewById(R.id.editText2)).getText().toString();
            passNewRepeat = ((EditText)findViewById(R.id.editText3)).getText().toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(!passNew.equals(passNewRepeat)) {
            MainLogic.getInstance().showAlertDialog("Oops!", "The passwords do not match", "OK", this);
        }else if (((EditText)findViewById(R.id.editText2)).getText().toString().contains(" ")) {
            MainLogic.getInstance().showAlertDialog("Oops!", "The password cannot contain spaces.", "OK", this);
        }else if (((EditText)findViewById(R.id.editText2)).getText().toString().length() < 6) {
            MainLogic.getInstance().showAlertDialog("Oops!","Sorry your password is too short. Please use a minimum of 6 characters.", "OK", this);
        }else{
            progressDialog = ProgressDialog.show(this, "Loading",
                    "Please Wait");

            UserData userData = UserData.getInstance();

            // The endpoint sits under the site for the user's current language.
            String callURl = userData.currentLanguage().siteMainUrlStr() + "/learningcenter/json/change_password";

            String passNewEncoded = passNew;
            try {
                // Encoding happens only after validation; without it a '+' or '&' in the password
                // would be read as a space or a field separator in the form body.
                passNewEncoded = URLEncoder.encode(passNew, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Form-encoded body; the key is appended exactly as getKey returns it.
            String data =
                    "key=" + UserData.getInstance().getKey() +
                            "&oldpass=" + passOld +
                            "&newpass=" + passNewEncoded;

            RequestHandler rh = new RequestHandler(this);
            // This activity is the callback, so the result comes back through
            // onTaskComplited(String, String).
            rh.execute(callURl, data, true);
        }
    }

    @Override
    public void onTaskComplited(String output, String error) {
        // The dialog is dismissed first so it closes whichever branch follows.
        progressDialog.dismiss();

        // Any non-null error is reported as a connectivity problem, and output is not read.
        if (error != null) {
            MainLogic.getInstance().showAlertDialog("Oops!", "Please confirm that your internet connection is working properly and try again", "OK", this);
        }else {
            Map<String, Object> result = JSONParser.getInstance().parseChangePasswordResult(output);

            // Unboxing expects the parsed map to always hold a success entry.
            boolean success = (Boolean)result.get("success");
            String message = (String)result.get("message");

            if (success == false) {
                // The server's message is shown with a period appended.
                MainLogic.getInstance().showAlertDialog("Oops!", message + ".", "OK", this);
            }else{
                MainLogic.getInstance().showAlertDialog("Success!", "Your password was successully changed.", "OK", this);
            }
        }
    }

    @Override
    public void onTaskComplited(Bitmap image) {

    }

    /**
     * Applies MainLogic's shared typefaces: museo500 to most labels, museo300 to textView3 and
     * museo700 to button13.
     */
    private void setTypeFace(){

        TextView t;

        t = (TextView)findViewById(R.id.textView);
        t.setTypeface(MainLogic.getInstance().museo500);

        t = (TextView)findViewById(R.id.textView3);
        t.setTypeface(MainLogic.getInstance().museo300);

        t = (TextView)findViewById(R.id.textView4);
        t.setTypeface(MainLogic.getInstance().museo500);

        t = (TextView)findViewById(R.id.textView52);
        t.setTypeface(MainLogic.getInstance().museo500);

        t = (TextView)findViewById(R.id.textView57);
        t.setTypeface(MainLogic.getInstance().museo500);

        Button b;

        b = (Button)findViewById(R.id.button13);
        b.setTypeface(MainLogic.getInstance().museo700);

    }

}
