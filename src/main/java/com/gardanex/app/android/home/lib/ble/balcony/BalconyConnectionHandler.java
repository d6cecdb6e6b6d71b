/*
 * Extends the inherited connection chain so that a balcony module first enables config
 * notifications, then reads the config, then continues with the inherited tasks. The constructor
 * builds the chain once and merges it into predefinedTasks as transitions. When the config read
 * finishes, onComplete hands the config that was read to the module, and only then lets the base
 * class move on.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import com.ixreno.state.BleHost;
import com.ixreno.state.device.ConnectingTaskHandler;

import java.util.LinkedHashMap;

/**
 * Startup chain that enables config notifications and reads the config before the inherited tasks
 * run.
 */
public class BalconyConnectionHandler extends ConnectingTaskHandler {

    final BalconyModule balcony;

    public BalconyConnectionHandler(BalconyModule balcony, BleHost host) {
        super(balcony, host);
        this.balcony = balcony;
        this.predefinedTasks.putAll(buildTransitionMap(buildTaskChain()));
    }

    @Override
    public void onComplete() {
        // The config read at startup goes out with shouldNotify true.
        if (this.currentTask instanceof ReadConfigTask) {
            ConfigCharacteristic characteristic = ((ReadConfigTask) this.currentTask).getConfig();
            this.balcony.updateConfigInternal(characteristic, true);
        }

        // Called last, so the module already holds the config that was read before the base class
        // advances.
        super.onComplete();
    }

    @Override
    protected LinkedHashMap buildTaskChain() {
        // The inherited map must not be empty, or next() throws NoSuchElementException.
        LinkedHashMap nextTaskMap = super.buildTaskChain();

        // The first inherited key is where the old chain began, so ReadConfigTask hands off to
        // that task and the whole inherited chain runs after it.
        Class nextTaskKey = (Class) nextTaskMap.keySet().iterator().next();
        // LinkedHashMap keeps insertion order. For example, {A->B, B->C} becomes {Enable->Read,
        // Read->A, A->B, B->C}.
        LinkedHashMap taskMap = new LinkedHashMap();
        taskMap.put(EnableConfigNotificationTask.class, ReadConfigTask.class);
        taskMap.put(ReadConfigTask.class, nextTaskKey);
        taskMap.putAll(nextTaskMap);
        return taskMap;
    }
}
