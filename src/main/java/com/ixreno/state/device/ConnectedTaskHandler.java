/*
 * Runs a connected device's control commands and turns its notifications and task results into
 * updates. handleMessage lets the parent handler try each message first, then queues one task per
 * request code 1200 to 1214 through addTask, and routes 1012 notifications on the notification
 * characteristic by their first byte to listener.dispatchUpdate. When the current task completes,
 * onComplete publishes its response; when it fails, onError reports a task-specific code through
 * connection.listener before the parent handler runs. Channel values split over two notifications
 * are joined in handleChannelValue, which keeps the first part and schedules a 1215 message that
 * re-reads all channels if the join never completes.
 */
package com.ixreno.state.device;

import android.os.Message;
import android.util.SparseArray;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.smart.ble.core.gatt.service.control.ChangeTimerTask;
import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.smart.ble.core.gatt.service.control.PresetValueCharacteristic;
import com.smart.ble.core.gatt.service.control.TimerCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.ApplyPresetValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetChannelValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetTimerValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.SavePresetValueTask;
import com.ixreno.state.BleHost;
import com.ixreno.state.handler.password.PasswordChangeHandler;
import com.ixreno.state.device.task.CancelPresetInUseTask;
import com.ixreno.state.device.task.ChangeColdWarmLedTask;
import com.ixreno.state.device.task.ChangeColorLedTask;
import com.ixreno.state.device.task.ChangeGroupOnOffTask;
import com.ixreno.state.device.task.ChangeGroupValueTask;
import com.ixreno.state.device.task.ChangeRelayTask;
import com.ixreno.state.device.task.ChangeScrTask;
import com.ixreno.state.device.task.RenameModuleTask;
import com.ixreno.state.device.task.RenamePresetTask;
import com.ixreno.state.device.task.SaveGroupValueTask;
import com.ixreno.state.device.task.ShutdownAllModulesTask;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

/**
 * Every override here picks its action from the type of the inherited currentTask, and publishes
 * through the inherited listener or through connection.listener together with the inherited
 * device.
 */
public class ConnectedTaskHandler extends PasswordChangeHandler
{

    /**
     * The connection this handler works for. It supplies the Android handler for the 1215 timeout,
     * the GATT client that parses notifications, the listener for error codes, the timer cancelled
     * in stop, and channelCount, which sizes the channel range of many tasks.
     */
    final BleDevice connection;

    /**
     * First part of a channel value that arrived incomplete. A 1215 message is scheduled whenever
     * this is set, and only a successful join or the 1215 message clears it again.
     */
    private CharacteristicValue pendingChannelValue;

    /**
     * Set when a part cannot belong to the pending value. While it is true, every further part is
     * dropped until the 1215 message resets it together with pendingChannelValue.
     */
    private boolean wrongDataReceived;

    /**
     * The host goes to the parent handler; only the connection is kept here.
     */
    public ConnectedTaskHandler( BleDevice connection, BleHost host )
    {
        super( host );
        this.connection = connection;
    }

    /**
     * Tag used by every Logger call in this handler.
     */
    @Override protected String getTag()
    {
        return "ConnectedTaskHandler";
    }

