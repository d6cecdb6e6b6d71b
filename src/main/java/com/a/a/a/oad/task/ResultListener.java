package com.a.a.a.oad.task;

/**
 * Receives status updates while tasks run, and a final TaskResult.
 */
public interface ResultListener {
    void onStatus(int statusCode, Object param, boolean raised);

    void onFinished(TaskResult result);
}
