package com.PelvoDor.OGCLite;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Vector;

/**
 * Base for per-frame processes. All instances share one static list that the static update()
 * drives, calling HandleUpdate() and then HandleRender() on each.
 */
public abstract class Update
{
	protected static Vector< Update > g_ProcessRoot = new Vector< Update >();
	protected static Vector< Update > g_NewProcesses = new Vector< Update >();
	
	protected static int					g_nProcesses = 0;
	protected static boolean				m_resuming = false;
	protected static boolean				m_pausing = false;
	protected static boolean				m_paused = false;
	protected static FloatBuffer			fbuffer_vertex = null;
	protected static FloatBuffer			texture_bufferf = null;

	
	public static final int			UpdateStatus_Active		= 0;
	public static final int			UpdateStatus_Done		= 1;

	protected static boolean show_loading = false;
	
	
	
	

	/**
	 * A new process is only queued. It joins g_ProcessRoot on the next unpaused update() with the
	 * renderer ready, so it gets no call in the frame it was created.
	 */
	public Update()
	{
		// queue with the new processes; they are moved to the process list on the next update
		g_NewProcesses.add( this );
		
		// Counts queued and active processes together.
		g_nProcesses = g_ProcessRoot.size() + g_NewProcesses.size();
		
		// allocate the shared vertex and texture buffers
		if ( fbuffer_vertex == null )
		{
			// 4 * 3 * 4 = 48 bytes, room for 12 floats. Allocated by the first instance only and
			// shared by all.
			ByteBuffer bb = ByteBuffer.allocateDirect( 4 * 3 * 4);
			bb.order( ByteOrder.nativeOrder() );
			fbuffer_vertex = bb.asFloatBuffer();			
		}
		
		if ( texture_bufferf == null )
		{
			ByteBuffer bytebuf = ByteBuffer.allocateDirect( 4 * 3 * 4 );
			bytebuf.order( ByteOrder.nativeOrder() );
			texture_bufferf = bytebuf.asFloatBuffer();
		}

		
		changeLoadingState( false );
	}
	
	public void destroy()
	{
		// Removes the process from the active list and from the queue of new processes.
		g_ProcessRoot.remove(this);
		g_NewProcesses.remove(this);
		g_nProcesses = g_ProcessRoot.size();
	}
	
	
	private static long[] debug_profiling_time_render = new long[20];
	private static long[] debug_profiling_time_update = new long[20];
	

