/*
 * Drives the device screen through its own views against a SimulatedModule and checks both the
 * module's stored bytes and what the screen shows. Each test builds a module, starts it, opens the
 * device and acts through the button grid, a picker or a dialog. It then uses await until the
 * module and the view agree. Helpers find buttons by their visible label and idle the main looper
 * after acting, so posted work has run before the next check. An icon alpha of 1 is read as on,
 * and anything below 1 as off.
 */
package com.gardanex.app.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.LevelListDrawable;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gardanex.sim.SimulatedModule;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The device screen's jobs, driven from the screens against the simulated module. */
public class DeviceScreenTest extends UiTestBase {

    /**
     * Every module starts as the default device at ADDRESS named Kitchen, with only config byte 10
     * changed, to the panel model the test passes in.
     */
    private SimulatedModule module(int panelModel) {
        SimulatedModule m = SimulatedModule.defaultDevice(ADDRESS, "Kitchen");
        m.config[10] = (byte) panelModel;
        return m;
    }

    private GridView buttons() {
        return view(R.id.gridview_button);
    }

    /**
     * Renders each row afresh with getView(i, null, grid) and compares its label, so the lookup
     * sees the current labels without any layout pass. With no match it throws an AssertionError,
     * which the rename test catches while it waits.
     */
    private int position(String label) {
        GridView grid = buttons();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) row.findViewById(R.id.label_grid_item_button)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * A freshly rendered row rather than the one on screen, so alpha and icon level reflect the
     * adapter's current state.
     */
    private View row(String label) {
        GridView grid = buttons();
        return grid.getAdapter().getView(position(label), null, grid);
    }

    /**
     * The position doubles as the item id; idling afterwards lets handlers posted by the click
     * run.
     */
    private void tap(String label) {
        int p = position(label);
        buttons().performItemClick(row(label), p, p);
        ShadowLooper.idleMainLooper();
    }

    private float alpha(String label) {
        return row(label).findViewById(R.id.icon_grid_item_button).getAlpha();
    }

    /**
     * Idles first, so a fragment transaction committed by the previous action has run before the
     * tag lookup.
     */
    private View screen(String tag) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Returns null when no fragment has the tag, which lets tests assert that a dialog stayed
     * closed and lets await poll until one opens.
     */
    private AlertDialog dialog(String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    /**
     * Down time, event time and meta state are all 0; the event is recycled after dispatch because
     * obtain takes it from a pool.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the view's middle, as a finger gives it. */
    private static void touchMiddle(View v) {
        // Down and up land on the same point, half the width across and a third of the height
        // down, so the view sees a press with no movement.
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 3f);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 3f);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads a stored byte as unsigned, so (byte) 0xC8 gives 200 instead of -56, and 100 stays 100.
     */
    private static int u(byte b) {
        return b & 0xFF;
    }

    @Test
    public void opensThePanelOfItsPanelModel() {
        SimulatedModule m = module(2);
        // A locked module makes adding it ask for a new password, which the test then expects in
        // the module's superPassword.
        m.locked = true;
        start(m);
        click(R.id.setting);
        tapRow(R.id.list_setting, 0);
        tapRow(R.id.list_devices_to_add, 0);
        await("password asked", () -> dialog("DialogPasswordCreate") != null);
        AlertDialog d = dialog("DialogPasswordCreate");
        ((EditText) d.findViewById(R.id.value_password_new)).setText("1234");
        ((EditText) d.findViewById(R.id.value_password_confirm)).setText("1234");
        d.findViewById(R.id.dialog_button_one).performClick();
        await("connected", () -> device() != null && device().getCurrentStateCode() == 3);
        assertEquals("1234", m.superPassword);
        // Two back presses return to the main grid before the device is opened from it.
        click(R.id.button_back);
        click(R.id.button_back);
        openFromGrid();
        assertTrue(view(R.id.button_fan_switch).isShown());
        // For panel model 2 the expected order puts Light 1 first and Heater 1 fourth, with both
        // LED buttons after the first six.
        assertEquals(0, position("Light 1"));
        assertEquals(3, position("Heater 1"));
        assertTrue(position("Colour LED 1") > 5);
        assertTrue(position("Cold/warm LED 1") > 5);
    }

