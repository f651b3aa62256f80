/*
 * Holds an id and a duration in milliseconds, timed from creation; update reports true once that
 * duration has elapsed.
 */
package com.PelvoDor.MsPacManDemo;

public class Task
{
	public int _id;
	public int _timeRemaining;
	public long _timeStart;
	
	public Task( int id, int time )
	{
		_id = id;
		_timeRemaining = time;
		_timeStart = System.currentTimeMillis();
	}
	
	public boolean update( long lastFrameTime )
	{
		// True once the task's time has elapsed.
		return System.currentTimeMillis() - _timeStart >= _timeRemaining;
	}
	
	public int getId() { return _id; }
}