    /**
     * Maps the failing task's type to a code and reports it as connection.listener.handle(device,
     * 10001, code), for example 20201 when a ChangeRelayTask fails. The errorCode itself is not
     * part of that report. A failed GetTimerValueTask is only logged, and any other task type
     * reports nothing here. In every case the parent onError runs last with the original
     * errorCode.
     */
    @Override public void onError( int errorCode )
    {
        if ( currentTask instanceof ShutdownAllModulesTask )
        {
            connection.listener.handle( device, 10001, 20200 );
        }
        else if ( currentTask instanceof ChangeRelayTask )
        {
            connection.listener.handle( device, 10001, 20201 );
        }
        else if ( currentTask instanceof ChangeScrTask )
        {
            connection.listener.handle( device, 10001, 20202 );
        }
        else if ( currentTask instanceof ChangeColdWarmLedTask )
        {
            connection.listener.handle( device, 10001, 20203 );
        }
        else if ( currentTask instanceof ChangeColorLedTask )
        {
            connection.listener.handle( device, 10001, 20204 );
        }
        else if ( currentTask instanceof RenameModuleTask )
        {
            connection.listener.handle( device, 10001, 20205 );
        }
        else if ( currentTask instanceof SaveGroupValueTask )
        {
            connection.listener.handle( device, 10001, 20206 );
        }
        else if ( currentTask instanceof ChangeGroupOnOffTask )
        {
            connection.listener.handle( device, 10001, 20207 );
        }
        else if ( currentTask instanceof SavePresetValueTask )
        {
            connection.listener.handle( device, 10001, 20208 );
        }
        else if ( currentTask instanceof ApplyPresetValueTask )
        {
            connection.listener.handle( device, 10001, 20209 );
        }
        else if ( currentTask instanceof CancelPresetInUseTask )
        {
            connection.listener.handle( device, 10001, 20210 );
        }
        else if ( currentTask instanceof RenamePresetTask )
        {
            connection.listener.handle( device, 10001, 20211 );
        }
        else if ( currentTask instanceof ChangeGroupValueTask )
        {
            connection.listener.handle( device, 10001, 20212 );
        }
        else if ( currentTask instanceof ChangeTimerTask )
        {
            connection.listener.handle( device, 10001, 20213 );
        }
        else if ( currentTask instanceof GetTimerValueTask )
        {
            Logger.infoIfAllowed( getTag(), "fail to query timer" );
        }

        super.onError( errorCode );
    }

