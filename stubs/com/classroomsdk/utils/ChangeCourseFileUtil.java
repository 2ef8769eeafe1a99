// Stand-in for the whiteboard SDK's course-file upload hook: who hears that an upload finished.
package com.classroomsdk.utils;

public class ChangeCourseFileUtil {
    private static uploadFileSuccess listener;

    public interface uploadFileSuccess {
        void fileUpSuccess();
    }

    public static void setUploadSuccess(uploadFileSuccess l) {
        listener = l;
    }
}
