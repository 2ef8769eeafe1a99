package com.velmeren.networkshcool.baselibrary.entity

/**
 * What a homework view shows: a title, the text and the attached files (the homework itself, or one
 * answer to it).
 */
data class TKHomeworkDetailEntity(
    var title: String = "",
    var content: String = "",
    var resources: List<TKHomeworkResourceEntity> = listOf()
) {
    /**
     * An answer has no title, so title stays empty. Null content or resources become empty too.
     */
    companion object {
        /** One submitted answer as the homework views show it. */
        @JvmStatic
        fun copyHomeworkDetailEntity2Answer(record: HomeworkStudentDetailEntity.Record) =
            TKHomeworkDetailEntity(content = record.content ?: "", resources = record.resources ?: listOf())
    }
}
