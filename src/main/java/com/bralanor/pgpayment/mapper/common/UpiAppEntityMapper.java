/*
 * Turns SDK UPI app records into UpiAppEntity objects by copying each one's name and package name,
 * either singly or across a list.
 */
package com.bralanor.pgpayment.mapper.common;

import com.bralanor.pgpayment.model.SdkUpiApp;
import com.bralanor.pgpayment.model.UpiAppEntity;

import java.util.ArrayList;
import java.util.List;

public class UpiAppEntityMapper {
    public UpiAppEntity mapFromSdkApp(SdkUpiApp sdkUpiApp) {
        return new UpiAppEntity(sdkUpiApp.getName(), sdkUpiApp.getPackageName());
    }
    public List<UpiAppEntity> mapListFromSdkApps(List<SdkUpiApp> sdkUpiAppList) {
        List<UpiAppEntity> upiAppEntityList = new ArrayList<>();
        // A null list yields an empty list, never null; input order is kept.
        if (null != sdkUpiAppList) {
            for (SdkUpiApp sdkUpiApp :
                    sdkUpiAppList) {
                upiAppEntityList.add(mapFromSdkApp(sdkUpiApp));
            }
        }
        return upiAppEntityList;
    }
}
