package com.syravan.advert;

/**
 * Thrown when the ad bar is started without a valid configuration.
 */
public class AdvertException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdvertException(String msg) {
		super(msg);
	}
}
