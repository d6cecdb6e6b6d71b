/*
 * Checks TaskManager's ordering with Step tasks that record start and cancel in a shared log and
 * complete on any message. Manager seeds a two-task chain, First then Second, and logs onFinished.
 * Its next() feeds one message, which makes the running Step complete. Each test clears the log,
 * drives the manager and compares the whole log, so any extra or missing start, cancel or finish
 * fails.
 */
package com.a.a.a.oad.task;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    /**
     * Static, so tasks the manager builds from classes can reach it. Each test clears it first,
     * because static state carries over between tests.
     */
    static final List<String> log = new ArrayList<>();

    /** Starts, logs, and finishes when a message with what == 1 arrives. */
    public static class Step extends AbstractTask {
        final String name;

        /**
         * First and Second have only the implicit constructor, which lands here. Their name is
         * therefore null, and name() falls back to the simple class name, as "start First" shows.
         */
        public Step() {
            this(null);
        }

        Step(String name) {
            this.name = name;
        }

        String name() {
            return name != null ? name : getClass().getSimpleName();
        }

        @Override
        protected String getTag() {
            return "Step";
        }

        @Override
        public void start() {
            log.add("start " + name());
        }

        @Override
        public void cancel() {
            log.add("cancel " + name());
        }

        @Override
        public boolean handleMessage(Message msg) {
            callback.onComplete();
            return true;
        }
    }

    public static class First extends Step {
    }

    public static class Second extends Step {
    }

    static class Manager extends TaskManager {
        Manager() {
            super(null);
            predefinedTasks.put(First.class, Second.class);
            predefinedTasks.put(Second.class, null);
            setListener(new ResultListener() {
                @Override
                public void dispatchUpdate(int statusCode, Object param, boolean silently) {
                }

                @Override
                public void onFinished(TaskResult result) {
                    log.add("finished " + result);
                }
            });
        }

        @Override
        protected String getTag() {
            return "Manager";
        }

        @Override
        public void onError(int code) {
        }

        /**
         * Sends a message with what == 1 to handleMessage; the expected logs show that this
         * completes whichever Step is running.
         */
        void next() {
            handleMessage(Message.obtain(null, 1));
        }
    }

    @Test
    public void runsTheChainThenTheQueueInOrder() {
        log.clear();
        Manager manager = new Manager();
        manager.start();
        manager.addTask(new Step("q1"));
        manager.addTask(new Step("q2"));
        manager.next();
        manager.next();
        manager.next();
        manager.next();
        // Queued q1 and q2 start only after the chain reports finished DONE, and each in the order
        // it was added.
        assertEquals(java.util.Arrays.asList("start First", "start Second", "finished DONE", "start q1", "start q2"), log);
    }

    @Test
    public void stoppingCancelsTheRunningTaskAndDropsTheQueue() {
        log.clear();
        Manager manager = new Manager();
        manager.start();
        manager.addTask(new Step("q1"));
        manager.stop();
        manager.next();
        // After stop, next has nothing to finish and q1 never starts.
        assertEquals(java.util.Arrays.asList("start First", "cancel First"), log);
    }

    @Test
    public void removeFirmwareTaskCancelsOnlyAFirmwareUpdate() {
        log.clear();
        Manager manager = new Manager();
        // With the chain cleared, q1 is the first task to run, and the first removeFirmwareTask
        // leaves it running because it is no FirmwareUpdateTask.
        manager.predefinedTasks.clear();
        manager.start();
        manager.addTask(new Step("q1"));
        manager.removeFirmwareTask();
        FirmwareUpdateTask update = new FirmwareUpdateTask("fw") {
            @Override
            public void start() {
                log.add("start update");
            }

            @Override
            public void cancel() {
                log.add("cancel update");
            }
        };
        manager.next();
        manager.addTask(update);
        manager.addTask(new Step("q2"));
        // Cancels only the running update and lets queued q2 start.
        manager.removeFirmwareTask();
        assertEquals(java.util.Arrays.asList("start q1", "start update", "cancel update", "start q2"), log);
    }
}
