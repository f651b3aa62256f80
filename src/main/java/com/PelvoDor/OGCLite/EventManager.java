package com.PelvoDor.OGCLite;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Singleton that maps an event id to an ordered list of handlers and delivers messages to them.
 */
public class EventManager 
{
	private static EventManager singleton;
    public HashMap<Integer, ArrayList<EventHandle> > event_map;
    public boolean m_alive;
	
	protected EventManager()
	{
		event_map = new HashMap<Integer, ArrayList<EventHandle>>();
		m_alive = true;
	}
	
	public static EventManager GetInstance()
	{
		// Created on first call; there is no locking here.
		if( singleton == null )
		{
			singleton = new EventManager();
		}
		
		return singleton;
	}
	
	public void destroy()
	{
		// remove all sub lists
        event_map.clear();

        m_alive = false;
    }
	
	// add a game event listener
	public void ListenForMessage(EventHandle _new, int event_id )
	{
		// After destroy the map is empty and stays that way, because registering is refused once
		// m_alive is false.
		if( m_alive == false ) return;
		// Registering under id 0 is ignored, so SendMessage(0) never finds a list.
		if( event_id == 0 ) return; // don't allow 0
		
		Integer key = new Integer(event_id);

        // find the list for this event id, if none then create one
        ArrayList<EventHandle> event_list = event_map.get(key);
        if( event_list == null )
        {
        	// Lists are created on first registration and stay in the map after they become empty.
        	event_list = new ArrayList<EventHandle>();
	        event_map.put(key, event_list);
        }

	     // find the handle 
	    for ( EventHandle itEvent : event_list ) 
	    {
            // Handles are compared with equals, so each handle sits at most once in a given id's
            // list and re-registering keeps its original position.
            if( itEvent.equals(_new) )
            {
                //event is already here, don't add again
                return;
            }
        }
        event_list.add(_new);
    }
	
	// remove a game event
    public void UnlistenForMessage(EventHandle _new, int event_id)
    {
        if( m_alive == false ) return;

        final Integer key = new Integer(event_id);

        // find the list for this event id
        ArrayList<EventHandle> event_list = event_map.get(key);

        if( event_list != null )
        {
            // find the handle 
            for ( EventHandle itEvent : event_list ) 
            {
                if( itEvent.equals(_new) )
                {
                	// stop listening
                	event_list.remove(itEvent);
                	// Returning right after the remove keeps the for-each iterator from advancing
                	// over the changed list; one removal is enough since ListenForMessage never
                	// stores duplicates.
                	return;
                }
            }

        }

    }

    // completely remove an object handle from all listening messages
	public void ClearHandle(EventHandle _new)
	{
        // go through the lists of all event ids
        for (Map.Entry<Integer, ArrayList<EventHandle>> current : event_map.entrySet()) 
		{
            ArrayList<EventHandle> event_list = current.getValue();
            if( event_list != null )
            {
                // An index loop is used instead of an iterator because the list shrinks inside it;
                // remove(Object) drops the first entry equal to _new.
                for (int i=0;i<event_list.size(); i++) 
                {
                	EventHandle itEvent = event_list.get(i);
                    if( itEvent.equals(_new) )
                    {
                        // remove this handle
                        event_list.remove( _new);
                    }
                }
            }
        }
		
	}

	// see if an object is listening an event
	public boolean IsListeningMessage(EventHandle _new, Integer event_id)
    {
        if( m_alive == false ) return false;

        Integer key = new Integer(event_id);
        // find the list for this event id
        ArrayList<EventHandle> event_list = event_map.get(key);
        if( event_list == null ) return false;

        for (EventHandle itEvent : event_list) 
	    {
            //find the handle 
            if( itEvent.equals(_new) )
            {
                // found the handle
                return true;
            }
        }

        return false;
    }

	// check to see if we still have a handle ( object )
	public boolean SanityCheck(EventHandle _new)
	{		
        if( m_alive  == false ) return false;

        // go through the lists of all event ids
        for (Map.Entry<Integer, ArrayList<EventHandle>> current : event_map.entrySet()) 
        {
        	ArrayList<EventHandle> event_list = current.getValue();
        	if( event_list == null ) continue;
            for (EventHandle itEvent : event_list) 
            {
                if( itEvent.equals(_new) )
                {
                    // found the handle
                    return true;
                }
            }
        }

        return false;
    }
	
	public boolean SendMessage(int event_id)
	{
		// Handlers receive null as the parameter.
		return SendMessage(event_id, null);
	}
	
	public boolean SendMessage(int event_id, Object param )
	{
		ArrayList<EventHandle> event_list = event_map.get(new Integer(event_id));
        if( event_list != null )
        {
        	DPRINT("EventManager.SendMessage: TRIGGERING event id=0x" + Integer.toHexString(event_id) + " arg: " + param + " >event_list size="+ event_list.size() );

        	 // stop at the first handler that processes the message
            for( int j=0; j< event_list.size(); j++ )
            {
            	EventHandle event = event_list.get(j);
                DPRINT("EventManager.SendMessage: SCANNING...CURRENT MSG=0x" + Integer.toHexString(event_id) + " CURRENT HANDLER=" + event );

                // Handlers run in registration order and the first one returning true ends
                // dispatch, so later handlers never see that message. False means there is no list
                // for the id or no handler accepted it.
                if( event.EventHandler(event_id, param) == true )
                {
                	DPRINT("EventManager.SendMessage: PROCESSED as true message=0x" + Integer.toHexString(event_id)  + " by handler: " + event );
                    return true;
                }
            }

            DPRINT("EventManager.SendMessage: END message=0x" + Integer.toHexString(event_id) );
            return false;
        }

        return false;
    }
	
	private final void DPRINT( String text )
	{
		Log.i("MSPAC_EVENTMANAGER", text );
	}
	
}
