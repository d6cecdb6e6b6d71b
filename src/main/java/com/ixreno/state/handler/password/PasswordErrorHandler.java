/*
 * Sub-state handler for the connect-and-unlock sequence and its failures. buildTransitionMap lays
 * out the default order of task classes: bond removal, then connection, discovery, feature state,
 * device name and OAD reads. Bond creation in that map leads to the password check. onComplete
 * dispatches the values read along the way, and onError turns error codes into internal intents.
 */
package com.ixreno.state.handler.password;

import com.ixreno.state.BleHost;
import com.a.a.a.oad.task.ConnectTask;
import com.a.a.a.oad.task.CreateBondTask;
import com.a.a.a.oad.task.DiscoverTask;
import com.a.a.a.oad.task.ReadOadStatusTask;
import com.a.a.a.oad.task.ReadOadVersionTask;
import com.a.a.a.oad.task.RemoveBondTask;
import com.a.a.a.oad.task.Task;
import com.a.a.a.oad.task.TaskManager;
import com.a.a.a.oad.task.TaskResult;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Base class for sub-state handlers responsible for password validation.
 *
 */
public abstract class PasswordErrorHandler extends TaskManager {

    public PasswordErrorHandler(BleHost device) {
        super(device);
    }

    /**
     * The first key of the given map becomes the value paired with ReadOadStatusTask, and putAll
     * lets the given entries replace defaults. For example, {A: B} yields a map ending
     * ReadOadStatusTask to A, then A to B, while an empty map pairs ReadOadStatusTask with null.
     * Replaced keys keep their default position, since LinkedHashMap keeps insertion order when a
     * key is put again.
     */
    protected LinkedHashMap buildTransitionMap(LinkedHashMap transitionMap) {
        Class<? extends Task> finalTask = null;
        if (!transitionMap.isEmpty()) {
            Iterator it = transitionMap.keySet().iterator();
            finalTask = (Class<? extends Task>) it.next();
        }
        LinkedHashMap defaultTransitionMap = new LinkedHashMap();
        defaultTransitionMap.put(RemoveBondTask.class, ConnectTask.class);
        defaultTransitionMap.put(ConnectTask.class, DiscoverTask.class);
        defaultTransitionMap.put(DiscoverTask.class, CheckFeatureStateTask.class);
        defaultTransitionMap.put(CheckFeatureStateTask.class, ReadDeviceStateTask.class);
        defaultTransitionMap.put(CreateBondTask.class, CheckPasswordTask.class);
        defaultTransitionMap.put(CreatePasswordTask.class, ReadDeviceStateTask.class);
        defaultTransitionMap.put(VerifyPasswordTask.class, ReadDeviceStateTask.class);
        defaultTransitionMap.put(ReadDeviceStateTask.class, ReadOadVersionTask.class);
        defaultTransitionMap.put(ReadOadVersionTask.class, ReadOadStatusTask.class);
        defaultTransitionMap.put(ReadOadStatusTask.class, finalTask);
        defaultTransitionMap.putAll(transitionMap);
        return defaultTransitionMap;
    }

    @Override
    public void onError(int errorID) {
        // 100106, 100108 and 100109 send an intent without finishing the listener.
        // CreatePasswordTask (for 100106) and VerifyPasswordTask reset their step to 0 on these
        // errors, so a later password message can be tried. 100015 and every other code finish
        // with ERROR, 100107 using intent 20101 and the rest 20000.
        switch (errorID) {
            case 100015: {
                device.sendInternal(20003, true);
                listener.onFinished(TaskResult.ERROR);
            }
            break;
            case 100106: {
                device.sendInternal(20100, true);
            }
            break;
            case 100108: {
                device.sendInternal(20103, true);
            }
            break;
            case 100109: {
                device.sendInternal(20104, true);
            }
            break;
            default: {
                int intentID = 20000;
                if (errorID == 100107) {
                    intentID = 20101;
                }
                device.sendInternal(intentID, true);
                listener.onFinished(TaskResult.ERROR);
            }
            break;
        }
    }

    @Override
    public void onComplete() {
        // Values read during the sequence are dispatched with the flag set to true: the device
        // name as 10004, the OAD version revision as 10005 and the OAD status revision as 10007.
        if (currentTask instanceof ReadDeviceStateTask) {
            ReadDeviceStateTask deviceStateTask = (ReadDeviceStateTask) currentTask;
            listener.dispatchUpdate(10004, deviceStateTask.getResult().getName(), true);
        } else if (currentTask instanceof ReadOadVersionTask) {
            ReadOadVersionTask versionTask = (ReadOadVersionTask) currentTask;
            listener.dispatchUpdate(10005, versionTask.getResult().getRevision(), true);
        } else if (currentTask instanceof ReadOadStatusTask) {
            ReadOadStatusTask statusTask = (ReadOadStatusTask) currentTask;
            listener.dispatchUpdate(10007, statusTask.getResult().getRevision(), true);
        }
        super.onComplete();
    }

}
