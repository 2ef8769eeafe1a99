// Stand-in for the SDK's repackaged xLog: a line goes to logcat and to the printers given to
// init (e.g. the remote printer).
package solvevia.elvishew.xlog;

import android.util.Log;
import solvevia.elvishew.xlog.printer.Printer;

public class XLog {
    private static Printer[] printers = new Printer[0];

    public static void init(Printer... p) {
        printers = p == null ? new Printer[0] : p;
    }

    /** msg from tag, written at lineNumber of the caller. */
    public static void i(String msg, String tag, int lineNumber) {
        Log.i(tag, msg);
        for (Printer p : printers) p.println(LogLevel.INFO, tag, msg, tag, lineNumber);
    }
}
