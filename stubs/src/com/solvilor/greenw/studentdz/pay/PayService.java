/*
 * Stand-in for the payment service, which is not rebuilt here: every purchase answers unpaid.
 * Only a test's own call to setPaid(true) makes it answer paid; nothing in the app calls it.
 */
package com.solvilor.greenw.studentdz.pay;

public final class PayService {
	private static boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Asks for the purchase of the named product; true when it is paid. */
	public static boolean pay(String product) {
		// The product argument is ignored; every product shares one flag.
		return paid;
	}
}
