/*
 * Groups one nullable gateway name and four nullable lists of app entries. Each nested bean holds
 * only a nullable name and package name, so the four lists differ by type alone.
 */
package com.bralanor.coregame.common.model.webview.addcash

class UpiIntentConfig {
    var cashfreeGatewayName: String? = null
    var blackListedAppList: List<BlackListedAppListBean>? = null
    var paymentTypeAppList: List<PaymentTypeAppListBean>? = null
    var overrideAppsName: List<OverrideAppsNameBean>? = null
    var upiAppListOrder: List<UpiAppListOrderBean>? = null
    /**
     * These are plain classes, not data classes, so equals compares identity rather than fields.
     */
    class PaymentTypeAppListBean {

        var name: String? = null
        var packageName: String? = null
    }

    class UpiAppListOrderBean {

        var name: String? = null
        var packageName: String? = null
    }

    class BlackListedAppListBean {

        var name: String? = null
        var packageName: String? = null
    }

    class OverrideAppsNameBean {

        var name: String? = null
        var packageName: String? = null
    }
}
