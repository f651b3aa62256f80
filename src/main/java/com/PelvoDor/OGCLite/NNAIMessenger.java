package com.PelvoDor.OGCLite;

import android.util.Log;

import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
	NNAIMessenger is a class that handles NNAI messages. It is made up of the payload part and 
	the header information. It builds outgoing messages and splits incoming data 
	into a queue of NetworkMessages.
	@ingroup network
 */
public final class NNAIMessenger {
	
	protected long m_session_id;
	/**
	 * Fixed 36 bytes, zero-filled. Longer sender ids make the copy loops throw, and shorter ones
	 * leave the tail bytes as they were.
	 */
	protected byte[] m_sender_id = new byte[36];
	protected short m_game_id;
	protected byte m_game_version;
	/**
	 * True while waiting for a header, false while waiting for the body described by
	 * m_curr_header.
	 */
	protected boolean m_processing_header;
	/**
	 * Bytes received but not yet split into messages; null when nothing is pending.
	 */
	protected byte[] m_processing_buffer = null;
	protected ArrayList<NetworkMessage> m_queue;
	protected TCPHeader m_curr_header;

	/**
	 * NNAIMessenger
	 * 
	 * Description: class constructor
	 * 
	 * @param none
	 */
	public NNAIMessenger() {
		m_queue = new ArrayList<NetworkMessage>();
		m_curr_header = new TCPHeader();

		m_session_id = 0;
		m_game_id = 0;

		m_processing_header = true;

		for (int i = 0; i < m_sender_id.length; i++)
			m_sender_id[i] = 0;
	}

	/**
	 * NNAIMessenger
	 * 
	 * Description: class parameterized constructor
	 * 
	 * @param session_id
	 *            - session id uniquely identifying a session
	 * @param sender_id
	 *            - sender user id
	 * @param game_id
	 *            - game id for which this object is associated
	 * @param game_version
	 *            - version of the game
	 */
	public NNAIMessenger(long session_id, byte sender_id[], short game_id,
			byte game_version) {
		m_queue = new ArrayList<NetworkMessage>();
		m_curr_header = new TCPHeader();

		m_session_id = session_id;
		m_game_id = game_id;
		m_game_version = game_version;
		m_processing_header = true;

		for (int i = 0; i < sender_id.length; i++)
			m_sender_id[i] = sender_id[i];
	}

	/**
	 * SetSessionProperties
	 * 
	 * Description: set session properties
	 * 
	 * @param session_id
	 *            - session id uniquely identifying a session
	 * @param sender_id
	 *            - sender user id
	 * @param game_id
	 *            - game id for which this object is associated
	 * @param game_version
	 *            - version of the game
	 * 
	 * @return none
	 */
	public void setSessionProperties(long session_id, byte sender_id[],
			short game_id, byte game_version) {
		DPRINT("session_id=" + session_id);
		DPRINT("m_game_id=" + m_game_id);
		DPRINT("m_game_version=" + m_game_version);
		DPRINT("sender_id=" + new String(sender_id) + " sender_id=" + sender_id);

		m_session_id = session_id;
		m_game_id = game_id;
		m_game_version = game_version;
		// Only sender_id.length bytes are overwritten, so a shorter new id keeps the tail of the
		// previous one.
		for (int i = 0; i < sender_id.length; i++) {
			m_sender_id[i] = sender_id[i];
		}
	}

