package com.a.a.a.oad.task;

import com.ixreno.state.BleHost;
import com.a.a.util.Logger;

/**
 * Base for tasks: init supplies the host, the listener for onComplete and onError, and an optional
 * class for getNextTask.
 */
public abstract class AbstractTask implements Task{
    protected BleHost device;
    protected TaskListener callback;
    protected Class nextTaskClass;
    
    @Override
    public void init(BleHost device, TaskListener taskListener, Class nextTaskClass) {
        this.device = device;
        this.callback = taskListener;
        this.nextTaskClass = nextTaskClass;
    }
    
    protected abstract String getTag();

	@Override
	public Task getNextTask() {
		if (nextTaskClass != null)
		{
			try {	
				return (Task) nextTaskClass.newInstance();
			}
			catch (Exception e)
			{				
				Logger.error(getTag(), "", e);				
			}
		}
		return null;		
	}
}
