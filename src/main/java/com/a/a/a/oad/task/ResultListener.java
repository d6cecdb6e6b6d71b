/*
 * Callback for progress updates carrying a status code, and for the final TaskResult.
 */
package com.a.a.a.oad.task;

public interface ResultListener {
    void dispatchUpdate(int statusCode, Object param, boolean silently);

    void onFinished(TaskResult result);
}
