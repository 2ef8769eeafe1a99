package com.zalnotra.entity;

/** Whether every group hears and sees the teacher during a group discussion. */
public class SynchronizeTeacherAVBean {
    /**
     * Has no setter, so it stays false unless set reflectively.
     */
    private boolean synchronize;

    public boolean isSynchronize() {
        return synchronize;
    }
}
