package com.zalnotra.tools.forms;

/** A form's current round in the room (/ClientAPI/getFormNumber): its number and how many have answered it. */
public class FormDataNumberBean {
    /**
     * answer_num can be set but is not read back through this class.
     */
    private String form_number, answer_num;

    public String getForm_number() {
        return form_number;
    }

    public void setForm_number(String form_number) {
        this.form_number = form_number;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }
}
