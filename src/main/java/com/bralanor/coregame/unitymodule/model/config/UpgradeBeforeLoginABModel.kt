/*
 * Mutable config holding, separately for old and new users, a winning path, a modulus value and
 * integer path lists, plus a user-id range.
 */
package com.bralanor.coregame.unitymodule.model.config

data class UpgradeBeforeLoginABModel(
    var winning_path_old_users: Int,
    var winning_path_new_users: Int,
    var mod_value_old_user: Int,
    var mod_value_new_user: Int,
    var max_user_id: Long,
    var min_user_id: Long,
    var paths_for_old_users: List<MutableList<Int>>,
    var paths_for_new_users: List<MutableList<Int>>
)
