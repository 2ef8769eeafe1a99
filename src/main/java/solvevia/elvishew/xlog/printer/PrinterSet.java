package solvevia.elvishew.xlog.printer;

/**
 * A printer set which contains several printers. Log will be printed to all these printers.
 */
public class PrinterSet implements Printer {

    /**
     * Replaced with a new, longer array by addPrinterSet, never changed in place, so an array
     * handed to println stays whole.
     */
    private Printer[] printers;

    /**
     * PrinterSet gets constructed via this constructor, which receives multiple printers to form
     * the set.
     *
     * @param printers printers to form the set
     */
    public PrinterSet(Printer... printers) {
        this.printers = printers;
    }

    public void addPrinterSet(Printer... printers) {
        // Locks on the class rather than the instance, so every PrinterSet shares one lock with
        // println.
        synchronized (PrinterSet.class) {
            // With a null array nothing is added; the new printers are dropped.
            if (this.printers != null) {
                // Existing printers keep their order and the new ones follow them, e.g. 2 plus 3
                // gives 5 slots.
                int totalLength = this.printers.length + printers.length;
                Printer[] newPrinterSet = new Printer[totalLength];
                for (int i = 0; i < totalLength; ++i) {
                    if (i < this.printers.length) {
                        newPrinterSet[i] = this.printers[i];
                    } else {
                        newPrinterSet[i] = printers[i - this.printers.length];
                    }
                }
                this.printers = newPrinterSet;
            }
        }
    }

    @Override
    public void println(int logLevel, String tag, String msg, String fileName, int lineNumber) {
        synchronized (PrinterSet.class) {
            for (Printer printer : printers) {
                printer.println(logLevel, tag, msg, fileName, lineNumber);
            }
        }
    }
}
