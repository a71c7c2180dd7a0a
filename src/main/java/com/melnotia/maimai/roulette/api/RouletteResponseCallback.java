/*
 * Response observer for roulette calls that widens what counts as success. isOk returns true for
 * codes 500, 10008 and 10009. Any other code falls through to the base ResponseObserver check.
 */
package com.melnotia.maimai.roulette.api;

import com.melnotia.maimai.base.ResponseObserver;

public abstract class RouletteResponseCallback<T> extends ResponseObserver<T> {

    public static final int CODE_ROULETTE_10008 = 10008;
    public static final int CODE_ROULETTE_10009 = 10009;
    public static final int CODE_SPECIAL_500 = 500;

    @Override
    public boolean isOk(int code) {
        if (code == CODE_SPECIAL_500) {
            return true;
        } else if (code == CODE_ROULETTE_10008) {
            return true;
        } else if (code == CODE_ROULETTE_10009) {
            return true;
        }
        // Any code not matched above keeps the base class's rule unchanged.
        return super.isOk(code);
    }
}
