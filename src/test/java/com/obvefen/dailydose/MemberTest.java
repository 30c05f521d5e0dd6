/*
 * Exercises the member screens in Robolectric by typing into their EditText fields, clicking
 * through Host and checking which activity comes next or which alert text appears. Each test
 * begins with Host.setUp and a committed "currentLanguage" of French in the "Settings"
 * preferences, so startActivity opens on a chosen language. Tests that need an existing member
 * call Host.logIn first. They then set "isLogged" to false so that launching startActivity shows
 * the login screen (ViewController) rather than the tabs.
 */
package com.obvefen.dailydose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up, login, change password and sign-out against the member site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    /**
     * The Robolectric application; preferences written through it here are the ones the launched
     * activities read afterwards.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // commit writes synchronously, so the language is stored before any activity is launched.
        context.getSharedPreferences("Settings", 0).edit().putString("currentLanguage", "French").commit();
    }

    /**
     * Overwrites all three fields and the spinner position on every call, so one screen can be
     * reused for many attempts; returns what Host.click gives, which the tests compare with the
     * expected next screen.
     */
    private static Activity signUp(Activity screen, String email, String password, String confirm, int level) {
        ((EditText) screen.findViewById(R.id.emailTextField)).setText(email);
        ((EditText) screen.findViewById(R.id.passwordTextField)).setText(password);
        ((EditText) screen.findViewById(R.id.confirmTextField)).setText(confirm);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(level);
        return Host.click(screen, screen.findViewById(R.id.signUpButton));
    }

    /**
     * Ignores the resulting activity and returns only the alert text, for attempts that should
     * stay on the sign-up screen.
     */
    private static String alertOnSignUp(Activity screen, String email, String password, String confirm, int level) {
        signUp(screen, email, password, confirm, level);
        return Host.alert();
    }

    private static Activity logIn(Activity screen, String login, String password) {
        ((EditText) screen.findViewById(R.id.loginTextField)).setText(login);
        ((EditText) screen.findViewById(R.id.passwordTextField)).setText(password);
        return Host.click(screen, screen.findViewById(R.id.loginButton));
    }

    @Test
    public void newMemberSignsUpThroughBothPagesToTheTabs() {
        Activity signUp = Host.launch(startActivity.class);
        assertEquals(SignUpController.class, signUp.getClass());
        // Spinner position 1 passes validation, while position 4 gives the missing-information
        // alert in the bad-input test.
        Activity second = signUp(signUp, "marie@mail.example", "secret99", "secret99", 1);
        assertEquals(SignUpSecondPage.class, second.getClass());
        Activity third = Host.click(second, second.findViewById(R.id.yesButton));
        assertEquals(SignUpThirdPage.class, third.getClass());
        Activity tabs = Host.click(third, third.findViewById(R.id.yesButton));
        assertEquals(TabBar.class, tabs.getClass());
        // The e-mail typed on the first page is kept as the login in the UserData singleton.
        assertEquals("marie@mail.example", UserData.getInstance().getLogin());
    }

    @Test
    public void signUpAlertsOnEachBadInputAndOnTheServersRefusal() {
        Activity signUp = Host.launch(startActivity.class);
        assertEquals("Please enter a valid e-mail address.", alertOnSignUp(signUp, "marie", "secret99", "secret99", 1));
        assertEquals("Your forgot something. Please check your information and try again.", alertOnSignUp(signUp, "paul@mail.example", "", "", 1));
        // Every field is valid here, so the spinner position alone triggers the
        // missing-information alert.
        assertEquals("Your forgot something. Please check your information and try again.", alertOnSignUp(signUp, "paul@mail.example", "secret99", "secret99", 4));
        assertEquals("Your passwords don't match. Please try again.", alertOnSignUp(signUp, "paul@mail.example", "secret99", "secret98", 1));
        assertEquals("The password cannot contain spaces.", alertOnSignUp(signUp, "paul@mail.example", "secret 99", "secret 99", 1));
        assertEquals("Sorry your password is too short. Please use a minimum of 6 characters.", alertOnSignUp(signUp, "paul@mail.example", "abc", "abc", 1));
        // This sign-up succeeds and registers paul, which is what makes the later duplicate
        // attempt fail.
        assertEquals(SignUpSecondPage.class, signUp(signUp, "paul@mail.example", "secret99", "secret99", 1).getClass());
        // The earlier screen has moved on to the second page, so a fresh sign-up screen is
        // launched for the duplicate address.
        Activity again = Host.launch(SignUpController.class);
        assertEquals("This e-mail address is already registered.", alertOnSignUp(again, "paul@mail.example", "secret99", "secret99", 2));
    }

    @Test
    public void loginAlertsOnAnEmptyFieldAndAWrongPassword() {
        // Leaves lea as a member whose password is secret99, as the final successful login shows.
        Host.logIn("French", "lea@mail.example", false);
        // With "isLogged" false, startActivity routes to the login screen instead of the tabs.
        context.getSharedPreferences("Settings", 0).edit().putBoolean("isLogged", false).commit();
        Activity login = Host.launch(startActivity.class);
        assertEquals(ViewController.class, login.getClass());
        logIn(login, "lea@mail.example", "");
        assertEquals("Your forgot something. Please check your information and try again.", Host.alert());
        logIn(login, "lea@mail.example", "wrong99");
        assertEquals("The e-mail or password is incorrect.", Host.alert());
        assertEquals(TabBar.class, logIn(login, "lea@mail.example", "secret99").getClass());
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() {
        Host.logIn("French", "hugo@mail.example", false);
        Activity change = Host.launch(ChangePasswordController.class);
        // Each row holds current password, new password, confirmation and expected alert. The one
        // successful row comes last, so every earlier row still runs against the original password
        // secret99.
        String[][] cases = {
                {"secret99", "newpass1", "newpass2", "The passwords do not match"},
                {"secret99", "new pass1", "new pass1", "The password cannot contain spaces."},
                {"secret99", "abc", "abc", "Sorry your password is too short. Please use a minimum of 6 characters."},
                {"wrong99", "newpass1", "newpass1", "The current password is incorrect."},
                {"secret99", "newpass1", "newpass1", "Your password was successully changed."},
        };
        for (String[] c : cases) {
            ((EditText) change.findViewById(R.id.editText)).setText(c[0]);
            ((EditText) change.findViewById(R.id.editText2)).setText(c[1]);
            ((EditText) change.findViewById(R.id.editText3)).setText(c[2]);
            shadowOf(change).setCurrentFocus(change.findViewById(R.id.editText3));
            Host.click(change, change.findViewById(R.id.button13));
            assertEquals(c[3], Host.alert());
        }
        context.getSharedPreferences("Settings", 0).edit().putBoolean("isLogged", false).commit();
        Activity login = Host.launch(startActivity.class);
        // After the change the old password is rejected, and only newpass1 reaches the tabs.
        logIn(login, "hugo@mail.example", "secret99");
        assertEquals("The e-mail or password is incorrect.", Host.alert());
        assertEquals(TabBar.class, logIn(login, "hugo@mail.example", "newpass1").getClass());
    }

    @Test
    public void signOutAsksThenShowsTheLoginScreen() {
        Activity tabs = Host.logIn("French", "zoe@mail.example", false);
        Host.click(tabs, tabs.findViewById(R.id.backButtonImageView));
        // Taken before Host.alert so its positive button can be clicked below.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to sign out?", Host.alert());
        Activity login = Host.click(tabs, dialog.getActionButton(DialogAction.POSITIVE));
        assertEquals(ViewController.class, login.getClass());
        // The default is true, so this passes only if sign-out actually stored false.
        assertFalse(context.getSharedPreferences("Settings", 0).getBoolean("isLogged", true));
    }
}
