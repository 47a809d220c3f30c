/*
 * Builds the POST body of the GetBalance GraphQL call, which is the query text plus its variables.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import androidx.annotation.Keep

/**
 * The leading lines of the query start with #, so GraphQL treats the lobby-template query as a
 * comment and runs only GetBalance. Each \$ is escaped so Kotlin does not read the GraphQL
 * variables as string templates. Variables() supplies the defaults, and callers swap in joinFee,
 * templateId and tournamentId with copy.
 */
@Keep
data class GetBalanceRequest(
    val query:String="# query GetLobbyTemplates(\$initiationPoint: Int!, \$firstTime: Boolean!, \$channelId: Int) {\n#   getLobbyTemplates(initiationPoint: \$initiationPoint, firstTime: \$firstTime, channelId: \$channelId) {\n#     templateId\n#     templateName\n#     prizeType\n#     gameType\n#     smallBlind\n#     bigBlind\n#     minBuyIn\n#     maxBuyIn\n#     playerCount\n#     recommended\n#   }\n# }\n\n\nquery GetBalance(\$joinFee: Float!, \$clientInitiation: String!, \$templateId: Int, \$channelId: Int, \$tournamentId: Int) {\n  getBalance(joinFee: \$joinFee, clientInitiation: \$clientInitiation, templateId: \$templateId, channelId: \$channelId, tournamentId: \$tournamentId) {\n    totalBalance\n    userId\n    balanceApplicable\n    message {\n      amount\n      infoMessage\n      infoAction {\n        label\n        exitCode\n      }\n    }\n  promoCashDetails {\n        expiry\n        promoCashApplicable\n        promoCashText\n    }\n  }\n}",
    val variables:Variables= Variables(),
)
