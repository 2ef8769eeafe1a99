/*
 * Callback contract for entering live or playback rooms; joinRoom is the only member without a
 * default body.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.corelibrary.TKJoinRoomModel

interface JoinRoomView : IBaseView {
    fun joinRoom(joinRoomModel: TKJoinRoomModel)
    /**
     * The out projection accepts lists of any TKJoinBackRoomModel subtype, but the implementer
     * cannot add elements to them.
     */
    fun joinPlaybackRoom(backRoomModelList: MutableList<out TKJoinBackRoomModel>) {}
    /**
     * Callers may omit both arguments and get code 0 and an empty message; overrides inherit these
     * defaults and cannot declare their own.
     */
    fun joinRoomFail(code: Int =0,msg:String ="") {}
}
