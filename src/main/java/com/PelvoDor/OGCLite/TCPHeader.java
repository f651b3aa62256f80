package com.PelvoDor.OGCLite;

import android.util.Log;

/**
 * Fixed 92-byte header that comes before each message. The field order in serialize() and
 * deserialize() defines the wire layout, so the two must change together.
 */
public class TCPHeader
{
	//! header field - long indicating length of the message, excluding the header (size of the header + length = total message size)
	private int					m_length;
	//! header field - byte indicating type of routing the message requires (group, server, or user)
	private byte				m_routing_type;
	//! header field - byte indicating the type of the encryption the message uses
	private byte				m_encryption_type;
	//! header field - long containing a session ID, uniquely identifying this particular in game session
	private long				m_session_id;
	//! header field - 36 bytes containing a sender ID
	private byte				m_sender_id[] = new byte[ 4 * 9 ];
	//! header field - 36 bytes containing a recipient ID
	private byte				m_recipient_id[] = new byte[ 4 * 9 ];
	//! header field - uint16_t containing a unique identification code used for identifying what game this message applies to
	private short				m_game_id;
	//! header field - uint8_t containing a unique identification code used for identifying what game version the message applies to
	private byte				m_game_version;
	//! header field - uint8_t containing the current number of hops the message has traveled
	private byte				m_hop_count;
	//! header field - uint16_t containing a unique identification code used for identifying the local sender
	private short				m_server_id;

	// constants
	//! constant - indicates that a message is unable to be delivered from a client
	public static final byte				ROUTING_UNDELIVERABLE = (byte)0xFF;
	//! constant - indicates that a message is to be routed between clients within a group
	public static final byte				ROUTING_CLIENT_TO_CLIENT = 0x00;
	//! constant - indicates that a message is to be routed to a group
	public static final byte				ROUTING_CLIENT_TO_GROUP = 0x01;
	//! constant - indicates that a message is to be routed to a server
	public static final byte				ROUTING_CLIENT_TO_SERVER = 0x02;
	//! constant - indicates that a message is to be routed to a client from a server
	public static final byte				ROUTING_SERVER_TO_CLIENT = 0x03;
	//! constant - indicates that a message is to be routed to a server from a server
	public static final byte				ROUTING_SERVER_TO_SERVER = 0x04;
	//! constant - indicates a server acknowledgement
	public static final byte				ROUTING_SERVER_ACK = ( byte ) 0xFC;
	//! constant - indicates that a user has been kicked
	public static final byte				ROUTING_KICK_USER = ( byte ) 0xFD;
	//! constant - indicates a user registration
	public static final byte				ROUTING_REGISTER_USER = ( byte ) 0xFE;
	
	//! constant - indicates that the message has been sent using no encryption
	public static final byte				ENCRYPTION_NONE = 0x00;
	//! constant - indicates that the message has been sent using BlowFish + 64 bit key
	public static final byte				ENCRYPTION_BLOWFISH_64 = 0x01;

	/** Constructor
	*/
	public TCPHeader()
	{
		m_length = 0;
		m_routing_type = ROUTING_CLIENT_TO_CLIENT;
		m_encryption_type = ENCRYPTION_NONE;
		m_session_id = 0;
		m_game_id = 0;
		m_game_version = 0;
		m_hop_count = 0;
		m_server_id = 0;

		init();
	}

	/**
	 * Uses the same defaults as the no-argument constructor, with only the payload length set.
	 */
	public TCPHeader( int length )
	{
		m_length = length;
		m_routing_type = ROUTING_CLIENT_TO_CLIENT;
		m_encryption_type = ENCRYPTION_NONE;
		m_session_id = 0;
		m_game_id = 0;
		m_game_version = 0;
		m_hop_count = 0;
		m_server_id = 0;

		init();
	}

