// Stand-in for Sponsorpay's SDK: the type only, as the remnant callbacks name it.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerSuccessfulResponse {

	private double deltaOfCoins;

	public double getDeltaOfCoins() {
		// Nothing sets the field, so this always gives 0.0, where the SDK reports the server's
		// delta.
		return deltaOfCoins;
	}
}
