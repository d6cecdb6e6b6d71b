/*
 * Exercises each settings job end to end through the UiTestBase helpers: every test starts the app
 * against a simulated module, walks the screens with taps, waits with await for a toast or for the
 * module's simulated fields, then asserts on both the screen and the module. The private helpers
 * here look views up with top, so each step only sees the visible, topmost screen. Every press or
 * tap idles the main looper afterwards, so posted work runs before the next step. Dialogs are
 * found by their fragment tag and returned only while showing, so a null result means the dialog
 * has closed.
 */
package com.gardanex.app.android.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardanex.sim.SimulatedModule;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs, each from the settings icon of the main screen or of a device, as a user would. */
public class SettingsTest extends UiTestBase {
    @Test
    public void addingALockedModuleCreatesThenVerifiesItsPassword() {
        SimulatedModule module = start(SimulatedModule.defaultDevice(ADDRESS, "Hall"));
        // locked is set before the module is tapped in the add list, which is the path that leads
        // to the create-password dialog awaited below.
        module.locked = true;
        click(R.id.setting);
        // Row 0 of the settings list opens the add list; the other tests use row 1 for the delete
        // list and row 2 for the update list.
        tapRow(R.id.list_setting, 0);
        tapRow(R.id.list_devices_to_add, 0);
        await("create dialog", () -> dialog("DialogPasswordCreate") != null);
        // dialog_button_two cancels creation, and the await needs both the dialog gone and the
        // module's link dropped.
        dialog("DialogPasswordCreate").findViewById(R.id.dialog_button_two).performClick();
        await("cancelled", () -> dialog("DialogPasswordCreate") == null && !module.isConnected());
        // After the cancel the module only shows in the add list again once it advertises, hence
        // the wait for exactly one row.
        module.advertise();
        await("listed again", () -> count(R.id.list_devices_to_add) == 1);
        tapRow(R.id.list_devices_to_add, 0);
        await("create dialog again", () -> dialog("DialogPasswordCreate") != null);
        // enter returns the error on value_password_new while the dialog stays open: a mismatch
        // and a two-digit pair are each refused, and only the matching four-digit pair closes it,
        // giving null.
        assertEquals(text(R.string.error_password_mismatch), enter("DialogPasswordCreate", R.id.value_password_new, "1234", R.id.value_password_confirm, "1243"));
        assertEquals(text(R.string.error_password_too_short), enter("DialogPasswordCreate", R.id.value_password_new, "12", R.id.value_password_confirm, "12"));
        assertNull(enter("DialogPasswordCreate", R.id.value_password_new, "1234", R.id.value_password_confirm, "1234"));
        // State code 3 is the same condition addDevice waits for; after it the module holds the
        // created password as superPassword.
        await("connected", () -> device() != null && device().getCurrentStateCode() == 3);
        assertEquals("1234", module.superPassword);

        // the cancel left the device disabled, so only a restart connects it again
        module.disconnect();
        // Both sides must be down before the restart, so the new start meets a known disconnected
        // device.
        await("link down", () -> !module.isConnected() && device().getCurrentStateCode() != 3);
        // The restart reuses the same module object, which keeps superPassword "1234", so this
        // time the app asks to verify instead of create.
        start(module);
        await("verify dialog", () -> dialog("DialogPasswordVerify") != null);
        // enter's return is ignored here; the await polls until the verify dialog is showing again
        // with the wrong-value error on its field.
        enter("DialogPasswordVerify", R.id.value_password_verify, "9999");
        await("asked again", () -> dialog("DialogPasswordVerify") != null
                && text(R.string.error_password_verify_wrong_value).equals(error("DialogPasswordVerify", R.id.value_password_verify)));
        enter("DialogPasswordVerify", R.id.value_password_verify, "1234");
        // module.unlocked shows the module accepted the verified password, not just that the link
        // came up.
        await("connected again", () -> device().getCurrentStateCode() == 3 && module.unlocked);
    }

    @Test
    public void aDeletedDeviceLeavesTheGridAndStaysGoneAfterARestart() {
        SimulatedModule module = start(SimulatedModule.defaultDevice(ADDRESS, "Hall"));
        addDevice();
        assertEquals(1, count(R.id.gridview_main));
        click(R.id.setting);
        tapRow(R.id.list_setting, 1);
        // The await lets the removal finish before backing out, since the list only empties once
        // it is done.
        tapTop(R.id.list_devices_to_delete, 0);
        await("deleted", () -> count(R.id.list_devices_to_delete) == 0);
        // Two backs leave the delete list and then the settings screen, returning to the main
        // grid.
        press(R.id.button_back);
        press(R.id.button_back);
        assertEquals(0, count(R.id.gridview_main));
        assertFalse(module.isConnected());
        // Restarting against the same module checks the deletion was stored, not only dropped from
        // the grid's adapter.
        start(module);
        assertEquals(0, count(R.id.gridview_main));
    }

