/*
 * Chooses the first screen on each launch from the stored preferences and then closes itself. It
 * first prepares UserData and the fonts, which later screens read. A saved language is loaded
 * before its own login file is read.
 */
package com.obvefen.dailydose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher. A first start goes to the language list; a saved language goes to sign-up or to the
 * login screen, as SelectLanguageViewController.cellWasPressed decides.
 */
public class startActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes before anything reads preferences through UserData or uses MainLogic's fonts.
        UserData.getInstance().setApplicationContext(getApplicationContext());
        MainLogic.getInstance().initFonts(getApplicationContext());

        String languageName = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE).getString("currentLanguage", "");
        Intent intent;
        if (languageName.equals("")) {
            intent = new Intent(this, SelectLanguageViewController.class);
        } else {
            // The language must be loaded first, because the login file's name is built from its
            // dialect and site name.
            MainLogic.getInstance().initLanguageWithString(languageName);
            String login = getApplicationContext().getSharedPreferences(UserData.getInstance().currentLanguage().getDialect() + UserData.getInstance().currentLanguage().siteNameStr() + "_LoginSettings", MODE_PRIVATE).getString("login", "");
            if (login.equals("")) {
                intent = new Intent(this, SignUpController.class);
            } else {
                intent = new Intent(this, ViewController.class);
            }
        }
        startActivity(intent);
        // finish keeps the launcher out of the back stack.
        finish();
    }
}
