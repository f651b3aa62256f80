/*
 * Tracks unlock state for the Achievement_Max (25) achievements, each an AchievementInfo holding
 * its number and an unlock time whose epoch value means locked. A single lazily created instance
 * registers with EventManager for one message per achievement, and EventHandler maps each message
 * to UnlockAchievement, which stamps the current time, plays a sound and sends a menu message. The
 * list is re-sorted by date after unlocks and merges, so an entry's position in it is not its
 * achievement number. State round-trips through a byte buffer kept in SharedPreferences and
 * through a comma-separated string of millisecond values, which is merged with local data so that
 * the earliest real date wins.
 */
package com.PelvoDor.OGCLite;

import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import com.PelvoDor.MsPacManDemo.GameScreenView;
import com.PelvoDor.MsPacManDemo.R;
import com.PelvoDor.MsPacManDemo.SoundManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AchievementManager implements EventHandle
{
	/**
	 * Holds one entry per achievement, but sorting changes the order, so code that needs the
	 * achievement must read AchievementInfo.number rather than the index.
	 */
	protected ArrayList<AchievementInfo> m_Achievements;
	/**
	 * Shared instance, created on the first GetInstance call; the constructor is protected, so
	 * other code reaches the manager through GetInstance.
	 */
	protected static AchievementManager m_instance = null;
	/**
	 * Set by destroy so that finalize does not unregister the messages a second time.
	 */
	protected boolean isDestroyed = false;
	
	/**
	 * Builds the all-locked list before registering any handlers, so an event that arrives after
	 * registration always finds a populated list.
	 */
	protected AchievementManager() 
	{
		m_Achievements = new ArrayList<AchievementInfo>();
		
		// default unlock status
		InitializeToAllLocked();
		
		// set up event handlers, one message per achievement in achievement order
		ListenForMessage(Achieved_BeginnersLuck);
		ListenForMessage(Achieved_TheyMeet);
		ListenForMessage(Achieved_TheChase);
		ListenForMessage(Achieved_Junior);
		ListenForMessage(Achieved_ThereandBackAgain);
		ListenForMessage(Achieved_NoBetterBlues);
		ListenForMessage(Achieved_FullCircle);
		ListenForMessage(Achieved_FiftykStreak);
		ListenForMessage(Achieved_OneHundredkRun);
		ListenForMessage(Achieved_MsMarathon);
		ListenForMessage(Achieved_CherryChamp);
		ListenForMessage(Achieved_BerryGood);
		ListenForMessage(Achieved_IDidntSayBanana);
		ListenForMessage(Achieved_WhataTwist);
		ListenForMessage(Achieved_KeepstheDoctorAway);
		ListenForMessage(Achieved_ASinglePear);
		ListenForMessage(Achieved_VeryAppealing);
		ListenForMessage(Achieved_Fruitastic);
		ListenForMessage(Achieved_MsFruitFinder);
		ListenForMessage(Achieved_MsFruitFanatic);
		ListenForMessage(Achieved_MsPowerPelletPro);
		ListenForMessage(Achieved_MsMeanStreak);
		ListenForMessage(Achieved_MsGhostGourmand);
		ListenForMessage(Achieved_MsGhostGlutton);
		ListenForMessage(Achieved_MsGhostGorger);
	}

	/**
	 * Removes this handler from EventManager and unregisters every message added in the
	 * constructor; the achievement list itself is left as it is.
	 */
	@Override
	public void destroy()
	{
		EventManager.GetInstance().ClearHandle(this);
		UnlistenForMessage(Achieved_BeginnersLuck);
		UnlistenForMessage(Achieved_TheyMeet);
		UnlistenForMessage(Achieved_TheChase);
		UnlistenForMessage(Achieved_Junior);
		UnlistenForMessage(Achieved_ThereandBackAgain);
		UnlistenForMessage(Achieved_NoBetterBlues);
		UnlistenForMessage(Achieved_FullCircle);
		UnlistenForMessage(Achieved_FiftykStreak);
		UnlistenForMessage(Achieved_OneHundredkRun);
		UnlistenForMessage(Achieved_MsMarathon);
		UnlistenForMessage(Achieved_CherryChamp);
		UnlistenForMessage(Achieved_BerryGood);
		UnlistenForMessage(Achieved_IDidntSayBanana);
		UnlistenForMessage(Achieved_WhataTwist);
		UnlistenForMessage(Achieved_KeepstheDoctorAway);
		UnlistenForMessage(Achieved_ASinglePear);
		UnlistenForMessage(Achieved_VeryAppealing);
		UnlistenForMessage(Achieved_Fruitastic);
		UnlistenForMessage(Achieved_MsFruitFinder);
		UnlistenForMessage(Achieved_MsFruitFanatic);
		UnlistenForMessage(Achieved_MsPowerPelletPro);
		UnlistenForMessage(Achieved_MsMeanStreak);
		UnlistenForMessage(Achieved_MsGhostGourmand);
		UnlistenForMessage(Achieved_MsGhostGlutton);
		UnlistenForMessage(Achieved_MsGhostGorger);

		isDestroyed = true;
		DPRINT("_____DESTRUCTOR COMPLETE");
	}

	/**
	 * Creates the instance on the first call; later calls return the same object, even after
	 * destroy, because m_instance is never cleared.
	 */
	public static AchievementManager GetInstance() 
	{
		if (m_instance == null) 
		{
			m_instance = new AchievementManager();
		}
		
		return m_instance;
	}
	
	/**
	 * Falls back to destroy when the object is collected without an explicit destroy call.
	 */
	@Override
	public void finalize()
	{
		if (!isDestroyed)
			destroy();
		
		DPRINT("_____FINALIZED()");
	}

	/**
	 * Discards every unlock time, including ones already earned, and leaves the list in number
	 * order.
	 */
	public void Reset()
	{
		InitializeToAllLocked();
	}
	
	public void InitializeToAllLocked()
	{
		// Clearing first means repeated calls never grow the list past Achievement_Max entries.
		m_Achievements.clear();
		
		for (short i = 0; i < Achievement_Max; i++)
		{
			AchievementInfo temp = new AchievementInfo();
			temp.number = i;
			temp.unlock_date = new Time();
			// Sets the marker value that DeserializeFromDBString also writes for a zero timestamp;
			// UnlockAchievement, SerializeToDBString and MergeAchievements all test it with
			// Time.isEpoch to mean locked.
			temp.unlock_date.set(2440588L); 
			temp.isUnlocked = false;
			m_Achievements.add(temp);
		}
	}
	
	/**
	 * Unlocks at most one entry: the first with the given number whose date is still the epoch
	 * marker and whose flag is false. A repeat call for the same number finds a real date and does
	 * nothing, so the sound and message fire once per achievement until Reset. An unknown number
	 * matches nothing, but the list is still re-sorted.
	 */
	public void UnlockAchievement(int achievementNumber)
	{
		for (int i = 0; i < m_Achievements.size(); i++)
		{
			AchievementInfo achieve = m_Achievements.get(i);
			
			if (achieve.number == achievementNumber && Time.isEpoch(achieve.unlock_date) && !achieve.isUnlocked)
			{
				// The sound needs GameScreenView._maze to be set. It plays and the message is sent
				// before the date is stamped, and the break after the stamp stops a duplicate
				// number from unlocking twice in one call.
				SoundManager.loadFGFX(GameScreenView._maze.mActivity, R.raw.ms_achievementearned);
				System.out.println("playing sound");
				SoundManager.startFGFX();
				
				SendMessage(MenuMessage_UnlockedAchievement);
				achieve.unlock_date.setToNow();
				
				achieve.isUnlocked = true;
				break;
			}
		}
		
		// after changing unlock date, sort our achievement array by date
		Collections.sort(m_Achievements, new compare_achievements_by_date());
	}
	
	/**
	 * Indexes by list position, which after date sorting is not the achievement number, and throws
	 * IndexOutOfBoundsException outside the list; GetAchievementWithVal looks up by number
	 * instead.
	 */
	public AchievementInfo GetAchievement(int num)
	{
		return m_Achievements.get(num);
	}

	/**
	 * Linear search by achievement number; returns null when no entry has that number, for example
	 * after deserialize has read a shorter list.
	 */
	public AchievementInfo GetAchievementWithVal(int val)
	{
		for (int i = 0; i < m_Achievements.size(); i++)
		{
			if (m_Achievements.get(i).number == val) {
				return m_Achievements.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Matches the layout that serialize writes; with 25 entries the buffer is 2 + 25 * 10 = 252
	 * bytes.
	 */
	public int GetSize()
	{
		// 2 bytes for the achievement count as uint16
		// then for each achievement:
		// 2 bytes for the number as a uint16
		// 8 bytes for the timestamp milliseconds as a uint64
		return 2 + (m_Achievements.size() * 10);
	}
	
	////
	// functions used to save/load data on the local device
	
	public boolean saveData()
	{
		// Uses the private preferences file "PPO3_CHEEV", so AppUtil's context must be set before
		// this runs.
		SharedPreferences settings = AppUtil.getInstance().getContext().getSharedPreferences("PPO3_CHEEV", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		// ISO-8859-1 maps each byte 0-255 to one char and back again, so the binary buffer
		// survives being stored as a String.
		editor.putString("serialized_cheevs", new String(serialize(), Charset.forName("ISO-8859-1")));
		
		// commit writes synchronously; the method returns true whatever commit reports.
		editor.commit();
		
		return true;
	}
	
	public boolean loadData()
	{
		SharedPreferences settings = AppUtil.getInstance().getContext().getSharedPreferences("PPO3_CHEEV", 0);
		
		// When nothing has been saved, the current list is left untouched.
		String saved = settings.getString("serialized_cheevs", null);
		
		if (saved != null)
			deserialize(saved.getBytes(Charset.forName("ISO-8859-1")));
		
		return true;
	}
	
	public byte[] serialize()
	{
		int length = 0;
		// Sized by GetSize, so the writes below fill it exactly.
		byte[] buffer = new byte[GetSize()];
		byte[] temp;
		int i, j;
		
		// serialize the size of the array
		temp = Serialization.serialize_uint16((short)m_Achievements.size());
		for (i = 0; i < temp.length; i++)
			buffer[length++] = temp[i];
		
		for (i = 0; i < m_Achievements.size(); i++)
		{
			// Each entry writes its 2-byte number followed by its 8-byte unlock time in
			// milliseconds; the epoch marker is saved like any other time.
			AchievementInfo cheev = m_Achievements.get(i);
			
			// number
			temp = Serialization.serialize_uint16(cheev.number);
			
			for (j = 0; j < temp.length; j++)
				buffer[length++] = temp[j];

			// unlocked date
			temp = Serialization.serialize_uint64(cheev.unlock_date.toMillis(false));
			
			for (j = 0; j < temp.length; j++)
				buffer[length++] = temp[j];
		}
		
		return buffer;
	}
	
	/**
	 * Replaces the list with however many entries the count prefix states, not Achievement_Max.
	 * isUnlocked stays false on every loaded entry, so after loading, locked or unlocked is
	 * carried by the date alone.
	 */
	public void deserialize(byte[] buffer)
	{
		int cur_index = 0;
		
		m_Achievements.clear();
		
		short num_achievements = Serialization.deserialize_uint16(buffer, cur_index);
		// Offsets advance by 2 for the count and for each number and by 8 for each time, mirroring
		// serialize.
		cur_index += 2;
		
		DPRINT("deserialized " + num_achievements + " achievements");
		
		for (int i = 0; i < num_achievements; i++)
		{
			AchievementInfo temp = new AchievementInfo();
			short temp_number = Serialization.deserialize_uint16(buffer, cur_index);
			cur_index += 2;
			temp.number = temp_number;
			
			Time time = new Time();
			time.set(Serialization.deserialize_uint64(buffer, cur_index));
			cur_index += 8;
			temp.unlock_date = time;
			
			m_Achievements.add(temp);
		}
	}
	
	////
	// functions used for syncing with the server
	
	public String SerializeToDBString()
	{
		StringBuilder serialized_cheevs = new StringBuilder();
		// Sorting by number first makes the i-th value belong to achievement i, which
		// DeserializeFromDBString relies on when it assigns numbers by position. For example,
		// three entries with only #1 unlocked give "0,<millis>,0".
		Collections.sort(m_Achievements, new compare_achievements_by_number());
		
		for (int i = 0; i < m_Achievements.size(); i++)
		{
			AchievementInfo cur = m_Achievements.get(i);
			
			// Locked entries are written as 0 rather than as the marker's own millisecond value.
			if (Time.isEpoch(cur.unlock_date))
				serialized_cheevs.append("0");
			else
				serialized_cheevs.append(cur.unlock_date.toMillis(false));
			
			// The comma goes only between values, never after the last one.
			if (i < m_Achievements.size() - 1)
				serialized_cheevs.append(",");
		}
		
		// sort the achievements array again, as we expect it to be sorted by date later on.
		Collections.sort(m_Achievements, new compare_achievements_by_date());
		
		return serialized_cheevs.toString();
	}
	
	/**
	 * Null or empty input does nothing. Each token's position becomes its number, and a token of 0
	 * becomes the epoch marker; a non-numeric token makes Long.parseLong throw
	 * NumberFormatException. A string with fewer than Achievement_Max tokens (for example 24) is
	 * discarded whole, while extra tokens are accepted and MergeAchievements uses only as many as
	 * the local list holds.
	 */
	public void DeserializeFromDBString(String str)
	{
		if (str != null && str.length() > 0)
		{
			ArrayList<AchievementInfo> temp_list = new ArrayList<AchievementInfo>();
			temp_list.clear();
			
			String[] tokenized = str.split(",");
			
			for (int i = 0; i < tokenized.length; i++)
			{
				AchievementInfo cur = new AchievementInfo(); 
				cur.number = (short)i;
				long timestamp = Long.parseLong(tokenized[i]);
				
				cur.unlock_date = new Time();
				
				if (timestamp == 0)
					cur.unlock_date.set(2440588L); // special time value - the epoch.
				else
					cur.unlock_date.set(timestamp);
				
				temp_list.add(cur);
			}
			
			// check for missing data
			if (temp_list.size() < Achievement_Max)
			{
				// Local data stays exactly as it was when the server string is too short.
				DPRINT("Not enough data from server. Number of cheevs=" + temp_list.size());
				return;
			}
			
			// merge the data from the server with our current data
			MergeAchievements(temp_list);
			
			// after changing unlock date, sort our achievement array by date
			Collections.sort(m_Achievements, new compare_achievements_by_date());
		}
	}
	
	/**
	 * Sorts both lists by number, then pairs entries by position for the shorter length and
	 * changes a local date only where the numbers at that position match. A local epoch date takes
	 * the server's real date, two real dates keep the earlier one (local 10:00 and server 09:00
	 * give 09:00), and a server epoch date never overwrites a local real date. Server times are
	 * copied with new Time, isUnlocked is not touched, and the list is left in number order for
	 * the caller to re-sort.
	 */
	public void MergeAchievements(ArrayList<AchievementInfo> list_to_merge)
	{
		int num_to_merge;
		
		if (list_to_merge.size() > m_Achievements.size())
			num_to_merge = m_Achievements.size();
		else
			num_to_merge = list_to_merge.size();

		// sort both our internal list and the new list by number so that they match up, then merge
		Collections.sort(m_Achievements, new compare_achievements_by_number());
		Collections.sort(list_to_merge, new compare_achievements_by_number());
						
		for (int k = 0; k < num_to_merge; k++)
		{
			AchievementInfo i = m_Achievements.get(k);
			AchievementInfo j = list_to_merge.get(k);
			
			// A position whose numbers differ, such as one left by a gap or a duplicate, is
			// skipped rather than searched for.
			if (i.number == j.number)
			{
				// we accept our own internal dates over server dates, unless ours is the epoch
				// in which case we accept the other date.
				if (Time.isEpoch(i.unlock_date) && !Time.isEpoch(j.unlock_date))
				{
					i.unlock_date = new Time(j.unlock_date);
				}
				else if (!Time.isEpoch(i.unlock_date) && !Time.isEpoch(j.unlock_date))
				{
					// both dates have real values. keep ours if it's earlier - we earned it first
					if (i.unlock_date.after(j.unlock_date))
					{
						i.unlock_date = new Time(j.unlock_date);
					}
				}
			}
		}
	}
	
	/**
	 * Each Achieved_ message unlocks the achievement of the same name; any other message is only
	 * logged. The method always returns false.
	 */
	@Override
	public boolean EventHandler(int Message, Object arg)
	{
		DPRINT("Received incoming message=" + Integer.toHexString(Message) + " arg=" + arg);
		
		switch (Message)
		{
			case Achieved_BeginnersLuck:
				UnlockAchievement(AchievementManager.Achievement_BeginnersLuck);
			break;
			
			case Achieved_TheyMeet:
				UnlockAchievement(AchievementManager.Achievement_TheyMeet);
			break;
			
			case Achieved_TheChase:
				UnlockAchievement(AchievementManager.Achievement_TheChase);
			break;
			
			case Achieved_Junior:
				UnlockAchievement(AchievementManager.Achievement_Junior);
			break;
			
			case Achieved_ThereandBackAgain:
				UnlockAchievement(AchievementManager.Achievement_ThereandBackAgain);
			break;
			
			case Achieved_NoBetterBlues:
				UnlockAchievement(AchievementManager.Achievement_NoBetterBlues);
			break;
			
			case Achieved_FullCircle:
				UnlockAchievement(AchievementManager.Achievement_FullCircle);
			break;
			
			case Achieved_FiftykStreak:
				UnlockAchievement(AchievementManager.Achievement_FiftykStreak);
			break;
			
			case Achieved_OneHundredkRun:
				UnlockAchievement(AchievementManager.Achievement_OneHundredkRun);
			break;
			
			case Achieved_MsMarathon:
				UnlockAchievement(AchievementManager.Achievement_MsMarathon);
			break;
			
			case Achieved_CherryChamp:
				UnlockAchievement(AchievementManager.Achievement_CherryChamp);
			break;
			
			case Achieved_BerryGood:
				UnlockAchievement(AchievementManager.Achievement_BerryGood);
			break;
			
			case Achieved_IDidntSayBanana:
				UnlockAchievement(AchievementManager.Achievement_IDidntSayBanana);
			break;
			
			case Achieved_WhataTwist:
				UnlockAchievement(AchievementManager.Achievement_WhataTwist);
			break;
			
			case Achieved_KeepstheDoctorAway:
				UnlockAchievement(AchievementManager.Achievement_KeepstheDoctorAway);
			break;
			
			case Achieved_ASinglePear:
				UnlockAchievement(AchievementManager.Achievement_ASinglePear);
			break;
			
			case Achieved_VeryAppealing:
				UnlockAchievement(AchievementManager.Achievement_VeryAppealing);
			break;
			
			case Achieved_Fruitastic:
				UnlockAchievement(AchievementManager.Achievement_Fruitastic);
			break;
			
			case Achieved_MsFruitFinder:
				UnlockAchievement(AchievementManager.Achievement_MsFruitFinder);
			break;
			
			case Achieved_MsFruitFanatic:
				UnlockAchievement(AchievementManager.Achievement_MsFruitFanatic);
			break;
			
			case Achieved_MsPowerPelletPro:
				UnlockAchievement(AchievementManager.Achievement_MsPowerPelletPro);
			break;
			
			case Achieved_MsMeanStreak:
				UnlockAchievement(AchievementManager.Achievement_MsMeanStreak);
			break;
			
			case Achieved_MsGhostGourmand:
				UnlockAchievement(AchievementManager.Achievement_MsGhostGourmand);
			break;
			
			case Achieved_MsGhostGlutton:
				UnlockAchievement(AchievementManager.Achievement_MsGhostGlutton);
			break;
			
			case Achieved_MsGhostGorger:
				UnlockAchievement(AchievementManager.Achievement_MsGhostGorger);
			break;
		}
		
		return false;
	}
	
	// ACHIEVEMENTS/CHEEVOS ENUM
	
	public static final int Achievement_ASinglePear			= 15;
	public static final int Achievement_BeginnersLuck		= 0;
	public static final int Achievement_BerryGood			= 11;
	public static final int Achievement_CherryChamp			= 10;
	public static final int Achievement_FiftykStreak		= 7;
	public static final int Achievement_Fruitastic			= 17;
	public static final int Achievement_FullCircle			= 6;
	public static final int Achievement_IDidntSayBanana		= 12;
	public static final int Achievement_Junior      		= 3;
	public static final int Achievement_KeepstheDoctorAway	= 14;
	/**
	 * One past the highest number (24), and so the count: it bounds InitializeToAllLocked and is
	 * the minimum token count accepted from the server string.
	 */
	public static final int Achievement_Max 				= 25;
	public static final int Achievement_MsFruitFanatic		= 19;
	public static final int Achievement_MsFruitFinder		= 18;
	public static final int Achievement_MsGhostGlutton		= 23;
	public static final int Achievement_MsGhostGorger		= 24;
	public static final int Achievement_MsGhostGourmand		= 22;
	public static final int Achievement_MsMarathon			= 9;
	public static final int Achievement_MsMeanStreak		= 21;
	public static final int Achievement_MsPowerPelletPro	= 20;
	public static final int Achievement_NoBetterBlues		= 5;
	public static final int Achievement_OneHundredkRun		= 8;
	public static final int Achievement_TheChase			= 2;
	public static final int Achievement_ThereandBackAgain	= 4;
	public static final int Achievement_TheyMeet			= 1;
	public static final int Achievement_VeryAppealing		= 16;
	public static final int Achievement_WhataTwist			= 13;
	
	/**
	 * Returns the constant count, not the current list size, which deserialize can change.
	 */
	public int GetNumAchievements()
	{
		return Achievement_Max;
	}
	
	/**
	 * number identifies the achievement independently of its list position, unlock_date holds the
	 * epoch marker while the achievement is locked, and isUnlocked is set true only by
	 * UnlockAchievement.
	 */
	public class AchievementInfo 
	{
		public short number;
		public Time unlock_date;
		public boolean isUnlocked;
	}
	
	/**
	 * Puts later times first, so real unlock dates come newest first and entries still at the
	 * epoch marker sort after them.
	 */
	public final class compare_achievements_by_date implements Comparator<AchievementInfo>
	{
		// sort so dates in the future first, present/real date, then epoch
	    public int compare(AchievementInfo x, AchievementInfo y)
	    {
	    	if (x.unlock_date.after(y.unlock_date))
	    		return -1;
	    	else
	    		return 1;
	    }
	}
	
	public final class compare_achievements_by_number implements Comparator<AchievementInfo>
	{
		// sort by achievement number
	    public int compare(AchievementInfo x, AchievementInfo y)
	    {
	    	if (x.number < y.number)
	    		return -1;
	    	else
	    		return 1;
	    }
	}
	
	// -- EventManager Helpers
	
	public void ListenForMessage(int Message)
	{
		EventManager.GetInstance().ListenForMessage(this, Message);
	}
	
	public void UnlistenForMessage(int Message)
	{
		EventManager.GetInstance().UnlistenForMessage(this, Message);
	}
	
	/**
	 * Returns whatever EventManager.SendMessage reports; the one-argument overload discards that
	 * result and sends a null arg.
	 */
	public boolean SendMessage(int Message, Object arg)
	{
		return EventManager.GetInstance().SendMessage(Message, arg);
	}
	
	public void SendMessage(int Message)
	{
		SendMessage(Message, null);
	}
	
	/**
	 * Logs at info level under a tag fixed for this class.
	 */
	private final void DPRINT(String text)
	{
		Log.i("MSPAC_ACHIEVEMENTMANAGER", text);
	}

}