    @Test
    public void firmwareUpdateOfAnOldModuleCanBeCancelledThenShowsProgressAndSuccess() {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        // The revision is set before start, so the app reads this value when it connects; with it
        // the update button is enabled, whereas the default module's stays disabled.
        module.softwareRevision = "YSIT-BTLE-W320-AP-4.2";
        start(module);
        addDevice();
        click(R.id.setting);
        tapRow(R.id.list_setting, 2);
        assertTrue(updateButton().isEnabled());
        updateButton().performClick();
        // Runs the pending fragment transaction so the confirmation dialog exists before its
        // negative button is pressed.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) dialog("DialogFirmwareUpdate")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button closes the dialog and sends nothing, so module.image stays null.
        assertNull(dialog("DialogFirmwareUpdate"));
        assertNull(module.image);

        updateButton().performClick();
        ShadowLooper.idleMainLooper();
        // The same tag now holds the progress dialog; it is kept in a local so its bar and text
        // can still be read once success is shown.
        Dialog progress = dialog("DialogFirmwareUpdate");
        await("success", () -> dialog("DialogInformation") != null);
        // At success the bar reads 100 and the text is the percent format filled with 100f.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.firmware_update_progress_bar)).getProgress());
        assertEquals(activity.getString(R.string.firmware_update_percent_text, 100f),
                ((TextView) progress.findViewById(R.id.firmware_update_text)).getText().toString());
        assertEquals(text(R.string.desc_firmware_update_success),
                ((TextView) dialog("DialogInformation").findViewById(android.R.id.message)).getText().toString());
        // The simulated module reports the new revision after taking the image.
        assertEquals("YSIT-BTLE-W320-AP-4.3", module.softwareRevision);
    }

    @Test
    public void theHiddenMenuOpensTheLedSettingWhichSavesModuleTypesAndNames() {
        SimulatedModule module = start(SimulatedModule.defaultDevice(ADDRESS, "Hall"));
        addDevice();
        click(R.id.setting);
        tapRow(R.id.list_setting, 2);
        assertFalse(updateButton().isEnabled());
        // Ten logo presses, about 20 ms apart on the wall clock, turn on the hidden menu, which
        // the toast confirms.
        for (int i = 0; i < 10; i++) {
            sleep(20);
            press(R.id.action_bar_logo);
        }
        assertEquals(text(R.string.hidden_menu_visible_now), ShadowToast.getTextOfLatestToast());
        // Two backs return to the main grid before the device is opened from its first item.
        press(R.id.button_back);
        press(R.id.button_back);
        tapTop(R.id.gridview_main, 0);
        // row fails the test if the LED setting label is not listed, so reaching it here depends
        // on the hidden menu being on.
        deviceSetting(R.string.label_led_setting);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the first layout selects each spinner's type
        ((EditText) top(R.id.name_0)).setText("Sofa"); // a typed name outlives a later type change
        ((Spinner) top(R.id.type_3)).setSelection(1);
        // The idle lets the spinner's selection run before saving, so the saved type is item 1.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        press(R.id.button_save);
        await("saved", () -> text(R.string.desc_operation_done).equals(ShadowToast.getTextOfLatestToast()));
        // Both saved values are read back at index 7 of the module's tables, the type from
        // config485 and the name from channelNames.
        assertEquals(0x20, module.config485[7]);
        assertEquals("Sofa", module.channelNames.get(7));
    }

