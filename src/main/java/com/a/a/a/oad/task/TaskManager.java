/*
 * Runs tasks for one BLE host in two phases. start walks the predefinedTasks chain: each finished
 * task's getNextTask builds the class mapped to it, until none is left. Then predefinedTasksOver
 * is set, onPredefinedTasksDone runs and the listener gets DONE. After that, tasks passed to
 * addTask are queued and run one at a time, first in first out. Messages go only to currentTask,
 * and the manager is the listener of every task it starts.
 */
package com.a.a.a.oad.task;

import android.os.Message;

import com.ixreno.state.BleHost;
import com.a.a.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class TaskManager implements TaskListener, TaskRunner {
    protected BleHost device;
    // maps each predefined task class to the class of the task that follows it
    protected LinkedHashMap predefinedTasks = new LinkedHashMap();
    /**
     * Holds tasks added by addTask until the predefined phase is over and no task is running.
     */
    private ArrayList taskQueue = new ArrayList();
    
    protected Task currentTask;
    protected boolean predefinedTasksOver;
    protected ResultListener listener;
    
    public TaskManager(BleHost device) {
        this.device = device;
    }
    
    private void executePredefinedTask(Class taskClz) {
        Logger.infoIfAllowed(getTag(), "executePredefinedTask(" + taskClz + ")");     
        // The successor class is looked up before instantiation; a missing mapping gives null, so
        // that task ends the chain.
        Class nextTaskClz = (Class) predefinedTasks.get(taskClz);
        try {
            Task task = (Task)taskClz.newInstance();
            executePredefinedTask(task, nextTaskClz);
        } 
        catch (Exception e) {
			Logger.error(getTag(), "", e);			
        }
    }
    
    protected abstract String getTag();
    
    protected void executePredefinedTask(Task task) {
        Logger.infoIfAllowed(getTag(), "executePredefinedTask(" + task + ")");
        Class clz = (Class) predefinedTasks.get(task.getClass());
        executePredefinedTask(task, clz);
    }
    
    /**
     * currentTask is set before start because a task may call onComplete from inside start, and onComplete
     * reads currentTask.
     */
    protected void executePredefinedTask(Task task, Class clz) {
        Logger.infoIfAllowed(getTag(), "executePredefinedTask(" + task + ", " + clz + ")");     
        task.init(device, this, clz);
        currentTask = task;
        currentTask.start();
    }
    
    @Override
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Returns false when no task is running, so messages between tasks are not consumed.
        return currentTask != null && currentTask.handleMessage(msg);
    }
    
    @Override
    public void onComplete() {
        Logger.infoIfAllowed(getTag(), "onDone()");

        // In the queue phase, a finished task just frees the slot for the next queued one.
        if (predefinedTasksOver) {
            currentTask = null;

            executeNormalTaskIfNeed();
            return;
        }

        Task nextTask = currentTask.getNextTask();
        if (nextTask != null) {
            executePredefinedTask(nextTask);
        } else {
            currentTask = null;
            predefinedTasksOver = true;

            onPredefinedTasksDone();
            // listener must be set before start when predefined tasks exist, since it is called
            // without a null check.
            listener.onFinished(TaskResult.DONE);

            executeNormalTaskIfNeed();
        }
    }
    
    @Override
    public void addTask(Task task) {
        Logger.infoIfAllowed(getTag(), "addTask(" + task + ")");
        taskQueue.add(task);
        
        executeNormalTaskIfNeed();
    }
    
    @Override
    public void stop() {
        Logger.infoIfAllowed(getTag(), "stop()");
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
        
        // predefinedTasksOver is not reset here, so tasks added afterwards run at once if the
        // predefined phase had ended.
        taskQueue.clear();
    }
    
    @Override
    public void start() {
        Logger.infoIfAllowed(getTag(), "start()");
        if (predefinedTasks.isEmpty()) {
            predefinedTasksOver = true;
        	executeNormalTaskIfNeed();
        } else {
            predefinedTasksOver = false;
            Iterator it = predefinedTasks.keySet().iterator();
            // LinkedHashMap keeps insertion order, so the first class inserted starts the chain.
            executePredefinedTask((Class) it.next());
        }
    }
    
    protected void onPredefinedTasksDone() {
    }
    
    protected void executeNormalTaskIfNeed() {
        Logger.infoIfAllowed(getTag(), "executeNormalTaskIfNeed()");
        if (predefinedTasksOver) {
            Logger.infoIfAllowed(getTag(), "mPredefinedTasksOver=" + predefinedTasksOver);
            
            // A queued task waits until onComplete or removeFirmwareTask clears currentTask.
            if (currentTask == null && taskQueue.size() > 0) {
                currentTask = (Task) taskQueue.remove(0);
                currentTask.init(device, this, null);

                Logger.infoIfAllowed(getTag(), "execute " + currentTask);
                currentTask.start();
            } else if (currentTask != null){
                Logger.infoIfAllowed(getTag(), "there is one running task.");
            } else if (taskQueue.size() == 0) {
                Logger.infoIfAllowed(getTag(), "there is no tasks in the queue.");
            }
        }
    }
    
    @Override
    public void removeFirmwareTask() {
        Logger.infoIfAllowed(getTag(), "removeFirmwareTask()");
        Iterator it = taskQueue.iterator();
        while (it.hasNext()) {
            Task task = (Task) it.next();
            if (task instanceof FirmwareUpdateTask) {
                it.remove();
            }
        }
        // A running update is cancelled and the next queued task, if any, is started.
        if (currentTask != null && currentTask instanceof FirmwareUpdateTask) {
            currentTask.cancel();
            currentTask = null;
            executeNormalTaskIfNeed();
        }
    }
}
