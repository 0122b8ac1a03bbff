package app.i18n;

import app.ui.util.ImageLoader;
import theming.LocalStringsCallback;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the localization and theme manager of the UI toolkit (a Codename One style toolkit that
 * can't be had here): it holds the bundle of the current language, from the theme resource's
 * localization bundles, and looks keys up in it; a key that the bundle lacks gives the code's default.
 */
public class LocalStrings {
    private static final LocalStrings INSTANCE = new LocalStrings();

    private Map<String, String> bundle;
    private Map<String, String> themeProps = new HashMap<>();
    private LocalStringsCallback callback;

    public static LocalStrings getInstance() {
        return INSTANCE;
    }

    /** Opens a theme resource, such as "/theme_agrar_card". */
    public static ImageLoader openLayered(String resource) {
        return ImageLoader.open(resource);
    }

    public static ImageLoader openBundle(String resource) {
        return openLayered(resource);
    }

    public static ImageLoader openResources(String resource) {
        return openLayered(resource);
    }

    public static ImageLoader loadTheme(String resource) {
        return openLayered(resource);
    }

    public String getString(String key, String defaultValue) {
        Map<String, String> b = bundle;
        String v = b == null || key == null ? null : b.get(key);
        return v == null ? defaultValue : v;
    }

    public String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String localize(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public Map<String, String> getBundle() {
        return bundle;
    }

    public void setBundle(Map<String, String> bundle) {
        this.bundle = bundle;
    }

    public void setLanguage(Map<String, String> bundle) {
        setBundle(bundle);
    }

    public void setTheme(Map<String, String> bundle) {
        setBundle(bundle);
    }

    public boolean getThemeBoolean(String key, boolean defaultValue) {
        // themeProps is never filled here, so every key gives its default. In the toolkit, theme
        // constants come from the loaded theme.
        String v = themeProps.get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public app.widget.Image getImage(String name) {
        return ImageLoader.getInstance().getImage(name);
    }

    /** Kept for the theme; nothing here visits components with it. */
    public void setCallback(LocalStringsCallback callback) {
        this.callback = callback;
    }
}
