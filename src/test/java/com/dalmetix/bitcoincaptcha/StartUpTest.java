/*
 * Starts the app through LogoActivity against a fresh backend replacement and checks where
 * start-up leads and what it loads. A new user reaches the login screen with the remote settings,
 * personal ads and notifications stored in Datos. A session saved on disk skips straight to the
 * main screen. Each test changes one thing to reach one branch: a start-up task that fails, denied
 * permissions, maintenance mode, a newer version, or a stopped backend. Each branch should show
 * its own dialog, toast or next screen.
 */
package com.dalmetix.bitcoincaptcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartUpTest extends WithBackend {

    @Test
    public void newUserGetsSettingsAdsNotificationsThenTheLoginScreen() throws Exception {
        // App.startUp returns the intent that start-up would launch next; for a new user it is the
        // login screen, with the boolean extra "info" set.
        Intent next = App.startUp();
        assertEquals(IngresoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("info", false));
        // These two numbers and the host come from the backend's config, so they show that the
        // remote settings reached Datos.
        assertEquals(220, Datos.getMaxPorDia());
        assertEquals(15, Datos.getPushXCadaCaptcha());
        assertEquals(App.backend.url(), Datos.getHost());
        assertEquals(1, Datos.anunciosPersonales.size());
        // The stored ad code has padding around it, so it is trimmed before being compared.
        assertEquals("AD777", Datos.anunciosPersonales.get(0).codigo.trim());
        assertEquals(1, Datos.notificacionesApp.size());
        assertEquals("New codes", Datos.notificacionesApp.get(0).titulo);
    }

    @Test
    public void retryAfterAFailedStartUpTaskGoesOn() throws Exception {
        // The original ad title is kept so it can be put back. Replacing it with "Sin traduccion"
        // makes a start-up task fail and brings up the connection dialog.
        String title = App.backend.ads.get(0).get("titulo");
        App.backend.ads.get(0).put("titulo", "Sin traduccion");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The retry dialog text is Text.revisar followed by " (5)" for this failure; the
        // stopped-backend case in the last test ends with " (9)" instead.
        App.waitUntil("the connection dialog", () -> (Text.revisar + " (5)").equals(App.dialogMessage()));
        App.backend.ads.get(0).put("titulo", title);
        // The ad title is restored before the negative button is pressed, so the retry succeeds
        // and start-up goes on to start its next screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.waitUntil("the login screen", () -> shadowOf(logo).getNextStartedActivity() != null);
    }

    @Test
    public void permissionPromptsComeFirst() throws Exception {
        // With both start-up permissions denied, LogoActivity first shows a dialog explaining why
        // they matter, before it contacts the backend at all.
        shadowOf((android.app.Application) app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(Text.importanciaPermisos, App.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.settle0();
        // Dismissing that dialog requests storage permission first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(logo).getLastRequestedPermission().requestedPermissions[0]);
        // The results are delivered by hand: request code 2 carries the granted storage permission
        // and request code 1 the denied location permission. A location refusal shows a toast and
        // finishes the activity.
        logo.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        logo.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Text.permisoUbicacion, ShadowToast.getTextOfLatestToast());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void rememberedSessionOpensTheMainScreen() throws Exception {
        // Writes a saved session the way the app stores one. Encriptacion is initialised before
        // any value is encrypted. Then the encrypted variables go to "db.dat" and the encrypted
        // "nick#pass" pair goes to "rec.dat".
        Encriptacion.init(app);
        Datos.setNick("ana");
        Datos.setPass("ana@example.com");
        MainActivity.EncriptarVariables(app);
        new Archivo().GuardarArchivo(app, MainActivity.allEnc, "db.dat");
        new Archivo().GuardarArchivo(app, Encriptacion.Enc("ana#ana@example.com"), "rec.dat");
        assertEquals(MainActivity.class.getName(), App.startUp().getComponent().getClassName());
    }

    @Test
    public void maintenanceOldVersionAndServerDownShowTheirDialogs() throws Exception {
        // Each case changes the backend's config and starts a new LogoActivity; the flags are put
        // back before the next case so that only one branch applies at a time.
        App.backend.config.put("mantenimiento", "true");
        Robolectric.buildActivity(LogoActivity.class).setup();
        App.waitUntil("the maintenance dialog", () -> Text.mantenimiento.equals(App.dialogMessage()));

        App.backend.config.put("mantenimiento", "false");
        // Setting the reported version to "1.10.0" triggers the update recommendation instead of
        // maintenance.
        App.backend.config.put("version", "1.10.0");
        Robolectric.buildActivity(LogoActivity.class).setup();
        App.waitUntil("the update dialog", () -> (Text.nuevaVersion + " " + Text.recomendacionActualizacion).equals(App.dialogMessage()));

        // With the backend stopped, start-up cannot connect and shows the retry dialog.
        App.backend.stop();
        Robolectric.buildActivity(LogoActivity.class).setup();
        App.waitUntil("the connection dialog", () -> (Text.revisar + " (9)").equals(App.dialogMessage()));
    }
}
