/*
 * Resolves the Android device's manufacturer, name and model by matching Build values against rows
 * of a bundled devices.csv asset. When no row matches or the asset can't be read, it falls back to
 * Build values. The first lookup fills three static fields, and later calls answer from them
 * without reading the file again.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

import com.codename1.impl.android.AndroidNativeUtil;

import io.CsvParser;

import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceNameResolver {

    /**
     * Shared cache filled on the first lookup; a non-null model means the CSV is not scanned
     * again.
     */
    private static String manufacturer, deviceName, model;

    /**
     * Upper-cases the first letter at the start and after any whitespace; non-letters leave the
     * flag set, so "pixel 7a" becomes "Pixel 7A".
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        boolean capitalize = true;
        String capitalizedString = "";
        for (char c : chars) {
            if (capitalize && Character.isLetter(c)) {
                capitalizedString += Character.toUpperCase(c);
                capitalize = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalize = true;
                }
                capitalizedString += c;
            }
        }
        return capitalizedString;
    }

    /**
     * Build.DEVICE and Build.MODEL are the two values matched against the CSV's third column, and
     * the capitalized model is the fallback name.
     */
    private static String lookupDevice(String prop) {
        String manufacturerStr = Build.DEVICE;
        String modelStr = Build.MODEL;
        String deviceStr = capitalizeWords(Build.MODEL);
        return resolveDevice(prop, manufacturerStr, modelStr, deviceStr);
    }

    private static String resolveDevice(String prop, String manufacturerStr, String modelStr, String deviceStr) {

        if (model == null) {
            try (InputStreamReader in = new InputStreamReader(AndroidNativeUtil.getActivity().getAssets().open("devices.csv"), "UTF-8")) {
                for (String[] record : new CsvParser().parse(in)) {
                    if (record != null && record.length >= 3) {
                        // When the trimmed first field's second character is a quote, the first
                        // two characters and the last one are cut, so x"Acme" becomes Acme.
                        if (record[0].trim().length() > 2 && record[0].trim().charAt(1) == '"') {
                            record[0] = record[0].trim().substring(2, record[0].trim().length() - 1);
                        }
                        // The first matching row wins, and later rows are not read.
                        if (record[2].equals(manufacturerStr) || record[2].equals(modelStr)) {
                            manufacturer = record[0];
                            deviceName = record[1];
                            model = record[2];
                            break;
                        }
                    }

                }
            } catch (IOException ioe) {
                // fall back to the Build values below
            }
            // Each field still null after the scan takes its Build-derived value.
            if (manufacturer == null) {
                manufacturer = Build.MANUFACTURER;
            }
            if (deviceName == null) {
                deviceName = deviceStr;
            }
            if (model == null) {
                model = modelStr;
            }
        }

        // Any property other than manufacturer or name returns the model.
        switch (prop) {
            case "manufacturer":
                return manufacturer;
            case "name":
                return deviceName;
            case "model":
            default:
                return model;
        }
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public static String getManufacturer() {
        return lookupDevice("manufacturer");
    }

    public static String getModel() {
        return lookupDevice("model");
    }

    public static String getDeviceName() {
        return lookupDevice("name");
    }
}
