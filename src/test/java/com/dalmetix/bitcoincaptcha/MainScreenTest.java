/*
 * Exercises the main screen and the screens it leads to: captcha clicks worth 5 PUSH each,
 * referral claims, own ads, security checks, cloud snapshots, the daily limit with its alarm, a
 * failed save, alarm notifications, the security keypad and the own ad screen. Each test opens the
 * main screen as a seed user or builds a screen directly, then clicks, reads views and started
 * intents and compares the backend's records.
 */
package com.dalmetix.bitcoincaptcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MainScreenTest extends WithBackend {

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Opening as ana claims one referral worth 1000 PUSH and marks only the first record
     * RECLAMADO. One click adds 5, so 26000 becomes 26005 PUSH, shown as 2.6005 USD and counted as
     * 1/20. A new instance shows 26005, so the click was saved; logging out opens the login screen
     * with cerrarSesion true and leaves rec.dat empty or missing.
     */
    @Test
    public void mainScreenClaimsReferralsOnceAndEachCaptchaEarns() throws Exception {
        MainActivity main = App.mainScreen("ana");
        assertEquals("ana", text(main, R.id.tvNick));
        assertEquals("26000 PUSH", text(main, R.id.tvPush));
        assertEquals(Text.nuevosReferidos + "1000 PUSH", ShadowToast.getTextOfLatestToast());
        assertEquals("RECLAMADO", App.backend.referrals.get(0).get("estado"));
        assertEquals("PENDIENTE", App.backend.referrals.get(1).get("estado"));
        assertEquals(2, Datos.referidos.size());

        main.findViewById(R.id.bCaptcha).performClick();
        assertEquals("26005 PUSH", text(main, R.id.tvPush));
        assertEquals("1/20", text(main, R.id.tvClicks));
        assertEquals("2.6005 USD", text(main, R.id.tvUsd));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        assertEquals("26005 PUSH", text(again, R.id.tvPush));

        main.findViewById(R.id.bRetirar).performClick();
        App.open(main, PaymentActivity.class);
        main.findViewById(R.id.bMasSatoshi).performClick();
        App.open(main, MasSatoshiActivity.class);
        main.findViewById(R.id.bCerrarSesion).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(IngresoActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("cerrarSesion", false));
        // A missing file and an empty one are treated alike here.
        assertEquals("", new Archivo().LeerArchivo(app, "rec.dat") == null ? "" : new Archivo().LeerArchivo(app, "rec.dat"));
        assertEquals(IngresoActivity.class.getName(), App.startUp().getComponent().getClassName());
    }

    /**
     * With a security check every 7 clicks and cloud saves every 10, twenty clicks are made, from
     * the second click on a fresh instance, so the counters must carry across instances. Every
     * third click first opens own ad 0, and only clicks 7 and 14 open the security screen.
     * Afterwards dave's backend record holds 40000 + 20 × 5 = 40100, the counter reads 0/20, a 60
     * minute wait shows, an alarm for OnAlarmReceive is set, and a 21st click only repeats the
     * wait as a toast.
     */
    @Test
    public void clicksLeadToAdsSecurityUploadsAndTheDailyWait() throws Exception {
        MainActivity main = App.mainScreen("dave");
        Datos.mostrarSeguridadCadaXClicksDia = 7;
        Datos.setGuardarEnNubeCada(10);
        int snapshots = App.backend.snapshots.size();
        for (int click = 1; click <= 20; click++) {
            if (click == 2) {
                main = Robolectric.buildActivity(MainActivity.class).setup().get();
                App.settle();
            }
            main.findViewById(R.id.bCaptcha).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            if (click % 3 == 0) {
                assertEquals(ActivityAnunciosPersonales.class.getName(), started.getComponent().getClassName());
                assertEquals(0, started.getIntExtra("anuncio", -1));
                // After an ad the next started intent is read as well, so that a security screen
                // opened by the same click is not missed.
                started = shadowOf(main).getNextStartedActivity();
            }
            // The message names the click, so a failure shows which click went wrong.
            assertEquals("click " + click, click % 7 == 0, started != null
                    && started.getComponent().getClassName().equals(ActivitySeguridad.class.getName()));
        }
        App.settle();
        assertEquals(snapshots + 10, App.backend.snapshots.size());
        assertEquals("" + (40000 + 20 * 5), App.backend.users.get("dave").get("satoshiRanking"));
        assertEquals("40100 PUSH", text(main, R.id.tvPush));
        assertEquals("0/20", text(main, R.id.tvClicks));
        assertEquals(Text.infoEsperar + " 60" + Text.minutos, text(main, R.id.tvEspera));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(OnAlarmReceive.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        main.findViewById(R.id.bCaptcha).performClick();
        assertEquals(Text.infoEsperar + " 60" + Text.minutos, ShadowToast.getTextOfLatestToast());
        assertEquals("40100 PUSH", text(main, R.id.tvPush));
    }

    @Test
    public void aFailedSaveShowsTheSaveErrorDialog() throws Exception {
        MainActivity main = App.mainScreen("dave");
        File saved = new File(app.getFilesDir(), "db.dat");
        // A directory in the place of db.dat makes the next save fail; the short-circuit lets
        // mkdir run only after the delete succeeded.
        assertTrue(saved.delete() && saved.mkdir());
        main.findViewById(R.id.bCaptcha).performClick();
        assertTrue(MainActivity.alertErrorGuardarMayor.isShowing());
        assertEquals(Text.noSePudoGuardar, App.dialogMessage());
    }

    /**
     * After one click two alarms are scheduled; sending both posts notification 7 with the
     * backend's English title and text, and notification 1 with the wait title, whose tap opens
     * the launcher.
     */
    @Test
    public void alarmsPostTheirNotificationsWhichOpenTheApp() throws Exception {
        App.backend.notifications.add(Map.of("id", "9", "fecha", "01/01/2020-10:00:00", "titulo", "Pasada#Past",
                "texto", "Ya paso#Gone by", "disponible", "true"));
        MainActivity main = App.mainScreen("dave");
        Datos.setMaxPorDia(201);
        main.findViewById(R.id.bCaptcha).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            alarm.operation.send();
        }
        App.settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification server = shadowOf(manager).getNotification(7);
        assertEquals("New codes", shadowOf(server).getContentTitle().toString());
        assertEquals("There are new codes", shadowOf(server).getContentText().toString());
        Notification wait = shadowOf(manager).getNotification(1);
        assertEquals(Text.tituloNotificacionTiempo, shadowOf(wait).getContentTitle().toString());
        Intent opens = shadowOf(wait.contentIntent).getSavedIntent();
        assertEquals(LogoActivity.class.getName(), opens.getComponent().getClassName());
    }

    /**
     * Clear empties the answer, and back is consumed without finishing. A wrong digit is 2 when
     * the answer is 1 and 1 otherwise, so it never equals the answer; sending it clears the field
     * and keeps the screen. Typing the answer digit by digit and sending it finishes the screen.
     */
    @Test
    public void securityCheckLetsOnlyTheRightAnswerOut() {
        Text.Ingles(app);
        ActivitySeguridad check = Robolectric.buildActivity(ActivitySeguridad.class).setup().get();
        TextView answer = (TextView) check.findViewById(R.id.tvResultado);
        check.findViewById(R.id.bBorrar).performClick();
        assertEquals("", answer.getText().toString());
        assertTrue(check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(check.isFinishing());
        String wrong = ActivitySeguridad.resultado.equals("1") ? "2" : "1";
        check.findViewById(getDigit(wrong)).performClick();
        check.findViewById(R.id.bEnviar).performClick();
        assertFalse(check.isFinishing());
        assertEquals("", answer.getText().toString());
        for (char digit : ActivitySeguridad.resultado.toCharArray()) {
            check.findViewById(getDigit("" + digit)).performClick();
        }
        check.findViewById(R.id.bEnviar).performClick();
        assertTrue(check.isFinishing());
    }

    /**
     * Maps a digit string to its button by array index, for example "7" to R.id.b7; a non-digit
     * throws NumberFormatException.
     */
    static int getDigit(String digit) {
        return new int[]{R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9}[Integer.parseInt(digit)];
    }

    /**
     * With ocultarLetras true, the code AD777 shows its first two letters and a "_" for each of
     * the last three, joined by commas; with false, PROMO500 shows whole. The intent's anuncio
     * extra picks the ad by its index in Datos.anunciosPersonales.
     */
    @Test
    public void ownAdShowsItsTextCodeAndLink() {
        Datos.anunciosPersonales.add(new AnunciosPersonales("Free code", "Use this code", "AD777", "https://example.com/promo", 3, "true"));
        Datos.anunciosPersonales.add(new AnunciosPersonales("Plain", "Shown whole", "PROMO500", "", 2, "false"));
        Intent first = new Intent(app, ActivityAnunciosPersonales.class).putExtra("anuncio", 0);
        ActivityAnunciosPersonales ad = Robolectric.buildActivity(ActivityAnunciosPersonales.class, first).setup().get();
        assertEquals("Free code", ((TextView) ad.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("Use this code", ((TextView) ad.findViewById(R.id.tvTexto)).getText().toString());
        assertEquals("AD_,_,_", ((TextView) ad.findViewById(R.id.tvCodigo)).getText().toString());
        assertEquals("https://example.com/promo", ((TextView) ad.findViewById(R.id.tvLink)).getText().toString());
        Intent second = new Intent(app, ActivityAnunciosPersonales.class).putExtra("anuncio", 1);
        ad = Robolectric.buildActivity(ActivityAnunciosPersonales.class, second).setup().get();
        assertEquals("PROMO500", ((TextView) ad.findViewById(R.id.tvCodigo)).getText().toString());
    }
}
