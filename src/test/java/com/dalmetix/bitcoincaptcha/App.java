package com.dalmetix.bitcoincaptcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Test helper: the backend replacement, the app's start as Android does it, and waiting for its tasks. */
public class App {
    public static Backend backend;

    /** A new backend with the seed data, the remote config pointed at it and the start-up permissions granted. */
    public static Backend newBackend() throws Exception {
        // Stops the previous backend so only one runs.
        if (backend != null) {
            backend.stop();
        }
        // Port 0 asks for any free port.
        backend = new Backend(Backend.DATA).start("127.0.0.1", 0);
        // Set before any activity starts, so the app reads its config from this backend.
        System.setProperty("remoteconfig.url", backend.url() + "config");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Static app state is put back to fixed values so tests start alike: no remembered
        // session, no signed-in Firebase user.
        LogoActivity.recordarB = false;
        IngresoActivity.cerrarSesion1 = false;
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        Datos.anunciosPersonales.clear();
        Datos.notificacionesApp.clear();
        Datos.countryIP = "";
        Datos.mostrarSeguridadCadaXClicksDia = 40;
        Datos.setGuardarEnNubeCada(500);
        return backend;
    }

    /** Runs the main thread (and its clock) until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds: 50 s of main-looper clock and at least 15 s of real time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets background tasks progress between idles.
            Thread.sleep(30);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** Lets the background tasks that are running now finish. */
    public static void settle() throws InterruptedException {
        // 20 rounds: 2 s of looper clock and 0.6 s of real sleep; nothing is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Runs what the main thread has queued now. */
    public static void settle0() {
        // Does not advance the clock, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity and waits until it opens the next screen; returns that intent. */
    public static Intent startUp() throws InterruptedException {
        final Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The array lets the lambda store the intent it found; the first started screen ends the
        // wait.
        waitUntil("the start-up to open a screen", () -> (next[0] = shadowOf(logo).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app with the saved session of a backend user (as Google sign-in leaves it) and opens the main screen. */
    public static MainActivity mainScreen(String nick) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Encriptacion.init(app);
        // rec.dat holds nick#email encrypted; db.dat holds the backend user's info as stored.
        new Archivo().GuardarArchivo(app, Encriptacion.Enc(nick + "#" + backend.users.get(nick).get("email")), "rec.dat");
        new Archivo().GuardarArchivo(app, backend.users.get(nick).get("info"), "db.dat");
        Intent next = startUp();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the main screen's start-up tasks, such as ReferidosTask, finish.
        settle();
        return main;
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the intent off the shadow's queue, so each started screen can be opened once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the sign-in intent that the screen started, as the Google account with this email would. */
    public static void signIn(Activity screen, String email) {
        Intent request = shadowOf(screen).getNextStartedActivity();
        // The result carries email, id and token extras derived from the email.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("email", email).putExtra("id", "id-" + email).putExtra("token", "token-" + email));
    }

    /** Clicks the view and waits for the toast that it leads to. */
    public static void clickForToast(View view, String toast) throws InterruptedException {
        // Cleared so an earlier toast with the same text cannot end the wait.
        ShadowToast.reset();
        view.performClick();
        waitUntil("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses the positive button of the dialog on screen. */
    public static void pressDialogOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is closed.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