	/**
	 * SendMessage
	 * 
	 * Description: send message to a connection
	 * 
	 * @param conn
	 *            - connection that will be used to send the data
	 * @param msg_buf
	 *            - data that will be sent
	 * @param msg_size
	 *            - message body size
	 * @param send_type
	 *            - routing type
	 * @param msg_type
	 *            - encryption type
	 * @param recipient_id
	 *            - person to send it to. This may be null
	 * 
	 * @return true if success, false if error
	 */
	public boolean sendMessage(TCPManager conn, byte[] msg_buf, int msg_size,
			byte send_type, byte msg_type, byte recipient_id[])
	{
		if (recipient_id != null) {
			DPRINT("===== sendMessage. recipient=" + new String(recipient_id));
		} else {
			DPRINT("===== sendMessage. No Recipient.");
		}

		if (conn == null) {
			DPRINT("Unable to send message because TCPManager hasn't been set!\n");
			return false;
		}

		// A null buffer is allowed only for an empty body.
		if (msg_buf == null && msg_size > 0) {
			DPRINT("Unable to write data because the buffer is null!\n");
			return false;
		}

		// state 3 is the connected state
		if (conn.getState() != 3) {
			DPRINT("Unable to start write because the TCPManager is not connected.\n");
			return false;
		}
		// The header carries msg_size, but the whole msg_buf is appended. Callers keep the two
		// equal so the receiver splits frames at the right place.
		TCPHeader new_header = new TCPHeader(msg_size, send_type, msg_type,
				m_session_id, m_sender_id, recipient_id != null ? recipient_id : new byte[0], m_game_id, m_game_version);

		byte[] p_data_buffer = null;
		int data_buffer_len = 0;

		// A 10-byte msg_buf gives a buffer of TCPHeader.sizeof() + 10 bytes.
		data_buffer_len = TCPHeader.sizeof() + (msg_buf == null ? 0 : msg_buf.length);

		p_data_buffer = new byte[data_buffer_len];
		// send entire msg: header + data
		if (p_data_buffer != null) {

			int cpcnt = 0;

			byte[] header_byte_buffer = null;

			header_byte_buffer = new_header.serialize();
			for (int i = 0; i < header_byte_buffer.length; i++) {
				p_data_buffer[cpcnt++] = header_byte_buffer[i];
			}
			if (msg_size > 0) {

				for (int i = 0; i < msg_buf.length; i++) {
					p_data_buffer[cpcnt++] = msg_buf[i];
				}
			}

			// cpcnt counts the bytes actually copied, so header and body go out in one sendData
			// call.
			conn.sendData(p_data_buffer, cpcnt);

			p_data_buffer = null;

		} else {
			DPRINT("Unable to allocate enough memory to send message!\n");
			return false;
		}

		return true;
	}

	/**
	 * AppendData
	 * 
	 * Description: append incoming data and queue every complete message
	 * 
	 * @param data_buf
	 *            - received data
	 * @param incoming_len
	 *            - size of the received data
	 * 
	 * @return none
	 */
	public void appendData(byte[] data_buf, int incoming_len) {

		byte[] temp_buffer;

		// Only the sign of incoming_len is checked, and all of data_buf is appended. Callers pass
		// an array holding exactly the received bytes.
		if (data_buf == null || incoming_len <= 0) {
			DPRINT("No data to append, returning right away.\n");
			return;
		}

		int old_buf_size = 0;
		int cur_index = 0;

		// Appending message to buffer
		if (m_processing_buffer != null) {
			DPRINT("appendData() called. datasize=" + data_buf.length
					+ " m_processing_buffersize=" + m_processing_buffer.length);
			// Leftover bytes come first. For example, 6 leftover bytes plus 20 new ones give a
			// 26-byte buffer.
			old_buf_size = m_processing_buffer.length;
	        temp_buffer = new byte[old_buf_size + data_buf.length];

	        for (int i = 0; i < m_processing_buffer.length; i++) {
	        	temp_buffer[cur_index] = m_processing_buffer[i];
	        	cur_index++;
	        }
		} else {
			temp_buffer = new byte[data_buf.length]; 
		}

		for (int i = 0; i < data_buf.length; i++) {
			temp_buffer[cur_index] = data_buf[i];
			cur_index++;
		}
	    m_processing_buffer = temp_buffer;

		DPRINT("Processing buffer: " + m_processing_buffer);
		
		// loop while there is still data to be processed, header and data
		// for a packet
		while (m_processing_buffer != null && m_processing_buffer.length > 0) {
			// PROCESS HEADER INFORMATION
			if (m_processing_header == true) {
				// The partial header stays buffered and is parsed once more bytes arrive.
				if (m_processing_buffer.length < TCPHeader.sizeof()) {

					// Not enough data to process yet.
					DPRINT("Not enough bytes to Process header");
					return;
				}

				// deserialize the header, then copy remaining data to
				// another buf and set new buffer
				m_curr_header.deserialize(m_processing_buffer);
				// A negative length drops every buffered byte, and the next received data is read
				// as a fresh header.
				if (m_curr_header.getLength() < 0) {
					DPRINT("Invalid message length in header, discarding buffered data");
					m_processing_buffer = null;
					m_processing_header = true;
					return;
				}
				// Strips the header bytes so only body bytes, and any later frames, remain.
				temp_buffer = new byte[m_processing_buffer.length - TCPHeader.sizeof()];

				for (int i = 0; i < (m_processing_buffer.length - TCPHeader.sizeof()); i++) {
					temp_buffer[i] = m_processing_buffer[TCPHeader.sizeof() + i];
				}
				m_processing_buffer = temp_buffer;
				m_processing_header = false;
			}

			// PROCESS MESSAGE
			if (m_processing_header == false) {
				// still data to be processed in buffer, process them
				if (m_processing_buffer.length >= m_curr_header.getLength()) {

					// Stream data has no per-message sender, so the wildcard address with port 0
					// is used.
					InetSocketAddress from_address = new InetSocketAddress(0);
					NetworkMessage new_message = new NetworkMessage(
							m_processing_buffer, m_curr_header.getLength(),
							from_address, m_curr_header);

					// Every queued message holds this same TCPHeader instance, which the next
					// deserialize refills. Read a message's header before appending more data.
					m_queue.add(new_message);

					// Only the rest of the processing buffer will be allowed to remain
					int remaining_size = m_processing_buffer.length
							- m_curr_header.getLength();
					temp_buffer = null;  

					// A 26-byte buffer with length 20 keeps 6 bytes for the next header. If
					// nothing is left, the buffer becomes null and the loop ends.
					if (remaining_size > 0) {
						temp_buffer = new byte[remaining_size];
						for (int i = 0; i < remaining_size; i++) {
						  	temp_buffer[i] = m_processing_buffer[m_curr_header.getLength() + i]; 
						}
					}
					    
					// Reset buffer (either null or less data than before)
					m_processing_buffer = temp_buffer; 
					// We should be looking for a header now
					m_processing_header = true;
				} else {
					// A partial body waits, and the header state is kept so the next call
					// continues with the body.
					DPRINT("Message processing skipped, buffer size remaining="
							+ m_processing_buffer.length);
					return;
				}
			}
		}
	}

