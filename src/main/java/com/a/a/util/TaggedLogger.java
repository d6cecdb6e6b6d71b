/*
 * Writes to the Android log under one tag of the form "[appName][appVersion]" and prefixes each
 * message with its own "[tag]"; for app "n" and version "v", info("Scan", "start") logs tag
 * "[n][v]" with text "[Scan]start". Only infoIfAllowed consults the quiet flag and the muted list,
 * while the warn, info and error methods always log.
 */
package com.a.a.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TaggedLogger {
    private final String tag;
    private final boolean quiet;
    /**
     * This is a list, not a set: muting a tag twice stores it twice, and each allowTag call
     * removes one occurrence, so two allowTag calls are needed to unmute it.
     */
    private List mutedTags = new ArrayList();

    public TaggedLogger(String appName, String appVersion, boolean quiet) {
        this.tag = new StringBuilder().append("[")
                .append(appName == null ? "" : appName)
                .append("][")
                .append(appVersion == null ? "" : appVersion)
                .append("]")
                .toString();
        this.quiet = quiet;
    }

    // Filtered messages are dropped in quiet mode and for muted tags
    private boolean isAllowed(String tag) {
        return !quiet && !mutedTags.contains(tag);
    }

    public void muteTag(String tag) {
        mutedTags.add(tag);
    }

    public void allowTag(String tag) {
        mutedTags.remove(tag);
    }

    public void infoIfAllowed(String tag, String message) {
        if (!isAllowed(tag)) {
            return;
        }
        Log.i(this.tag, "[" + tag + "]" + message);
    }

    public void warn(String tag, String message, Throwable e) {
        Log.w(this.tag, "[" + tag + "]" + message, e);
    }

    public void info(String tag, String message) {
        Log.i(this.tag, "[" + tag + "]" + message);
    }

    public void error(String tag, String message, Throwable e) {
        Log.e(this.tag, "[" + tag + "]" + message, e);
    }

    public void warn(String tag, String message) {
        Log.w(this.tag, "[" + tag + "]" + message);
    }

    public void error(String tag, String message) {
        Log.e(this.tag, "[" + tag + "]" + message);
    }
}
