// Stand-in for play-services-wallet, which is not served from Maven.
// Without Google Pay there is nothing to pay with, so the readiness check always completes with
// false (not ready).
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        // The request is ignored; the real client sends it to Google Play services.
        return Tasks.forResult(false);
    }
}
