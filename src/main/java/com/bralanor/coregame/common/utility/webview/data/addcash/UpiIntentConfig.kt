/*
 * Holds UPI intent settings: four nullable lists of name and packageName pairs plus a
 * cashfreeGatewayName, all mutable and null by default.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

class UpiIntentConfig {
    var blackListedAppList: List<BlackListedAppListBean>? = null
    var cashfreeGatewayName: String? = null
    var overrideAppsName: List<OverrideAppsNameBean>? = null
    var paymentTypeAppList: List<PaymentTypeAppListBean>? = null
    var upiAppListOrder: List<UpiAppListOrderBean>? = null

    /**
     * The four nested beans have identical fields, yet they are distinct types that cannot stand
     * in for one another.
     */
    class BlackListedAppListBean {
        var name: String? = null
        var packageName: String? = null
    }

    class OverrideAppsNameBean {
        var name: String? = null
        var packageName: String? = null
    }

    class PaymentTypeAppListBean {
        var name: String? = null
        var packageName: String? = null
    }

    class UpiAppListOrderBean {
        var name: String? = null
        var packageName: String? = null
    }
}
