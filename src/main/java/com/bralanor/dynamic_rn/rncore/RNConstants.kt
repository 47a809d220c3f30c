/*
 * Holds shared constants: domain names, two keys whose values equal their own names, and three
 * distinct integer controller codes.
 */
package com.bralanor.dynamic_rn.rncore

/**
 * RN Related constants.
 *
 */
object RNConstants {

  const val DOMAIN_NAME_RUMMY_CIRCLE = "cardtable.example"
  const val DOMAIN_NAME_PLAY_CIRCLE = "gamehub.example"
  const val DOMAIN_NAME_MY_11_CIRCLE = "fantasyteam.example"
  const val DOMAIN_NAME_CARROM_CIRCLE = "carrom"

  const val GAME_CONTROLLER_CONSTANT = "GAME_CONTROLLER_CONSTANT"
  const val LAUNCH_GAME_CONSTANT = "LAUNCH_GAME_CONSTANT"

  const val PLAY_CRICLE_CONTROLLER = 1
  const val MEC_CONTROLLER = 2
  const val CARROM_CONTROLLER= 3

}
