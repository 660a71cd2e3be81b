/*
 * Receives push messages, logs any notification fields, and turns the data payload into in-process
 * broadcasts. handleMessage copies known keys from the data map into local strings and reads a
 * title out of the JSON held under "notification". That title decides which broadcast is sent and
 * which extras are attached to it. Messages whose title is missing, unparsable or unknown produce
 * only log output.
 */
package com.ellara.boomerang;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("FIREBASE: ", "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FIREBASE: ", "Notification Message Body: " + remoteMessage.getNotification().getBody());
            Log.d("FIREBASE: ", "Notification Message Title: " + remoteMessage.getNotification().getTitle());
            Log.d("FIREBASE: ", "Notification Message Sound: " + remoteMessage.getNotification().getSound());
            Log.d("FIREBASE: ", "Notification Message Icon: " + remoteMessage.getNotification().getIcon());
            Log.d("FIREBASE: ", "Notification Message Tag: " + remoteMessage.getNotification().getTag());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            Log.d("FIREBASE: ", "Notification Message Data: " + remoteMessage.getData());
            handleMessage(remoteMessage.getData());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Example: a map holding "notification" = {"title":"Like video"}, "item_id" = "7",
     * "video_user_id" = "3" and "number_of_like" = "10" yields a "like_broadcast" with video_id
     * "7", user_id "3" and number_of_like "10".
     */
    private void handleMessage(Map<String, String> data) {
        Timber.d("Data payload: " + data);
        // Fields missing from the payload stay null and are sent as null extras.
        String isPublic = null, videoId = null, userId = null, title = null,
                displayName = null, picUrl = null, time = null, likeCount = null, comment = null;

        // All entries are read before any broadcast is built, so the order in which the map
        // iterates does not change the result. Keys without a case are ignored apart from the log
        // line at the end of the loop.
        for (Map.Entry<String, String> entry : data.entrySet()) {

            JSONObject jsonObject;
            switch (entry.getKey()) {
                case "video_user_id":
                    userId = entry.getValue();
                    break;
                case "number_of_like":
                    likeCount = entry.getValue();
                    break;
                // The value is itself a JSON string, and only its "title" is used. If the value
                // fails to parse or has no title, getString throws, the stack trace is printed,
                // title stays null and no broadcast is sent.
                case "notification":
                    try {
                        jsonObject = new JSONObject(entry.getValue());
                        title = jsonObject.getString("title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "item_id":
                    videoId = entry.getValue();
                    break;
                case "is_public":
                    isPublic = entry.getValue();
                    break;
                case "display_name":
                    displayName = entry.getValue();
                    break;
                case "profile_photo":
                    picUrl = entry.getValue();
                    break;
                // The key is matched with its spelling as it stands, and the same spelling is
                // reused as the extra name in comment_broadcast.
                case "upoaded_time":
                    time = entry.getValue();
                    break;
                case "comment":
                    comment = entry.getValue();
                    break;

            }
            Log.d("HASHMAP: ", "Key: " + entry.getKey() + " Value: " + entry.getValue());
        }

        // Broadcast the event matching the notification title
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getBaseContext());
        // Each recognized title maps to one action name. Titles are compared case-sensitively, and
        // any other title sends nothing.
        if (title != null) {
            switch (title) {
                case "comment_broadcast":
                    Intent comIntent = new Intent("comment_broadcast");
                    comIntent.putExtra("user_id", userId);
                    comIntent.putExtra("display_name", displayName);
                    comIntent.putExtra("profile_photo", picUrl);
                    comIntent.putExtra("upoaded_time", time);
                    // Extras use "video_id" where the payload key was "item_id", so receivers must
                    // read the id under that name.
                    comIntent.putExtra("video_id", videoId);
                    comIntent.putExtra("comment", comment);
                    broadcaster.sendBroadcast(comIntent);
                    break;
                // Unlike the other cases, this title differs from its action name: "Like video" is
                // sent out as "like_broadcast".
                case "Like video":
                    Intent likIntent = new Intent("like_broadcast");
                    likIntent.putExtra("user_id", userId);
                    likIntent.putExtra("video_id", videoId);
                    likIntent.putExtra("number_of_like", likeCount);
                    broadcaster.sendBroadcast(likIntent);
                    break;
                case "delete_broadcast":
                    Intent delIntent = new Intent("delete_broadcast");
                    delIntent.putExtra("video_id", videoId);
                    broadcaster.sendBroadcast(delIntent);
                    break;
                // Only the video id and the is_public value are attached, and is_public stays the
                // payload's string rather than a boolean.
                case "privacy_broadcast":
                    Intent priIntent = new Intent("privacy_broadcast");
                    priIntent.putExtra("video_id", videoId);
                    priIntent.putExtra("is_public", isPublic);
                    broadcaster.sendBroadcast(priIntent);
                    break;
            }
        }
    }
}
