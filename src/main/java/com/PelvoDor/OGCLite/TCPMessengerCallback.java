package com.PelvoDor.OGCLite;

//Callback invoked with data received over TCP
public interface TCPMessengerCallback
{
	/**
	 * Called with each block of received bytes. TCPManager keeps the array as its pending read
	 * data.
	 */
	void TCPCallback( byte[] data );
}
