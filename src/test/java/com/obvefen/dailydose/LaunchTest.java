/*
 * Checks the three launcher outcomes. An empty store shows the language list, and a saved language
 * without a login shows that language's sign-up. A remembered member passes through the login
 * screen's automatic login to the tabs.
 */
package com.obvefen.dailydose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.obvefen.dailydose.Language.JapaneseLanguage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void firstStartShowsTheLanguageList() {
        assertEquals(SelectLanguageViewController.class, Host.launch(startActivity.class).getClass());
    }

    @Test
    public void savedLanguageWithoutLoginShowsItsSignUp() {
        // Only the language is saved; its login file stays empty.
        context.getSharedPreferences("Settings", 0).edit().putString("currentLanguage", "Japanese").commit();
        Activity screen = Host.launch(startActivity.class);
        assertEquals(SignUpController.class, screen.getClass());
        assertEquals(JapaneseLanguage.class, UserData.getInstance().currentLanguage().getClass());
        // A fresh JapaneseLanguage supplies the expected text without relying on the instance in
        // UserData.
        assertEquals(new JapaneseLanguage().getAlreadyHaveString(), ((TextView) screen.findViewById(R.id.noAccountTextView)).getText().toString());
    }

    @Test
    public void rememberedMemberIsLoggedStraightIn() {
        // Host.logIn saves the language, isLogged and the login, so ViewController logs in by
        // itself and opens TabBar.
        Activity screen = Host.logIn("Japanese", "kenji@mail.example", false);
        assertEquals(TabBar.class, screen.getClass());
        assertEquals("kenji@mail.example", UserData.getInstance().getEmail());
        // The key comes from the login reply through initAtAutorization.
        assertTrue(UserData.getInstance().getKey().length() > 0);
    }
}
