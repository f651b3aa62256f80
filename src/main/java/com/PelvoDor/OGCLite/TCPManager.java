package com.PelvoDor.OGCLite;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Owns one TCP socket, either connected out or accepted from a listen socket, and moves it through
 * the TCP_* states on each update() call. Outgoing bytes are buffered until written, and incoming
 * bytes arrive only through TCPCallback().
 */
public class TCPManager implements TCPMessengerCallback
{
	public static TCPManager singleton;
	public static TCPManager GetInstance()
	{
		if (singleton == null) singleton = new TCPManager();
		
		return singleton;
	}

	public static final int TCP_DISCONNECTED = 0;
	public static final int TCP_CONNECTING = 1;
	public static final int TCP_LISTENING = 2;
	public static final int TCP_CONNECTED = 3;

	//! task - idle

	public final int TASK_IDLE = 0;
	//! task - used to read data from the socket
	public final int TASK_READ = 1;
	//! task - used to write data to the socket
	public final int TASK_WRITE = 2;


	//! task - the current state the tcp manager is in
	private int m_state = 0;
	private InetSocketAddress m_address  = new InetSocketAddress(0);




	public byte[] m_writebuffer;
	public byte[] m_readdata;
	public Socket m_socket;
	public ServerSocket m_listen_socket;
	
	
 	public TCPManager()
	{
		m_state = TCP_DISCONNECTED;
	}
//==============================================================================================================
	public void Destroy()
	{
		disconnect();
		stopListening();
	}


	/**
	 * Uses the socket preset through initWithSocket(), or a new one when none is open. A socket
	 * that is already connected is refused unless the state is TCP_DISCONNECTED.
	 */
	public boolean startConnect( InetSocketAddress to_address )
	{
		if ( m_socket == null || m_socket.isClosed() ) m_socket = new Socket();
		if ( m_socket == null || !m_socket.isConnected() )
		{
			if ( m_socket == null )
			{
				DPRINT( "Unable to open socket!\n" );
				return false;
			}
		}
		else if ( m_state != TCP_DISCONNECTED )
		{
			DPRINT( "Can't connect because we're already connected or connection is in progress!\n" );
			return false;
		}

		m_address = to_address;
		try
		{
			// Socket.connect() blocks until the connection is made or fails, so attemptConnect()
			// below normally finds the socket connected and switches to TCP_CONNECTED at once.
			m_socket.connect( m_address );
		}
		catch( Exception e )
		{
			DPRINT( "Error connecting socket!" );
			return false;
		}
		m_state = TCP_CONNECTING;
		attemptConnect();

		return true;
	}

	public boolean startConnect( String to_address, int port )
	{
		int prev_state = m_state;
		m_state = TCP_CONNECTING;
		
		boolean status;
		try
		{
			InetSocketAddress connect_addr = new InetSocketAddress( InetAddress.getByName( to_address ), port );
			status = startConnect( connect_addr );
		}
		catch( Exception e )
		{
			status = false;
			DPRINT( "Error creating InetSocket Address" + e.toString() );
		}
		if ( !status ) m_state = prev_state;

		return status;
	}


	/**
	 * The state becomes TCP_DISCONNECTED only if close() succeeds. Returns false when there is no
	 * socket or closing fails.
	 */
	public boolean disconnect()
	{
		boolean status = false;

		if ( m_socket != null )
		{
			try
			{
				m_socket.close();
				m_state = TCP_DISCONNECTED;
				status = true;
			}
			catch ( Exception ioe )
			{
				DPRINT( "Error closing socket.\n" + ioe.toString() );
			}
		}
		else
			DPRINT( "Socket is already closed!\n" );

		return status;
	}


	public boolean startListening( int on_port )
	{
		try
		{
			m_listen_socket = new ServerSocket();
		}
		catch ( java.io.IOException ioe )
		{
				DPRINT( "Unable to open Serversocket!" + ioe.toString() );
				return false;
		}

		try
		{
			// Address reuse has to be set before bind() to take effect, so this step must stay
			// ahead of the bind below.
			m_listen_socket.setReuseAddress( true );
		}
		catch ( Exception e )
		{
				DPRINT( "Error setting port reuse!\n" );
				stopListening();
				return false;
		}

		try
		{
			// Binds to the address returned by getLocalHost(), not to all interfaces.
			m_address = new InetSocketAddress( InetAddress.getLocalHost(), on_port );
		}
		catch ( Exception e )
		{
				DPRINT( "Error setting inet address" + e.toString() );
				stopListening();
				return false;
		}

		try
		{
			m_listen_socket.bind( m_address );
		}
		catch ( Exception e )
		{
			DPRINT( "Could not bind port!" + e.toString() );
			stopListening();
			return false;
		}

		m_state = TCP_LISTENING;
		return true;
	}


