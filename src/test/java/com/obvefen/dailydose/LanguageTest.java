/*
 * Robolectric tests of choosing a language. Every cell of the language list opens sign-up with
 * that language's logo and text. A stored login for the chosen language opens the login screen
 * instead, and language names given to MainLogic select the expected Language class. Host.setUp
 * runs before each test, and Host.launch follows every activity that gets started.
 */
package com.obvefen.dailydose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvefen.dailydose.Language.ArabicLanguage;
import com.obvefen.dailydose.Language.MexicanSpanishLanguage;
import com.obvefen.dailydose.Language.SpanishLanguage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void everyCellOpensItsLanguagesSignUp() {
        // Nothing is saved yet, so the launcher lands on the language list.
        Activity list = Host.launch(startActivity.class);
        int cells = 0;
        for (int table : new int[]{R.id.tableLayout, R.id.tableLayout2}) {
            ViewGroup rows = list.findViewById(table);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Child 1 of each row is the name cell, and clicking it starts the next screen.
                TextView name = (TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
                Activity signUp = Host.click(list, name);
                assertEquals(SignUpController.class, signUp.getClass());
                // The logo name comes from the cell text, e.g. "Mexican Spanish" gives
                // "logo_medium_mexican_spanish".
                assertEquals("logo_medium_" + name.getText().toString().toLowerCase().replace(' ', '_'),
                        UserData.getInstance().currentLanguage().getLogoImageString());
                assertEquals(UserData.getInstance().currentLanguage().getAlreadyHaveString(),
                        ((TextView) signUp.findViewById(R.id.noAccountTextView)).getText().toString());
                cells++;
            }
        }
        // The two tables together hold 18 cells.
        assertEquals(18, cells);
    }

    @Test
    public void cellWithStoredLoginOpensLoginAndListClearsTheChoice() {
        // isLogged is set but no currentLanguage, so the launcher still shows the list; the
        // assertion below shows that the list clears the flag.
        context.getSharedPreferences("Settings", 0).edit().putBoolean("isLogged", true).commit();
        // This name must match what the app builds from the language's dialect and site name;
        // otherwise the cell would open sign-up.
        context.getSharedPreferences("MexicanSpanish_LoginSettings", 0).edit().putString("login", "ana@mail.example").commit();
        Activity list = Host.launch(startActivity.class);
        SharedPreferences settings = context.getSharedPreferences("Settings", 0);
        assertFalse(settings.getBoolean("isLogged", true));
        ViewGroup rows = list.findViewById(R.id.tableLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
            if (name.getText().toString().equals("Mexican Spanish")) {
                Activity login = Host.click(list, name);
                assertEquals(ViewController.class, login.getClass());
                // The login field is filled from that language's file.
                assertEquals("ana@mail.example", ((TextView) login.findViewById(R.id.loginTextField)).getText().toString());
            }
        }
        assertEquals(MexicanSpanishLanguage.class, UserData.getInstance().currentLanguage().getClass());
        // a restart keeps the dialect, so its login is found again
        assertEquals(ViewController.class, Host.launch(startActivity.class).getClass());
        assertEquals(MexicanSpanishLanguage.class, UserData.getInstance().currentLanguage().getClass());
    }

    @Test
    public void namesMapToTheirLanguage() {
        // The context is set as startActivity sets it before a language is loaded; no activity is
        // launched in this test.
        UserData.getInstance().setApplicationContext(context);
        MainLogic.getInstance().initLanguageWithString("Mexican Spanish");
        assertEquals(MexicanSpanishLanguage.class, UserData.getInstance().currentLanguage().getClass());
        // a bare site name: the one without a dialect where there are two, else the only one
        MainLogic.getInstance().initLanguageWithString("Spanish");
        assertEquals(SpanishLanguage.class, UserData.getInstance().currentLanguage().getClass());
        MainLogic.getInstance().initLanguageWithString("Arabic");
        assertEquals(ArabicLanguage.class, UserData.getInstance().currentLanguage().getClass());
    }
}
