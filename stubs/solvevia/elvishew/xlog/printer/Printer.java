// Stand-in for the SDK's repackaged xLog printer: where a log line goes.
package solvevia.elvishew.xlog.printer;

public interface Printer {
    void println(int logLevel, String tag, String msg, String fileName, int lineNumber);
}
