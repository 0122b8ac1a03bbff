/*
 * Serves a generated 40 by 20 PNG from a local HTTP server and checks that ImageLoadRequest
 * downloads it into a label. A second load under the same storage name must fill another label
 * without making a new request.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.widget.Image;
import app.widget.Label;
import app.widget.MapIcon;
import com.codename1.impl.android.CodenameOneActivity;
import com.sun.net.httpserver.HttpServer;
import events.EventHandler;
import io.Separator;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadRequestTest {

    /**
     * The load event is a Separator whose metadata holds the loaded Image, which becomes the
     * label's icon.
     */
    private static EventHandler into(Label label) {
        return e -> label.setIcon((Image) ((Separator) e).getMetaData());
    }

    @Test
    public void aDownloadedImageShowsInTheLabelAndTheNextComesFromStorage() throws Exception {
        // Creating the activity under Robolectric brings up the Codename One display that the
        // image calls run on.
        Robolectric.buildActivity(CodenameOneActivity.class).create();
        byte[] png = MapIcon.fromImage(Image.createImage(40, 20, 0xff00ff00), false).getImageData();
        AtomicInteger requests = new AtomicInteger();
        // Port 0 on loopback takes a free port, which is read back for the URL; the counter
        // records every request served.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logo.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            Label label = new Label();
            ImageLoadRequest.loadAsync(url, into(label), "logo.png", false);
            // Polls every 20 ms for up to ten seconds, since the first load completes on another
            // thread.
            for (long end = System.currentTimeMillis() + 10000; label.getIcon() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertNotNull(label.getIcon());
            assertEquals(40, label.getIcon().getWidth());
            assertEquals(20, label.getIcon().getHeight());

            Label again = new Label();
            ImageLoadRequest.loadAsync(url, into(again), "logo.png", false);
            // Checked at once, without waiting, so the stored image must be set during the call,
            // and the request count stays at one.
            assertEquals(40, again.getIcon().getWidth());
            assertEquals(1, requests.get());
        } finally {
            // Stopping with delay 0 frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
