/*
 * Turns each incoming Firebase Cloud Messaging message into an in-app action or a system
 * notification. The method first copies the title from the notification payload and the strings
 * from the data map, then maps the "action" entry to a notification kind. A chat message that
 * arrives while one of this app's activities is on top goes to the first branch. That branch posts
 * a local notification, stores an organizer message, or marks the message read when the user is
 * already in the current event's chat. Every other message builds a notification per kind, and
 * tapping it opens SplashActivity, the room list or the generic entry point. State is shared
 * through the ORMUser, ORMAttendee, ORMInfo and ORMChat singletons and the
 * "com.jalnono.newmessagenotread" broadcast.
 */
package com.jalnono.notifications;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.jalnono.chat.MainChatActivity;
import com.jalnono.chat.MainListRoomActivity;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.User;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;
import com.jalnono.main.fragment.RoutingManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Values of notificationId, picked in onMessageReceived from the payload's "action" entry; the
     * non-chat branches also put the value into the "NOTIFICATION" extra that SplashActivity
     * receives.
     */
    private static final int CHAT_NOTIFICATION = 0;
    // usato quando l'azione non e' riconosciuta: messaggio dell'organizzatore
    private static final int DEFAULT_NOTIFICATION = 1;
    private static final int SESSION_NOTIFICATION = 2;
    private static final int SPEAKER_NOTIFICATION = 3;
    private static final int SPONSOR_NOTIFICATION = 4;
    private static final int WEB_NOTIFICATION = 5;

    /**
     * Reads rooms/eventId/userId/roomId once and then sets lastMessage/read to true under it;
     * nothing is returned and the write happens later, on the listener callback.
     */
    private void setMessageAsRead(String eventId, String userId, String roomId) {
        FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(userId).child(roomId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The existence check matters because setValue on a missing path would create a
                // room node holding only lastMessage/read.
                if (dataSnapshot.exists()) {
                    FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(userId).child(roomId).child("lastMessage").child("read").setValue(true);
                }
            }

            // A cancelled or denied read is ignored, so the message simply stays unread.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Every local starts as an empty string or default, so payload keys that are absent leave them
     * empty rather than null.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Stays false unless a stored user exists and ORMAttendee grants that user the network
        // right for the payload's event.
        boolean areNotificationsEnabled = false;
        String title = "";
        String body = "";
        String action = "";
        String eventId = "";
        String idObj = "";
        String object = "";
        // Any action that is missing or unrecognised keeps this default, which leads to the
        // organizer branch near the end.
        int notificationId = DEFAULT_NOTIFICATION;

        Map<String, String> data = remoteMessage.getData();

        // getNotification() is null for data-only messages; the exception is swallowed and title
        // stays empty until a data "title" entry fills it.
        try {
            title = remoteMessage.getNotification().getTitle();
        } catch (Exception e) {

        }

        // Keys are unique in the map, so iteration order does not matter; a data "title" always
        // wins over the notification payload's title here.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Checked outside the else-if chain below, because "action" is not one of that chain's
            // keys; the raw value is also kept in action for the chat test later.
            if (entry.getKey().equals("action")) {
                action = entry.getValue();
                if (entry.getValue().equals("chat")) {// chat
                    notificationId = CHAT_NOTIFICATION;
                } else if (entry.getValue().equals("session")) {// session
                    notificationId = SESSION_NOTIFICATION;
                } else if (entry.getValue().equals("speaker")) {// speaker
                    notificationId = SPEAKER_NOTIFICATION;
                } else if (entry.getValue().equals("sponsor")) {// sponsor
                    notificationId = SPONSOR_NOTIFICATION;
                } else if (entry.getValue().equals("web")) {// web
                    notificationId = WEB_NOTIFICATION;
                }
            }
            // Example: {action: "session", id: "42", event_id: "e1", body: "Starts"} gives
            // notificationId 2, eventId "e1", idObj "42" and body "Starts".
            if (entry.getKey().equals("event_id")) {
                eventId = entry.getValue();
            } else if (entry.getKey().equals("title")) {
                title = entry.getValue();
            } else if (entry.getKey().equals("body")) {
                body = entry.getValue();
            } else if (entry.getKey().equals("id")) {
                idObj = entry.getValue();
            } else if (entry.getKey().equals("object")) {
                object = entry.getValue();
            }
        }


        // Only the single topmost task is requested; its top activity decides both the branch
        // below and whether a chat screen is already visible.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        // An empty task list yields null, which forces the else branch.
        ComponentName componentInfo = runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity;

        // Only a chat message whose top activity belongs to this app takes this branch. Every
        // other combination, including chat while the app is not on top, falls through to the else
        // branch.
        if (notificationId == CHAT_NOTIFICATION && componentInfo != null && componentInfo.getPackageName().equalsIgnoreCase(getPackageName())) {
            // messaggio chat con l'app in primo piano
            User user = ORMUser.getInstance(this).getUser();

            // Without a stored user, areNotificationsEnabled stays false and no notification is
            // built below.
            if (user != null) {
                ORMAttendee ormAttendee = ORMAttendee.getInstance(getApplicationContext());
                areNotificationsEnabled = ormAttendee.hasAttendeeRightForNetwork(user.getId(), eventId);
            }
            if (eventId != null) {

                ORMInfo ormInfo = ORMInfo.getInstance(this);
                // The event whose chat is currently considered open; it is compared with the
                // payload's event_id to decide between notifying and marking read.
                String eventActual = ormInfo.getEventActual();
                // Receiver id passed to the chat screen; it becomes "0000" for the organizer room,
                // which also lets the notification bypass the network-right check later.
                String a = null;
                if (action != null && action.equals("chat") && eventId != null) {

                    // True unless MainChatActivity is on top and the payload event equals the
                    // current event; that single case goes to the mark-as-read else branch.
                    if (!componentInfo.getClassName().contains("MainChatActivity") || (componentInfo.getClassName().contains("MainChatActivity") && !eventId.equals(eventActual))) {
                        // non sono nella chat dell'evento attuale: creo la notifica locale
                        if (user != null) {
                            Intent i;
                            // Attendees of the event are routed into the chat screens;
                            // non-attendees get MainActivity instead.
                            if (ORMAttendee.getInstance(this).isUserAttendee(user.getId(), eventId)) {
                                ORMInfo ormInfoE = ORMInfo.getInstance(this);
                                // Makes the payload event the current one before any screen opens,
                                // so the chat screens read the right event.
                                ormInfoE.inserEventActual(eventId);
                                ORMChat ormChat = ORMChat.getInstance(this);
                                ChatRoom room = ormChat.getRoomById(idObj);
                                // An "organizer" id or an unknown room id is stored as a message
                                // in the fixed organizer room, and idObj is rewritten to that
                                // room's id.
                                if (idObj.equals("organizer") || room == null) {
                                    long currentDateTime = new Date().getTime();

                                    ChatMessage mess = new ChatMessage("0000", body, currentDateTime, false, "", "");
                                    ChatRoom chatRoom = new ChatRoom("00000000", "0000", "me", mess, "organizer");
                                    ORMChat.getInstance(getApplicationContext()).insertChat(chatRoom, eventId);
                                    // Tells listeners of this broadcast that the stored chat data
                                    // changed.
                                    sendBroadcast(new Intent("com.jalnono.newmessagenotread"));
                                    a = "0000";
                                    idObj = "00000000";
                                } else {
                                    a = room.getReceiver();
                                }
                                // room is the lookup made before any rewrite, so an unknown room
                                // id opens the room list even though the organizer message was
                                // just stored.
                                if (room != null) {
                                    i = new Intent(getApplicationContext(), MainChatActivity.class);
                                    i.putExtra("ROOMKEY", idObj);
                                    i.putExtra("USERKEY", a);
                                    i.putExtra("eventId", eventId);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    if (user != null) {
                                        String userId = user.getId();
                                    }
                                } else {
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing room list
                                    // instance instead of stacking a new one.
                                    i = new Intent(getApplicationContext(), MainListRoomActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    i.putExtra("eventId", eventId);
                                    i.putExtra("s", RoutingManager.getInstance());
                                }
                            } else {
                                // Non-attendees still get the event stored as current, then land
                                // on MainActivity with fragment type 2.
                                ORMInfo ormInfoE = ORMInfo.getInstance(this);
                                ormInfoE.inserEventActual(eventId);
                                i = new Intent(getApplicationContext(), MainActivity.class);

                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("fragmenttype", 2);

                            }

                            // Request code 1234 is shared with other chat intents, so with
                            // FLAG_UPDATE_CURRENT each new notification replaces the extras of the
                            // earlier PendingIntent.
                            PendingIntent pIntent = PendingIntent.getActivity(this, 1234, i, PendingIntent.FLAG_UPDATE_CURRENT);

                            try {
                                if (!componentInfo.getClassName().contains("MainChatActivity") || (componentInfo.getClassName().contains("MainChatActivity") && !eventId.equals(eventActual))) {
                                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification n;
                                    // From API 26 a notification needs a channel; one channel per
                                    // room id is created on first use.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                        NotificationChannel mChannel = mNotificationManager.getNotificationChannel(idObj);
                                        if (mChannel == null) {
                                            // The channel is named after the first title seen for
                                            // this room; later messages reuse it without renaming
                                            // it.
                                            mChannel = new NotificationChannel(idObj, title, importance);
                                            mChannel.enableVibration(true);
                                            mNotificationManager.createNotificationChannel(mChannel);
                                        }
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), idObj);

                                        n = builder.setContentTitle(title)
                                                .setSmallIcon(R.drawable.ic_notification)
                                                .setContentText(body)
                                                .setDefaults(Notification.DEFAULT_ALL)
                                                .setAutoCancel(true)
                                                .setContentIntent(pIntent).build();
                                    } else {
                                        // Older releases have no channels, so high priority is set
                                        // on the notification itself.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notification)
                                                .setContentTitle(title)
                                                .setContentText(body)
                                                .setAutoCancel(true)
                                                .setDefaults(Notification.DEFAULT_ALL)
                                                .setPriority(Notification.PRIORITY_HIGH);
                                        builder.setContentIntent(pIntent);
                                        n = builder.build();
                                    }
                                    // Posts when the user holds the network right, or when the
                                    // message was stored in the organizer room ("0000"), whatever
                                    // that right is.
                                    if (!Boolean.FALSE.equals(areNotificationsEnabled) || "0000".equals(a)) {
                                        // Id 0 with no tag, so each chat notification from this
                                        // branch replaces the previous one.
                                        mNotificationManager.notify(0, n);
                                    }
                                }
                            } catch (SecurityException e) {
                                // A SecurityException from posting is only logged; the message is
                                // not retried.
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // sono nella chat dell'evento attuale: aggiorno la chat e segno il messaggio come letto
                        if (componentInfo.getClassName().contains("MainChatActivity")) {
                            // The chat screen on top listens for this broadcast to refresh, and
                            // the message is then flagged read in Firebase.
                            Intent in = new Intent("com.jalnono.newmessagenotread");
                            sendBroadcast(in);
                            if (user != null) {
                                String idUserLogged = user.getId();

                                setMessageAsRead(eventId, idUserLogged, idObj);
                            }
                        }
                    }
                }
            }
        } else {
            // Here the notification payload, when present, overrides any title and body taken from
            // the data map.
            if (remoteMessage.getNotification() != null) {
                title = remoteMessage.getNotification().getTitle();
                body = remoteMessage.getNotification().getBody();
            }
            Notification n;
            // Tag paired with id 12345 at the end; every kind that posts there shares this slot
            // except speaker, so each such notification replaces the previous one.
            String notificationTag = "12";
            // altri tipi di notifiche
            if (notificationId == CHAT_NOTIFICATION) {
                // notifica chat
                int totMessage = ORMChat.getInstance(this.getBaseContext()).getCountChatNotRead();

                NotificationCompat.Builder mBuilder;

                // Reads the stored user again, because this branch also handles chat when the app
                // is not on top.
                User user = ORMUser.getInstance(this.getBaseContext()).getUser();
                // Here the event comes from the logged-in user, or from the payload's event_id when
                // no user is stored.
                String eventId2 = user != null ? user.getEventLoggedIn() : eventId;

                // Opens the room list for the chosen event rather than a specific room.
                Intent i = new Intent(getApplicationContext(), MainListRoomActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("eventId", eventId2);
                i.putExtra("s", RoutingManager.getInstance());

                // Same request code 1234 as the foreground chat intents, so the latest extras
                // replace earlier ones.
                PendingIntent pIntent = PendingIntent.getActivity(this, 1234, i, PendingIntent.FLAG_UPDATE_CURRENT);

                // The unread count from ORMChat is shown as the notification number, and the
                // payload body is used as the title.
                mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ic_notification)
                                .setColor(getBaseContext().getResources().getColor(R.color.notification))
                                .setContentText(getApplicationContext().getString(R.string.newmessages))
                                .setNumber(totMessage)
                                .setContentTitle(body);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pIntent);
                n = mBuilder.build();


            } else if (notificationId == SPONSOR_NOTIFICATION) {
                // notifica sponsor
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The low 28 bits of the clock give a non-negative request code that differs
                // between notifications, so each SplashActivity intent keeps its own extras.
                int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
                Bundle b = new Bundle();
                b.putInt("NOTIFICATION", notificationId);
                b.putString("EVENTID", eventId);
                b.putString("ID", idObj);
                i.putExtras(b);
                // SplashActivity reads NOTIFICATION, EVENTID and ID from these extras to route the
                // tap.
                PendingIntent pIntent = PendingIntent.getActivity(this, uniqueInt,
                        i, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(body)
                                .setColor(getBaseContext().getResources().getColor(R.color.notification));
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pIntent);
                n = mBuilder.build();

            } else if (notificationId == WEB_NOTIFICATION) {
                // notifica web
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
                Bundle b = new Bundle();
                b.putInt("NOTIFICATION", notificationId);
                b.putString("EVENTID", eventId);
                b.putString("ID", idObj);
                // Only the web kind also forwards the payload's "object" entry.
                b.putString("OBJECT", object);
                i.putExtras(b);
                PendingIntent pIntent = PendingIntent.getActivity(this, uniqueInt,
                        i, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ic_notification)
                                .setColor(getBaseContext().getResources().getColor(R.color.notification))
                                .setContentTitle(body);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pIntent);
                n = mBuilder.build();
            } else if (notificationId == SPEAKER_NOTIFICATION) {
                // notifica speaker
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
                Bundle b = new Bundle();
                b.putInt("NOTIFICATION", notificationId);
                b.putString("EVENTID", eventId);
                b.putString("ID", idObj);
                i.putExtras(b);
                PendingIntent pIntent = PendingIntent.getActivity(this, uniqueInt,
                        i, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ic_notification)
                                .setColor(getBaseContext().getResources().getColor(R.color.notification))
                                .setContentTitle(body);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pIntent);
                n = mBuilder.build();
                // A separate tag keeps speaker notifications from replacing the other kinds that
                // share id 12345.
                notificationTag = "123";

            } else if (notificationId == SESSION_NOTIFICATION) {
                // notifica session
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
                Bundle b = new Bundle();
                b.putInt("NOTIFICATION", notificationId);
                b.putString("EVENTID", eventId);
                b.putString("ID", idObj);
                i.putExtras(b);
                PendingIntent pIntent = PendingIntent.getActivity(this, uniqueInt,
                        i, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(body)
                                .setColor(getBaseContext().getResources().getColor(R.color.notification));
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pIntent);
                n = mBuilder.build();

            } else if (notificationId == DEFAULT_NOTIFICATION) {
                // messaggio dell'organizzatore: notifica e salvataggio nella chat
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
                Bundle b = new Bundle();
                b.putInt("NOTIFICATION", notificationId);
                // The extras look like a chat message with id "organizer", so the tap is routed
                // the same way as an organizer chat.
                b.putString("action", "chat");
                b.putString("id", "organizer");
                b.putString("EVENTID", eventId);
                i.putExtras(b);
                PendingIntent pIntent = PendingIntent.getActivity(this, uniqueInt,
                        i, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(body)
                                .setColor(getBaseContext().getResources().getColor(R.color.notification));
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pIntent);
                n = mBuilder.build();

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Posted directly under the shared tag "12" and id 12345 because this branch
                // returns before the common notify below.
                mNotificationManager.notify("12", 12345, n);

                // The organizer message is also stored in the fixed organizer room, the same way
                // as in the foreground chat branch, so it appears in the chat list.
                long currentDateTime = new Date().getTime();
                ChatMessage mess = new ChatMessage("0000", body, currentDateTime, false, "", "");
                ChatRoom chatRoom = new ChatRoom("00000000", "0000", "me", mess, "organizer");
                ORMChat.getInstance(getApplicationContext()).insertChat(chatRoom, eventId);
                sendBroadcast(new Intent("com.jalnono.newmessagenotread"));
                // Returning skips the common notify, which would otherwise post the same
                // notification a second time.
                return;

            } else {
                // notifica generica
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                // setFlags replaces any existing flags, and this intent carries no extras, so the
                // tap only opens the app's start screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pIntent = PendingIntent.getActivity(this, 1234,
                        i, PendingIntent.FLAG_UPDATE_CURRENT);

                // Unlike the other kinds, the title is shown as the content text and the body as
                // the title.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ic_notification)
                                .setColor(getBaseContext().getResources().getColor(R.color.notification))
                                .setContentText(title)
                                .setContentTitle(body);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pIntent);
                n = mBuilder.build();

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 0 with no tag, the same slot as the foreground chat notification, so each one
                // replaces the other.
                mNotificationManager.notify(0, n);
                return;

            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Shared tag and id: a new notification of any kind that posts here replaces the one
            // already shown under the same tag.
            mNotificationManager.notify(notificationTag, 12345, n);
        }
    }
}