	public boolean stopListening()
	{
		boolean status = false;

		if ( m_listen_socket != null )
		{
			m_state = TCP_DISCONNECTED;
			try
			{
				m_listen_socket.close();
				status = true;
			}
			catch ( IOException ioe )
			{
				DPRINT( "Error closing socket.\n" + ioe.toString() );
			}
		}
		else
			DPRINT( "Socket is not open!\n" );

		return status;
	}


	public int getState()
	{
		return m_state;
	}


	
	
	protected LinkedList<NetworkMessage> message_queue;



	/**
	 * Appends data to any bytes still waiting and tries to write them at once. true means the
	 * bytes were queued, not that they reached the socket; on a write error attemptWrite()
	 * disconnects. Returns false unless the state is TCP_CONNECTED.
	 */
	public boolean sendData( byte[] data, int length )
	{
		boolean status = false;

		if ( data == null )
		{
			DPRINT( "Unable to write data because the buffer is null!\n" );
			status = false;
		}
		else if ( m_state == TCP_CONNECTED )
		{
			DPRINT( "sendData: length=" + data.length );
			if ( length > 0 )
			{
				int x, cur_index = 0;
				
				// When nothing is pending and the whole array is sent, the caller's array itself is
				// kept rather than a copy, so it must not change until it is written.
				if ( m_writebuffer != null )
				{
					byte[] temp = new byte[ m_writebuffer.length + length ];
					
					for ( x=0; x<m_writebuffer.length; x++ )
					{
						temp[ cur_index ] = m_writebuffer[ x ];
						cur_index++;
					}

					for ( x=0; x<length; x++ )
					{
						temp[ cur_index ] = data[ x ];
						cur_index++;
					}

					m_writebuffer = temp;
				}
				else // m_writebuffer == null
					m_writebuffer = ( length == data.length ? data : Arrays.copyOf( data, length ) );
				
				attemptWrite(); // write buffer gets set to null only if written
				status = true;
			}
			else
			{
				DPRINT( "Unable to write to socket because data length is " + data.length );
				status = false;
			}
		}
		else
		{
			DPRINT( "Unable to start write because the socket is not connected.\n" );
			status = false;
		}

		return status;
	}


	public int getDataSize()
	{
		return ( m_readdata != null ? m_readdata.length : 0 );
	}


	/**
	 * Removes and returns the first length bytes of the received data. With 10 bytes held,
	 * getData(4) returns bytes 0-3 and keeps the other 6. Returns null when nothing is held or
	 * fewer than length bytes are available, and leaves the data untouched.
	 */
	public byte[] getData( int length )
	{
		byte[] buffer = new byte[ length ];
		
		// check pointer nonzero, dynamic array, so must take readdata.length
		if ( m_readdata != null )
		{
			if ( m_readdata.length > 0 )
			{
				//check for sufficient size, dynamic array, so must take readdata.length
				if ( length <= m_readdata.length )
				{
					int x;
					for ( x=0; x<length; x++ )
						buffer[ x ] = m_readdata[ x ];

					// set readdata to new buffer 
					int new_buf_size = m_readdata.length - length;
					byte[] temp = new byte[ new_buf_size ];
					
					for ( x=0; x<new_buf_size; x++ )
						temp[ x ] = m_readdata[ x + length ];
					m_readdata = temp;
				}
				else
				{
					DPRINT( "Too much data requested, please request less or try again later.\n" );
					buffer = null;
				}
			}
			else
			{
				DPRINT( "No data available currently on TCPManager" );
				buffer = null;
			}
		}
		else
			buffer = null;

		return buffer;
	}


	// advances the connection according to the current state
	public void update()
	{
		// TCP_CONNECTING polls attemptConnect() and TCP_CONNECTED flushes pending writes.
		// TCP_LISTENING waits in accept(), which blocks this call until a client connects.
		switch ( m_state )
		{
			case TCP_CONNECTING:
			{
				attemptConnect();
			}
			break;

			case TCP_CONNECTED:
			{
				attemptRead();
				attemptWrite();
			}
			break;

			case TCP_LISTENING:
			{
				DPRINT( "TCPManager - TCP_LISTENING" );
				attemptAccept();
			}
			break;

			default:
			{
				//we're sitting, and waiting to connect..
			}
		}
	}





