// Stand-in for the whiteboard SDK's answer-card option: its name and whether it is picked.
package com.classroomsdk.bean;

public class AnswerBean {
    private String name;
    private boolean checked;

    public AnswerBean(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() { return name; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
