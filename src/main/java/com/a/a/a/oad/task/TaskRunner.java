package com.a.a.a.oad.task;

import android.os.Message;

/**
 * Runs the tasks added to it between start and stop, and reports to a ResultListener.
 */
public interface TaskRunner {
    void addTask(Task newTask);

    boolean handleMessage(Message msg);

    void setListener(ResultListener listener);

    void stop();

    void start();

    void removeFirmwareTask();
}
