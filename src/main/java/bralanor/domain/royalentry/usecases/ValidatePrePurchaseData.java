/*
 * Turns the result of a location validation check into an observable that emits true only when the
 * check reports NO_ERROR.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.utils.LocationFetchUtils;

import io.reactivex.Observable;

public class ValidatePrePurchaseData {
    /**
     * The check runs when this method is called, not when the observable is subscribed. Any result
     * other than NO_ERROR makes it emit false.
     */
    public Observable<Boolean> isValidGeoForUser() {
        if(LocationFetchUtils.validateGeoLocationAndShowDialog()
                == LocationFetchUtils.LocationValidationResult.NO_ERROR ) {
            return Observable.just(true);
        }else
            return Observable.just(false);
    }
}
