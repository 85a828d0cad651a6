/*
 * Declares only a private log tag string and no methods.
 */
package com.elrato.mochi.push;

public class PushIntentService {

	private static final String TAG = "GetuiIntentService";
}