    @Test
    public void oldFirmwareOpensTheFirmwarePanelAndItsDialog() {
        SimulatedModule m = module(2);
        // The revision string that this test expects to open the firmware panel instead of the
        // button grid.
        m.softwareRevision = "YSIT-BTLE-W320-AP-4.2";
        // the update the dialog starts stays open, so the panel and the dialog can be looked at
        m.acceptsImages = false;
        start(m);
        openDevice();
        assertEquals(activity.getString(R.string.desc_firmware_update_required),
                ((TextView) view(R.id.text)).getText().toString());
        // The firmware panel replaces the grid, so no button grid exists.
        assertNull(activity.findViewById(R.id.gridview_button));
        assertNotNull(dialog("DialogFirmwareUpdate"));
    }

    @Test
    public void relayOnAndOff() {
        SimulatedModule m = start(module(2));
        openDevice();
        tap("Light 1");
        // Light 1 is bit 0 of values[0]; the await needs both the module bit and the icon alpha,
        // so neither side alone passes.
        await("relay on", () -> (m.values[0] & 1) != 0 && alpha("Light 1") == 1f);
        tap("Light 1");
        await("relay off", () -> (m.values[0] & 1) == 0 && alpha("Light 1") < 1f);
    }

    @Test
    public void dimmerOnAndOff() {
        SimulatedModule m = start(module(2));
        openDevice();
        tap("Ventilation");
        // Ventilation is values[2]; a tap turns it fully on at 100, and a second tap turns it off
        // at 0.
        await("dimmer on", () -> u(m.values[2]) == 100 && alpha("Ventilation") == 1f);
        tap("Ventilation");
        await("dimmer off", () -> m.values[2] == 0 && alpha("Ventilation") < 1f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dimmerLevelOnTheCircleSeekbar() {
        SimulatedModule m = start(module(2));
        openDevice();
        tap("Heater 1");
        ViewGroup seekbar = (ViewGroup) screen("FragmentCircleSeekbar").findViewById(R.id.seekbar);
        View thumb = null;
        // The thumb is picked by its class's simple name; if several children match, the last one
        // wins.
        for (int i = 0; i < seekbar.getChildCount(); i++) {
            if (seekbar.getChildAt(i).getClass().getSimpleName().equals("Thumb")) {
                thumb = seekbar.getChildAt(i);
            }
        }
        // The thumb is pressed first, then the drag from y 300 to y 150 goes straight to the
        // seekbar.
        touch(thumb, MotionEvent.ACTION_DOWN, 1, 1);
        seekbar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        seekbar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 150, 0));
        seekbar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 150, 0));
        // Strictly between 0 and 100, so the drag must have set a partial level rather than full
        // on or off.
        await("level set", () -> m.values[3] > 0 && m.values[3] < 100);
        TextView value = textView(seekbar, String.valueOf(m.values[3]));
        // the label's size is its dimension in pixels, on any density
        assertEquals(activity.getResources().getDimension(R.dimen.power_seekbar_number_big_font_size), value.getTextSize(), 0.5f);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * TextView whose text matches exactly, or null.
     */
    private static TextView textView(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fanWithItsTimer() {
        SimulatedModule m = module(1);
        // Timer 0 is stored before start, so the fan opens with its timer running.
        m.timers.put(0, new byte[]{0x34, (byte) 0x92, 0, 1});
        start(m);
        openDevice();
        tap("Fan");
        // on, and running on its timer: the icon shows its animated level
        await("fan on", () -> u(m.values[1]) == 100
                && ((ImageView) row("Fan").findViewById(R.id.icon_grid_item_button)).getDrawable().getLevel() == 2);
        // Lowers the fan's level from the module side; the next tap is expected to bring it back
        // to 100, not switch it off.
        m.values[1] = 40;
        tap("Fan");
        await("timer runs it at full power", () -> u(m.values[1]) == 100);
    }

    @Test
    public void coldWarmPickerAndItsOffButton() {
        SimulatedModule m = start(module(2));
        openDevice();
        tap("Cold/warm LED 1");
        View picker = screen("FragmentColdWarmPicker");
        touchMiddle(picker.findViewById(R.id.cold_warm_picker_background));
        // Cold and warm are values[8] and values[9]; either being non-zero counts as set.
        await("cold/warm set", () -> (m.values[8] != 0 || m.values[9] != 0) && alpha("Cold/warm LED 1") == 1f);
        // The picker's cold percentage must also have moved off 0%.
        assertFalse("0%".equals(((TextView) picker.findViewById(R.id.cold_percent)).getText().toString()));
        picker.findViewById(R.id.button_shut_down_light).performClick();
        await("cold/warm off", () -> m.values[8] == 0 && m.values[9] == 0 && alpha("Cold/warm LED 1") < 1f);
    }

    @Test
    public void colourPickerAndItsOffButton() {
        SimulatedModule m = start(module(2));
        openDevice();
        tap("Colour LED 1");
        View picker = screen("FragmentColorPicker");
        touchMiddle(picker.findViewById(R.id.color_picker_background));
        // The colour channel is values[5] to values[7]; any non-zero component counts as on, and
        // off needs all three at 0.
        await("colour set", () -> (m.values[5] != 0 || m.values[6] != 0 || m.values[7] != 0) && alpha("Colour LED 1") == 1f);
        picker.findViewById(R.id.button_shut_down_light).performClick();
        await("colour off", () -> m.values[5] == 0 && m.values[6] == 0 && m.values[7] == 0 && alpha("Colour LED 1") < 1f);
    }

    @Test
    public void ledGroupOnAndOff() {
        SimulatedModule m = module(2);
        // The group mask and preset 8 both carry 0x02 in their first byte, and the awaits expect
        // values[0] to become exactly 0x02 when the group is on.
        m.groupMasks.put(0x10, new byte[]{0x02, 0, 0, 0});
        byte[] preset = new byte[18];
        preset[0] = 0x02;
        m.presets.put(8, preset);
        start(m);
        openDevice();
        // Group 1 (relay 1 here) takes the first button's place.
        tap("Light 1");
        await("group on", () -> m.values[0] == 0x02 && alpha("Light 1") == 1f);
        tap("Light 1");
        await("group off", () -> m.values[0] == 0 && alpha("Light 1") < 1f);
    }

    /**
     * Long-press, first popup item, rename dialog, then the positive button. It returns the name
     * field so a caller can read the error left after a rejected name.
     */
    private EditText rename(String label, String name) {
        GridView grid = buttons();
        int p = position(label);
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(label), p, p);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AlertDialog d = dialog("DialogModuleRename");
        EditText text = (EditText) d.findViewById(R.id.text_name);
        text.setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return text;
    }

    @Test
    public void renameAButtonsModuleFromItsLongPressMenu() {
        SimulatedModule m = start(module(2));
        openDevice();
        // An empty name and a ten-character non-ASCII name must each leave an error on the field,
        // and neither may reach the module.
        assertNotNull(rename("Colour LED 1", "").getError());
        assertNotNull(rename("Colour LED 1", "\u00e4\u00e4\u00e4\u00e4\u00e4\u00e4\u00e4\u00e4\u00e4\u00e4").getError());
        assertTrue(m.channelNames.isEmpty());
        rename("Colour LED 1", "Mood");
        // Colour LED 1's name is stored at channel 7.
        await("renamed", () -> "Mood".equals(m.channelNames.get(7)));
        // position throws until the grid shows the new label, so the exception counts as not yet.
        await("label", () -> { try { return position("Mood") >= 0; } catch (AssertionError e) { return false; } });
    }

    @Test
    public void saveASceneRefusedWhileAllIsOff() {
        SimulatedModule m = start(module(4));
        openDevice();
        click(R.id.button_save_scene);
        // With everything off, only a toast appears and no save dialog opens.
        assertEquals(activity.getString(R.string.desc_can_not_save_scene_when_all_off), ShadowToast.getTextOfLatestToast());
        assertNull(dialog("DialogSaveScene"));
        tap("Quartz lamp");
        // Waits until the screen's device also sees the lamp on, so the second save attempt is not
        // refused like the first.
        await("lamp on", () -> (m.values[0] & 1) != 0 && device().getChannels().size() > 0 && !device().isAllOff());
        click(R.id.button_save_scene);
        Shadows.shadowOf(dialog("DialogSaveScene")).clickOnItem(0);
        // Choosing item 0 must store preset 0 with the lamp's bit 0 set.
        await("scene saved", () -> m.presets.containsKey(0) && (m.presets.get(0)[0] & 1) != 0);
    }

    @Test
    public void applyAndCancelASceneFromTheSceneTab() {
        SimulatedModule m = module(4);
        byte[] preset = new byte[18];
        // Preset 0's first byte is 0x03, which the apply step expects to find copied into
        // values[0].
        preset[0] = 0x03;
        m.presets.put(0, preset);
        start(m);
        addDevice();
        click(R.id.radio_scene);
        GridView scenes = (GridView) screen("FragmentMainScene").findViewById(R.id.gridview_main);
        await("scene listed", () -> scenes.getAdapter().getCount() == 1);
        View cell = scenes.getAdapter().getView(0, null, scenes);
        assertEquals("Candlelight", ((TextView) cell.findViewById(R.id.label_grid_item_scene_name)).getText().toString());
        scenes.performItemClick(cell, 0, 0);
        // A tap on the scene applies it and marks preset 0 as in use; a second tap cancels it,
        // giving -1 and all off.
        await("applied", () -> m.presetInUse == 0 && m.values[0] == 3 && sceneAlpha(scenes) == 1f);
        // A fresh cell, so the second click goes to a view rendered from the adapter's current
        // state.
        scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
        await("cancelled", () -> m.presetInUse == -1 && m.values[0] == 0 && sceneAlpha(scenes) < 1f);
    }

    private static float sceneAlpha(GridView scenes) {
        return scenes.getAdapter().getView(0, null, scenes).findViewById(R.id.icon_grid_item_scene).getAlpha();
    }

    @Test
    public void shutEverythingOff() {
        SimulatedModule m = module(2);
        // The module starts with these outputs on, and the first await makes the screen show that,
        // so the later off checks cannot pass without the shutdown.
        m.values[0] = 0x0F;
        m.values[2] = 100;
        start(m);
        openDevice();
        await("on", () -> alpha("Light 1") == 1f);
        click(R.id.button_shutdown_all);
        await("all off", () -> m.values[0] == 0 && m.values[2] == 0 && alpha("Light 1") < 1f && alpha("Ventilation") < 1f);
    }

    private int silentLevel() {
        // The fan switch's drawable is a LevelListDrawable whose level is read as the silent
        // state: 1 on, 0 off.
        return ((LevelListDrawable) ((ImageView) view(R.id.button_fan_switch)).getDrawable()).getLevel();
    }

    @Test
    public void silentModeOnAndOff() {
        SimulatedModule m = start(module(0));
        openDevice();
        // The test compares config[1] with its starting value rather than a fixed number, so it
        // holds whichever bit the silent flag uses.
        byte before = m.config[1];
        click(R.id.button_fan_switch);
        await("silent on", () -> m.config[1] != before && silentLevel() == 1);
        click(R.id.button_fan_switch);
        await("silent off", () -> m.config[1] == before && silentLevel() == 0);
    }

    @Test
    public void pickTheDevicesIcon() {
        start(module(2));
        openDevice();
        view(R.id.icon_device).performLongClick();
        AlertDialog d = dialog("DialogIconPicker");
        GridView icons = (GridView) d.findViewById(R.id.gridview_icon);
        View icon = icons.getAdapter().getView(2, null, icons);
        icons.performItemClick(icon, 2, 2);
        ShadowLooper.idleMainLooper();
        // Each icon cell's tag holds its drawable resource id, which both the device screen and
        // the main grid cell must then show.
        int chosen = (Integer) icon.getTag();
        assertEquals(chosen, Shadows.shadowOf(((ImageView) view(R.id.icon_device)).getDrawable()).getCreatedFromResId());
        click(R.id.button_back);
        // After going back, cell 0 of the main grid is this device, and it must show the same
        // icon.
        View cell = ((GridView) view(R.id.gridview_main)).getAdapter().getView(0, null, view(R.id.gridview_main));
        assertEquals(chosen, Shadows.shadowOf(((ImageView) cell.findViewById(R.id.icon_grid_item_main)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void balconyCurtainUpDownAndStop() {
        SimulatedModule m = start(SimulatedModule.balcony(ADDRESS, "Balcony"));
        openDevice();
        // A balcony module shows no silent-mode switch.
        assertFalse("no silent-mode switch", view(R.id.button_fan_switch).isShown());
        tap("Up");
        // Up sets values[0] to 0x08 and Down to 0x10, replacing rather than adding bits; Down also
        // dims Up, and Stop clears both.
        await("up", () -> m.values[0] == 0x08 && alpha("Up") == 1f);
        tap("Down");
        await("down", () -> m.values[0] == 0x10 && alpha("Down") == 1f && alpha("Up") < 1f);
        tap("Stop");
        await("stopped", () -> m.values[0] == 0 && alpha("Down") < 1f);
    }
}
