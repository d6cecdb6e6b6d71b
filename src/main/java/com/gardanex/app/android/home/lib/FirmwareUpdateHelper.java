/*
 * Decides from a device's hardware and software version strings whether new firmware applies and
 * which file name to use. Only two exact hardware revision strings are handled. A regular
 * expression captures the decimal number that follows a fixed prefix and a hyphen in the software
 * string, and that number is compared with 4.3.
 */
package com.gardanex.app.android.home.lib;

import com.a.a.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareUpdateHelper
  {
    /**
     * Accepts any hardware string that begins with either model prefix, whatever revision follows.
     */
    public static boolean isW320Hardware(String hardwareVersion) {
      return (hardwareVersion.startsWith("YSIT-BTLE-W320-HW") || hardwareVersion.startsWith("YSIT-BTLE-W321-HW"));
    }

    public static boolean hasUpdate(String hardwareVersion, String softwareVersion) {
      boolean result = false;
      Logger.infoIfAllowed("FirmwareUpdateHelper", "hasUpdate(" + hardwareVersion + ", " + softwareVersion + ")");
      // A null argument, or hardware other than the two revisions, yields false.
      if (hardwareVersion != null && softwareVersion != null) {
        if ("YSIT-BTLE-W320-HW-1.1".equals(hardwareVersion)) {
          result = isNewerVersion(softwareVersion, "YSIT-BTLE-W320-AP", 4.3F);
        } else if ("YSIT-BTLE-W320-HW-1.2".equals(hardwareVersion)) {
          result = isNewerVersion(softwareVersion, "YSIT-BTLE-W320-AP", 4.3F);
        }
      }
      return result;
    }

    /**
     * Returns true only when the captured number is at least 4.0 and below newVersion. Example:
     * against 4.3, a captured 4.2 gives true, while 3.9, 4.3 or no match gives false.
     */
    private static boolean isNewerVersion(String oldVersion, String prefix, float newVersion) {
      boolean result = true;
      Logger.infoIfAllowed("FirmwareUpdateHelper", "compareVersion(" + oldVersion + ", " + prefix + ", " + newVersion + ")");
      Matcher m = Pattern.compile(prefix + "-" + "(" + "\\d+\\.?\\d*" + ")").matcher(oldVersion);
      if (m.find()) {
        float currentVersion = Float.parseFloat(m.group(1));
        Logger.infoIfAllowed("FirmwareUpdateHelper", "current version is " + currentVersion + ", new version is " + newVersion);
        if (currentVersion < 4.0F || newVersion <= currentVersion) {
          result = false;
        }
      } else {
        result = false;
      }
      return result;
    }

    /**
     * Returns -1 when the string holds no match.
     */
    private static float parseVersion(String v) {
      float result = -1f;
      Matcher m = Pattern.compile("YSIT-BTLE-W320-AP" + "-" + "(" + "\\d+\\.?\\d*"
          + ")").matcher(v);
      if (m.find()) {
        result = Float.parseFloat(m.group(1));
      }
      return result;
    }

    public static String getNewFirmwareFileName(String hardwareVersion, String softwareVersion) {
      String result = null;
      Logger.infoIfAllowed("FirmwareUpdateHelper", "getNewFirmwareFileName(" + hardwareVersion + ")");
      if ("YSIT-BTLE-W320-HW-1.1".equals(hardwareVersion)) {
        result = "W320C-1_v4.3_RC1_20160309";
      } else if ("YSIT-BTLE-W320-HW-1.2".equals(hardwareVersion)) {
        result = "W320C-2_v4.3_RC1_20160309";
      } else {
        throw new RuntimeException();
      }
      return result;
    }

    public static boolean needsUpdate(String hardwareVersion, String softwareVersion) {
      boolean result = false;
      if ("YSIT-BTLE-W320-HW-1.1".equals(hardwareVersion) || "YSIT-BTLE-W320-HW-1.2".equals(hardwareVersion)) {
        float currentVersion = parseVersion(softwareVersion);
        // Unlike hasUpdate, there is no 4.0 floor. An unmatched string parses as -1 and so needs
        // the update, while versions within 1e-5 of 4.3 count as current.
        if (Math.abs(currentVersion - 4.3F) > 1.0E-5F && currentVersion < 4.3F) {
          result = true;
        }
      }
      return result;
    }
  }