	private static long debug_profiling_time_start;
	private static final int DEBUG_PROFILING_FRAME_AVG = 500;
	private static int    debug_profiling_count;


	
	
	
	
	
	public static void update( float elapsed_time )
	{
		int i;
		
		// Pause and resume each wait for renderer_ready, so a pending request can stay set over
		// several frames.
		if ( m_pausing )
		{
			if ( AppUtil.getInstance().renderer_ready == true ) // wait until renderer is present to proceed
			{
				for( i=0; i<g_ProcessRoot.size(); i++ )
				{
					Update it = g_ProcessRoot.get( i );
					it.onPause();
				}
				
				m_pausing = false;
				m_paused = true;
			}
		}
		
		if ( m_resuming )
		{
			if ( AppUtil.getInstance().renderer_ready == true ) // wait until renderer is present to proceed
			{
				EventManager.GetInstance().SendMessage( EventHandle.InterruptResume );
				
				for( i=0; i<g_ProcessRoot.size(); i++ )
				{
					Update it = g_ProcessRoot.get( i );
					it.onResume();
				}
	
				m_resuming = false;
				m_paused = false;
				
				changeLoadingState( false );
				
				// Zeroed so the first frame after resuming does not advance by the time spent
				// paused.
				elapsed_time = 0;
			}
		}

		
		if ( m_paused )
		{
			DPRINT( "UPDATE PAUSED, DO NOT PROCESS. resuming=" + m_resuming + " pausing=" + m_pausing );
		}
		else
		{
			
			// if renderer is not ready, do not update or render
			if ( !AppUtil.getInstance().renderer_ready )
				return;
			
			
			// add pending new processes before interating ( this avoids errors when a process is added during iteration )
			int x;
			// Queued processes are moved in before the loop, so processes created during it do not
			// change the list being walked. They start next frame.
			for ( x=0; x<g_NewProcesses.size(); x++ )
			{
				g_ProcessRoot.add( g_NewProcesses.get( x ) );
			}

			g_NewProcesses.clear();

			
			
			if ( show_loading )
			{
				// While the loading screen shows, processes still update but HandleRender() is
				// skipped.
				renderLoadingScreen( elapsed_time );
			}
			
			// Finished processes are removed after the loop, because removing inside it would
			// shift the indices and skip the next process. A process returning UpdateStatus_Done
			// is still rendered this frame.
			Vector< Update > DeletingProcesses = new Vector< Update >();

			// grow the profiling arrays to hold one entry per active process
			if ( debug_profiling_time_update.length < g_ProcessRoot.size() )
			{
				debug_profiling_time_update = Arrays.copyOf( debug_profiling_time_update, g_ProcessRoot.size() );
				debug_profiling_time_render = Arrays.copyOf( debug_profiling_time_render, g_ProcessRoot.size() );
			}
			
			//update all existing processes
			for( i=0; i<g_ProcessRoot.size(); i++ )
			{
				debug_profiling_time_start = System.currentTimeMillis(); // for profiling
				
				Update it = g_ProcessRoot.get( i );

				// Call the virtual method implemented in the child class
				if ( it.HandleUpdate( elapsed_time ) == UpdateStatus_Done )
					DeletingProcesses.add( it );

				// The profiling arrays hold at least one entry per active process.
				debug_profiling_time_update[ i ] += System.currentTimeMillis() - debug_profiling_time_start; // for profiling
				debug_profiling_time_start = System.currentTimeMillis();
				if ( !show_loading )
				{
					it.HandleRender();
				}
				debug_profiling_time_render[ i ] += System.currentTimeMillis() - debug_profiling_time_start; // for profiling

				// Totals are divided by 500, so 1000 ms of updates over the window prints
				// UPDATE=2. The counter runs from 500 down to 0, so a report comes every 501
				// frames, and the very first frame reports too.
				if ( debug_profiling_count <= 0 && i < g_ProcessRoot.size() )
				{
					// average out the profiling
					DPRINT( ". . . . . . . . game profiling frame avg: UPDATE=" + debug_profiling_time_update[ i ] / DEBUG_PROFILING_FRAME_AVG + " RENDER=" + debug_profiling_time_render[ i ] / DEBUG_PROFILING_FRAME_AVG + " TOTAL=" + ( debug_profiling_time_render[ i ] + debug_profiling_time_update[ i ] ) / DEBUG_PROFILING_FRAME_AVG + " Process[" + i + "]=" + String.valueOf( g_ProcessRoot.get( i ) ) );
				}

			}

			if ( debug_profiling_count <= 0 )
			{
				for ( i=0; i<g_ProcessRoot.size(); i++ ) // reset
				{
					debug_profiling_time_update[ i ] = 0;
					debug_profiling_time_render[ i ] = 0;
				}
				
				// reset counter
				debug_profiling_count = DEBUG_PROFILING_FRAME_AVG;
			}
			else
				debug_profiling_count--;
			
			//remove any expired processes
			for	( i=0; i<DeletingProcesses.size(); i++ )
			{
				g_ProcessRoot.remove( DeletingProcesses.get( i ) );
			}

		}
	}
	
	public static void renderLoadingScreen( float deltaTime )
	{
	}

	public static void changeLoadingState( boolean load )
	{
	}
	
	public static void setResume()
	{
	}

	public static void setPause()
	{
	}

	public abstract void onResume();
	public abstract void onPause();	

	public abstract int HandleUpdate( float elapsed_time );
	public abstract boolean HandleRender();


	
	public static void DEBUG_ListProcesses()
	{
		
	}


	/********************************
	 *                              *
	 *    		 DEBUG              *
	 *                              *
	 ********************************/

	private static final void DPRINT( String text )
	{
		Log.i( "MSPAC_UPDATE", text );
	}

	
}
