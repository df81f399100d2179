// Stand-in for Sponsorpay's SDK: the type only, as the remnant callbacks name it.
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {

	void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response);

	void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
}
