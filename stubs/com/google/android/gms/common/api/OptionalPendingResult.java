// Stand-in for Google Play services' pending result: the stand-in's result is ready at once.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class OptionalPendingResult<R> {

    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    /**
     * The time is ignored.
     */
    public R await(long time, TimeUnit unit) {
        return result;
    }
}
