/*
 * Checks that the proprietary service exists and fails with code 100009 when it does not.
 * Otherwise it reports success at once, without any GATT exchange. The other overrides pass
 * results on to the callback, and messages and cancellation on to the subtask.
 */
package com.a.a.a.oad.task;

import android.os.Message;

import com.smart.ble.core.gatt.service.proprietary.ProprietaryService;
import com.a.a.util.Logger;

public class SetOadConnectionParametersTask extends DelegatingTask {
    @Override
    public void start() {
        if (device.getConfig().getService(ProprietaryService.serviceUuid) == null) {
            callback.onError(100009);
        }
        else {
            Logger.infoIfAllowed(getTag(), "this feature has not been tested, so just return true");
            callback.onComplete();
        }
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(errorCode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return subTask.handleMessage(msg);
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }

    @Override
    public void cancel() {
        subTask.cancel();
    }

    @Override
    protected String getTag() {
        return "SetOadConnectionParametersTask";
    }
}
