// Stand-in for the SDK's repackaged xLog levels (Android's log priorities).
package solvevia.elvishew.xlog;

public class LogLevel {
    /**
     * Unlike xLog, this stub defines no ALL or NONE level and no getShortLevelName.
     */
    public static final int VERBOSE = 2, DEBUG = 3, INFO = 4, WARN = 5, ERROR = 6;

    public static String getLevelName(int level) {
        switch (level) {
            case VERBOSE: return "VERBOSE";
            case DEBUG: return "DEBUG";
            case INFO: return "INFO";
            case WARN: return "WARN";
            case ERROR: return "ERROR";
            default: return level < VERBOSE ? "VERBOSE-" + (VERBOSE - level) : "ERROR+" + (level - ERROR);
        }
    }
}