    /**
     * Only looks at a message when the parent returns false. Returns true for queued requests and
     * for any 1012 notification on the notification characteristic, even when its payload is
     * ignored. It returns false for 1012 data from other characteristics, for 1215 and for unknown
     * codes.
     */
    @Override public boolean handleMessage( Message message )
    {
        if ( super.handleMessage( message ) )
        {
            return true;
        }
        else
        {
            switch ( message.what )
            {
                case 1012:
                    // A 1012 message carries the raw GATT data in a KeyValueStore under the
                    // characteristic data key.
                    KeyValueStore attachment = ( KeyValueStore ) message.obj;
                    CharacteristicValue value = ( CharacteristicValue ) attachment.get(
                            "attachment.gatt.characteristic.data" );
                    if ( NotificationCharacteristic.characteristicUuid.equals(
                            value.characteristicUuid ) )
                    {
                        Characteristic characteristic;
                        // The first byte selects the kind of notification. An empty payload
                        // becomes 0 and falls to default, so value[0] is never read out of range.
                        switch ( value.value.length > 0 ? value.value[0] : 0 )
                        {
                            case 2:
                                // Channel values may arrive in two parts. A null result means the
                                // part was cached or dropped, and nothing is dispatched for it
                                // yet.
                                value = handleChannelValue( value );
                                if ( value != null )
                                {
                                    // Parses the complete or joined value through the GATT client
                                    // and unwraps the notification's payload.
                                    characteristic = ( ( NotificationCharacteristic )
                                            connection.gattClient.findCharacteristic( value ) )
                                            .getPayload();

                                    if ( characteristic instanceof ChannelValueCharacteristic )
                                    {
                                        // A channel value goes out twice: first as update 10200
                                        // with flag true to this handler's listener, then as code
                                        // 10200 with no data to connection.listener.
                                        listener.dispatchUpdate(
                                                10200,
                                                characteristic.getValue(),
                                                true );
                                        connection.listener.handle( device,
                                                                            10200,
                                                                            null );
                                    }
                                }
                                break;
                            case 5:
                                // Only preset notifications whose third byte yields opcode 32 are
                                // handled, and a length above 2 guarantees that value[2] exists.
                                // The opcode is checked again on the parsed characteristic before
                                // update 10211 carries the preset id.
                                if ( value.value.length > 2
                                        && PresetValueCharacteristic.extractOpcode(
                                        value.value[2] ) == 32 )
                                {
                                    characteristic
                                            = connection.gattClient.findCharacteristic( value );
                                    // The parsed characteristic is type-checked before it is
                                    // unwrapped, so any other payload is skipped without an
                                    // update.
                                    if ( characteristic
                                            instanceof NotificationCharacteristic )
                                    {
                                        characteristic = ( ( NotificationCharacteristic )
                                                characteristic ).getPayload();
                                        if ( characteristic
                                                instanceof PresetValueCharacteristic )
                                        {
                                            switch ( ( ( PresetValueCharacteristic )
                                                    characteristic ).getOpcode() )
                                            {
                                                case 32:
                                                    listener.dispatchUpdate(
                                                            10211,
                                                            ( ( PresetValueCharacteristic )
                                                                    characteristic )
                                                                    .getPresetId(), false );
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 9:
                                // Timer notifications go through the same parse and two type
                                // checks. Only a TimerCharacteristic payload produces an update.
                                characteristic
                                        = connection.gattClient.findCharacteristic( value );
                                if ( characteristic
                                        instanceof NotificationCharacteristic )
                                {
                                    characteristic = ( ( NotificationCharacteristic )
                                            characteristic ).getPayload();
                                    if ( characteristic
                                            instanceof TimerCharacteristic )
                                    {
                                        // Wraps the single timer in a SparseArray keyed by its
                                        // index. This is the same shape onComplete builds for
                                        // ChangeTimerTask and GetTimerValueTask under 10207.
                                        SparseArray timers = new SparseArray<>();
                                        timers.put(
                                                ( ( TimerCharacteristic ) characteristic ).getIndex(),
                                                ( ( TimerCharacteristic ) characteristic ).getData() );
                                        listener.dispatchUpdate( 10207, timers, false );
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Any notification on this characteristic counts as handled, including
                        // unknown first bytes and dropped channel parts.
                        return true;
                    }
                    // Data from any other characteristic is left unhandled and ends in return
                    // false.
                    break;
                case 1200:

                    // 1200 reads no message object; the task only gets connection.channelCount.
                    addTask(new ShutdownAllModulesTask(connection.channelCount ) );
                    return true;
                case 1201:
                    // Requests 1201 to 1209 and 1211 to 1214 carry their input in a KeyValueStore
                    // under attachment.object. Each cast must match the type the sender stored, or
                    // a ClassCastException is thrown.
                    attachment = ( KeyValueStore ) message.obj;
                    RelayToggle relayToggle = ( RelayToggle ) attachment.get(
                            "attachment.object" );
                    addTask( new ChangeRelayTask( relayToggle ) );
                    return true;
                case 1202:
                    attachment = ( KeyValueStore ) message.obj;
                    DimmerLevel level = ( DimmerLevel ) attachment.get(
                            "attachment.object" );
                    addTask( new ChangeScrTask( level ) );
                    return true;
                case 1203:
                    attachment = ( KeyValueStore ) message.obj;
                    LedState ledState = ( LedState ) attachment.get(
                            "attachment.object" );
                    addTask( new ChangeColdWarmLedTask( ledState ) );
                    return true;
                case 1204:
                    attachment = ( KeyValueStore ) message.obj;
                    ColorLedUpdate colorLedUpdate = ( ColorLedUpdate )
                            attachment.get( "attachment.object" );
                    addTask( new ChangeColorLedTask( colorLedUpdate ) );
                    return true;
                case 1205:
                    attachment = ( KeyValueStore ) message.obj;
                    NameUpdate nameUpdate = ( NameUpdate ) attachment.get(
                            "attachment.object" );
                    // Rename, group, preset and timer tasks are configured through setters after
                    // construction and before addTask queues them.
                    RenameModuleTask renameModuleTask = new RenameModuleTask();
                    renameModuleTask.setModule( nameUpdate );
                    addTask( renameModuleTask );
                    return true;
                case 1206:
                    attachment = ( KeyValueStore ) message.obj;
                    GroupUpdate groupUpdate = ( GroupUpdate ) attachment.get(
                            "attachment.object" );
                    SaveGroupValueTask saveGroupValueTask = new SaveGroupValueTask();
                    // The shutdown, group and preset tasks also get connection.channelCount, which
                    // ConnectingTaskHandler set from ReadBasicInformationTask during connecting.
                    saveGroupValueTask.setUpdate( groupUpdate,
                                                  connection.channelCount );
                    addTask( saveGroupValueTask );
                    return true;
                case 1207:
                    attachment = ( KeyValueStore ) message.obj;
                    GroupToggle groupToggle = ( GroupToggle ) attachment.get(
                            "attachment.object" );
                    ChangeGroupOnOffTask changeGroupOnOffTask = new ChangeGroupOnOffTask();
                    changeGroupOnOffTask.setConfig( groupToggle,
                                                    connection.channelCount );
                    addTask( changeGroupOnOffTask );
                    return true;
                case 1208:
                    attachment = ( KeyValueStore ) message.obj;
                    // Unboxing the Integer throws a NullPointerException if no preset id was
                    // attached.
                    int presetId = ( Integer ) attachment.get(
                            "attachment.object" );
                    addTask( new SavePresetValueTask( presetId,
                                                          connection.channelCount ) );
                    return true;
                case 1209:
                    attachment = ( KeyValueStore ) message.obj;
                    presetId = ( Integer ) attachment.get(
                            "attachment.object" );
                    ApplyPresetValueTask applyPresetValueTask = new ApplyPresetValueTask();
                    applyPresetValueTask.setPreset( presetId,
                                                    connection.channelCount );
                    addTask( applyPresetValueTask );
                    return true;
                case 1210:
                    // 1210 reads no attachment; the task only learns the channel count.
                    CancelPresetInUseTask cancelPresetInUseTask = new CancelPresetInUseTask();
                    cancelPresetInUseTask.setChannelCount(
                            connection.channelCount );
                    addTask( cancelPresetInUseTask );
                    return true;
                case 1211:
                    attachment = ( KeyValueStore ) message.obj;
                    PresetNameUpdate presetNameUpdate = ( PresetNameUpdate )
                            attachment.get( "attachment.object" );
                    RenamePresetTask renamePresetTask = new RenamePresetTask();
                    renamePresetTask.setPreset( presetNameUpdate );
                    addTask( renamePresetTask );
                    return true;
                case 1212:
                    attachment = ( KeyValueStore ) message.obj;
                    PendingUpdate pendingUpdate = ( PendingUpdate ) attachment.get(
                            "attachment.object" );
                    ChangeGroupValueTask changeGroupValueTask = new ChangeGroupValueTask();
                    changeGroupValueTask.setConfig( pendingUpdate, connection.channelCount );
                    addTask( changeGroupValueTask );
                    return true;
                case 1213:
                    attachment = ( KeyValueStore ) message.obj;
                    PresetHolder presetHolder = ( PresetHolder ) attachment.get(
                            "attachment.object" );
                    ChangeTimerTask changeTimerTask = new ChangeTimerTask();
                    changeTimerTask.setPresetHolder( presetHolder );
                    addTask( changeTimerTask );
                    return true;
                case 1214:
                    attachment = ( KeyValueStore ) message.obj;
                    // The attached index selects which timer the task reads. Its result comes back
                    // as a single-entry 10207 update in onComplete.
                    int timerId = ( Integer ) attachment.get(
                            "attachment.object" );
                    GetTimerValueTask getTimerValueTask = new GetTimerValueTask();
                    getTimerValueTask.setTimerIndex( timerId );
                    addTask( getTimerValueTask );
                    return true;
                case 1215:
                    // the second half of a split channel value never arrived: read all values again
                    if ( pendingChannelValue != null )
                    {
                        GetChannelValueTask task;
                        // Clears both join states before the read is queued, so parts that arrive
                        // later start a fresh join.
                        pendingChannelValue = null;
                        wrongDataReceived = false;
                        task = new GetChannelValueTask();
                        // Reads channels 0 to channelCount - 1, for example 0 to 7 with 8
                        // channels. The result arrives in onComplete as update 10200 with flag
                        // true.
                        task.setChannelRange( 0, connection.channelCount - 1 );
                        addTask( task );
                    }
                    // With nothing pending, the message has no effect, and like every 1215 it
                    // returns false.
                    break;
                default:
                    break;
            }
            // Reached for unknown codes, for 1215 and for 1012 data from other characteristics.
            return false;
        }
    }

    // Joins channel values that arrive split over two notifications.
    private CharacteristicValue handleChannelValue(
            CharacteristicValue mOriginal )
    {
        Logger.infoIfAllowed( getTag(), "handleChannelValue()" );
        CharacteristicValue result;
        // A channel value needs four header bytes: kind, part index, first channel and last
        // channel. The channel data follows from byte 4.
        if ( mOriginal.value.length < 4 )
        {
            Logger.infoIfAllowed( getTag(),
                                  "channel value too short, ignore" );
            return null;
        }
        byte index = mOriginal.value[1];
        byte minIndex = mOriginal.value[2];
        byte maxIndex = mOriginal.value[3];
        Logger.infoIfAllowed( getTag(),
                              "mPendingChannelValue is " + ( pendingChannelValue
                                      == null ? "" : "not null, index is "
                                      + index ) );
        // With nothing pending, a complete part is returned as is. Anything else is cached, and a
        // 1215 message is scheduled 1000 ms ahead as a timeout.
        if ( pendingChannelValue == null )
        {
            if ( index == 0 )
            {
                // A part is complete when its data length equals the channel span. Channels 0 to 7
                // need 8 data bytes, so a 12-byte value matches, while an 8-byte value holding 4
                // channels is cached.
                boolean match = ( maxIndex - minIndex + 1 == mOriginal
                        .value.length - 4 );
                if ( match )
                {
                    Logger.infoIfAllowed( getTag(),
                                          "complete data, return directly" );
                    result = mOriginal;
                }
                else
                {
                    pendingChannelValue = mOriginal;
                    connection.handler.sendEmptyMessageDelayed(
                            1215, 1000L );
                    Logger.infoIfAllowed( getTag(),
                                          "incomplete message which index is 0, cached" );
                    result = null;
                }
            }
            else
            {
                // A part with a non-zero index and nothing pending is cached as well. A later part
                // may still join it; otherwise the timeout re-reads all channels.
                pendingChannelValue = mOriginal;
                connection.handler.sendEmptyMessageDelayed(
                        1215, 1000L );
                Logger.infoIfAllowed( getTag(),
                                      "wrong data which index is " + index
                                              + ", still try to check" );
                result = null;
            }
        }
        else
        {
            // While a part is pending, a new index 0 cannot be its second half. It is dropped and
            // marks the state wrong, so this join can now end only through the 1215 timeout.
            if ( index == 0 )
            {
                Logger.infoIfAllowed( getTag(),
                                      "wrong data which index is " + index
                                              + ", ignore" );
                result = null;
                wrongDataReceived = true;
            }
            else if ( wrongDataReceived )
            {
                // The pending part stays cached, so the already scheduled 1215 will still discard
                // it and re-read.
                Logger.infoIfAllowed( getTag(),
                                      "since wrong data has been received before, ignore" );
                result = null;
            }
            else
            {
                // The second part must name the same first and last channel, and both data lengths
                // must add up to the span. For channels 0 to 7, 4 pending data bytes plus 4 new
                // ones make 8.
                if ( minIndex == pendingChannelValue.value[2]
                        && maxIndex == pendingChannelValue.value[3] &&
                        ( maxIndex
                                - minIndex + 1 ) == mOriginal.value.length - 4
                                + pendingChannelValue.value.length - 4 )
                {
                    // The joined array holds the 4-byte header plus one byte per channel; for
                    // channels 0 to 7 that is 7 + 4 - 0 + 1 = 12 bytes.
                    byte[] value = new byte[maxIndex + 4 - minIndex + 1];
                    // The header is rebuilt as kind 2 with index 0, the same header a complete
                    // single part carries.
                    value[0] = 2;
                    value[1] = 0;
                    value[2] = minIndex;
                    value[3] = maxIndex;
                    // The pending data goes first, and the new part's data follows directly after
                    // it.
                    System.arraycopy( pendingChannelValue.value, 4, value, 4,
                                      pendingChannelValue.value.length - 4 );
                    System.arraycopy( mOriginal.value, 4, value,
                                      4 + pendingChannelValue.value.length - 4,
                                      mOriginal.value.length - 4 );
                    // Clearing the pending part and removing the scheduled 1215 keeps the timeout
                    // from re-reading channels that were just joined.
                    pendingChannelValue = null;
                    connection.handler.removeMessages( 1215 );
                    // Wrapped with the notification UUIDs so that gattClient.findCharacteristic treats it like
                    // a received notification.
                    result = new CharacteristicValue(
                            ControlService.serviceUuid,
                            NotificationCharacteristic.characteristicUuid,
                            value );
                }
                else
                {
                    // A mismatched part blocks further joins. The pending part stays cached until
                    // 1215 discards it and re-reads.
                    wrongDataReceived = true;
                    Logger.infoIfAllowed( getTag(),
                                          "wrong data which index is " + index
                                                  + ", ignore" );
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Publishes the finished task's result through listener.dispatchUpdate, then lets the parent
     * onComplete run for every task type. Channel-changing tasks report the new channel values as
     * 10200. Renames, group saves and timers send single-entry SparseArrays keyed by channel,
     * group, preset or timer index. Only GetChannelValueTask passes true as the last argument;
     * every other branch passes false.
     */
    @Override public void onComplete()
    {
        if ( currentTask instanceof ShutdownAllModulesTask )
        {
            listener.dispatchUpdate( 10200,
                                     ( ( ShutdownAllModulesTask ) currentTask )
                                             .getResponse().getValue(), false );

        }
        else if ( currentTask instanceof ChangeRelayTask )
        {
            listener.dispatchUpdate( 10200,
                                     ( ( ChangeRelayTask ) currentTask )
                                             .getResponse().getValue(), false );
        }
        else if ( currentTask instanceof ChangeScrTask )
        {
            listener.dispatchUpdate( 10200,
                                     ( ( ChangeScrTask ) currentTask )
                                             .getResponse().getValue(), false );
        }
        else if ( currentTask instanceof ChangeColdWarmLedTask )
        {
            listener.dispatchUpdate( 10200, (
                    ( ChangeColdWarmLedTask ) currentTask ).getResponse()
                    .getValue(), false );
        }
        else if ( currentTask instanceof ChangeColorLedTask )
        {
            listener.dispatchUpdate( 10200,
                                     ( ( ChangeColorLedTask ) currentTask ).getResponse()
                                             .getValue(), false );
        }
        else if ( currentTask instanceof RenameModuleTask )
        {
            SparseArray names = new SparseArray<>();
            names.put( ( ( RenameModuleTask ) currentTask ).getResponse().getChannel(),
                       ( ( RenameModuleTask ) currentTask ).getResponse().getName() );
            listener.dispatchUpdate( 10201,
                                     names, false );
        }
        else if ( currentTask instanceof SaveGroupValueTask )
        {
            ChannelValueCharacteristic result = ( ( SaveGroupValueTask ) currentTask )
                    .getResponse();
            // SaveGroupValueTask may return no channel response, but its group values are still
            // published as 10205.
            if ( result != null )
            {
                listener.dispatchUpdate( 10200,
                                         result.getValue(), false );
            }
            SparseArray presets = new SparseArray<>();
            presets.put(
                    ( ( SaveGroupValueTask ) currentTask ).getGroupValueResult()
                            .getGroupId(), ( ( SaveGroupValueTask ) currentTask )
                            .getGroupValueResult().getValues() );
            listener.dispatchUpdate( 10205,
                                     presets, false );

        }
        else if ( currentTask instanceof ChangeGroupOnOffTask )
        {
            listener.dispatchUpdate( 10200,
                                     ( ( ChangeGroupOnOffTask ) currentTask )
                                             .getResponse().getValue(), false );
        }
        else if ( currentTask instanceof SavePresetValueTask )
        {
            // Saving a preset reports its id as 10210, then its values under that id as 10203.
            listener.dispatchUpdate(
                    10210,
                    ( ( SavePresetValueTask ) currentTask ).getPresetPacket()
                            .getPresetId(), false );
            SparseArray configs = new SparseArray<>();
            configs.put(
                    ( ( SavePresetValueTask ) currentTask ).getPresetPacket()
                            .getPresetId(), ( ( SavePresetValueTask ) currentTask ).getPresetPacket()
                            .getValues() );
            listener.dispatchUpdate( 10203,
                                     configs, false );

        }
        else if ( currentTask instanceof ApplyPresetValueTask )
        {
            // Applying a preset sends its index as 10211, the same code a preset notification with
            // opcode 32 sends, then publishes the resulting channel values.
            listener.dispatchUpdate(
                    10211,
                    ( ( ApplyPresetValueTask ) currentTask ).getPresetIndex(),
                    false );
            listener.dispatchUpdate(
                    10200,
                    ( ( ApplyPresetValueTask ) currentTask ).getResult()
                            .getValue(), false );

        }
        else if ( currentTask instanceof CancelPresetInUseTask )
        {
            // After a cancel, 10211 is sent with -1 in place of a preset index, followed by the
            // channel payload as 10200.
            listener.dispatchUpdate( 10211,
                                     -1,
                                     false );
            listener.dispatchUpdate( 10200,
                                     ( ( CancelPresetInUseTask ) currentTask )
                                             .getPayload(), false );
        }
        else if ( currentTask instanceof RenamePresetTask )
        {
            SparseArray names = new SparseArray<>();
            names.put(
                    ( ( RenamePresetTask ) currentTask ).getResponse().getPresetId(), ( ( RenamePresetTask ) currentTask ).getResponse()
                            .getName() );
            listener.dispatchUpdate( 10204,
                                     names, false );
        }
        else if ( currentTask instanceof ChangeGroupValueTask )
        {
            listener.dispatchUpdate( 10200,
                                     ( ( ChangeGroupValueTask ) currentTask )
                                             .getResponse().getValue(), false );

        }
        else if ( currentTask instanceof ChangeTimerTask )
        {
            SparseArray timers = new SparseArray<>();
            timers.put(
                    ( ( ChangeTimerTask ) currentTask ).getTimer().getIndex(), ( ( ChangeTimerTask ) currentTask ).getTimer().getData() );
            listener.dispatchUpdate( 10207,
                                     timers, false );
        }
        else if ( currentTask instanceof GetTimerValueTask )
        {
            SparseArray timers = new SparseArray<>();
            timers.put(
                    ( ( GetTimerValueTask ) currentTask ).getTimerPacket().getIndex(), ( ( GetTimerValueTask ) currentTask )
                            .getTimerPacket().getData() );
            listener.dispatchUpdate( 10207,
                                     timers, false );
        }
        else if ( currentTask instanceof GetChannelValueTask )
        {
            // The full channel read queued by a 1215 message reports here.
            listener.dispatchUpdate(
                    10200,
                    ( ( GetChannelValueTask ) currentTask ).getResult().getValue(), true );
        }
        super.onComplete();
    }

    @Override public void stop()
    {
        super.stop();
        // The parent stop runs first, then the connection timer is cancelled. A cancelled
        // java.util.Timer cannot schedule again, so ConnectingTaskHandler.start creates a new one.
        connection.timer.cancel();
    }
}
