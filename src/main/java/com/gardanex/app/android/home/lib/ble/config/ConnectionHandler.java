/*
 * Runs the connect-time task chain for a DefaultDevice, with four config tasks placed ahead of the
 * base chain. Each finished task's result goes to the device or listener before the base handler
 * advances. The firmware status read decides the path. Hardware that is not W320 ends with error
 * 100015. W320 that needs an update re-inits the read and holds back the done step. W320 that
 * needs no update arms fullReset for the next ResetDataTask.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.ixreno.state.BleHost;
import com.ixreno.state.device.ConnectingTaskHandler;
import com.a.a.a.oad.task.ReadOadStatusTask;
import com.a.a.a.oad.task.Task;
import com.a.a.a.oad.task.TaskResult;
import com.gardanex.app.android.home.lib.FirmwareUpdateHelper;

import java.util.LinkedHashMap;

public class ConnectionHandler extends ConnectingTaskHandler {

    /**
     * Copied from the device's earlier update flag when the status read passes, and cleared once
     * ResetDataTask completes.
     */
    private boolean fullReset;
    final DefaultDevice device;

    public ConnectionHandler(DefaultDevice device, BleHost host) {
        super(device, host);
        this.device = device;
        predefinedTasks.putAll(buildTransitionMap(buildTaskChain()));
    }

    @Override
    public void onError(int result) {
        switch (result) {
            // Error 100015 marks the device configured and finishes the listener with ERROR
            // without calling the base handler; every other code goes to the base.
            case 100015:
                device.configured = true;
                device.sendInternal(20003, true);
                listener.onFinished(TaskResult.ERROR);
                break;
            default:
                super.onError(result);
                break;
        }
    }

    @Override
    protected void executePredefinedTask(Task task, Class taskClass) {
        // The reset is full only when the status read found W320 hardware that needs no update and
        // an update had been required before.
        if (task instanceof ResetDataTask) {
            ((ResetDataTask) task).setFullReset(fullReset);
        }

        super.executePredefinedTask(task, taskClass);
    }

    @Override
    public void onComplete() {
        if (currentTask instanceof ReadOadStatusTask) {
            listener.dispatchUpdate(10007,
                ((ReadOadStatusTask) currentTask).getResult().getRevision(), true);
            if (FirmwareUpdateHelper.isW320Hardware(device.hardwareRevision)) {
                if (FirmwareUpdateHelper.needsUpdate(device.hardwareRevision,
                    device.softwareRevision)) {
                    // An update is needed: sets firmwareUpdateRequired and configured, re-inits
                    // the current task.
                    device.firmwareUpdateRequired = true;
                    device.configured = true;

                    currentTask.init(super.device, this, null);
                } else {
                    // Keeps firmwareUpdateRequired for the following ResetDataTask, then clears it.
                    fullReset = device.firmwareUpdateRequired;
                    device.firmwareUpdateRequired = false;
                }
            } else {
                // The return skips super.onComplete, so the chain does not advance past the status
                // read.
                onError(100015);
                return;
            }
        } else if (currentTask instanceof ResetDataTask) {
            // Cleared so that a later ResetDataTask stays partial unless the status read arms it
            // again.
            fullReset = false;
        } else if (currentTask instanceof ReadConfigTask) {
            ConfigCharacteristic config = ((ReadConfigTask) currentTask).getConfig();
            device.applyConfig(config, true);
        } else if (currentTask instanceof Read485ConfigTask) {
            Module485ConfigCharacteristic config =
                ((Read485ConfigTask) currentTask).getModuleConfig();

            listener.dispatchUpdate(10305,
                           config.getChannelSettings(), true);
        }

        super.onComplete();
    }

    @Override
    protected LinkedHashMap<Class, Class> buildTaskChain() {
        LinkedHashMap<Class, Class> chain = super.buildTaskChain();
        // The base chain's first key becomes the target after Read485ConfigTask. The base chain
        // must hold an entry, since next() on an empty key set throws NoSuchElementException.
        Class start = chain.keySet().iterator().next();

        LinkedHashMap<Class, Class> new_chain = new LinkedHashMap<Class, Class>();
        new_chain.put(ResetDataTask.class, EnableConfigNotificationTask.class);
        new_chain.put(EnableConfigNotificationTask.class, ReadConfigTask.class);
        new_chain.put(ReadConfigTask.class, Read485ConfigTask.class);
        new_chain.put(Read485ConfigTask.class, start);
        // Base entries follow the four new ones in insertion order; a base key equal to a new key
        // would replace its target but keep its earlier position.
        new_chain.putAll(chain);

        return new_chain;
    }

    @Override
    protected void onPredefinedTasksDone() {
        // While an update is required, the base completion step is withheld.
        if (!device.isFirmwareUpdateRequired()) {
            super.onPredefinedTasksDone();
        }
    }
}
