/*
 * Posts two kinds of system notifications. The first is a single ongoing "sticky" notification
 * under the fixed id STICKY_NOTIFICATION_ID that can show a live mm:ss timer. The second is
 * one-off tappable notifications under id 0. CreateStickyNotification stores the builder and
 * manager in fields, updateCallDuration reuses them once a second, and ClearStickyNotification
 * cancels the notification and nulls both fields, which stops the timer. On Android O and later
 * each method registers its channel before notifying.
 */
package com.zenmetix.oilView.Helpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.zenmetix.oilView.Activities.activity_splash;
import com.zenmetix.oilView.R;

import java.util.Locale;

public class NotificationHelper {

	private static final NotificationHelper ourInstance = new NotificationHelper();

	public static NotificationHelper getInstance() {
		return ourInstance;
	}
	/**
	 * Shared between CreateStickyNotification, updateCallDuration and ClearStickyNotification; a
	 * null here ends the timer loop.
	 */
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Fixed id, so a new sticky notification replaces the previous one instead of adding a second.
	 */
	public static final int STICKY_NOTIFICATION_ID = 1287;
	private NotificationHelper() {
	//Used to set and control sticky notification
	}

	/**
	 * A null targetIntent opens the splash activity. The PendingIntent uses request code 0 and
	 * FLAG_ONE_SHOT, so a tap can launch it only once. When startCall is above 0, the description
	 * is immediately replaced by the elapsed time since startCall, refreshed every second.
	 */
	public void CreateStickyNotification(Activity activity, String title, String description, long startCall, Intent targetIntent, String channelId, int iconResource){
		if ( targetIntent == null)
			targetIntent = new Intent(activity, activity_splash.class);

		targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, targetIntent, PendingIntent.FLAG_ONE_SHOT);

		notificationBuilder = new NotificationCompat.Builder(activity, channelId)
				.setSmallIcon(iconResource)
				.setContentTitle(title)
				.setContentText(description)
				.setAutoCancel(false)
				.setOngoing(true)
				.setContentIntent(pendingIntent);


		notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);

			notificationManager.createNotificationChannel(notificationChannel);
		}
		Notification notification = notificationBuilder.build();
		// Plain assignment, so the posted notification carries FLAG_ONGOING_EVENT as its flags
		// value.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		notificationManager.notify(STICKY_NOTIFICATION_ID, notification);


		if (startCall > 0 )
			updateCallDuration(startCall);
	}

	/**
	 * Minutes are not wrapped at 60. For example, 125000 ms gives "02:05", and 3700000 ms gives
	 * "61:40".
	 */
	private String formatTimespan(long diffMillis){

		long minutes = diffMillis / 1000 / 60;
		long seconds = (diffMillis / 1000) % 60;

		return String.format(Locale.US,"%02d:%02d", minutes, seconds);
	}


	/**
	 * Each tick overwrites the content text with the elapsed time, reposts under the sticky id,
	 * and schedules the next tick 1000 ms later. The loop runs until ClearStickyNotification nulls
	 * the builder or manager. new Handler() binds to the calling thread's Looper, so the first
	 * call must come from a thread that has one.
	 */
	private void updateCallDuration(final long startTime) {
		if ( notificationBuilder != null && notificationManager != null) {

			//background worker to call after 1 second to check the time passed of call
			String elapsedTime = formatTimespan(System.currentTimeMillis() - startTime);

			notificationBuilder.setContentText(elapsedTime).setNumber(1);

			notificationManager.notify(STICKY_NOTIFICATION_ID, notificationBuilder.build());
	
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateCallDuration(startTime);
				}
			}, 1000);
		}
	}

	/**
	 * The fields are nulled only when the manager is obtained; that is what makes the pending
	 * timer tick stop rescheduling.
	 */
	public void ClearStickyNotification(Activity activity){

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		if ( manager != null ){
			manager.cancel(STICKY_NOTIFICATION_ID);

			notificationBuilder = null;
			notificationManager = null;
		}
	}


	/**
	 * data is attached only to the default splash intent; a caller-supplied intent is used as
	 * given. The notification auto-cancels on tap.
	 */
	public void sendNotification(Context context, String title, String description, Bundle data, Intent targetIntent) {
		if (targetIntent == null) {
			targetIntent = new Intent(context, activity_splash.class);
			if (data != null)
				targetIntent.putExtras(data);
		}

		targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT puts this call's extras into a PendingIntent still waiting from before.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		String channelId = context.getString(R.string.default_notification_channel_id);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context, channelId)
						.setSmallIcon(R.drawable.bg_company)
						.setContentTitle(title)
						.setContentText(description)
						.setAutoCancel(true)
						.setSound(defaultSoundUri)
						.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId,
					"Channel human readable title",
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}

		// Id 0 for every call, so each new notification replaces the previous one from this
		// method.
		notificationManager.notify(0, notificationBuilder.build());
	}

}
