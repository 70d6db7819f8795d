/*
 * Drives the login screen through nick-and-password login, Google sign-in, account association and
 * registration against the backend. Before each test the launcher runs and the login screen is
 * built from the intent it started; after each test the screen is paused and stopped. typeAndLogin
 * types both fields and waits for an exact toast, while signInTo presses the sign-in button,
 * answers the request as the given email and opens the next screen. Stopping the backend makes the
 * next request end in an error toast tagged with the screen's code.
 */
package com.dalmetix.bitcoincaptcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends WithBackend {
    /**
     * Kept so the lifecycle can be driven by hand, in particular the pause and stop after each
     * test.
     */
    ActivityController<IngresoActivity> loginScreen;
    IngresoActivity login;

    @Before
    public void startToTheLoginScreen() throws Exception {
        // Building from the launcher's intent gives the login screen whatever extras the start-up
        // put in it, as Android would.
        loginScreen = Robolectric.buildActivity(IngresoActivity.class, App.startUp()).setup();
        login = loginScreen.get();
    }

    /** Stops the login screen as leaving it does, so that its sign-in listener hears no later test. */
    @After
    public void leaveTheLoginScreen() {
        loginScreen.pause().stop();
    }

    /**
     * clickForToast clears earlier toasts first, so only a toast raised by this click can satisfy
     * the wait.
     */
    void typeAndLogin(String nick, String pass, String toast) throws InterruptedException {
        ((EditText) login.findViewById(R.id.etNick)).setText(nick);
        ((EditText) login.findViewById(R.id.etPass)).setText(pass);
        App.clickForToast(login.findViewById(R.id.bIngresar), toast);
    }

    <T extends android.app.Activity> T signInTo(Class<T> screen, String email) throws InterruptedException {
        // The sign-in button starts the request that App.signIn answers with a result.
        login.findViewById(R.id.bSignIn).performClick();
        App.signIn(login, email);
        // peekNextStartedActivity does not consume the intent, so App.open can still read and
        // check it.
        App.waitUntil("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return App.open(login, screen);
    }

    /**
     * The pages start at 1/4 with back hidden; three forward presses reach 4/4 with infoSato4 and
     * the link showing, back to 3/4 hides the link, and from 3/4 two forward presses, the second
     * one past the last page, hide the whole panel.
     */
    @Test
    public void theFourInfoPages() {
        View panel = login.findViewById(R.id.rlInfoSatoshiButton);
        TextView page = (TextView) login.findViewById(R.id.tvPag);
        View next = login.findViewById(R.id.bAdelante), back = login.findViewById(R.id.bAtras), link = login.findViewById(R.id.tvLinkInfo);
        assertEquals("1/4", page.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals("4/4", page.getText().toString());
        assertEquals(Text.infoSato4, ((TextView) login.findViewById(R.id.tvTextoInfoSatoshiB)).getText().toString());
        assertEquals(View.VISIBLE, link.getVisibility());
        back.performClick();
        assertEquals("3/4", page.getText().toString());
        assertEquals(View.GONE, link.getVisibility());
        next.performClick();
        next.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Each case waits for its own toast: an empty nick, an unknown nick, a wrong password for the
     * old account, ana (already linked to a Google account) even with a wrong password, the
     * disabled hacker account, and finally any login once the backend is stopped, tagged #I1.
     */
    @Test
    public void loginWithNickAndPasswordRefusesWhatIsWrong() throws Exception {
        typeAndLogin("", "x", Text.completar);
        typeAndLogin("nobody", "x", Text.usuarioOPassInc);
        typeAndLogin("oldie", "wrong", Text.usuarioOPassInc);
        typeAndLogin("ana", "wrong", Text.cuentaYaAsociada);
        typeAndLogin("hacker", "x", Text.cuentaDesactivada);
        App.backend.stop();
        typeAndLogin("ana", "x", Text.errorObteniendoDatos + " #I1");
    }

    /**
     * The old account with its password raises the association dialog, and OK starts sign-in; the
     * signed-in email is then stored in the backend record. A second try still gets the dialog,
     * but ana's email, already in use, ends in errorAsociandoGoogle.
     */
    @Test
    public void oldAccountIsAssociatedWithAGoogleAccountOnce() throws Exception {
        ((EditText) login.findViewById(R.id.etNick)).setText("oldie");
        ((EditText) login.findViewById(R.id.etPass)).setText("secret1");
        login.findViewById(R.id.bIngresar).performClick();
        App.waitUntil("the association dialog", () -> Text.alertaAsociacion.equals(App.dialogMessage()));
        App.pressDialogOk();
        App.signIn(login, "oldie@example.org");
        App.waitUntil("the associated dialog", () -> Text.asociacionGoogle.equals(App.dialogMessage()));
        assertEquals("oldie@example.org", App.backend.users.get("oldie").get("email"));

        ((EditText) login.findViewById(R.id.etPass)).setText("secret1");
        login.findViewById(R.id.bIngresar).performClick();
        App.waitUntil("the association dialog", () -> Text.alertaAsociacion.equals(App.dialogMessage()));
        App.pressDialogOk();
        App.signIn(login, "ana@example.com");
        App.waitUntil("the taken-account toast", () -> Text.errorAsociandoGoogle.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A known email skips the login fields and lands on the main screen with dave's nick and
     * balance.
     */
    @Test
    public void googleSignInOfAKnownAccountOpensTheMainScreen() throws Exception {
        MainActivity main = signInTo(MainActivity.class, "dave@example.com");
        assertEquals("dave", ((TextView) main.findViewById(R.id.tvNick)).getText().toString());
        assertEquals("40000 PUSH", ((TextView) main.findViewById(R.id.tvPush)).getText().toString());
    }

    /**
     * A disabled account's email gets a dialog, while an unknown email with Datos.registro set to
     * false gets the registro toast instead of the registration screen.
     */
    @Test
    public void googleSignInOfADisabledOrUnknownAccount() throws Exception {
        login.findViewById(R.id.bSignIn).performClick();
        App.signIn(login, "hacker@example.com");
        App.waitUntil("the disabled-account dialog", () -> Text.cuentaDesactivada.equals(App.dialogMessage()));

        Datos.registro = "false";
        login.findViewById(R.id.bSignIn).performClick();
        App.signIn(login, "new@example.com");
        App.waitUntil("the registrations-off toast", () -> Text.registro.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAccountWhoseSavedDataCannotBeReadEndsOnTheLoginScreen() throws Exception {
        // The saved data for dave is replaced by an encrypted record that the test expects the app
        // to reject.
        App.backend.users.get("dave").put("info", Encriptacion.Enc("x#40120#0#0#100000#35##0#0#dave#dave@example.com##110#false##"));
        MainActivity main = App.mainScreen("dave");
        // The main screen sends the user back to the launcher, and the next start-up lands on the
        // login screen, so no working session remains.
        assertEquals(LogoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(IngresoActivity.class.getName(), App.startUp().getComponent().getClassName());
    }

    /**
     * The login screen is stopped while registration is in front, as Android would do; the nick
     * Dave counts as taken although the stored nick is dave.
     */
    @Test
    public void backAfterARefusedRegistrationStaysOnTheLoginScreen() throws Exception {
        RegistroActivity registro = signInTo(RegistroActivity.class, "new@example.com");
        loginScreen.pause().stop();
        ((EditText) registro.findViewById(R.id.etNickR)).setText("Dave");
        App.clickForToast(registro.findViewById(R.id.bRegistrarme), Text.nickExiste);
        registro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(registro.isFinishing());
        // restart and resume bring the login screen back into a state in which the later pause and
        // stop are valid.
        loginScreen.restart().resume();
        App.settle();
        // After settling, the login screen has started nothing, so it did not move on by itself.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * The device data is sent after the success toast, so the test waits for an entry with the
     * nick solo at the end of the backend's list.
     */
    @Test
    public void registrationWithoutAReferralCodeStillSendsTheDeviceData() throws Exception {
        RegistroActivity registro = signInTo(RegistroActivity.class, "solo@example.com");
        ((EditText) registro.findViewById(R.id.etNickR)).setText("solo");
        App.clickForToast(registro.findViewById(R.id.bRegistrarme), "Te has registrado con exito");
        App.waitUntil("the device data", () -> !App.backend.deviceData.isEmpty()
                && "solo".equals(App.backend.deviceData.get(App.backend.deviceData.size() - 1).get("nick")));
    }

    @Test
    public void registrationThatCannotReachTheServerSaysSo() throws Exception {
        RegistroActivity registro = signInTo(RegistroActivity.class, "solo@example.com");
        ((EditText) registro.findViewById(R.id.etNickR)).setText("solo");
        // Stopping the backend after the nick is typed makes the registration request fail with
        // the code #R2.
        App.backend.stop();
        App.clickForToast(registro.findViewById(R.id.bRegistrarme), Text.errorObteniendoDatos + " #R2");
    }

    /**
     * The registration screen refuses a three-letter nick, a taken nick and an unknown referral
     * code in that order; with ana as referrer it registers newbie with 500 in satoshiRanking,
     * country AR, the signed-in email, a PENDIENTE referral and device data. Two taps on the guide
     * show its second image and then close the screen, and signing in again with the same email
     * opens the main screen with 500 PUSH.
     */
    @Test
    public void registrationThenSignInReachesTheMainScreen() throws Exception {
        RegistroActivity registro = signInTo(RegistroActivity.class, "new@example.com");
        EditText nick = (EditText) registro.findViewById(R.id.etNickR), code = (EditText) registro.findViewById(R.id.etCodigo);
        View register = registro.findViewById(R.id.bRegistrarme);
        nick.setText("abc");
        App.clickForToast(register, Text.tamanoNick);
        nick.setText("Dave");
        App.clickForToast(register, Text.nickExiste);
        nick.setText("newbie");
        code.setText("nobody");
        App.clickForToast(register, Text.referidoNoExiste);
        code.setText("ana");
        App.clickForToast(register, "Te has registrado con exito");
        assertEquals("500", App.backend.users.get("newbie").get("satoshiRanking"));
        assertEquals("AR", App.backend.users.get("newbie").get("pais"));
        assertEquals("new@example.com", App.backend.users.get("newbie").get("email"));
        assertEquals("PENDIENTE", App.backend.referrals.get(App.backend.referrals.size() - 1).get("estado"));
        assertEquals("newbie", App.backend.deviceData.get(App.backend.deviceData.size() - 1).get("nick"));
        ImageView guide1 = (ImageView) registro.findViewById(R.id.guia1Ing), guide2 = (ImageView) registro.findViewById(R.id.guia2Ing);
        assertEquals(View.VISIBLE, guide1.getVisibility());
        registro.findViewById(R.id.rlGuia).performClick();
        assertEquals(View.VISIBLE, guide2.getVisibility());
        registro.findViewById(R.id.rlGuia).performClick();
        assertTrue(registro.isFinishing());

        MainActivity main = signInTo(MainActivity.class, "new@example.com");
        assertEquals("500 PUSH", ((TextView) main.findViewById(R.id.tvPush)).getText().toString());
    }
}
