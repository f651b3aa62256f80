package com.PelvoDor.MsPacManDemo;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Singleton holding three leaderboards, keys 0 to 2, each kept sorted with the highest score
 * first.
 */
public class LeaderboardManager {

	// Protected singleton instance
	//
	protected static LeaderboardManager m_instance = null;
	
	/**
	 * Orders larger scores before smaller ones, giving a descending sort.
	 */
	public final class compare_highscores_by_value implements Comparator<Integer>{
		/**
		 * @return -1 if (i > x) to make descending ordering 
		 */
		public int compare(Integer i, Integer x){	
			return x.compareTo(i); 
		}//END compare 
	}//END compare_highscores_by_value
	
    public HashMap<Integer, ArrayList<Integer>> m_Highscores = new HashMap<Integer, ArrayList<Integer>>();
	
	
	protected boolean isDestroyed = false;
	
	// Protected singleton constructor
	//
	protected LeaderboardManager()
	{
		InitializeToAllNull();
	}
    
    public void destroy()
    {

    }
    
	// Singleton 
	//
	public static LeaderboardManager GetInstance()
	{
		if(m_instance == null) 
			m_instance = new LeaderboardManager();
		
		return m_instance;
	}
	
	public void finalize()
	{
		if(!isDestroyed) destroy();	
		
		DPRINT("_____FINALIZED()");
	}
    
    public void Reset()
    {
    	InitializeToAllNull();

    }
    
    public void InitializeToAllNull()
    {
    	m_Highscores.clear();//Removed all elements
    	// Each default list holds 1000, 2000 and so on up to 20000, which becomes index 0 once
    	// sorted.
    	for ( int i=0; i<3; i++)
    	{
    		ArrayList<Integer> tempList = new ArrayList<Integer>();
    		for(int x=0; x<20; x++)
    		{
    			tempList.add( (x+1)*1000 ); //Add twenty default scores to the list
    		}
    		Collections.sort(tempList, new compare_highscores_by_value());
    		m_Highscores.put(i, tempList);
    	}
    }

    /**
     * addScoreToLeaderboard()
     * @param currentLeaderboard
     * @param to_add
     */
    public void addScoreToLeaderboard( int currentLeaderboard, int to_add)
    {
    	 // currentLeaderboard must be an existing key, or get returns null. After adding and
    	 // sorting, a 21st entry is the lowest, so a score below all twenty others is dropped at
    	 // once.
    	 m_Highscores.get(currentLeaderboard).add(to_add);
    	 Collections.sort(m_Highscores.get(currentLeaderboard), new compare_highscores_by_value());
    	if (m_Highscores.get(currentLeaderboard).size() > 20) {
    		m_Highscores.get(currentLeaderboard).remove(20);
    	}
    }
    
    /**
     * getHighscore()
     * @param currentLeaderboard
     * @param pos
     * @return the score at pos in the given leaderboard
     */
    public int getHighscore( int currentLeaderboard, int pos)
    {	 	   
    	// After sorting, pos 0 is the top score. pos must be within the list's size.
    	return m_Highscores.get(currentLeaderboard).get(pos);
    }
    
    public String SerializeToDBString(int currentLeaderboard)
    {
		String serialized_scores ="";
		
		// Output is comma separated with no trailing comma, for example "20000,19000,...,1000".
		Collections.sort(m_Highscores.get(currentLeaderboard), new compare_highscores_by_value());
		for (int i=0; i<m_Highscores.get(currentLeaderboard).size(); i++)
		{
			int score = m_Highscores.get(currentLeaderboard).get(i);
			serialized_scores += score;
			if (i < m_Highscores.get(currentLeaderboard).size()-1) {
				serialized_scores += ",";
			}
		}
		Collections.sort(m_Highscores.get(currentLeaderboard), new compare_highscores_by_value());
		return serialized_scores;
    }
    
    public void DeserializeFromDBString(String dbString, int currentLeaderboard)
    {
    	// Null or empty input leaves the current list untouched.
    	if (dbString == null|| dbString.length() <= 0) return; 
    	
    	ArrayList<Integer> temp_list = new ArrayList<Integer>();
    	temp_list.clear();
    	String[] tokenized = dbString.split(",");
    	for (int i=0; i<tokenized.length; i++) 
    	{
    		// A non-numeric token throws before the put below, so the stored list is only replaced
    		// when every token parses. A parsed list keeps its own length and is not trimmed to
    		// twenty.
    		Integer score = Integer.parseInt(tokenized[i]);
    		temp_list.add(score);
    	}	
    	m_Highscores.put(currentLeaderboard, temp_list);  //Assigned the list of leader board HS to the Map for the current level
    	Collections.sort(m_Highscores.get(currentLeaderboard), new compare_highscores_by_value());
    }
    //--------------------------------------VVVVVVVVVVV HELPER FUNCTIONS VVVVVVVVVV---------------------------------------------------------
	// Quick, easy debug print
	private final void DPRINT(String text)
	{
		// Note: This debug print is separated out so we can change the tag name if we need to and it only needs changed in one place.
		Log.i("MSPAC_ACHIEVEMENTMANAGER", text);
	}
}