    @Test
    public void renameRefusesBadLengthsAndTheNewNameSurvivesARestart() {
        SimulatedModule module = start(SimulatedModule.defaultDevice(ADDRESS, "Hall"));
        openDevice();
        deviceSetting(R.string.label_rename);
        EditText name = top(R.id.text_name);
        // A single space is refused as too short and the 19-character name as too long; both
        // errors are set on the field itself, not shown as toasts.
        name.setText(" ");
        press(R.id.button_confirm);
        assertEquals(text(R.string.error_name_too_short), String.valueOf(name.getError()));
        name.setText("A name far too long");
        press(R.id.button_confirm);
        assertEquals(text(R.string.error_name_too_long), String.valueOf(name.getError()));
        name.setText("Den");
        press(R.id.button_confirm);
        // "Den" passes both checks, and the module takes it once the success toast shows.
        await("renamed", () -> text(R.string.desc_rename_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Den", module.name);
        // Three backs return to the main grid, whose first item must then show the new name.
        press(R.id.button_back);
        press(R.id.button_back);
        press(R.id.button_back);
        assertEquals("Den", gridLabel());
        // The restart rebuilds the grid from what was stored, so the name must survive it.
        start(module);
        assertEquals("Den", gridLabel());
    }

    @Test
    public void changePasswordRefusesWrongOldMismatchedAndShortOnes() {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        // Both passwords start equal so the test can check that one change updates both.
        module.superPassword = "1234";
        module.adminPassword = "1234";
        start(module);
        openDevice();
        deviceSetting(R.string.label_change_password);
        // changePassword returns the verify field's error at once for a mismatch or a two-digit
        // password; neither needs a wait.
        assertEquals(text(R.string.error_password_mismatch), changePassword("1234", "5678", "5679"));
        assertEquals(text(R.string.error_password_too_short), changePassword("1234", "56", "56"));
        // A wrong old password passes those checks; it is refused only through a toast, and
        // superPassword stays "1234".
        changePassword("9999", "5678", "5678");
        await("old refused", () -> text(R.string.desc_change_password_old_password_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1234", module.superPassword);
        changePassword("1234", "5678", "5678");
        await("changed", () -> text(R.string.desc_change_password_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5678", module.superPassword);
        assertEquals("5678", module.adminPassword);
    }

    @Test
    public void ledGroupsSaveTheChosenLeds() {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        // The cast is needed because 200 is beyond Java's byte range; (byte) 200 stores -56.
        module.values[5] = (byte) 200;
        module.values[8] = 50;
        start(module);
        openDevice();
        deviceSetting(R.string.label_led_group);
        ((LinearLayout) top(R.id.layout_led_group_1_list)).getChildAt(0).findViewById(R.id.checkbox_led).performClick();
        press(R.id.button_led_group_1_save);
        await("group 1 saved", () -> text(R.string.desc_operation_done).equals(ShadowToast.getTextOfLatestToast()));
        ((LinearLayout) top(R.id.layout_led_group_2_list)).getChildAt(1).findViewById(R.id.checkbox_led).performClick();
        press(R.id.button_led_group_2_save);
        // The wait ends when the second byte of the 0x11 mask becomes nonzero, showing that group
        // 2's save reached the module.
        await("group 2 saved", () -> module.groupMasks.get(0x11)[1] != 0);
        // Each group's four-byte mask is compared whole under its key.
        assertArrayEquals(new byte[]{0, 0x78, 0, 0}, module.groupMasks.get(0x10));
        assertArrayEquals(new byte[]{0, (byte) 0x80, 1, 0}, module.groupMasks.get(0x11));
    }

    @Test
    public void hiddenModulesLeaveTheDevicePanelAndComeBack() {
        SimulatedModule module = start(SimulatedModule.defaultDevice(ADDRESS, "Hall"));
        openDevice();
        // The label of the panel's first item; hiding its module moves another to first place, so
        // the label changes.
        String first = panelLabel();
        toggleFirstModule(module, false);
        assertNotEquals(first, panelLabel());
        toggleFirstModule(module, true);
        assertEquals(first, panelLabel());

        // two modules hidden before the device's thread takes the first request: both go
        deviceSetting(R.string.label_hide_module);
        // Pausing the device thread's looper queues both taps; unpausing runs them back to back,
        // and the await needs config[9] to reach 0x7C.
        ShadowLooper deviceThread = Shadows.shadowOf(device().getHandler().getLooper());
        deviceThread.pause();
        tapTop(R.id.gridview_button, 0);
        tapTop(R.id.gridview_button, 1);
        deviceThread.unPause();
        await("both hidden", () -> module.config[9] == 0x7C);
    }

    @Test
    public void aBalconyHidesAModuleFromItsSettings() {
        // A balcony module runs through the same hide path, and only the change of the panel's
        // first label is checked.
        SimulatedModule module = start(SimulatedModule.balcony(ADDRESS, "Balcony"));
        openDevice();
        String first = panelLabel();
        toggleFirstModule(module, false);
        assertNotEquals(first, panelLabel());
    }

    /** Hide module → the first module; waits for the module's show bits, then back to the device screen. */
    private void toggleFirstModule(SimulatedModule module, boolean shown) {
        // shown is matched as config[9] equal to 0x7F and hidden as any other value, so one await
        // serves both directions.
        deviceSetting(R.string.label_hide_module);
        tapTop(R.id.gridview_button, 0);
        await(shown ? "shown" : "hidden", () -> (module.config[9] == 0x7F) == shown);
        // Two backs leave the hide screen and the device settings, back to the device screen.
        press(R.id.button_back);
        press(R.id.button_back);
    }

    @Test
    public void anLedScanRunsAfterItsConfirmationAndCanRunAgain() {
        SimulatedModule module = start(SimulatedModule.defaultDevice(ADDRESS, "Hall"));
        openDevice();
        press(R.id.button_setting);
        for (int scan = 0; scan < 2; scan++) {
            // row finds the scan entry by the label the adapter holds, which stays the same while
            // the row's text switches to the scanning label.
            tapTop(R.id.list_device_setting, row(R.string.label_scan_led));
            ((AlertDialog) dialog("DialogConfirm")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await("started", () -> text(R.string.desc_led_scan_started).equals(ShadowToast.getTextOfLatestToast()));
            // Bit 0x80 of config[0] is set on the module once the scan starts.
            assertTrue((module.config[0] & 0x80) != 0);
            assertEquals(text(R.string.label_scanning_led), rowText(row(R.string.label_scan_led)));
            // Advancing the main looper by module.scanMillis makes the scan's end due; the second
            // pass checks that a new scan can start after the first stopped.
            ShadowLooper.idleMainLooper(module.scanMillis, TimeUnit.MILLISECONDS);
            await("stopped", () -> text(R.string.desc_led_scan_stopped).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(text(R.string.label_scan_led), rowText(row(R.string.label_scan_led)));
        }
    }

    /** A user's taps are some milliseconds apart (the hidden menu trigger reads the wall clock). */
    private static void sleep(long millis) {
        // Interruption becomes an AssertionError, so callers need no throws clause.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void press(int id) {
        // top makes the click hit the topmost screen's view; the idle runs its effects before
        // returning.
        top(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapTop(int listId, int position) {
        AdapterView<?> list = top(listId);
        // A fresh row view is built from the adapter and passed as the clicked view, so listeners
        // that read the row get real data.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private int count(int listId) {
        // Counts the adapter's items, not the rows laid out on screen.
        return ((AdapterView<?>) top(listId)).getAdapter().getCount();
    }

    /** From the open device screen: the settings icon, then the row with this label. */
    private void deviceSetting(int label) {
        // Waits first because the device screen may not be showing yet when this is called.
        await("device screen", () -> top(R.id.button_setting) != null);
        press(R.id.button_setting);
        tapTop(R.id.list_device_setting, row(label));
    }

    private int row(int label) {
        AdapterView<?> list = top(R.id.list_device_setting);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are label resource ids; the cast unboxes them, so a null item would
            // throw.
            if ((Integer) list.getAdapter().getItem(i) == label) {
                return i;
            }
        }
        throw new AssertionError("no row " + text(label));
    }

    private String rowText(int position) {
        AdapterView<?> list = top(R.id.list_device_setting);
        // Built fresh from the adapter, so the text follows the adapter's current state.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.label_list_item_setting)).getText().toString();
    }

    private View updateButton() {
        AdapterView<?> list = top(R.id.list_devices_to_update);
        // Only the first update row's button is used; a fresh view each call, so isEnabled and
        // clicks reflect the adapter's current state.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.button_update_device);
    }

    private String gridLabel() {
        AdapterView<?> grid = top(R.id.gridview_main);
        View item = grid.getAdapter().getView(0, null, grid);
        return ((TextView) item.findViewById(R.id.label_grid_item_main)).getText().toString();
    }

    private String panelLabel() {
        AdapterView<?> grid = top(R.id.gridview_button);
        View item = grid.getAdapter().getView(0, null, grid);
        return ((TextView) item.findViewById(R.id.label_grid_item_button)).getText().toString();
    }

    /** Types the three fields and confirms; returns the error shown on the verify field. */
    private String changePassword(String old, String password, String again) {
        ((EditText) top(R.id.password_old)).setText(old);
        ((EditText) top(R.id.password_new)).setText(password);
        EditText verify = top(R.id.password_new_verify);
        verify.setText(again);
        // Clearing the error first means a null return shows this confirm raised none, not a stale
        // one from a previous try.
        verify.setError(null);
        press(R.id.button_confirm);
        return verify.getError() == null ? null : verify.getError().toString();
    }

    /** The shown dialog of the dialog fragment with this tag, or null. */
    private Dialog dialog(String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns the dialog only while it is showing, so a dismissed but still attached fragment
        // gives null.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f.getDialog() : null;
    }

    private String error(String tag, int field) {
        // dialog(tag) must be showing here, or the lookup throws.
        CharSequence error = ((EditText) dialog(tag).findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** Types into the dialog's fields (id, text pairs) and confirms; returns the first field's error, null once it closed. */
    private String enter(String tag, Object... fields) {
        Dialog d = dialog(tag);
        // fields are id and text pairs taken two at a time; an odd count would run past the array.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // dialog_button_one confirms the dialog.
        d.findViewById(R.id.dialog_button_one).performClick();
        ShadowLooper.idleMainLooper();
        // d was taken before the click, so isShowing tells whether the confirm closed it.
        return d.isShowing() ? error(tag, (Integer) fields[0]) : null;
    }

    private String text(int id) {
        return activity.getString(id);
    }
}
