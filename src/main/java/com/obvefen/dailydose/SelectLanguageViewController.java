/*
 * Shows the language picker and routes the user onward once a language is tapped. On creation it
 * clears the saved language and the login flag in the "Settings" preferences, then applies the
 * screen's fonts. A tap takes the language name from the tapped cell, stores it and initializes
 * MainLogic with it. It then checks the stored login in a per-language preferences file: if that
 * login is empty the user goes to sign-up, otherwise to the main controller.
 */
package com.obvefen.dailydose;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectLanguageViewController extends AppCompatActivity {
    String[] languageAvailableNameArray;
    String[] languageSoonNameArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language_view_controller);
        MainLogic.getInstance().setOrientation(this);
        //reset saved language and login state
        SharedPreferences.Editor prefEditor = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE).edit();
        prefEditor.putString("currentLanguage", "");
        prefEditor.putBoolean("isLogged", false);
        prefEditor.commit();
        setTypeFace();
    }
    public void cellWasPressed(View view) {
        // The tapped view's parent must be a LinearLayout whose child at index 1 is the TextView
        // holding the language name; any other layout makes these casts throw.
        LinearLayout linearLayout = (LinearLayout)view.getParent();
        TextView textView = (TextView)linearLayout.getChildAt(1);
        String languageName = textView.getText().toString();
        //Language was selected
        SharedPreferences.Editor prefEditor = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE).edit();
        prefEditor.putString("currentLanguage", languageName);
        prefEditor.commit();
        MainLogic.getInstance().initLanguageWithString(languageName);
        // The file name depends on the language just initialized, dialect followed by site name
        // plus "_LoginSettings", so each language keeps its own login; this lookup only works
        // after initLanguageWithString above.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(UserData.getInstance().currentLanguage().getDialect()+UserData.getInstance().currentLanguage().siteNameStr()+"_LoginSettings", MODE_PRIVATE);
        String login = prefs.getString("login", "");
        Intent intent;
        // An empty or missing login, with "" as the default, sends the user to sign-up instead of
        // the main screen.
        if( login.equals("")){
            //toSignUp
            intent = new Intent(this, SignUpController.class);
        } else {
            //toMainController
            intent = new Intent(this, ViewController.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
    private void setTypeFace() {
        TextView textViewTitleNavigation = (TextView)findViewById(R.id.textView5);
        textViewTitleNavigation.setTypeface(MainLogic.getInstance().museo300);
        TextView textViewTitleLanguage = (TextView)findViewById(R.id.textView6);
        textViewTitleLanguage.setTypeface(MainLogic.getInstance().museo500);
        TextView textViewTitleSoon = (TextView)findViewById(R.id.textView17);
        textViewTitleSoon.setTypeface(MainLogic.getInstance().museo500);
        View tableLayoutFirst = findViewById(R.id.tableLayout);
        overrideFonts(this, tableLayoutFirst);
        View tableLayoutSecond = findViewById(R.id.tableLayout2);
        overrideFonts(this, tableLayoutSecond);
    }
    /**
     * Walks the view tree depth first and gives every leaf TextView, including subclasses such as
     * buttons, the museo300 typeface and black text. Each recursive call has its own try, so an
     * exception inside one child stops only that child's subtree and the parent loop carries on
     * with the next sibling.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView ) {
                ((TextView) v).setTypeface(MainLogic.getInstance().museo300);
                ((TextView) v).setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
        }
    }
}
