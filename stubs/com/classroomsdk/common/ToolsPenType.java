// Stand-in for the whiteboard SDK's pen kinds.
package com.classroomsdk.common;

public enum ToolsPenType { line, fountainPen, arrows, nitePen }
