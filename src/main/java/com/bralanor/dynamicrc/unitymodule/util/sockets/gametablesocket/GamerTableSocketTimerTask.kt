/*
 * TimerTask whose run removes its own m_iTimerId entry from GameTableSocketTimerInterface's
 * pending map.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import java.util.TimerTask

open class GamerTableSocketTimerTask : TimerTask() {

    var m_iTimerId = -1

    override fun run() {
        GameTableSocketTimerInterface.onTimerEvent(m_iTimerId)
    }

}
