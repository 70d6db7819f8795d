/*
 * Posts a notification when a broadcast is received, and tapping it opens LogoActivity. The
 * notification's title and text come from Text, so the language is chosen first. Only a language
 * name of "español" or "Spanish", with either capitalization, selects Text.Español; every other
 * language gets Text.Ingles. The notification always uses id 1. A later broadcast therefore
 * replaces the earlier notification instead of adding another one.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Locale;

public class OnAlarmReceive extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent intention = new Intent(context, LogoActivity.class);
		intention.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intention.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Request code 0 with FLAG_UPDATE_CURRENT means each broadcast reuses and updates the same
		// PendingIntent.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intention, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// getDisplayLanguage returns the language name in the device's own language, so a Spanish
		// device gives "español". An English device gives "Spanish" only when Spanish is the
		// locale's language.
		String idioma = Locale.getDefault().getDisplayLanguage();
		// This choice must run before the builder reads Text.tituloNotificacionTiempo and
		// Text.textoNotificacionTiempo below.
		if (idioma.equals("español") || idioma.equals("Español") || idioma.equals("Spanish") || idioma.equals("spanish")) Text.Español(context);
		else Text.Ingles(context);

		NotificationCompat.Builder notif = new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setTicker("Bitcoin Captcha")
				.setContentTitle(Text.tituloNotificacionTiempo)
				.setContentText(Text.textoNotificacionTiempo)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setSound(sonido)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(pending)
				.setDefaults(Notification.DEFAULT_VIBRATE);

		NotificationManagerCompat notman = NotificationManagerCompat.from(context);
		notman.notify(1, notif.build());
	}
}
