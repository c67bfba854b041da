/*
 * Robolectric tests of the account flows against the backend: each test drives the screens with
 * clicks and typed text, waits on the main looper through Screens.runUntil, and checks finishing,
 * result codes, dialogs, toasts and the account the base activity reports. register and logIn are
 * shared helpers that other test classes can call. Each test that registers uses its own email
 * address.
 */
package solvalio.com.vn.frame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.AccountInfoActivity;
import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.activity.ChangePassActivity;
import solvalio.com.vn.frame.activity.FrameFavouriteActivity;
import solvalio.com.vn.frame.activity.LoginActivity;
import solvalio.com.vn.frame.activity.OrderActivity;
import solvalio.com.vn.frame.activity.RegisterActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.dialog.ForgetPassDialog;
import solvalio.com.vn.frame.model.Account;
import solvalio.com.vn.frame.util.PrefUtils;

/** Register, log in (email, Facebook, Google, forgotten password), change password, account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Stores the api and resource domains, country "2" and language "vi" that the start
        // screens would have saved, so each test can open inner screens directly.
        Screens.startWithSettings();
        PrefUtils.putString(Screens.app(), "KEY_WIDTH_SCREEN", "480");
    }

    /**
     * Throws ClassCastException if the id is not an EditText in that activity.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only works on screens that extend BaseActivity.
     */
    static Account account(Activity a) {
        return ((BaseActivity) a).getAccount();
    }

    /** Fills the register form and sends it; the screen closes once the account is saved. */
    public static Activity register(Activity register, String email, String password) {
        // The name is always "Lan", which the account screen test later reads back; the password
        // goes into both the password and the confirmation field.
        type(register, R.id.gb, "Lan");
        type(register, R.id.f8, email);
        type(register, R.id.eg, password);
        type(register, R.id.ga, password);
        register.findViewById(R.id.fa).performClick();
        // Fails the calling test when the screen has not finished within ten seconds.
        assertTrue(Screens.runUntil(register::isFinishing, 10000));
        return register;
    }

    public static Activity register(String email, String password) {
        return register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), email, password);
    }

    /** Logs in by email on a new login screen; returns it closed on success or showing the error dialog. */
    public static Activity logIn(String email, String password) {
        // Clearing "user" logs out first, and resetting ShadowDialog makes getLatestDialog see
        // only a dialog from this attempt.
        PrefUtils.putString(Screens.app(), "user", "");
        ShadowDialog.reset();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.f8, email);
        type(login, R.id.eg, password);
        login.findViewById(R.id.f_).performClick();
        // The wait result is ignored; callers tell success from failure by isFinishing or the
        // dialog.
        Screens.runUntil(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != null, 10000);
        return login;
    }

    @Test
    public void aGuestOpeningTheAccountScreenFromHomeIsSentToLogInAndRegisters() {
        // A guest tapping the account button on home opens AccountInfoActivity, which then starts
        // LoginActivity; the fa button there opens registration.
        Robolectric.buildActivity(CateActivity.class).setup().get().findViewById(R.id.ni).performClick();
        assertTrue(Screens.follow(3000) instanceof AccountInfoActivity);
        Activity login = Screens.follow(3000);
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.fa).performClick();
        Activity register = Screens.follow(3000);
        assertTrue(register instanceof RegisterActivity);
        register(register, "lan@example.com", "secret1");
        // A completed registration finishes with RESULT_OK and leaves a stored account with a
        // positive id and the typed email.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(account(register).getId() > 0);
        assertEquals("lan@example.com", account(register).getEmail());
    }

    @Test
    public void aWrongPasswordShowsTheServerErrorAndTheRightOneLogsIn() {
        register("minh@example.com", "secret1");
        // A wrong password keeps the login screen open, shows the server's message in the i9 view
        // and leaves no account (id 0).
        Activity wrong = logIn("minh@example.com", "secret2");
        assertFalse(wrong.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.i9);
        assertEquals("Wrong email or password", message.getText().toString());
        assertEquals(0, account(wrong).getId());

        Activity right = logIn("minh@example.com", "secret1");
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        assertEquals("minh@example.com", account(right).getEmail());
    }

    @Test
    public void facebookAndGoogleSignInsFindOrCreateTheAccountOfTheirProfile() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The f2 button completes a Facebook sign-in without any further screen and finishes with
        // the profile's email.
        login.findViewById(R.id.f2).performClick();
        assertTrue(Screens.runUntil(login::isFinishing, 10000));
        Account facebook = account(login);
        assertEquals("test.user@example.com", facebook.getEmail());

        PrefUtils.putString(Screens.app(), "user", "");
        // Google sign-in needs GET_ACCOUNTS and starts a sign-in activity for result; feeding
        // RESULT_OK back completes it.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Activity google = Robolectric.buildActivity(LoginActivity.class).setup().get();
        google.findViewById(R.id.f3).performClick();
        Intent signIn = shadowOf(google).getNextStartedActivityForResult().intent;
        shadowOf(google).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertTrue(Screens.runUntil(google::isFinishing, 10000));
        // Both sign-ins must end on the same account id, since both profiles carry the same email.
        assertEquals(facebook.getId(), account(google).getId());
    }

    @Test
    public void aForgottenPasswordIsReplacedByAMailedOneThatLogsIn() throws Exception {
        register("hoa@example.com", "secret1");
        PrefUtils.putString(Screens.app(), "user", "");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // f9 opens ForgetPassDialog; its ic button sends the email, and the dialog closes once the
        // reply arrives.
        login.findViewById(R.id.f9).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForgetPassDialog);
        ((EditText) dialog.findViewById(R.id.f8)).setText("hoa@example.com");
        dialog.findViewById(R.id.ic).performClick();
        assertTrue(Screens.runUntil(() -> !dialog.isShowing(), 10000));
        assertEquals("A new password has been sent to hoa@example.com", ShadowToast.getTextOfLatestToast());

        String outbox;
        // Reads the backend's outbox over HTTP to get the mailed password.
        try (InputStream in = new URL(Screens.base() + "/outbox").openStream()) {
            outbox = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The lazy match stops at the next quote; the loop keeps the last match, so the newest
        // mail in the outbox is used. Example: the text Your new password is abc123" yields
        // abc123.
        Matcher m = Pattern.compile("Your new password is (\\S+?)\"").matcher(outbox);
        String mailed = null;
        while (m.find()) {
            mailed = m.group(1);
        }
        assertTrue(logIn("hoa@example.com", mailed).isFinishing());
    }

    @Test
    public void changingThePasswordFromTheAccountScreenLetsTheUserLogInWithTheNewOne() {
        register("tuan@example.com", "secret1");
        Activity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The ej id opens the change screen here and submits the form on ChangePassActivity.
        account.findViewById(R.id.ej).performClick();
        Activity change = Screens.follow(3000);
        assertTrue(change instanceof ChangePassActivity);
        // eg takes the current password, eh the new one and ei its confirmation.
        type(change, R.id.eg, "secret1");
        type(change, R.id.eh, "secret9");
        type(change, R.id.ei, "secret9");
        change.findViewById(R.id.ej).performClick();
        assertTrue(Screens.runUntil(change::isFinishing, 10000));
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        // After the change the old password must fail and the new one must log in.
        assertFalse(logIn("tuan@example.com", "secret1").isFinishing());
        assertTrue(logIn("tuan@example.com", "secret9").isFinishing());
    }

    @Test
    public void theAccountScreenShowsTheAccountLinksToOrdersAndFavouritesAndLogsOut() {
        register("mai@example.com", "secret1");
        Activity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The account screen shows the name and email stored by register.
        assertEquals("Lan", ((TextView) account.findViewById(R.id.gb)).getText().toString());
        assertEquals("mai@example.com", ((TextView) account.findViewById(R.id.eb)).getText().toString());
        // ms opens orders and l5 favourites; l9 logs out, finishing the screen and leaving account
        // id 0.
        account.findViewById(R.id.ms).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.l5).performClick();
        assertEquals(FrameFavouriteActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.l9).performClick();
        assertTrue(account.isFinishing());
        assertEquals(0, account(account).getId());
    }

    @Test
    public void aLogInLeftWhileTheAccountScreenWasRecreatedClosesIt() {
        // a recreated screen gets the result after onStart and before its first onResume
        Activity account = Robolectric.buildActivity(AccountInfoActivity.class).create().start().get();
        // With no logged-in user, the account screen has already started LoginActivity for a
        // result by onStart.
        Intent login = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled login must close the account screen so a guest does not stay on it.
        shadowOf(account).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(account.isFinishing());
    }
}
