/*
 * Unit of the update chain, set up with its host, its listener and the class of the task that
 * follows.
 */
package com.a.a.a.oad.task;

import android.os.Message;

import com.ixreno.state.BleHost;

public interface Task {

    void init(BleHost device, TaskListener listener, Class nextTaskClass);

    void start();

    /**
     * 取消任务
     */
    void cancel();

    boolean handleMessage(Message msg);

    Task getNextTask();
}
