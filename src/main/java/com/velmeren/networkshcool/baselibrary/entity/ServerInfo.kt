/*
 * Groups three string fields; equal only when all three match.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ServerInfo(val SceneId : String,val prefix : String,val region : String)
