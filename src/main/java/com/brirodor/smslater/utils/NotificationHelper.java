/*
 * Builds and posts the app's notifications and, on Android 8 and later, creates the channels they
 * use. There are three channels: "1234321" (high importance) for general, message and alarm
 * notifications, "Message_Notification" (high importance, red light and vibration) for forwarding
 * results, and a low-importance one for the persistent service notification. The ongoing
 * notification uses ID 1668, which startForegroundNotification and cancelNotification share.
 * showNotification and showForwardNotification both post under Integer.MAX_VALUE, so each replaces
 * the other. The notifications built here open SplashActivity when tapped, except the message and
 * alarm ones, whose PendingIntents come from the caller.
 */
package com.brirodor.smslater.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.domain.SMSForwardLog;
import com.brirodor.smslater.ui.main.SplashActivity;
import com.brirodor.smslateren.R;

import java.util.Random;

public class NotificationHelper {
    private static Random random = new Random();

    private NotificationHelper() {

    }


    /**
     * Removes the ongoing foreground notification that startForegroundNotification posted under ID
     * 1668.
     */
    public static void cancelNotification(Context context) {
        NotificationManager mNM;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mNM = context.getSystemService(NotificationManager.class);
        } else {
            mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        mNM.cancel(1668);
    }


    /**
     * Creating a channel whose ID already exists doesn't change its importance, so later edits to
     * these settings won't reach an installed app. Only the name and description are updated.
     */
    private static void createDefaultChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the Channel
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);

            NotificationChannel channel = new NotificationChannel("1234321", name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);

            // Save our Channel
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

    }

    public static void showNotification(Context context, String title, String text) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Tapping reopens SplashActivity with the text and notificationID 782 as extras.
        intent.putExtra("msgContent", text);
        intent.putExtra("notificationID", 782);

        // The request code is the low 32 bits of the clock, so a PendingIntent made in another
        // millisecond is distinct. FLAG_UPDATE_CURRENT then doesn't overwrite the extras of an
        // earlier notification's intent.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = AndroidUtils.getPendingIntent(context,
                requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT,
                AndroidUtils.PendingIntentType.activity);

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String bodytmp = text;
        if (bodytmp.length() > 45) {
            bodytmp = bodytmp.substring(0, 45) + "...";
        }

        Notification.Builder nb = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification needs an existing channel, so the channel is
            // created before the builder names it.
            createDefaultChannel(context);
            nb.setChannelId("1234321");
        }

        nb.setAutoCancel(true);
        nb.setContentTitle(title);

        nb.setContentText(text);

        nb.setSmallIcon(R.drawable.ic_action_wozhuan);
        nb.setContentIntent(pendingIntent);
        // Ongoing plus auto-cancel means the user can't swipe it away, but tapping it opens
        // SplashActivity and dismisses it.
        nb.setOngoing(true);
        nb.setNumber(100);

        mNM.notify(Integer.MAX_VALUE, nb.getNotification());
    }

    public static void showForwardNotification(Context context, String from, String to, String msg) {
        SMSForwardLog log = new SMSForwardLog();
        String fromName = null;
        // Contact names replace the raw numbers when a lookup finds one. If anything here throws,
        // the log keeps whatever was set before the failure, and the notification is still posted.
        try {
            fromName = ContactUtils.getContactName(context,
                    from);
            log.setFrom(from);
            if (fromName != null) {
                log.setFrom(fromName);
            }
            String toName = ContactUtils.getContactName(context,
                    to);
            log.setTo(to);
            if (toName != null) {
                log.setTo(toName);
            }

            log.setMsg(msg);
            log.setTime(System.currentTimeMillis());

        } catch (Exception e) {
            Log.e("smslater",e.getMessage(),e);
        }

        // The extras carry the logged time as a string, plus the message, sender and recipient,
        // for SplashActivity to read.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("msgTime", ""+log.getTime());
        intent.putExtra("msgContent", log.getMsg());
        intent.putExtra("msgFrom", log.getFrom());
        intent.putExtra("msgTo", log.getTo());
        intent.putExtra("notificationID", 782);
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = AndroidUtils.getPendingIntent(context,
                requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT,
                AndroidUtils.PendingIntentType.activity);

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getString(R.string.fwdok_notif_name);
        String shortMsg = msg;

        // The message is cut to 10 characters plus "...", so "Hello there world" becomes "Hello
        // ther...".
        if (shortMsg.length() > 10) {
            shortMsg = shortMsg.substring(0, 10) + "...";
        }
        // The three values go to the format string in the order sender, recipient, shortened
        // message.
        String content = String.format(context.getString(R.string.fwdok_notif_content), log.getFrom(), log.getTo(), shortMsg);
        Analytics.logEvent("NEW_MESSAGE_NOTIFY");

        Notification.Builder nb = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nb.setChannelId("Message_Notification");
        }

        nb.setAutoCancel(true);
        nb.setContentTitle(title);

        nb.setContentText(content);

        nb.setSmallIcon(R.drawable.ic_action_wozhuan);
        nb.setContentIntent(pendingIntent);
        nb.setOngoing(true);
        nb.setNumber(100);
        Notification notification = nb.getNotification();

        // The channel has to exist before notify on Android 8 and later. The builder only records
        // the channel ID, so creating the channel after building is fine.
        createMessageChannel(context,mNM);

        mNM.notify(Integer.MAX_VALUE, notification);

    }

    private static int getNotificationIcon() {
        // Lollipop and later get the ic_at drawable for the custom view's image, and older
        // versions show the launcher icon.
        boolean whiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return whiteIcon ? R.drawable.ic_at : R.mipmap.ic_launcher;
    }

    public static Notification getOngoingNotification(Context context) {
        String text = context.getString(R.string.ongoing_service);
        return buildOngoingNotification(context, text);
    }

    /**
     * Fills the custom_notification layout with the title, text and icon. PRIORITY_MIN matters
     * only below Android 8, where no channel importance applies.
     */
    public static Notification buildOngoingNotification(Context context, String text) {
        String title = context.getString(R.string.ongoing_fwd);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("msgContent", text);
        intent.putExtra("notificationID", 1668);

        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = AndroidUtils.getPendingIntent(context,
                requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT,
                AndroidUtils.PendingIntentType.activity);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        contentView.setImageViewResource(R.id.notification_image, getNotificationIcon());
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_text, text);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createOngoingChannel(context))
                .setCustomContentView(contentView)
                .setSmallIcon(R.drawable.ic_notif)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MIN);

        return builder.build();
    }

    // 常驻通知使用低重要性的通道,减少打扰
    private static String createOngoingChannel(Context context) {
        // Below Android 8 the empty ID is returned, and NotificationCompat ignores the channel ID
        // on those versions.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the Channel
            CharSequence name = context.getString(R.string.going_notif_channel_name);


            NotificationChannel channel = new NotificationChannel("GOING_NOTIF_CHANNEL_ID", name, NotificationManager.IMPORTANCE_LOW);

            // Save our Channel
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);

            channelId = channel.getId();
        }

        return channelId;
    }

    private static void createMessageChannel(Context context,NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the Channel
            CharSequence name = context.getString(R.string.msg_notif_channel_name);

            NotificationChannel channel = new NotificationChannel("Message_Notification", name, NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The first value is the wait before vibrating, in milliseconds, and after it the on
            // and off durations alternate.
            long[] pattern = new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 };
            channel.setVibrationPattern(pattern);
            // Save our Channel
            manager.createNotificationChannel(channel);
        }
    }

    public static int showMessageNotification(Context context,
                                               String sender,
                                               String message,
                                               PendingIntent contentIntent){

        // The collapsed text keeps the first 30 characters, while the expanded big-text style
        // shows the whole message.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1234321")
                .setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(sender)
                .setCategory("msg")
                .setContentText(message.length()>30?message.substring(0,30):message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The ID is the message's hash, so a second notification with identical text replaces the
        // first. The caller gets the ID back so it can cancel the notification.
        int notificationId=message.hashCode();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        createDefaultChannel(context);
        notificationManager.notify(notificationId, builder.build());

        return notificationId;
    }

    //闹钟提醒,包含锁屏自动弹出
    public static void showAlarmNotification(Context context,int id,
                                               String title,
                                               String content,
                                               PendingIntent contentIntent,
                                             String action1Name,
                                             PendingIntent action1PI,
                                             String action2Name,
                                             PendingIntent action2PI){

        // It is not auto-cancelled and has high priority, so it stays after a tap until it is
        // dismissed or cancelled by ID. Both action buttons fire the caller's PendingIntents.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1234321")
                .setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(title)
                .setCategory("alarm")
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(contentIntent)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .addAction(R.drawable.ic_action_notice, action1Name, action1PI)
                .addAction(R.drawable.ic_action_warning, action2Name, action2PI);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Reuses channel "1234321". Creating it again on each call changes nothing once it exists,
        // apart from its name and description.
        createDefaultChannel(context);
        notificationManager.notify(id, builder.build());
    }

    public static void startForegroundNotification(Service service, Context application) {
        // Below Android 8 the service isn't put in the foreground and no notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(1668, getOngoingNotification(application));
        }
    }
}
