package com.zalnotra.painttools;

/** The pen and shape kinds the paint popup offers. */
public enum ToolsPaintType {
    /**
     * The constants are used as written; renaming one changes its name() and valueOf results.
     */
    fountainPen, nitePen, line, arrows, hollow_rectangle, solid_rectangle, hollow_circle, solid_circle
}
