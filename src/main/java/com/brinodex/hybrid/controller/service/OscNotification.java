/*
 * Posts and removes one status-bar notification with a custom layout. Tapping its body opens
 * OscActivity, and its confirm and cancel buttons each send a broadcast with its own action
 * string. Both methods use the same integer id, so deleteNotification removes only what
 * sendNotification posted.
 */
package com.brinodex.hybrid.controller.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brinodex.hybird.R;

import ui.OscActivity;

public class OscNotification {

	/**
	 * A string resource id reused as the notification id; notify and cancel only need to pass the
	 * same value.
	 */
	public static final int DELETENOTIFICATION = R.string.app_name;

	public static void sendNotification(Activity context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.peak, null,System.currentTimeMillis());
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_layout);  
        notification.contentView = views; 
		// Auto-cancel removes the notification once its body is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,new Intent(context, OscActivity.class), 0);
		// Both broadcasts use request code 0 but have different actions, so they remain two
		// separate pending intents.
		PendingIntent conntentPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.brinodex.finish"), 0);
		PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.brinodex.cancel"), 0);
		notification.contentIntent = contentIntent;
		notification.defaults = Notification.DEFAULT_SOUND;    
		views.setOnClickPendingIntent(R.id.confirm, conntentPendingIntent); 
		views.setOnClickPendingIntent(R.id.cancel, cancelPendingIntent); 
		notificationManager.notify(DELETENOTIFICATION, notification);
	}

	public static void deleteNotification(Activity context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(DELETENOTIFICATION);
	}
}
