/*
 * Runs a firmware update as three child tasks in order: set connection parameters, check the
 * firmware to obtain its header, then send the file at firmwarePath using that header.
 */
package com.a.a.a.oad.task;

import android.annotation.SuppressLint;
import android.os.Message;

import com.a.a.util.Logger;

public class FirmwareUpdateTask extends DelegatingTask {
    private String firmwarePath;
    
    public FirmwareUpdateTask(String firmwarePath) {
        this.firmwarePath = firmwarePath;
    }
    
    @Override
    public void start() {
        executeTask(new SetOadConnectionParametersTask(), 0);
    }
    
    @Override
    public void onError(int code) {
        switch(step) {
            case 0:
                // Error 100009 at step 0 is treated as success, so a device without the connection
                // control service still gets its update.
                if (code == 100009) {
                    Logger.info(getTag(), "fail to set connection parameters because there's no connection control service.");
                    onComplete();
                } else {
                    callback.onError(code);
                }
                break;
            default:
                callback.onError(code);
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        return subTask.handleMessage(msg);
    }
    
    @Override
    @SuppressLint("InlinedApi")
    public void onComplete() {
        switch(step) {
        case 0: //SetConnectionParameters
            // Step 1 has no child; it exists only so onComplete can recurse into case 1 and start
            // the firmware check.
            step = 1;
            onComplete();
            break;
        case 1:
            executeTask(new CheckFirmwareTask(), 2);
            break;
        case 2:
            // subTask is still the finished CheckFirmwareTask here, which is where the header
            // comes from.
            executeTask(new SendFirmwareFileTask(((CheckFirmwareTask)subTask).getHeader(), firmwarePath), 3);
            break;
        case 3:
            callback.onComplete();
            break;
        }
    }
    
    @Override
    protected String getTag() {
        return "FirmwareUpdateTask";
    }
}