	//! returns the local address of the socket
	public InetAddress getLocalAddress()
	{
		return m_socket.getLocalAddress();
	}


	//! returns the remote address of the socket
	public InetAddress getRemoteAddress()
	{
		return m_socket.getInetAddress();
	}


	//! returns the local address of the listen socket
	public InetAddress getListenAddress()
	{
		return m_listen_socket.getInetAddress();
	}


	public void attemptConnect()
	{
		// m_socket must be set. Getting both streams is the connection test: if either fails, the
		// socket is disconnected.
		if ( m_socket.isConnected() )
		{
			boolean read_status = false;
			boolean write_status = false;
			try
			{
				InputStream read = m_socket.getInputStream();
				OutputStream write = m_socket.getOutputStream();
				read_status = ( read == null ? false : true );
				write_status = ( write == null ? false : true );
			}
			catch ( Exception e )
			{
				DPRINT( "ERROR - attemptConnect() error=" + e );
			}

			// if either stream is unavailable, then connection has failed
			DPRINT( "TCP attemptConnect() status: read=" + read_status + " write=" + write_status );
			if ( !read_status || !write_status )
			{
				DPRINT( "Error occurred during connection process!\n" );
				disconnect();
			}
			else if ( read_status || write_status )
			{
				m_state = TCP_CONNECTED; // success
			}
		}
	}


	/**
	 * Hands the bytes waiting on the socket to TCPCallback(), waiting at most 1 ms, and returns
	 * the bytes it holds. A closed stream disconnects.
	 */
	public synchronized byte[] attemptRead()
	{
		try
		{
			byte[] data = new byte[ 4096 ];
			m_socket.setSoTimeout( 1 );
			int length = m_socket.getInputStream().read( data );
			if ( length < 0 ) disconnect();
			else TCPCallback( Arrays.copyOf( data, length ) );
		}
		catch ( SocketTimeoutException e ) { }
		catch ( IOException e ) { disconnect(); }
		return m_readdata;
	}


	public void attemptWrite()
	{
		if ( m_writebuffer != null && m_writebuffer.length > 0 )
		{
			try
			{
				m_socket.getOutputStream().write( m_writebuffer );
				DPRINT( "[attemptWrite] written to socket: " + new String( m_writebuffer ) );
				// Cleared only after a successful write, so after an error the pending bytes
				// remain while the socket is closed.
				m_writebuffer = null;
			}
			catch ( Exception e )
			{
				DPRINT( "[attemptWrite] write error: " + e );
				disconnect();
			}
		}
	}


	public void attemptAccept()
	{
		try
		{
			// accept() blocks until a peer connects. The listen socket is then closed, so each
			// startListening() accepts only one peer. If accept() throws, the state stays
			// TCP_LISTENING and the next update() tries again.
			m_socket = m_listen_socket.accept();
			// Disables Nagle's algorithm so small writes go out without delay.
			m_socket.setTcpNoDelay( true );
			m_state = TCP_CONNECTED; // success
			m_listen_socket.close();
		}
		catch (IOException ioe)
		{
			DPRINT( "Error closing socket.\n" + ioe.toString() );
		}
	}


	

	//! Sets a preset socket and derives the state from it.
	/** @param socket the socket to be managed by TCPManager
	*/
	public void initWithSocket( Socket socket )
	{
		// A null or closed socket gives TCP_DISCONNECTED, a connected one TCP_CONNECTED, and
		// anything else TCP_CONNECTING.
		m_socket = socket;
		if ( m_socket == null )
		{
			m_state = TCP_DISCONNECTED;
		}
		else if ( m_socket.isConnected() && !m_socket.isClosed() )
		{
			m_state = TCP_CONNECTED;
		}
		else if ( m_socket.isClosed() )
		{
			m_state = TCP_DISCONNECTED;
		}
		else
		{
			m_state = TCP_CONNECTING;
		}
	}


	/**
	 * Replaces, rather than appends to, any received bytes still held, so getData() must take them
	 * before the next callback.
	 */
	@Override
	public void TCPCallback( byte[] data )
	{
		//User defined callback function when data is received
		m_readdata = data;
	}


	

	private final void DPRINT( String text )
	{
		Log.i( "MSPAC_TCPMANAGER", text );
	}
}
