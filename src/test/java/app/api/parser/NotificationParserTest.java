/*
 * Tests NotificationParser against reply maps shaped like parsed JSON, where numbers arrive as
 * doubles. The note and reply helpers build one notification and its envelope, and vary only the
 * status and success values. One test traces each field onto CardDetails and through the content
 * reply. The other checks that each kind of bad reply yields null, and that a status which is not
 * a number stops the field copy partway.
 */
package app.api.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.portal.model.CardDetails;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The notification parser: list fields onto CardDetails, content, and what a failure gives. */
public class NotificationParserTest {

    private static Map<String, Object> note(Object status) {
        Map<String, Object> n = new HashMap<>();
        n.put("notificationId", "103");
        n.put("title", "Autumn fuel discount");
        // The literal text null is expected back as an empty short description.
        n.put("shortDescription", "null");
        n.put("text", "Discount");
        n.put("status", status);
        n.put("date", 1.7e12);
        n.put("notificationTypeCode", 2.0);
        n.put("notificationSentId", "5103");
        return n;
    }

    private static Map<String, Object> reply(Object success, Object notifications) {
        Map<String, Object> r = new HashMap<>();
        r.put("success", success);
        r.put("notifications", notifications);
        return r;
    }

    @Test
    public void fieldsOfListAndContent() {
        // Success is a Boolean here and the list is mutable; the doubles 1.0 and 2.0 must come out
        // as the ints 1 and 2.
        CardDetails d = (CardDetails) new NotificationParser().parseNotifications(reply(true, new ArrayList<>(List.of(note(1.0))))).get(0);
        assertEquals(List.of("103", "Autumn fuel discount", "", "Discount", "5103"),
                List.of(d.getNotificationId(), d.getTitle(), d.getShortDescription(), d.getText(), d.getSentId()));
        assertEquals(1, d.getStatus());
        assertEquals(2, d.getTypeCode());
        assertEquals(1.7e12, d.getDate(), 0);

        CardDetails c = new NotificationParser().parseContent(Map.of("success", "true", "content", "Cheaper diesel", "imageUrl", "http://portal/103.png"));
        assertEquals("Cheaper diesel", c.getText());
        assertEquals("http://portal/103.png", c.getImageUrl());
    }

    @Test
    public void failures() {
        NotificationParser parser = new NotificationParser();
        // Null comes back for a null reply, a success of false, a missing list, and a list whose
        // entry is not a map.
        assertNull(parser.parseNotifications(null));
        assertNull(parser.parseNotifications(reply("false", new ArrayList<>(List.of(note(1.0))))));
        assertNull(parser.parseNotifications(reply("true", null)));
        assertNull(parser.parseNotifications(reply("true", new ArrayList<>(List.of("103")))));
        assertNull(parser.parseContent(Map.of("success", "false", "content", "x")));

        // A status that is no number stops the copy there: the fields before it stay, the rest keep their defaults.
        CardDetails d = parser.parseNotification(note("1"));
        // The text is copied before the status, and the date and sent id after it, so those two
        // stay null and the status stays 0.
        assertEquals("Discount", d.getText());
        assertEquals(0, d.getStatus());
        assertNull(d.getDate());
        assertNull(d.getSentId());
    }
}
