/*
 * Static facade that forwards every call to one shared TaggedLogger. init only records the app
 * name, version and quiet flag. The first forwarding call builds the TaggedLogger from whatever
 * values are stored at that moment, and it is never rebuilt, so init must run before any logging
 * call or its values are ignored. A call made before init builds the logger with null name and
 * version, which TaggedLogger turns into "[][]".
 */
package com.a.a.util;

public class Logger {
    private static String appName;
    private static String appVersion;
    private static boolean quiet;
    private static TaggedLogger instance;

    private Logger() {
    }

    public static void muteTag(String tag) {
        getInstance(appName, appVersion, quiet).muteTag(tag);
    }

    public static void allowTag(String tag) {
        getInstance(appName, appVersion, quiet).allowTag(tag);
    }

    public static void infoIfAllowed(String tag, String message) {
        getInstance(appName, appVersion, quiet).infoIfAllowed(tag, message);
    }

    public static void warn(String tag, String message, Throwable e) {
        getInstance(appName, appVersion, quiet).warn(tag, message, e);

    }

    public static void init(String appName, String appVersion, boolean quiet) {
        Logger.appName = appName;
        Logger.appVersion = appVersion;
        Logger.quiet = quiet;
    }

    private static TaggedLogger getInstance(String appName, String appVersion, boolean quiet) {
        // Locking on the class means concurrent first calls still create a single instance.
        synchronized (Logger.class) {
            if (instance == null) {
                instance = new TaggedLogger(appName, appVersion, quiet);
            }
        }
        return instance;
    }

    public static void info(String tag, String message) {
        getInstance(appName, appVersion, quiet).info(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        getInstance(appName, appVersion, quiet).error(tag, message, e);
    }

    public static void warn(String tag, String message) {
        getInstance(appName, appVersion, quiet).warn(tag, message);
    }

    public static void error(String tag, String message) {
        getInstance(appName, appVersion, quiet).error(tag, message);
    }
}