	/**
	 * Each id array may be shorter than 36 bytes, and the remaining bytes stay zero. A longer
	 * array throws ArrayIndexOutOfBoundsException, and a null one throws NullPointerException at
	 * the first log call.
	 */
	public TCPHeader( int length, byte routing_type, byte encryption_type, long session_id, byte sender_id[], byte recipient_id[], short game_id, byte game_version )
	{
		m_length = length;
		m_routing_type = routing_type;
		m_encryption_type = encryption_type;
		m_session_id = session_id;
		m_game_id = game_id;
		m_game_version = game_version;
		m_hop_count = 0;
		m_server_id = 0;
		
		int i;
		
		DPRINT( "sender_id len=" + sender_id.length + " recipient_id len=" + recipient_id.length );
		
		for ( i=0; i<sender_id.length; i++ )
		{
			m_sender_id[ i ] = sender_id[ i ];
		}

		DPRINT( "m_sender_id=" + new String( m_sender_id ) );
		
		for ( i=0; i<recipient_id.length; i++ )
		{
			m_recipient_id[ i ] = recipient_id[ i ];
		}

		DPRINT( "m_recipient_id=" + new String( m_recipient_id ) );
	}

	/** Copy constructor
	@param rhs the reference to the other TCPHeader
	*/
	public TCPHeader( TCPHeader rhs )
	{
		m_length = rhs.m_length;
		m_routing_type = rhs.m_routing_type;
		m_encryption_type = rhs.m_encryption_type;
		m_session_id = rhs.m_session_id;
		// Fresh arrays, so the copy does not share id bytes with rhs.
		m_sender_id = new byte[ 4 * 9 ];
		m_recipient_id = new byte[ 4 * 9 ];

		for ( int i = 0; i < 4 * 9; i++ )
		{
			m_sender_id[ i ] = rhs.m_sender_id[ i ];
			m_recipient_id[ i ] = rhs.m_recipient_id[ i ];
		}

		m_game_id = rhs.m_game_id;
		m_game_version = rhs.m_game_version;
		m_hop_count = rhs.m_hop_count;
		m_server_id = rhs.m_server_id;
	}

	//! This method returns the size of this class.
	/** The size of this class is used in order to create buffers for stream reading and writing.
	@return returns the size of this class
	*/
	public static int sizeof()
	{
		// 4 length + 1 routing + 1 encryption + 8 session + 36 sender + 36 recipient + 2 game id +
		// 1 version + 1 hop count + 2 server id = 92 bytes. This sum must change whenever a field
		// is added or resized.
		return (4 + 1 + 1 + 8 + 4*9 + 4*9 + 2 + 1 + 1 + 2);
	}

	//! This method resets the sender & recipient.
	private void init()
	{
		for ( int x = 0; x < 4*9; x++ )
		{
			m_sender_id[ x ] = 0;
			m_recipient_id[ x ] = 0;
		}
	}

	//! This serialization routine serializes the header fields
	/**
	@return the serialized header bytes
	*/

	public byte[] serialize()
	{
		// Byte offsets: length 0-3, routing 4, encryption 5, session 6-13, sender 14-49, recipient
		// 50-85, game id 86-87, version 88, hop count 89, server id 90-91.
		byte stream_len[] = Serialization.serialize_uint32( m_length );
		byte stream_session_id[] = Serialization.serialize_uint64( m_session_id );
		byte stream_game_id[] = Serialization.serialize_uint16( m_game_id );
		byte stream_server_id[] = Serialization.serialize_uint16( m_server_id );
		int current_pos = 0;
		
		// current_pos ends at exactly sizeof() only when the Serialization helpers return 4, 8 and
		// 2 bytes.
		byte serialized[] = new byte[ TCPHeader.sizeof() ];
		int i = 0;
		
		for ( i=0; i<stream_len.length; i++ )
		{
			serialized[ current_pos ] = stream_len[ i ];
			current_pos++;
		}

		serialized[ current_pos ] = m_routing_type;
		current_pos++;
		serialized[ current_pos ] = m_encryption_type;
		current_pos++;

		for ( i=0; i<stream_session_id.length; i++ )
		{
			serialized[ current_pos ] = stream_session_id[ i ];
			current_pos++;
		}

		for ( i=0; i<m_sender_id.length; i++ )
		{
			serialized[ current_pos ] = m_sender_id[ i ];
			current_pos++;
		}

		for ( i=0; i<m_recipient_id.length; i++ )
		{
			serialized[ current_pos ] = m_recipient_id[ i ];
			current_pos++;
		}

		for ( i=0; i<stream_game_id.length; i++ )
		{
			serialized[ current_pos ] = stream_game_id[ i ];
			current_pos++;
		}

		serialized[ current_pos ] = m_game_version;
		current_pos++;
		serialized[ current_pos ] = m_hop_count;
		current_pos++;

		for ( i=0; i<stream_server_id.length; i++ )
		{
			serialized[ current_pos ] = stream_server_id[ i ];
			current_pos++;
		}

		return serialized;
	}

