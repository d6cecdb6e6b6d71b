/*
 * Stores per-device settings as Properties text in the "app.conf" shared preferences, one string
 * per device address, and builds the button layout for each panel type. getConfigValue and
 * setConfigValue both go through loadConfig, and setConfigValue writes back through saveConfig, so
 * each write rereads and rewrites all of that device's stored text. Button layouts are built as
 * new maps on every call. Each key is a channel type name followed by a channel index, such as
 * "RELAY0", and maps to a ButtonInfo made from string and drawable resources.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PanelConfig {

    /**
     * Parses the device's whole stored text on each call; if nothing is stored or the key is
     * absent, defaultValue is returned.
     */
    public static String getConfigValue(Context context, GardanexDevice device, String key, String defaultValue) {
        Properties properties = loadConfig(context, device);
        return properties.getProperty(key, defaultValue);
    }

    /**
     * The first ButtonInfo argument runs from 0 to 5 in the order of the puts, not by channel
     * index: SCR1 gets 2 and SCR0 gets 3.
     */
    private static Map buildMainButtons(Context context) {
        Map buttons = new HashMap();

        // The number 1 or 2 is passed as a format argument to label_button_light, so both relay
        // buttons share one string resource.
        buttons.put(ButtonType.RELAY.name() + 0, new ButtonInfo(0, context.getString(R.string.label_button_light, 1), R.drawable.ic_icon_050));
        buttons.put(ButtonType.RELAY.name() + 1, new ButtonInfo(1, context.getString(R.string.label_button_light, 2), R.drawable.ic_icon_051));
        buttons.put(ButtonType.SCR.name() + 1, new ButtonInfo(2, context.getString(R.string.label_button_air_change), R.drawable.ic_icon_052));


        buttons.put(ButtonType.SCR.name() + 0, new ButtonInfo(3, context.getString(R.string.label_button_blow), R.drawable.ic_icon_053));
        buttons.put(ButtonType.RELAY.name() + 2, new ButtonInfo(4, context.getString(R.string.label_button_music), R.drawable.ic_icon_054));
        buttons.put(ButtonType.RELAY.name() + 3, new ButtonInfo(5, context.getString(R.string.label_button_reserve), R.drawable.ic_icon_055));

        return buttons;
    }

    /**
     * Compared with the main layout, relay 1 becomes the spare at the end, and relays 2 and 3
     * become the two heater buttons.
     */
    private static Map buildHeaterButtons(Context context) {
        Map buttons = new HashMap();

        buttons.put(ButtonType.RELAY.name() + 0, new ButtonInfo(0, context.getString(R.string.label_button_light_without_index), R.drawable.ic_icon_057));
        buttons.put(ButtonType.SCR.name() + 1, new ButtonInfo(1, context.getString(R.string.label_button_air_change), R.drawable.ic_icon_052));
        buttons.put(ButtonType.SCR.name() + 0, new ButtonInfo(2, context.getString(R.string.label_button_blow), R.drawable.ic_icon_053));
        buttons.put(ButtonType.RELAY.name() + 2, new ButtonInfo(3, context.getString(R.string.label_button_heater, 1), R.drawable.ic_icon_058));
        buttons.put(ButtonType.RELAY.name() + 3, new ButtonInfo(4, context.getString(R.string.label_button_heater, 2), R.drawable.ic_icon_059));
        buttons.put(ButtonType.RELAY.name() + 1, new ButtonInfo(5, context.getString(R.string.label_button_reserve), R.drawable.ic_icon_055));

        return buttons;
    }

    /**
     * Uses a third SCR channel, SCR2, as the first heater, while relay 1 stays a second light
     * button.
     */
    private static Map buildLightHeaterButtons(Context context) {
        Map buttons = new HashMap();

        buttons.put(ButtonType.RELAY.name() + 0, new ButtonInfo(0, context.getString(R.string.label_button_light, 1), R.drawable.ic_icon_060));
        buttons.put(ButtonType.RELAY.name() + 1, new ButtonInfo(1, context.getString(R.string.label_button_light, 2), R.drawable.ic_icon_061));

        buttons.put(ButtonType.SCR.name() + 1, new ButtonInfo(2, context.getString(R.string.label_button_air_change), R.drawable.ic_icon_052));
        buttons.put(ButtonType.SCR.name() + 2, new ButtonInfo(3, context.getString(R.string.label_button_heater, 1), R.drawable.ic_icon_062));
        buttons.put(ButtonType.RELAY.name() + 2, new ButtonInfo(4, context.getString(R.string.label_button_heater, 2), R.drawable.ic_icon_063));
        buttons.put(ButtonType.RELAY.name() + 3, new ButtonInfo(5, context.getString(R.string.label_button_reserve), R.drawable.ic_icon_055));

        return buttons;
    }

    /**
     * All six buttons are relays 0 to 5. Up, stop and down take the first three numbers but use
     * relays 3, 5 and 4.
     */
    private static Map buildCurtainButtons(Context context) {
        Map buttons = new HashMap();

        buttons.put(ButtonType.RELAY.name() + 3, new ButtonInfo(0, context.getString(R.string.label_button_up), R.drawable.ic_icon_064));
        buttons.put(ButtonType.RELAY.name() + 5, new ButtonInfo(1, context.getString(R.string.label_button_stop), R.drawable.ic_icon_065));
        buttons.put(ButtonType.RELAY.name() + 4, new ButtonInfo(2, context.getString(R.string.label_button_down), R.drawable.ic_icon_066));
        buttons.put(ButtonType.RELAY.name() + 0, new ButtonInfo(3, context.getString(R.string.label_button_light_without_index), R.drawable.ic_icon_057));
        buttons.put(ButtonType.RELAY.name() + 1, new ButtonInfo(4, context.getString(R.string.label_button_drying), R.drawable.ic_icon_067));
        buttons.put(ButtonType.RELAY.name() + 2, new ButtonInfo(5, context.getString(R.string.label_button_reserve), R.drawable.ic_icon_055));

        return buttons;
    }

    /**
     * Four relays and two SCR channels, all with the same icon; each light type has its own label.
     */
    private static Map buildLampButtons(Context context) {
        Map buttons = new HashMap();

        buttons.put(ButtonType.RELAY.name() + 0, new ButtonInfo(0, context.getString(R.string.label_button_quartz_lamp), R.drawable.ic_icon_057));
        buttons.put(ButtonType.RELAY.name() + 1, new ButtonInfo(1, context.getString(R.string.label_button_down_light, 1), R.drawable.ic_icon_057));
        buttons.put(ButtonType.RELAY.name() + 2, new ButtonInfo(2, context.getString(R.string.label_button_down_light, 2), R.drawable.ic_icon_057));
        buttons.put(ButtonType.RELAY.name() + 3, new ButtonInfo(3, context.getString(R.string.label_button_spot_light), R.drawable.ic_icon_057));
        buttons.put(ButtonType.SCR.name() + 0, new ButtonInfo(4, context.getString(R.string.label_button_table_lamp), R.drawable.ic_icon_057));
        buttons.put(ButtonType.SCR.name() + 1, new ButtonInfo(5, context.getString(R.string.label_button_floor_lamp), R.drawable.ic_icon_057));

        return buttons;
    }

    /**
     * Builds the same keys, numbers, labels and icons as buildLampButtons.
     */
    private static Map buildLampPanelButtons(Context context) {
        Map buttons = new HashMap();

        buttons.put(ButtonType.RELAY.name() + 0, new ButtonInfo(0, context.getString(R.string.label_button_quartz_lamp), R.drawable.ic_icon_057));
        buttons.put(ButtonType.RELAY.name() + 1, new ButtonInfo(1, context.getString(R.string.label_button_down_light, 1), R.drawable.ic_icon_057));
        buttons.put(ButtonType.RELAY.name() + 2, new ButtonInfo(2, context.getString(R.string.label_button_down_light, 2), R.drawable.ic_icon_057));
        buttons.put(ButtonType.RELAY.name() + 3, new ButtonInfo(3, context.getString(R.string.label_button_spot_light), R.drawable.ic_icon_057));
        buttons.put(ButtonType.SCR.name() + 0, new ButtonInfo(4, context.getString(R.string.label_button_table_lamp), R.drawable.ic_icon_057));
        buttons.put(ButtonType.SCR.name() + 1, new ButtonInfo(5, context.getString(R.string.label_button_floor_lamp), R.drawable.ic_icon_057));

        return buttons;
    }

    // Button layout of a panel type, keyed by channel type name plus channel index.
    public static Map getButtons(Context context, int deviceType) {
        Map map;
        switch (deviceType) {
            case 0:
                map = buildMainButtons(context);
                break;
            case 1:
                map = buildHeaterButtons(context);
                break;
            case 2:
                map = buildLightHeaterButtons(context);
                break;
            case 3:
                map = buildCurtainButtons(context);
                break;
            case 4:
                map = buildLampButtons(context);
                break;
            case 5:
                map = buildLampPanelButtons(context);
                break;
            default:
                // Any type outside 0 to 5 throws an unchecked RuntimeException with no message.
                throw new RuntimeException();
        }
        return map;
    }

    /**
     * With nothing stored, the empty string loads as an empty Properties, never null.
     */
    public static Properties loadConfig(Context context, GardanexDevice device) {
        // Private mode keeps the preferences file to this app; the device address is the key for
        // its text.
        String content = context.getSharedPreferences("app.conf", Context.MODE_PRIVATE).getString(device.getAddress(), "");

        Properties properties = new Properties();
        Reader reader = null;
        try {
            reader = new StringReader(content);
            // load declares IOException, so the catch is required; it is rethrown unchecked.
            properties.load(reader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // A failure to close is only logged, because the properties are already loaded by
            // then.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.warn("Config", "", e);
                }
            }
        }

        return properties;
    }

    private static void saveConfig(Context context, GardanexDevice device, Properties properties) {
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            // store writes a timestamp comment line first (null adds no other comment), and load
            // skips it as a comment on the next read.
            properties.store(sw, null);
            String content = sw.toString();
            SharedPreferences.Editor editor = context.getSharedPreferences("app.conf", Context.MODE_PRIVATE).edit();
            editor.putString(device.getAddress(), content);
            // commit saves before returning, so a loadConfig right afterwards reads the new text.
            editor.commit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    Logger.warn("Config", "", e);
                }
            }
        }
    }

    /**
     * Read-modify-write of the whole property set: the device's other keys are kept, and only this
     * key is added or replaced.
     */
    public static void setConfigValue(Context context, GardanexDevice device, String key, String value) {
        Properties properties = loadConfig(context, device);
        // setProperty with a null key or value throws NullPointerException before anything is
        // saved.
        properties.setProperty(key, value);
        saveConfig(context, device, properties);
    }
}
