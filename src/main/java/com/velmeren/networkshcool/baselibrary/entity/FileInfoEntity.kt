/*
 * A typed list of FileInfoEntityItem that keeps all ArrayList behavior and adds nothing.
 */
package com.velmeren.networkshcool.baselibrary.entity

class FileInfoEntity : ArrayList<FileInfoEntityItem>()
