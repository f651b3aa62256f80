package com.PelvoDor.OGCLite;

import java.net.InetSocketAddress;

/**
 Class for Internal Network Messages<br>
 
 This class is an assignable class that contains accessible information
 about the message header and data received from the Server

 @ingroup network    
*/

public class NetworkMessage {
	public byte[] data = null;
	public int datalen;
	public InetSocketAddress from_address;
	public TCPHeader header;
 
	public NetworkMessage() {
		datalen = 0;
		from_address = new InetSocketAddress(0);
		header = new TCPHeader();
	}

	public NetworkMessage(byte[] data_to_copy, int length, 
									InetSocketAddress address, TCPHeader hdr) {
		from_address = address;
		// Kept by reference here; the copy constructor and assign() copy the header instead.
		header = hdr;
		setData(data_to_copy, length);

	}
 
	// This is the copy constructor which takes in a message
	public NetworkMessage(NetworkMessage to_copy) {
		from_address = to_copy.from_address;
		header = new TCPHeader(to_copy.header); 
		setData(to_copy.data, to_copy.datalen);
	}

	public void clearNetworkMessage() {
		clearData();
	}

	/**
	 * overloaded assignment operator
	 * 
	 * Description: used to assign from one NetworkMessage class to this object
	 * instance
	 * 
	 * @param to_copy
	 *            - This is the source where data will be read from
	 * 
	 * @return this object
	 */
	public NetworkMessage assign(NetworkMessage to_copy) {
		data = null;   				// Don't need to clear since assigning object anyway
		from_address = to_copy.from_address;
		header = new TCPHeader(to_copy.header); 
		setData(to_copy.data, to_copy.datalen);

		return this;
	}

	/**
	 * SetData
	 * 
	 * Description: set data_to_copy to internal data store
	 * 
	 * @param data_to_copy
	 *            - the data to copy over
	 * @param length
	 *            - size of the data
	 * 
	 * @return none
	 */
	public void setData(byte[] data_to_copy, int length) {
		clearData();	// Make sure that the data doesn't remain
		// copy no more than the given length, bounded by the source buffer
		int copy_len = (data_to_copy == null) ? 0 : Math.max(0, Math.min(length, data_to_copy.length));
		data = new byte[copy_len];
		for (int i = 0; i < copy_len; i++) {
			data[i] = data_to_copy[i]; 
		}
		datalen = copy_len;
	}

	/**
	 * ClearData
	 * 
	 * Description: clear all NetworkMessage data from memory
	 * 
	 * @param none
	 * 
	 * @return none
	 */
	public void clearData() {
		// datalen is zeroed only when data was set.
		if(data!=null)
		{
			data = null;
			datalen = 0;
		} 
	}
}