	/**
	 * HasMessages
	 * 
	 * Description: function used to check if incoming queue has messages
	 * 
	 * @param none
	 * 
	 * @return true if there are queued messages in the incoming queue otherwise
	 *         false
	 */
	public boolean hasMessages() {
		return !m_queue.isEmpty();
	}

	/**
	 * GetNextMessage
	 * 
	 * Description: function used to get the next message object and remove
	 * it from the queue
	 * 
	 * @param none
	 * 
	 * @return next message object or null if queue is empty
	 */
	public NetworkMessage getNextMessage() {

		if (!m_queue.isEmpty()) {
			NetworkMessage msg_next = m_queue.get(0);
			// Oldest message first.
			m_queue.remove(0);
			return msg_next;
		} else {
			DPRINT("Unable to get next message because queue is empty.\n");
			return null;
		}

	}

	/**
	 * ClearMessages
	 * 
	 * Description: clear message
	 * 
	 * @param none
	 * 
	 * @return none
	 */
	public void clearMessages() {
		// Bytes already in m_processing_buffer are kept, and parsing resumes in its current
		// header or body state.
		m_queue.clear();
		if (m_processing_buffer == null)
			m_processing_header = true;
	}

	/**
	 * SetGameVersion
	 * 
	 * Description: set game version
	 * 
	 * @param game_version
	 * 
	 * @return none
	 */
	public void setGameVersion(byte game_version) {
		m_game_version = game_version;
	}

	/**
	 * GetSessionID
	 * 
	 * Description: return session id
	 * 
	 * @param none
	 * 
	 * @return session id
	 */
	public long getSessionID() {
		return m_session_id;
	}

	/**
	 * GetGameID
	 * 
	 * Description: return game id
	 * 
	 * @param none
	 * 
	 * @return game id
	 */
	public short getGameID() {
		return m_game_id;
	}

	/**
	 * GetGameVersion
	 * 
	 * Description: return game version
	 * 
	 * @param none
	 * 
	 * @return game version
	 */
	public byte getGameVersion() {
		return m_game_version;
	}

	/**
	 * GetSenderID
	 * 
	 * Description: return sender id
	 * 
	 * @param none
	 * 
	 * @return sender id
	 */
	public byte[] getSenderID() {
		// Returns the internal array, so a caller's changes alter the id sent in later headers.
		return m_sender_id;
	}
	
	private final void DPRINT(String s)
	{
		Log.i("MSPAC_NNAIMESSENGER", s);
	}
}
