package app.api.parser;

import java.util.ArrayList;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.CardDetails;

/**
 * Parser extension to provide parsing of notification API responses.
 * This class is responsible for extracting notification information including
 * notification details, metadata, and status codes from API responses.
 */
public class NotificationParser extends StatusResponseHandler {
    /**
     * List of parsed notifications
     */
    private ArrayList notifications;

    /**
     * Default constructor - initializes empty notifications list.
     */
    public NotificationParser(){
        super();
        notifications = new ArrayList();
    }

    /**
     * Processes the API response - not used for this parser.
     * @param result API response map
     * @param data Payload data
     * @return null (not implemented)
     */
    @Override
    protected Payload processResponse(Map result, Payload data) {
        // Always returns null; notifications are read through parseNotifications and parseContent
        // instead.
        return null;
    }

    /**
     * Parses a list of notifications from the API response.
     * Extracts notification entries from the "notifications" array field.
     * @param result API response map containing notification list
     * @return ArrayList of parsed CardDetails objects, or null on error
     */
    public ArrayList parseNotifications(Map result) {
        // Any failure returns null instead of a partial list. This covers the status check, a
        // missing "notifications" array and a non-map entry.
        try {
            // A fresh list is created on every call, so entries from an earlier call are never
            // mixed in.
            notifications = new ArrayList();
            ArrayList list = null;
            checkStatus(result); //process by status
            list = (ArrayList) result.get("notifications");
            for (int idx = 0; idx < list.size(); idx++) {
                Map record = (Map) list.get(idx);
                CardDetails detail = parseNotification(record);
                notifications.add(detail);
            }
            return notifications;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a single notification from a response map.
     * @param response Notification data map
     * @return CardDetails object containing parsed notification information
     */
    public CardDetails parseNotification(Map response) {
        // Fields are copied in this order. If one conversion throws, the fields set before it keep
        // their values and the rest keep their defaults. The object is still returned.
        CardDetails result = new CardDetails();
        try {
            result.setNotificationId(TextUtils2.toStringOrEmpty(response.get("notificationId")));
            result.setTitle(TextUtils2.toStringOrEmpty(response.get("title")));
            result.setShortDescription(TextUtils2.toStringOrEmpty(response.get("shortDescription")));
            result.setText(TextUtils2.toStringOrEmpty(response.get("text")));
            result.setStatus(TextUtils2.toIntValue(response.get("status")));
            result.setDate(TextUtils2.toDouble(response.get("date")));
            result.setTypeCode(TextUtils2.toIntValue(response.get("notificationTypeCode")));
            result.setSentId(TextUtils2.toStringOrEmpty(response.get("notificationSentId")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses notification content from an API response.
     * Extracts the message content and image URL if present.
     * @param result API response map containing notification content
     * @return CardDetails object containing notification content (as its text), or null on error
     */
    public CardDetails parseContent(Map result) {
        CardDetails content = new CardDetails();
        try {
            // Unlike parseNotification, any failure here, including the status check, yields null
            // rather than a partly filled object.
            checkStatus(result);
            content.setText(TextUtils2.toStringOrEmpty(result.get("content")));
            content.setImageUrl(TextUtils2.toStringOrEmpty(result.get("imageUrl")) );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return content;
    }

}
