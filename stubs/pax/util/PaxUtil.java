// Stand-in for the PAX terminal's utilities, part of the device that can't be had here: only what this plugin uses.
package pax.util;

import android.os.Build;

public class PaxUtil {
    /** Whether this terminal is a D800, told from its model name. */
    public static boolean isD800() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("D800");
    }
}
