/*
 * Declares the single method a caller implements to learn that a request has finished.
 */
package com.PelvoDor.OGCLite;

public interface HTTPMessengerCallback {
	public void HTTPCallback( HTTPMessenger target, int error );
}
