// Stand-in for the whiteboard SDK's current drawing tool settings, shared by the whole app.
package com.classroomsdk.common;

public class GlobalToolsType {
    public static ToolsType global_type = ToolsType.defaule;
    public static ToolsPenType global_pentype = ToolsPenType.fountainPen;
    public static int global_pencolor;
    public static int global_pensize;
    public static int global_fontcolor;
    public static int global_fontsize;
    public static ToolsFormType global_formtype = ToolsFormType.hollow_rectangle;
    public static int global_formcolor;
    public static int global_formsize;
    public static int global_erasersize;
}
