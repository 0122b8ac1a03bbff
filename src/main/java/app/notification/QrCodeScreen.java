/*
 * Fetches a QR code for the user's card in the background, draws it as an image and counts down
 * its validity. doWork picks the card number by user position and retries the generateQrCode
 * request, returning a PriceInfo or null. buildQrView renders the code through createQrBitmap,
 * adds an info block, and starts a countdown thread that posts updateValidity about every 100 ms.
 * When the duration has run out, that thread requests a fresh code through callAsync.
 */
package app.notification;

import app.json.RequestParams;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.App;
import app.widget.Component;
import app.widget.Image;
import app.widget.ImageButton;
import app.widget.Panel;
import logging.Logger;
import app.api.ApiRequester;
import app.layout.SizeHelper;
import app.layout.TextUtils2;
import app.portal.model.PriceInfo;
import app.screen.NavScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import call.BackgroundCall;
import data.store.DatabaseManager;
import errors.NetworkException;
import p1.f_2;
import p1.m_2;
import rs.nis.agro.card.AppSettings;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class QrCodeScreen extends BackgroundCall {
    /**
     * Set by the constructor, then replaced in buildQrView by the inner info panel. buildQrView's
     * container parameter shadows it.
     */
    private Panel container;

    public QrCodeScreen(Panel container) {
        this.container = container;
    }

    protected String getCallKey() {
        return LocalStrings.getInstance().getString("loading", "Loading");
    }

    protected Object doWork(Object data) {
        // Stays null unless a reply reports success, so every failure path returns null.
        PriceInfo result = null;
        try {
            ApiRequester apiRequester = new ApiRequester();
            RequestParams parameters = new RequestParams();
                // For a MANAGER the number comes from cardTable.lastCard(), and no cardNumber is
                // sent when it is null. Every other position uses the helper's number.
                switch (AppSettings.getInstance().getUserPosition()) {
                    case MANAGER -> {
                        // lastCard() is called twice, once for the null check and once for the
                        // PAN.
                        if (DatabaseManager.getInstance().cardTable.lastCard() != null) {
                            parameters.put("cardNumber", DatabaseManager.getInstance().cardTable.lastCard().getPan());
                        }
                    }
                    default -> parameters.put("cardNumber", AppSettings.getInstance().getHelper().getCardNo());
                }
            Map response = null;
            // Up to 10 attempts. Each failed attempt, including the last, is followed by a
            // 2-second sleep, so a run that never succeeds waits about 20 seconds before giving
            // up.
            for (int i = 0; i < 10; i++) {
                response = apiRequester.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/" + "members/generateQrCode", parameters);
                // Success needs a non-null reply whose success value reads exactly "true" after
                // conversion to a string.
                if (response != null && "true".equals(TextUtils2.toStringOrEmpty(response.get("success")))) {
                    result = new PriceInfo();
                    result.setQrCode(TextUtils2.toStringOrEmpty(response.get("qrCode")));
                    result.setCardNumber(TextUtils2.toStringOrEmpty(response.get("cardNumber")));
                    result.setPlatesNumber(TextUtils2.toStringOrEmpty(response.get("cardPlatesNumber")));
                    // runCountdown multiplies this by 1000, so it is taken as seconds.
                    result.setDuration(TextUtils2.toDouble(response.get("qrCodeDuration")));
                    return result;
                }

                Thread.sleep(2000);
            }
            // These checks look only at the last reply. The exceptions are caught just below and
            // logged, and result stays null.
            if (response == null) {
                throw new NetworkException("Missing response for check status (response is NULL).");
            }
            if (!"true".equals(TextUtils2.toStringOrEmpty(response.get("success")))) {
                throw new NetworkException("Invalid success status. Returned is: '" + TextUtils2.toStringOrEmpty(response.get("success")) + "'.");
            }

        } catch (final Exception e) {
            Logger.error(e);
        }
        return result;
    }

    protected void doCall(Object result, NavScreen screen, Panel container) {
        // screen must be app.screens.QrCodeScreen, a different class from this one despite the
        // same simple name.
        buildQrView((PriceInfo) result, (app.screens.QrCodeScreen) screen, container);
    }

    protected void buildQrView(final PriceInfo result, final app.screens.QrCodeScreen screen, Panel container) {
        container.v7();
        // A failed fetch (null) leaves the container empty.
        if (result == null) {
            return;
        }

        // The QR side is 80% of the display width, so 1080 gives 864.
        int w = (int)(0.8* App.getInstance().getDisplayWidth());
        // The bitmap is requested at side w, but createQrBitmap can return a slightly smaller
        // image because of integer division.
        result.setQrImage(createQrBitmap(result.getQrCode(), w).Z(w));
        Panel flc = new Panel(RegionLayout.center());
        container.Y5(flc);
        flc.b6("Center", result.getQrImage());

        // Stored in the field and also passed to the outer container, so later code reaches this
        // inner panel through this.container.
        this.container = new Panel(Layouts.vertical(), "QrGenerateOtherInfoContainer");
        this.container.V7(true);
        container.Y5(this.container);

        this.container.add(new Panel(RegionLayout.center(), "LoginMarginTop"));


        ScaledImageButton image = new ScaledImageButton("agro_card_image.png", true);
        Panel imagePanel = Components.encloseCenter(image);
        this.container.Y5(imagePanel);

        // Localized under read_qr_code_checkout, with the given English text as fallback.
        Component textLabel = new TextLabel(LocalStrings.getInstance().getString("read_qr_code_checkout", "Read the QR code at the checkout"),"BlueLabelMediumRegular");
        SizeHelper.applyScaling(18f, textLabel);
        textLabel.J0().v1(0);
        textLabel.J0().z1(0);
        textLabel.J0().t1(0);
        textLabel.J0().x1(0);


        textLabel.J0().i1((byte) 2);
        textLabel.J0().d1(2);
        textLabel.J0().f1(0);
        textLabel.J0().h1(0);
        textLabel.J0().b1(0);

        ImageButton info = new ScaledImageButton("icon_info_normal.png");
        info.u5("NoPaddingNoMarginNoBackground");
        this.container.add(Layouts.encloseHorizontal(info, Components.encloseCenter(textLabel)));


        // Starts empty, and the countdown fills it with the Valid: mm:ss text.
        TextLabel validityLabel = new TextLabel(16f, "", "BlueLabel");
        validityLabel.J0().Y0(0, 0, 0, 0);
        Panel validityPanel = Layouts.encloseVertical(validityLabel);
        validityPanel.u5("NoPaddingNoMarginNoBackground");
        this.container.Y5(validityPanel);

        validityLabel.J0().g0(4);
        validityPanel.J0().i1((byte) 2);
        validityPanel.J0().h1(2);
        container.K6();
        this.container.K6();
        // The countdown runs on its own thread, and each label update is posted back through
        // callSerially.
        new Thread(() -> runCountdown(result, screen, container, validityLabel, validityPanel)).start();
    }

    /**
     * Does nothing when the reply had no duration. The end time is fixed once at the start, e.g. a
     * duration of 120 gives now + 120000 ms. remaining is recomputed from the clock on each pass,
     * so sleep overshoot does not add up.
     */
    private void runCountdown(PriceInfo result, final app.screens.QrCodeScreen screen, Panel container, TextLabel validityLabel, Panel validityPanel) {
        if (result.getDuration() == null) {
            return;
        }
        long endTime = System.currentTimeMillis() + result.getDuration().longValue() * 1000L;
        long remaining = 0L;
        Calendar calendar;
        do {
            remaining = endTime - System.currentTimeMillis();

            // Once the code has expired, a new one is requested.
            if (remaining <= 0) {
                // callAsync gets null data. doWork ignores its argument and rebuilds the request
                // from the settings, so the new code follows the same card selection.
                callAsync(screen, null, container);
                return;
            }
            calendar = Calendar.getInstance();
            // Minute and second are read from a Date of the remaining milliseconds through a
            // Calendar in the default time zone.
            calendar.setTime(new Date(remaining));

            // Values under 10 get a leading zero, e.g. 5 becomes "05".
            final String min = (calendar.get(Calendar.MINUTE) < 10) ? "0" + calendar.get(Calendar.MINUTE) : String.valueOf(calendar.get(Calendar.MINUTE));
            final String sec = (calendar.get(Calendar.SECOND) < 10) ? "0" + calendar.get(Calendar.SECOND) : String.valueOf(calendar.get(Calendar.SECOND));

               // One label update is posted per pass, so about every 100 ms given the sleep below.
               App.getInstance().callSerially(() -> updateValidity(validityLabel, min, sec, validityPanel));

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        } while (remaining > 0);
    }

    /**
     * Treats the matrix as square, using its row count for both width and height, and turns each
     * cell into a boxSize by boxSize block of pixels.
     */
    public Image createQrBitmap(String content, int size) {
        byte[][] bytes = m_2.m(content, f_2.M).a().c();
        int boxSize = 1;
        int dwidth = bytes.length;
        int dheight = bytes.length;
        int width = boxSize * dwidth;
        int height = boxSize * dheight;
        // Enlarge each module so the code fills the requested size.
        if (dwidth < size) {
            // Integer division can leave the image smaller than size: 33 cells at size 864 give
            // boxSize 26 and a side of 858. When the matrix is already at least size wide, boxSize
            // stays 1.
            boxSize = size / dwidth;
            width = boxSize * dwidth;
            height = boxSize * dheight;
        }
        int i, j, n;
        int out[] = new int[width * height];
        for (i = 0; i < dheight; i++) {
            for (j = 0; j < dwidth; j++) {
                int y = i * boxSize;
                for (int yn = y + boxSize; y < yn; y++) {
                    int x = j * boxSize;
                    for (int xn = x + boxSize; x < xn; x++) {
                        // Row-major index into out: y rows of width pixels plus x.
                        n = y * width + x;
                        // The colour is (cell - 1) masked to 24 bits with full alpha. A cell of 1
                        // gives 0xFF000000 (opaque black), and a cell of 0 gives -1 & 0xFFFFFF, so
                        // 0xFFFFFFFF (opaque white).
                        out[n] = (255 << 24) | (bytes[i][j] - 1 & 0x00FFFFFF);
                    }
                }
            }
        }
        return Image.createImage(out, width, height);
    }

    /**
     * Called through callSerially from the countdown thread. The text is the localized valid
     * string with the minutes and seconds, e.g. Valid: 02:05.
     */
    private static void updateValidity(TextLabel validityLabel, final String minutes, final String seconds, Panel container) {
        validityLabel.setText(LocalStrings.getInstance().getString("valid", "Valid") + ": " + minutes + ":" + seconds);

        container.F7();
        container.K6();
    }
}
