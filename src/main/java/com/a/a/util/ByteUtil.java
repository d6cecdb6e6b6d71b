/*
 * Static helpers for byte/short bit manipulation and hex formatting, plus two Android helpers for
 * pixel conversion and short toasts; the byte helpers mask with 0xff wherever a signed byte would
 * otherwise sign-extend.
 */
package com.a.a.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class ByteUtil {
    public static byte lowByte(short value) {
        return (byte) (value & 0x0ff);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates, so 3 dp at density 1.5 gives 4, not 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String toHex(byte value) {
        // No zero padding: 0x05 gives "5" and -1 gives "ff".
        return Integer.toHexString(value & 0x0ff);
    }

    public static String toHexString(byte[] value) {
        if (value != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (int i = 0; i < value.length; i++) {
                // A space goes between items only, so {0x0A, -1} gives "[a ff]".
                sb.append(toHex(value[i]) + ((i < value.length - 1) ? " " : ""));
            }
            sb.append("]");
            return sb.toString();
        } else {
            return "null";
        }
    }

    public static short toShort(byte high, byte low) {
        // Masking low stops sign extension: high 0x12 and low 0xF0 give 0x1200 + 0xF0 = 0x12F0,
        // whereas an unmasked 0xF0 (-16) would give 0x11F0.
        return (short) ((high << 8) + (low & 0x0ff));
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean arraysEqual(byte[] a, byte[] b) {
        if (a == b) return true;
        if (a == null && b != null || a != null && b == null || a.length != b.length) return false;

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static byte highByte(short value) {
        return (byte) (value >> 8);
    }

    public static short toUnsignedShort(byte b) {
        return (short) (b & (short) 0xff);
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xff;
    }
}
