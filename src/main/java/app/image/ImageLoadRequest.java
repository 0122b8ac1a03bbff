/*
 * Downloads an image over HTTP, decodes and optionally scales it in readResponse, then in
 * onSuccess delivers it either to a target Label or into a Map item of a list model. readResponse
 * must run first because it sets the image field that onSuccess reads. Label updates are queued on
 * the display thread through callSerially. List results are stored with storeResult, and the owner
 * is then revalidated or repainted. loadAsync first tries decodeImage on the key and queues a
 * network request only when that gives null.
 */
package app.image;

import app.ui.util.EventDispatcher;
import app.widget.App;
import app.widget.Component;
import app.widget.Image;
import app.widget.Label;
import app.widget.ListComponent;
import app.widget.MapIcon;

import events.EventHandler;

import geom.LayoutParamsBuilder;

import imaging.ImageFiles;
import imaging.ImageIcons;
import imaging.UrlIcons;
import imaging.UrlImage;

import io.HttpRequest;
import io.ImageFormats;
import io.NetworkManager;
import io.Separator;
import io.UrlFormats;

import ui.list.SelectableListModel;
import ui.list.SelectionListModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ImageLoadRequest extends HttpRequest {

    /**
     * A value of -1 leaves the request's maximum size unset; setupRequest applies only values
     * above -1.
     */
    private static int defaultMaxSize = -1;

    private String resourcePath;

    /**
     * Passed to UrlImage.createFromData when a streamed response is decoded without a
     * resourcePath.
     */
    private boolean strictFit;

    /**
     * Set by readResponse and read by onSuccess, which also passes it, unscaled, to fireComplete.
     */
    private MapIcon image;

    /**
     * Gives readResponse its target dimensions when no targetSize is set.
     */
    private Image preloadImage;

    /**
     * When set, onSuccess updates this label and returns before storeResult and fireComplete.
     */
    private Label targetComponent;

    /**
     * Receives list results, and is revalidated or repainted after each one is stored.
     */
    private Component ownerComponent;

    private int itemIndex;

    private SelectableListModel listModel;

    /**
     * Set by loadAsync; it selects the file or URL-data decoding path in readResponse instead of a
     * plain MapIcon read.
     */
    private boolean fromStream;

    /**
     * Used by equals to identify requests, and passed to UrlImage.createFromData as the image's
     * URL.
     */
    private String sourceUrl;

    private String itemKey;

    /**
     * Read through isLoaded, which decides in onSuccess between updating the label's icon objects
     * and calling setImage.
     */
    private boolean loaded;

    private LayoutParamsBuilder targetSize;

    private static boolean defaultKeepAspect;

    /**
     * Copied from defaultKeepAspect when the instance is built, so later changes to the static
     * value don't affect existing requests.
     */
    private boolean keepAspect = defaultKeepAspect;

    /**
     * When true, every stored list result revalidates the owner's parent container instead of only
     * the first one.
     */
    private static boolean alwaysRefresh;

    /**
     * When true, decodeImage and readResponse scale while decoding; when false they don't, and
     * storeResult scales list results instead.
     */
    private static boolean scalingEnabled = true;

    private static EventDispatcher errorListeners;

    public ImageLoadRequest(String url, EventHandler response) {
        setupRequest(url);
        addResponseListener(response);
        setCacheable(true);
    }

    /**
     * A non-null file takes precedence, so an unsupported file gives null even when a URL is
     * passed. With preload, the result of the icon factory is returned without scaling. With
     * keepAspect, the image is loaded once at full size to read its dimensions and again at the
     * fitted size. For constraints 200x100 and a 400x400 image, the ratio is min(0.5, 0.25) =
     * 0.25, giving 100x100.
     */
    private static Image decodeImage(String url, boolean checkHD, String file, LayoutParamsBuilder constraints, Image preload, boolean keepAspect) {
        if (file != null) {
            if (ImageFormats.getInstance().isSupported(file)) {
                if (preload != null) {
                    return ImageIcons.create(file, preload);
                }
                if (scalingEnabled && constraints != null) {
                    int width = constraints.getWidth();
                    int height = constraints.getHeight();
                    if (keepAspect) {
                        Image img = ImageFiles.load(file, -1, -1);
                        float w = img.getWidth();
                        float h = img.getHeight();
                        float ratio = Math.min((float) width / (float) w, (float) height / (float) h);
                        height = (int) (h * ratio);
                        width = (int) (w * ratio);
                    }
                    return ImageFiles.load(file, width, height);
                } else {
                    return ImageFiles.load(file, -1, -1);
                }
            }
        } else if (url != null && UrlFormats.getInstance().isSupported(url)) {
            if (preload != null) {
                return UrlIcons.create(url, preload);
            }
            UrlImage ui;
            if (scalingEnabled && constraints != null) {
                int width = constraints.getWidth();
                int height = constraints.getHeight();
                if (keepAspect) {
                    Image img = UrlImage.load(url, -1, -1);
                    float w = img.getWidth();
                    float h = img.getHeight();
                    float ratio = Math.min((float) width / (float) w, (float) height / (float) h);
                    height = (int) (h * ratio);
                    width = (int) (w * ratio);
                }
                ui = UrlImage.load(url, width, height, checkHD);
            } else {
                ui = UrlImage.load(url, -1, -1, checkHD);
            }
            // A URL image without data counts as not available, so loadAsync falls back to the
            // network.
            if (ui.getData() == null) {
                return null;
            }
            return ui;
        }
        return null;
    }

    /**
     * decodeImage receives the key as its URL and highPriority as its checkHD flag; a hit goes to
     * the callback at once without any request. Otherwise the queued request is always high
     * priority, whatever highPriority was.
     */
    public static void loadAsync(String resourceUrl, EventHandler callback, String key, boolean highPriority) {
        Image img = decodeImage(key, highPriority, null, null, null, defaultKeepAspect);
        if (img != null) {
            callback.handle(new Separator(null, img));
            return;
        }
        ImageLoadRequest req = new ImageLoadRequest(resourceUrl, callback);
        req.fromStream = true;
        req.sourceUrl = key;
        req.setHighPriority(true);
        NetworkManager.getInstance().addToQueue(req);
    }

    private void setupRequest(String url) {
        setUrl(url);
        setUseCache(false);
        int maxSize = defaultMaxSize;
        if (maxSize > -1) {
            setMaxSize(maxSize);
        }
    }


    /**
     * Returns a new image scaled to the requested size.
     *
     * @param i          The image to scale
     * @param size       The requested size
     * @param keepAspect Whether to keep the aspect ratio of the image.
     * @return The scaled image.
     */
    private static Image scaleImage(Image i, LayoutParamsBuilder size,  boolean keepAspect) {
        // With keepAspect, the smaller of the two ratios keeps the whole image inside the size:
        // 300x150 into 100x100 gives ratios 0.33 and 0.67, so the result is 100x50. Casts to int
        // truncate fractional pixels.
        Image sc;
        if (keepAspect) {
            float cheight = i.getHeight();
            float cwidth = i.getWidth(); // Get current dimensions.
            float widthRatio = size.getWidth() / cwidth;
            float heightRatio = size.getHeight() / cheight;
            float ratio = Math.min(widthRatio, heightRatio); // Get the
            // smallest ratio
            cheight *= ratio;
            cwidth *= ratio;
            sc = i.scale((int) cwidth, (int) cheight);

        } else {
            sc = i.scale(size.getWidth(), size.getHeight());
        }
        return sc;
    }

    /**
     * Indicates if this image was successfully loaded.
     *
     * @return <code>true</code> if this image is loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * When no model is set, ownerComponent must be a ListComponent, otherwise the cast throws
     * ClassCastException. The image goes into the Map item under itemKey. setItem is called only
     * for a SelectionListModel.
     */
    protected void storeResult(int requestId, Image img) {
        SelectableListModel listModel = this.listModel;
        if (listModel == null) {
            Component parent = ownerComponent;
            listModel = ((ListComponent) parent).getListModel();
        }
        Map item = (Map) listModel.getItem(this.itemIndex);
        // Scales here only when decoding did not, that is, when scalingEnabled is false.
        if (!scalingEnabled) {
            if (targetSize != null) {
                img = scaleImage(img, targetSize, keepAspect);
            }
        }
        // The Map item is changed in place under itemKey before any setItem call.
        item.put(itemKey, img);
        if (listModel instanceof SelectionListModel) {
            ((SelectionListModel) listModel).setItem(this.itemIndex, item);
        }
    }

    /**
     * Errors reach listeners only through the static errorListeners. When it is unset, they are not
     * reported.
     */
    @Override
    protected void onError(int responseCode, String message) {
        if (errorListeners != null) {
            final Separator response = new Separator(this, responseCode, message);
            errorListeners.fireActionEvent(response);
        }
    }

    /**
     * Exceptions are forwarded the same way as errors, and dropped when no errorListeners is set.
     */
    @Override
    protected void onException(Exception exception) {
        if (errorListeners != null) {
            final Separator response = new Separator(this, exception);
            errorListeners.fireActionEvent(response);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Requests are equal only when both have the same non-null sourceUrl; a request without a
        // sourceUrl is not equal even to itself.
        if (o instanceof ImageLoadRequest) {
            String sUrl = ((ImageLoadRequest) o).sourceUrl;
            return sUrl != null && sUrl.equals(sourceUrl);
        }
        return false;
    }

    @Override
    protected void onSuccess() {
        image.getWidth();
        Image result = image;
        LayoutParamsBuilder constraints = targetSize;
        {
            // Rescales only when both width and height differ from the constraints: for
            // constraints 100x80, a 100x60 image keeps its size.
            if (constraints != null && constraints.getWidth() != result.getWidth() && constraints.getHeight() != result.getHeight()) {
                result = scaleImage(result, constraints, keepAspect);
            }
        }
        final Label t = targetComponent;
        if (t != null) {
            // Captured before the queued update, so the runnable can compare sizes and revalidate
            // the form only when the label's size changed.
            final LayoutParamsBuilder orig = targetComponent.getSize();
            if (t.getParentForm() != null) {
                final Image scaled = result;
                // callSerially runs the icon update later on the display thread, which is why the
                // image is copied into a final local.
                App.getDisplay().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoaded()) {
                            targetComponent.getIcon().setImage(scaled);
                            targetComponent.getDisabledIcon().setImage(scaled);
                            targetComponent.getPressedIcon().setImage(scaled);
                        } else {
                            targetComponent.setImage(scaled);
                        }
                        LayoutParamsBuilder current = targetComponent.getSize();
                        if (orig.getWidth() != current.getWidth() ||
                                orig.getHeight() != current.getHeight()) {
                            targetComponent.getParentForm().revalidate();
                        }
                    }
                });
            } else {
                // Without a parent form, the image is updated but nothing is revalidated.
                final Image scaled = result;
                App.getDisplay().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoaded()) {
                            targetComponent.getIcon().setImage(scaled);
                            targetComponent.getDisabledIcon().setImage(scaled);
                            targetComponent.getPressedIcon().setImage(scaled);
                        } else {
                            targetComponent.setImage(scaled);
                        }
                    }
                });
            }

            // The repaint is requested now, before the queued image update may have run.
            targetComponent.repaint();
            // The label path ends here, so no list item is stored and fireComplete is not called.
            return;
        }
        if (ownerComponent != null) {
            storeResult(itemIndex, result);
            if (ownerComponent.getParentContainer() != null) {
                if (alwaysRefresh) {
                    ownerComponent.getParentContainer().revalidate();
                } else {
                    // revalidate only for the first loaded image, later ones just repaint
                    Object doDSRevalidate = ownerComponent.getClientProperty("$imgDSReval");
                    if (doDSRevalidate == null) {
                        ownerComponent.putClientProperty("$imgDSReval", Boolean.TRUE);
                        ownerComponent.getParentContainer().revalidate();
                    } else {
                        ownerComponent.repaint();
                    }
                }
            }
        }
        // Listeners get the decoded image, not the possibly rescaled result.
        fireComplete(new Separator(this, image));
    }

    @Override
    protected void readResponse(InputStream is) throws IOException {
        // A value of -1 means no target dimension, which leaves the image unscaled.
        int targetWidth = -1;
        int targetHeight = -1;
        // targetSize takes precedence over preloadImage, and neither is used when scalingEnabled
        // is false.
        if (scalingEnabled) {
            if (targetSize != null) {
                targetWidth = targetSize.getWidth();
                targetHeight = targetSize.getHeight();
            } else if (preloadImage != null) {
                targetWidth = preloadImage.getWidth();
                targetHeight = preloadImage.getHeight();
            }
        }
        if (fromStream) {
            if (resourcePath != null) {
                image = ImageFiles.loadStream(resourcePath, is, targetWidth, targetHeight);
            } else {
                MapIcon mi = MapIcon.read(is);
                // Fits the image inside the targets while keeping its proportions: targets of
                // 200x200 and a 400x100 image give a ratio of min(0.5, 2) = 0.5, so the result is
                // 200x50.
                if (keepAspect) {
                    float w = mi.getWidth();
                    float h = mi.getHeight();
                    float ratio = Math.min((float) targetWidth / (float) w, (float) targetHeight / (float) h);
                    targetHeight = (int) (h * ratio);
                    targetWidth = (int) (w * ratio);
                }
                // The encoded data is rescaled only when at least one target dimension was set.
                if (targetWidth > -1 || targetHeight > -1) {
                    mi = mi.scaleEncoded(targetWidth, targetHeight);
                }
                image = UrlImage.createFromData(sourceUrl, mi.getData(), targetWidth, targetHeight, strictFit);
                // When createFromData gives null, the decoded MapIcon itself is kept.
                if (image == null) {
                    image = mi;
                }
            }
        } else {
            // Plain responses are decoded without scaling here; onSuccess may scale them later.
            image = MapIcon.read(is);
        }
    }
}
