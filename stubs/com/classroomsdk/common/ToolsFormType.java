// Stand-in for the whiteboard SDK's shape kinds.
package com.classroomsdk.common;

public enum ToolsFormType { hollow_rectangle, solid_rectangle, hollow_circle, solid_circle }
