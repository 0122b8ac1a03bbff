/*
 * Media playback notification style that takes one of two routes depending on the platform level.
 * From Lollipop on, apply sets up the framework MediaStyle with the compact action indexes and
 * session token, and the content-view hooks return null so the platform draws the views. Below
 * Lollipop, the hooks build RemoteViews themselves. The expanded view holds up to five action
 * buttons and the compact view up to three chosen ones, and both can show a cancel button. The
 * setters return this for chaining and must run before the notification is built, since apply and
 * the view builders read these fields.
 */
package app.media.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import androidx.media.R;

public class MediaNotificationStyle extends NotificationCompat.Style {

    /**
     * Indexes into the builder's action list to show in the compact view; null means none are
     * shown.
     */
    int[] compactActionIndexes = null;
    MediaSessionCompat.Token mediaSession;
    PendingIntent cancelIntent;
    boolean showCancelButton;

    public MediaNotificationStyle setCancelButtonIntent(PendingIntent cancelButtonIntent){
        cancelIntent = cancelButtonIntent;
        return this;
    }

    public MediaNotificationStyle setMediaSession(MediaSessionCompat.Token mediaSession) {
        this.mediaSession = mediaSession;
        return this;
    }

    public MediaNotificationStyle setCompactActionIndexes(int... actionNumbers){
        compactActionIndexes = actionNumbers;
        return this;
    }

    /**
     * The flag is stored only below Lollipop, so on newer devices it stays false.
     */
    public MediaNotificationStyle setCancelButtonVisible(boolean visible){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            showCancelButton = visible;
        }
        return this;
    }

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor p_) {

        // Below Lollipop, a notification with a cancel button is marked ongoing so it cannot be
        // swiped away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Notification.MediaStyle mediaStyle = new Notification.MediaStyle();
            applyMediaSessionAndActions(mediaStyle);
            p_.getBuilder().setStyle(mediaStyle);
        } else if (showCancelButton){
            p_.getBuilder().setOngoing(true);
        }
    }

    @Override
    public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor p_) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return null;
        }
        return buildExpandedView();
    }

    @Override
    public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor p_) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return null;
        }
        return buildCompactView();
    }

    Notification.MediaStyle applyMediaSessionAndActions(Notification.MediaStyle style){
        if (compactActionIndexes != null) {
            style.setShowActionsInCompactView(compactActionIndexes);
        }
        if (mediaSession != null) {
            // The compat token's getToken returns the framework token as Object, so it is cast to
            // MediaSession.Token.
            style.setMediaSession((MediaSession.Token) mediaSession.getToken());
        }
        return style;
    }

    /**
     * For example, 3 actions pick the narrow layout and 4 or 5 pick the wide one.
     */
    int getBigLayoutId(int actionCount) {
        // Up to three actions fit the narrow layout
        return (actionCount <= 3)?
                R.layout.notification_template_big_media_narrow:
                R.layout.notification_template_big_media;


    }

    int getCompactLayoutId(){
        return R.layout.notification_template_media;
    }

    private RemoteViews createActionButton(NotificationCompat.Action action) {
        // An action without an intent still gets a button with an icon and a description, but
        // clicking it does nothing.
        boolean withoutIntent = (action.getActionIntent()==null);

        RemoteViews actionButton = new RemoteViews(mBuilder.mContext.getPackageName(),
                R.layout.notification_media_action);
        actionButton.setImageViewResource(R.id.action0, action.getIcon());

        if (!withoutIntent) {
            actionButton.setOnClickPendingIntent(R.id.action0, action.getActionIntent());
        }
        actionButton.setContentDescription(R.id.action0, action.getTitle());
        return actionButton;
    }

    RemoteViews buildExpandedView(){
        // Capped at five: with 7 actions only the first 5 are shown, and the wide layout is
        // chosen; with 2 actions the narrow one is used.
        int numActions = Math.min(mBuilder.mActions.size(),5);
        RemoteViews view = applyStandardTemplate(false, getBigLayoutId(numActions), false);
        // The action container is emptied first, so only the buttons added below appear in it.
        view.removeAllViews(R.id.media_actions);
        if (numActions > 0) {
            for (int i=0; i<numActions; i++) {

                RemoteViews action = createActionButton(mBuilder.mActions.get(i));
                view.addView(R.id.media_actions, action);

            }
        }

        if (showCancelButton){
            view.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            // The cancel button's transparency comes from an integer resource passed to setAlpha.
            view.setInt(R.id.cancel_action, "setAlpha",
                    mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
            view.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
        } else {
            view.setViewVisibility(R.id.cancel_action, View.GONE);
        }
        return view;
    }

    RemoteViews buildCompactView() {
        RemoteViews view = applyStandardTemplate(false, getCompactLayoutId(), true);
        final int numActions = mBuilder.mActions.size();
        // At most the first three indexes are used; any further indexes are ignored.
        final int numActionsInCompact = compactActionIndexes == null ? 0
                : Math.min(compactActionIndexes.length, 3);
        view.removeAllViews(R.id.media_actions);

        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {

                // Throws when more compact slots are requested than there are actions: with three
                // indexes but two actions, it fails at i = 2 with max 1.
                if (i >= numActions) {
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)",
                            i, numActions - 1));
                }

                NotificationCompat.Action action = mBuilder.mActions.get(compactActionIndexes[i]);
                RemoteViews actionView = createActionButton(action);
                view.addView(R.id.media_actions, actionView);

            }
        }

        // Exactly one of the end padder and the cancel button is visible, depending on the flag.
        if (showCancelButton) {
            view.setViewVisibility(R.id.end_padder, View.GONE);
            view.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            view.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
            view.setInt(R.id.cancel_action, "setAlpha",
                    mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
        } else {
            view.setViewVisibility(R.id.end_padder, View.VISIBLE);
            view.setViewVisibility(R.id.cancel_action, View.GONE);
        }

        return view;
    }

}
