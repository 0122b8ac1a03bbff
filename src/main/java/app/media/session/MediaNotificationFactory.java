/*
 * Builds a notification builder for media playback from a session controller's metadata. It
 * returns null when the controller, metadata or description is missing, so callers must check the
 * result before using it. The builder carries the title, subtitle, description and artwork, uses
 * the session activity as the tap target, and sends a stop media-button intent when the
 * notification is dismissed. Style, small icon and actions are left to the caller.
 */
package app.media.session;

import android.content.Context;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

public abstract class MediaNotificationFactory {

    public static NotificationCompat.Builder createMediaNotification(Context context, MediaSessionCompat sessionCompat){


        MediaControllerCompat controller = sessionCompat.getController();
        if(controller == null){
            return null;
        }
        MediaMetadataCompat metadata = controller.getMetadata();
        if(metadata == null){
            return null;
        }

        MediaDescriptionCompat description = metadata.getDescription();
        if (description == null) {
            return null;
        }

        // On Android 8 and later, the notification is shown only if a channel with this id exists.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "media_playback_channel");
        notificationBuilder
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setLargeIcon(description.getIconBitmap())
                .setContentIntent(controller.getSessionActivity())
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return notificationBuilder;
    }
}
