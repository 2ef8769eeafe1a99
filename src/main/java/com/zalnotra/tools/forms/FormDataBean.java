package com.zalnotra.tools.forms;

import java.util.List;

/** A page of the company's forms (questionnaires): the answer's result, counts, message and the forms. */
public class FormDataBean {
    private int result, count, total_page;
    private String message;
    private List<DataDTO> data;

    public FormDataBean(int result, int count, int total_page, String message, List<DataDTO> data) {
        this.result = result;
        this.count = count;
        this.total_page = total_page;
        this.message = message;
        this.data = data;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /** One form and its questions. */
    public static class DataDTO {
        private String companyid, type, title, create_time, question_num, belong_to_room, total_score, updateTime, formid, status, relation_status;
        private List<QuestionDTO> question;

        public DataDTO(String companyid, String type, String title, String create_time, String question_num, String belong_to_room,
                       String total_score, String updateTime, String formid, String status, String relation_status, List<QuestionDTO> question) {
            this.companyid = companyid;
            this.type = type;
            this.title = title;
            this.create_time = create_time;
            this.question_num = question_num;
            this.belong_to_room = belong_to_room;
            this.total_score = total_score;
            this.updateTime = updateTime;
            this.formid = formid;
            this.status = status;
            this.relation_status = relation_status;
            this.question = question;
        }

        /** One question of a form. */
        public static class QuestionDTO {
            private String maxlength, item_type, scored, extra, name, input_type, placeholder, baseQuestionId, is_default, required;

            public QuestionDTO(String maxlength, String item_type, String scored, String extra, String name, String input_type,
                               String placeholder, String baseQuestionId, String is_default, String required) {
                this.maxlength = maxlength;
                this.item_type = item_type;
                this.scored = scored;
                this.extra = extra;
                this.name = name;
                this.input_type = input_type;
                this.placeholder = placeholder;
                this.baseQuestionId = baseQuestionId;
                this.is_default = is_default;
                this.required = required;
            }
        }
    }
}
