/*
 * Builds a media notification from a MediaSessionCompat through MediaNotificationFactory, posts it
 * on Robolectric's NotificationManager and reads it back. The factory returns null until the
 * session has metadata; after that it returns a builder, to which the test adds an icon, two
 * actions and the media style. The posted notification is checked for the title and text from the
 * metadata, public visibility, the compact actions and the session token. It is also checked for a
 * delete intent that sends a stop key to the media button receiver.
 */
package app.media.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import app.media.notification.MediaNotificationStyle;
import rs.nis.agro.card.R$drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaNotificationFactoryTest {

    @Test
    public void theSessionsTrackPostsWithItsActionsAndStopsOnDismiss() {
        Application context = RuntimeEnvironment.getApplication();
        // As a media app's manifest would, the media button receiver takes the stop intent.
        ComponentName receiver = new ComponentName(context, MediaButtonReceiver.class);
        // MediaButtonReceiver looks for a receiver that handles ACTION_MEDIA_BUTTON; without this
        // registration, the stop intent checked at the end would have no component.
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));

        MediaSessionCompat session = new MediaSessionCompat(context, "test");
        // A session with no metadata yet yields no builder.
        assertNull(MediaNotificationFactory.createMediaNotification(context, session));
        MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "Track")
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "Artist")
                .build();
        session.setMetadata(track);
        // Robolectric's session does not hand its metadata to its controller; the test does.
        shadowOf((MediaController) session.getController().getMediaController()).setMetadata((MediaMetadata) track.getMediaMetadata());

        // FLAG_IMMUTABLE is given because recent Android versions require a mutability flag on
        // every PendingIntent.
        PendingIntent play = PendingIntent.getBroadcast(context, 1, new Intent("play"), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent next = PendingIntent.getBroadcast(context, 2, new Intent("next"), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = MediaNotificationFactory.createMediaNotification(context, session)
                .setSmallIcon(R$drawable.ic_stat_notify)
                .addAction(R$drawable.icon, "Play", play)
                .addAction(R$drawable.icon, "Next", next)
                .setStyle(new MediaNotificationStyle().setMediaSession(session.getSessionToken()).setCompactActionIndexes(0, 1));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is created before notify, since from Android 8 a notification is shown only
        // on an existing channel.
        manager.createNotificationChannel(new NotificationChannel("media_playback_channel", "Media", NotificationManager.IMPORTANCE_LOW));
        manager.notify(7, builder.build());

        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("Track", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Artist", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Nothing in the test's builder chain sets visibility, so public visibility comes from the
        // factory.
        assertEquals(Notification.VISIBILITY_PUBLIC, posted.visibility);
        assertEquals(2, posted.actions.length);
        assertEquals("Next", posted.actions[1].title.toString());
        assertArrayEquals(new int[] {0, 1}, posted.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
        assertNotNull(posted.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));

        // The saved intent behind the delete PendingIntent is what dismissing the notification
        // would send.
        Intent stop = shadowOf(posted.deleteIntent).getSavedIntent();
        assertEquals(receiver, stop.getComponent());
        // The key event extra must be KEYCODE_MEDIA_STOP, so dismissing sends a media stop key to
        // the receiver.
        KeyEvent key = stop.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_MEDIA_STOP, key.getKeyCode());
    }
}
