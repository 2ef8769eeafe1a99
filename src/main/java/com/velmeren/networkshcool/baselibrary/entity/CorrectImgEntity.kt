/*
 * Pairs an image ID with its path; both fields are nullable, mutable, and default to 0 and an
 * empty string.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class CorrectImgEntity(var imgId :Long? = 0,//图片赋值的ID
                            var imgPath: String? ="" //图片的路径
)
