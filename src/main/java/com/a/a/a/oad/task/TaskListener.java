package com.a.a.a.oad.task;

/**
 * Callback for a task's outcome; onError carries a result code.
 */
public interface TaskListener {
    void onComplete();

    void onError(int resultCode);
}
