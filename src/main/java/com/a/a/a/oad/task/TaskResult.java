/*
 * Outcome that ResultListener.onFinished receives when a run ends.
 */
package com.a.a.a.oad.task;

public enum TaskResult {
    DONE,
    ERROR
}
