/*
 * Base for tasks that run one child task at a time, registering itself as the child's listener and
 * tracking progress in step, which starts at -1 and is reset to -1 by cancel.
 */
package com.a.a.a.oad.task;

import android.os.Message;

import com.a.a.util.Logger;

public abstract class DelegatingTask extends AbstractTask implements TaskListener {
    protected Task subTask;
    protected int step = -1;
    
    protected void executeTask(Task subTask, int step) {
        Logger.infoIfAllowed(getTag(), "executeTask(" + subTask + ", " + step + ")");
        // The child gets no next class, so its getNextTask returns null.
        subTask.init(device, this, null);
        this.subTask = subTask;
        this.step = step;
        
        this.subTask.start();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        return subTask.handleMessage(msg);
    }

    @Override
    public void cancel() {
        Logger.infoIfAllowed(getTag(), "cancel()");
        if (subTask != null) {
            subTask.cancel();
            subTask = null;
        }
        step = -1;
    }
}
