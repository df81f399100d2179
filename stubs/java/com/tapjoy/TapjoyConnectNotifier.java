// Stand-in for Tapjoy's SDK: the type only, as the remnant callbacks name it.
package com.tapjoy;

public interface TapjoyConnectNotifier {

	void connectSuccess();

	void connectFail();
}
