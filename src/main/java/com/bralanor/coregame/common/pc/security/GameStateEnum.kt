/*
 * Game states, each with an integer code; MATCH_STARTED with code 0 is the only one defined.
 */
package com.bralanor.coregame.common.pc.security

enum class GameStateEnum(value: Int)
{
    MATCH_STARTED(0)
}
