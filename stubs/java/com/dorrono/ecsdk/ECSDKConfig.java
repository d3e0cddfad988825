// Stand-in for the core SDK (com.dorrono.ecsdk): its run-time settings, kept in memory.
package com.dorrono.ecsdk;

public class ECSDKConfig {

    private static boolean isDebug = false;
    private static boolean maxGPSData = false;

    public static boolean getIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setMaxGPSData(boolean max) {
        maxGPSData = max;
    }
}
