package com.velnovex.base64.aes;

/**
 * Contains all the globals for all these classes. This makes them easier to change.
 */
class Shared {

	/**
	 * All the valid characters
	 */
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	/**
	 * The '=' symbol
	 */
	static char pad = '=';

}
