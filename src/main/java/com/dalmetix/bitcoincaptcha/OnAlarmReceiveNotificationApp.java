/*
 * Posts a notification whose id, title and body come from the extras "id", "titulo" and "texto" of
 * the received Intent. Tapping the notification opens LogoActivity, the same as the time
 * notification. Two broadcasts with the same id replace each other's notification. Different ids
 * stack as separate notifications. A missing "id" extra gives 0. BigTextStyle shows the whole body
 * when the notification is expanded, while the collapsed view shows one line of it.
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

public class OnAlarmReceiveNotificationApp extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent intention = new Intent(context, LogoActivity.class);
		intention.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intention.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pending = PendingIntent.getActivity(context, 0, intention, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// getIntExtra falls back to 0 and getStringExtra returns null when the sender did not put
		// that extra.
		int id = intent.getIntExtra("id", 0);
		String tituloText = intent.getStringExtra("titulo");
		String contenidoText = intent.getStringExtra("texto");

		NotificationCompat.Builder notif = new NotificationCompat.Builder(context)
				.setPriority(Notification.PRIORITY_MAX)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setTicker("Satoshi Button")
				.setContentTitle(tituloText)
				.setContentText(contenidoText)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(contenidoText))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setSound(sonido)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(pending)
				.setDefaults(Notification.DEFAULT_VIBRATE);

		NotificationManagerCompat notman = NotificationManagerCompat.from(context);
		// The id taken from the Intent is passed to notify, so the sender controls whether this
		// notification replaces one already shown.
		notman.notify(id, notif.build());
	}
}
