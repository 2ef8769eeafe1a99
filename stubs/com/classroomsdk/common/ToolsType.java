// Stand-in for the whiteboard SDK's drawing tool kinds.
package com.classroomsdk.common;

public enum ToolsType { defaule, finger, pen, eraser, form, font }
