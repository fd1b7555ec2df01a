/*
 * Turns each incoming Firebase data message into a system notification, taking the title, body and
 * a target value from named data keys. Tapping the notification opens AssignedPickups when the
 * shared-preference check passes and SplashScreenActivity when it does not. Notification IDs and
 * PendingIntent request codes come from a per-instance counter, seeded from the clock and advanced
 * after each post, so consecutive messages are posted under different IDs.
 */
package com.fentevo.millVenture.FirebaseCloudMessaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fentevo.millVenture.Activities.AssignedPickups;
import com.fentevo.millVenture.Activities.SplashScreenActivity;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.SharedPreferenceManager.SharedPreferenceManager;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Seconds since the epoch taken modulo Integer.MAX_VALUE fit in a non-negative int. A value of
     * 1,700,000,000 stays unchanged because it is below 2,147,483,647.
     */
    int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
            if (remoteMessage != null) {
                try {
                    // Reads the data payload only; a missing key yields a null title, body or
                    // target, which is passed on as null.
                    Map<String, String> notificationdata = remoteMessage.getData();
                    String title = notificationdata.get("initiatetitle");
                    String body = notificationdata.get("initiatebody");
                    // The initiateActivity value travels as the REQUESTID extra and plays no part
                    // in choosing which screen opens.
                    String activityname = notificationdata.get("initiateActivity");

                    sendNotification(title, body, activityname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
       }

    private void sendNotification(String title, String body,String activityName) {
        Class view;

        // Logged-in users go straight to the pickups screen
        if(SharedPreferenceManager.getSharedPreferenceExistence(MyFirebaseMessagingService.this)){
            view = AssignedPickups.class;
        }else{
            view = SplashScreenActivity.class;
        }

        Intent i = new Intent(this, view);
        i.putExtra("FROMPAGE","NOTIFICATION");
        i.putExtra("REQUESTID",activityName);
        // A fresh action string on each call keeps this intent distinct from earlier ones, so an
        // older PendingIntent's extras are not reused.
        i.setAction(Long.toString(System.currentTimeMillis()));
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code matches the notification ID, and FLAG_ONE_SHOT lets the intent fire
        // once.
        PendingIntent pIntent = PendingIntent.getActivity(this,notificationId,  i, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSound(defaultSoundUri)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(body)
                .setContentIntent(pIntent)
                .setOngoing(true);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(body);
        builder.setStyle(bigTextStyle);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Post-increment posts under the current ID and advances the counter for the next message.
        notificationManager.notify(notificationId++ /* ID of notification */, builder.build());
    }
}