	//! This serialization routine reads in a byte stream and fills the header fields using it
	/**
	@param p_stream the source stream to read from
	*/
	public void deserialize( byte p_stream[] )
	{
		// Reads from offset 0, so p_stream must start at the header and hold at least sizeof()
		// (92) bytes. A shorter array throws ArrayIndexOutOfBoundsException. The offsets advanced
		// here must match serialize().
		int buffer_pos = 0;

		m_length =				Serialization.deserialize_uint32( p_stream, buffer_pos ); buffer_pos+=4;
		m_routing_type =		p_stream[ buffer_pos ]; buffer_pos++;
		m_encryption_type =		p_stream[ buffer_pos ]; buffer_pos++;
		m_session_id =			Serialization.deserialize_uint64( p_stream, buffer_pos ); buffer_pos+=8;
		
		int i;
		
		for ( i=0; i<4*9; i++ )
		{
			m_sender_id[ i ] = p_stream[ buffer_pos ];
			buffer_pos++;
		}

		for ( i=0; i<4*9; i++ )
		{
			m_recipient_id[ i ] = p_stream[ buffer_pos ];
			buffer_pos++;
		}

		m_game_id =				Serialization.deserialize_uint16( p_stream, buffer_pos ); buffer_pos+=2;
		m_game_version =		p_stream[ buffer_pos ]; buffer_pos++;
		m_hop_count =			p_stream[ buffer_pos ]; buffer_pos++;
		m_server_id =			Serialization.deserialize_uint16( p_stream, buffer_pos ); buffer_pos+=2;
	}



	public int getLength()
	{
		return m_length;
	}
	
	public byte getRoutingType()
	{
		return m_routing_type;
	}

	public byte getEncryptionType()
	{
		return m_encryption_type;
	}

	public long getSessionID()
	{
		return m_session_id;
	}

	/**
	 * Returns the internal array, not a copy, so writing into it changes this header.
	 */
	public byte[] getSenderID()
	{
		return m_sender_id;
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public byte[] getRecipientID()
	{
		return m_recipient_id;
	}

	public short getGameID()
	{
		return m_game_id;
	}

	public byte getGameVersion()
	{
		return m_game_version;
	}

	public byte getHopCount()
	{
		return m_hop_count;
	}

	public short getServerID()
	{
		return m_server_id;
	}

	
	
	
	public void setLength( int length )
	{
		m_length = length;
	}
	
	public void setRoutingType( byte routing_type )
	{
		m_routing_type = routing_type;
	}

	public void setEncryptionType( byte encryption_type )
	{
		m_encryption_type = encryption_type;
	}

	public void setSessionID( long session_id )
	{
		m_session_id = session_id;
	}

	/**
	 * Copies into the existing 36-byte array. A shorter input overwrites only its own length and
	 * leaves the old tail bytes in place. A longer one throws ArrayIndexOutOfBoundsException.
	 */
	public void setSenderID( byte sender_id[] )
	{
		for ( int i=0; i<sender_id.length; i++ )
		{
			m_sender_id[ i ] = sender_id[ i ];
		}
	}

	/**
	 * Same copy rules as setSenderID().
	 */
	public void setRecipientID( byte recipient_id[] )
	{
		for ( int i=0; i<recipient_id.length; i++ )
		{
			m_recipient_id[ i ] = recipient_id[ i ];
		}
	}

	public void setGameID( short game_id )
	{
		m_game_id = game_id;
	}

	public void setGameVersion( byte game_version )
	{
		m_game_version = game_version;
	}

	public void setHopCount( byte hop_count )
	{
		m_hop_count = hop_count;
	}

	public void setServerID( short server_id )
	{
		m_server_id = server_id;
	}


	/********************************
	 * 			DEBUG				*
	 ********************************/

	private final void DPRINT( String text )
	{
		Log.i( "MSPAC_TCPHeader", text );
	}



}
