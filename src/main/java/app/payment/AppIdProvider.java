/*
 * Supplies the app id to the PhonePe base class by returning a fixed string.
 */
package app.payment;

import phonepe.BaseAppId;

public final class AppIdProvider extends BaseAppId
{
    @Override
    public final String getAppId() {
        return "YOUR_APP_ID";
    }
}
