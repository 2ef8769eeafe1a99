package com.zalnotra.toolcase.minimize;

/** The tools that can be minimized into the tool bar: the answer card and the shared editing board. */
public enum ToolsMinimizeType {
    answer, synchronous_edit
}
