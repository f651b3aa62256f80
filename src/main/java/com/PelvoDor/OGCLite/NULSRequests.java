/*
 * Builds the HTTP requests a game client sends to a web service and parses the XML replies into
 * the public fields of small response objects. Each Create...Request method resets the
 * HTTPMessenger it is given and then sets its URL, its headers and, for form posts, a URL-encoded
 * body. Most of these URLs are the static m_NULSURL, set by SetGlobalURL, plus a fixed path; the
 * CDN methods instead fetch a given URL with a Host header and, for leaderboards, a byte Range
 * header. Most response classes walk an XmlReader node by node in ParseFromResponseXML, copy
 * element text or attributes into fields, and count down validation_test for the elements they
 * need, returning true once the count reaches zero. The response and entry classes are inner
 * classes, so they are created through a NULSRequests instance, and a set of comparison helpers
 * orders relation and player lists by name or by win record.
 */
package com.PelvoDor.OGCLite;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Has no instance fields; the only state is the static m_NULSURL. An instance is still needed to
 * call the non-static builders and to create the inner response classes, for example outer.new
 * LoginResponse().
 */
public final class NULSRequests
{
 	/**
 	 * Online status codes; GetRelationsResponse compares RelationEntry.online_status against these
 	 * and forces hidden entries to OnlineStatus_Offline.
 	 */
 	public static final int					OnlineStatus_Offline		=   0;
	public static final int					OnlineStatus_Online			=   1;
	public static final int					OnlineStatus_Away			=   2;
	public static final int					OnlineStatus_Busy			=   3;
	
	/**
	 * Values that the sorting pass in GetRelationsResponse stores in RelationEntry.display_type,
	 * one per category list.
	 */
	public static final int					RelationDisplayFriend 		= 0;
	public static final int					RelationDisplayPending 		= 1;
	public static final int					RelationDisplayRequest 		= 2;
	public static final int					RelationDisplayBlock 		= 3;
	
	/**
	 * These are boxed Character values; comparing them with int fields such as user_relation
	 * unboxes them and widens them to their char code. CreateGetRelationsRequest leaves out the
	 * relation filter when it is given Relation_Any.
	 */
	public static final Character			Relation_Any 				= 0;	// matches any relationship
	public static final Character			Relation_Friend 			= 'F';
	public static final Character			Relation_Block 				= 'B';
	public static final Character			Relation_Ignore 			= 'I';
	public static final Character			Relation_None 				= 'N';
	
	/**
	 * Static, so every instance and the static CreateGetLeaderboardLiteRequest share one base URL.
	 * It stays empty until SetGlobalURL runs, and builders append paths such as login/ directly,
	 * so the host part given to SetGlobalURL must end with a slash.
	 */
	public static String 					m_NULSURL 					= "";
	


	/**
	 * Only logs the creation; there is no per-instance state to set up.
	 */
	public NULSRequests()
	{
		DPRINT("________NETWORK: Creating NULSRequests");
		
	}
	
	/// Web-Service Data Structs //////////
	public final class FindServerResponse
	{										
		/**
		 * Filled by ParseFromResponseXML from the server, version and error elements. Only
		 * error_id is reset at the start of a parse, so any field missing from a later reply keeps
		 * its value from the previous parse on the same object.
		 */
		public String			http_server;
		public String			https_server;
		public String			socket_server;
		public int				socket_port;
		public String			iphone_version;
		public int				error_id;
		public String			error_message;
		
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			// validation_test starts at 2 and drops by one for each recognized server, version or
			// error start tag and for the closing appserver tag; the result is true when it
			// reaches 0 or below. Example: one http server element and the appserver end take it
			// from 2 to 1 to 0, giving true; an empty appserver element alone leaves 1, giving
			// false.
			DPRINT("FindServerResponse::ParseFromResponseXML");			
			XmlReader	xmlReader = null;
			int			validation_test = 2;
			
			// Cleared so that a successful reply parsed into an object that earlier held an error
			// does not keep the old error id.
			error_id = 0;
			
			// initialize start
			xmlReader = new XmlReader(response, length);
			
			// begin parse xml for server
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "server".equalsIgnoreCase(xmlReader.Name) )
						{
							// The type attribute picks the host field to fill; a server element
							// with any other type matches no branch and does not lower the count.
							String server_type = xmlReader.GetAttribute("type");
							if( "http".equalsIgnoreCase( server_type ) )
							{
								http_server = xmlReader.GetAttribute("host");
								validation_test--;
							}
							else if( "https".equalsIgnoreCase( server_type ) )
							{
								https_server = xmlReader.GetAttribute("host");
								validation_test--;
							}
							else if( "socket".equalsIgnoreCase( server_type ) )
							{
								socket_server	= xmlReader.GetAttribute("host");
								// Integer.parseInt throws NumberFormatException if the port
								// attribute is not a decimal number, and that exception leaves
								// ParseFromResponseXML uncaught.
								socket_port		= Integer.parseInt( xmlReader.GetAttribute("port") );
								validation_test--;
							}
						}
						else if( "version".equalsIgnoreCase( xmlReader.Name ) )
						{
							iphone_version = xmlReader.GetAttribute("number");
							// A version element counts just like a server element, so a reply with
							// only a version and the closing appserver tag is accepted.
							validation_test--;
						}
						else if( "error".equalsIgnoreCase( xmlReader.Name ) )
						{
							// An error element also lowers the count by one, so an error plus the
							// closing appserver tag returns true; callers must check error_id to
							// tell success from a reported error.
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							validation_test--;
						}
					}
					break;
					
					case 15:	// element end
					{
						// The closing appserver tag is counted on the end node, so a reply cut off
						// before it needs two other counted start tags to be accepted.
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							validation_test--;
						}
					}
					break;
					
				} // END switch(xmlReader.NodeType)
			} // END while( xmlReader.Read() )
			
			// True means at least two counted events were seen, not that every field was set.
			return (validation_test <= 0);			
			
		} // END ParseFromResponseXML()
		
	}
	
	//-----------------------------------------------------------------
	public final class LoginResponse
	{
		/**
		 * result_code comes from the id attribute of result, the text fields from the node read
		 * after each start tag, and profile_info maps profile id to value.
		 */
		public int 					result_code;
		public String 				session_id;
		public String 				user_id;
		public String 				user_email;
		public String 				user_name;
		public String 				user_firstname;
		public String 				user_lastname;
		public String 				pid_cdn;
		public String				leaderboard_cdn;
		public String				avatar_cdn;
		public int					error_id;
		public String				error_message;
		public Hashtable<Integer, String>	profile_info;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			DPRINT("LoginResponse::ParseFromResponseXML");
			XmlReader	xmlReader = null;
			// 5 is the number of counted events: result, session_id, user_id, user_name and the
			// closing appserver tag. An error subtracts 4, so error plus the appserver end also
			// reaches 0; for example, an error reply takes the count from 5 to 1 and then to 0.
			int			validation_test = 5;
			
			error_id = 0;
			result_code = 0;
			// A new table on each parse drops profiles from earlier replies; result_code and
			// error_id are reset too, but the string fields keep their old values when missing.
			profile_info = new Hashtable<Integer, String>();
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							// Integer.parseInt throws NumberFormatException on a non-numeric id
							// and ends the parse with that exception.
							result_code = Integer.parseInt( xmlReader.GetAttribute("id") );
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							// Weighted at 4 so that an error reply, which lacks the session and
							// user elements, can still pass with only the closing appserver tag.
							validation_test -= 4;
						}
						else if( "session_id".equalsIgnoreCase(xmlReader.Name) )
						{
							// Advances the shared reader one node so that Value is the node after
							// the start tag; the outer while loop then carries on from that point.
							xmlReader.Read();
							session_id = xmlReader.Value;
							
							validation_test--;
						}
						else if( "user_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							user_id = xmlReader.Value;
							
							validation_test--;
						}
						else if( "user_email".equalsIgnoreCase(xmlReader.Name) )	// can leave blank
						{
							// Optional fields such as this one are stored when present but never
							// change the count, so their absence does not fail the parse.
							xmlReader.Read();
							user_email = xmlReader.Value;
						}
						else if( "user_name".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							user_name = xmlReader.Value;
							
							validation_test--;
						}
						else if( "user_firstname".equalsIgnoreCase(xmlReader.Name) ) // can leave blank
						{
							xmlReader.Read();
							user_firstname = xmlReader.Value;
						}
						else if( "user_lastname".equalsIgnoreCase(xmlReader.Name) ) // can leave blank
						{
							xmlReader.Read();
							user_lastname = xmlReader.Value;
						}
						else if( "pid_cdn".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							// The three cdn values are not counted either; they stay as they were
							// if the reply lacks them.
							pid_cdn = xmlReader.Value;
						}
						else if( "leaderboard_cdn".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							leaderboard_cdn = xmlReader.Value;
						}
						else if( "avatar_cdn".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							avatar_cdn = xmlReader.Value;
						}
						else if( "profile".equalsIgnoreCase(xmlReader.Name) )
						{
							// Each profile element adds one entry keyed by its numeric id; a
							// repeated id replaces the earlier value. The name attribute is read
							// and not kept. Hashtable.put throws NullPointerException if value is
							// null.
							int 	id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							xmlReader.GetAttribute("name");
							String value = xmlReader.GetAttribute("value");
							
							DPRINT("profile_info ADDED: profile #" + id + " value=" + value);
							profile_info.put(id, value);
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;

				}
			}
			
			// True once all four required elements and the appserver end were seen, or once an
			// error and the appserver end were seen.
			return (validation_test <= 0);			
		}

	}
	
	//-----------------------------------------------------------------
	public final class LogoutResponse
	{
		/**
		 * Only the result id is kept; the reply carries no other data that this parser reads.
		 */
		public int 					result_code;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			DPRINT("LogoutResponse::ParseFromResponseXML");
			XmlReader	xmlReader = null;
			// 2 counts result and the closing appserver tag. No error branch exists here, so an
			// error element is skipped like any other unknown tag.
			int			validation_test = 2;

			result_code = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							// Integer.parseInt throws NumberFormatException on a non-numeric id.
							result_code = Integer.parseInt( xmlReader.GetAttribute("id") );
							--validation_test;
						}
						
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
					
				}
			}
			
			return (validation_test <= 0);			
		}
	}
	
	//-----------------------------------------------------------------
	public final class RegisterUserResponse
	{
		/**
		 * Set by ParseFromResponseXML; error_message keeps its old value when a reply has no error
		 * element.
		 */
		public int 					result_code;
		public int 					error_id;
		public String 				error_message;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			DPRINT("RegisterUserResponse::ParseFromResponseXML");
			XmlReader	xmlReader = null;
			// result, error and the appserver end each subtract one, so any two of them make the
			// parse succeed; for example, an error with the closing tag yields true with error_id
			// set.
			int			validation_test = 2;
			
			result_code = 0;
			error_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							result_code = Integer.parseInt( xmlReader.GetAttribute("id") );
							DPRINT("RegisterUserResponse ParseFromResponseXML result_code = " + result_code);
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							DPRINT("RegisterUserResponse ParseFromResponseXML error_message = " + error_id +" "+ error_message);
							--validation_test;
						}
						
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
						// Logs the name of every end tag, not only the closing appserver tag.
						DPRINT("RegisterUserResponse ParseFromResponseXML reader.Name = " + xmlReader.Name);
					}
					break;
					
				}
			}
			
			return (validation_test <= 0);			
		}
	}
	
	//-----------------------------------------------------------------
	public final class ForgotPasswordResponse
	{
		/**
		 * Filled the same way as RegisterUserResponse, from result and error elements.
		 */
		public int 					result_code;
		public int 					error_id;
		public String 				error_message;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			DPRINT("ForgotPasswordResponse::ParseFromResponseXML");
			XmlReader	xmlReader = null;
			// Any two of result, error and the closing appserver tag bring the count from 2 to 0.
			int			validation_test = 2;
			
			result_code = 0;
			error_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							result_code = Integer.parseInt( xmlReader.GetAttribute("id") );
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							--validation_test;
						}
						
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
					
				}
			}
			
			return (validation_test <= 0);			
		}
	}
	
	//-----------------------------------------------------------------
	public final class ModifyAccountResponse
	{
		/**
		 * Filled from result and error elements, with result_code and error_id reset to 0 at the
		 * start of each parse.
		 */
		public int 					result_code;
		public int 					error_id;
		public String 				error_message;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			DPRINT("ForgotPasswordResponse::ParseFromResponseXML");
			XmlReader	xmlReader = null;
			// Same counting as the other result-or-error replies: any two of result, error and the
			// appserver end give true.
			int 		validation_test = 2;
			
			result_code = 0;
			error_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							result_code = Integer.parseInt( xmlReader.GetAttribute("id") );
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							--validation_test;
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			return (validation_test <= 0);			
		}
	}

	
	//-----------------------------------------------------------------
	public final class PostScoreResponse
	{
		/**
		 * Only error details are kept; a success element is counted but stores nothing.
		 */
		public int 					error_id;
		public String 				error_message;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// success, error and the appserver end each subtract one; for example, success plus
			// the closing tag takes 2 to 0.
			int 		validation_test = 2;
			
			error_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "success".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							--validation_test;
						}
						
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
					
				}
			}
			
			return (validation_test <= 0);			
		}
	}
	
	//-----------------------------------------------------------------
	public final class GetLeaderboardResponse
	{		
		/**
		 * Both info objects are created with the response and reused on each parse, so fields
		 * missing from a later reply keep earlier values.
		 */
		public cdn_leaderboard_info current = new cdn_leaderboard_info();
		public cdn_leaderboard_info last = new cdn_leaderboard_info();
		public int error_id = -1;
		public String error_message = "";
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// 5 counts current_cdn, current_record_length, last_cdn, last_record_length and the
			// closing appserver tag; the rank and total_records elements are optional.
			int			validation_test = 5;

			// -1 marks a rank that the reply did not give, since rank elements are not required.
			current.rank = -1;
			last.rank = -1;			
			error_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "current_cdn".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							current.cdn = xmlReader.Value;
							
							--validation_test;
						}
						else if( "current_record_length".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							// The record length is the byte size of one record, used later to
							// build the byte Range for CreateGetLeaderboardCDNRequest.
							current.record_length = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "current_rank".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							current.rank = Integer.parseInt(xmlReader.Value);
						}
						else if( "current_total_records".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							current.total_records = Integer.parseInt(xmlReader.Value);
						}
						else if( "last_cdn".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							last.cdn = xmlReader.Value;
							
							--validation_test;
						}
						else if( "last_record_length".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							last.record_length = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "last_rank".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							last.rank = Integer.parseInt(xmlReader.Value);
						}
						else if( "last_total_records".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							last.total_records = Integer.parseInt(xmlReader.Value);
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							
							// Weighted at 4 so that an error plus the closing appserver tag
							// reaches 0, for example 5 minus 4 is 1, then the end tag gives 0.
							validation_test -= 4;
						}
						
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
					
				}
			}
			
			return (validation_test <= 0);			
		}
		
	}
	
	//-----------------------------------------------------------------
	public final class GetLeaderboardLiteResponse
	{		
		/**
		 * Holds the entries of the requested page; m_page, m_MaxPage and m_MaxRecords stay -1 when
		 * the reply omits them.
		 */
		public Vector<leaderboard_lite_entry> current_page;
		public int error_id = -1;
		public String error_message = "";
		
		public int m_page = -1;
		public int m_MaxPage = -1;
		public int m_MaxRecords = -1;
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// 4 counts current_page, max_page, max_records and the closing appserver tag. An error
			// subtracts 4, so an error alone reaches 0 and returns true even without the end tag.
			int			validation_test = 4;
						
			// A new list on each parse, so entries from earlier pages are not carried over.
			current_page = new Vector<leaderboard_lite_entry>();
			current_page.clear();
			error_id = 0;
			
			m_page = -1;
			m_MaxPage = -1;
			m_MaxRecords = -1;
			
			// Placeholder that only receives fields appearing before the first score element; such
			// an entry is never added.
			leaderboard_lite_entry temp_entry = new leaderboard_lite_entry();
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{						
						if( "current_page".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							m_page = Integer.parseInt(xmlReader.Value);
							--validation_test;
						}
						else if( "max_page".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							m_MaxPage = Integer.parseInt(xmlReader.Value);
							--validation_test;
						}
						else if( "max_records".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							m_MaxRecords = Integer.parseInt(xmlReader.Value);
							--validation_test;
						}
						else if( "score".equalsIgnoreCase(xmlReader.Name) )
						{
							// Each score start begins a new entry, so a record's other fields must
							// come after its score to land in that record.
							temp_entry = new leaderboard_lite_entry();
							xmlReader.Read();
							temp_entry.score = xmlReader.Value;
						}
						else if( "user_name".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.user_name = xmlReader.Value;
						}
						else if( "user_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.user_id = xmlReader.Value;
						}
						else if( "wins".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							// Integer.parseInt throws NumberFormatException if wins, losses or
							// avatar_id text is not a decimal number.
							temp_entry.wins = Integer.parseInt(xmlReader.Value);
						}
						else if( "losses".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.losses = Integer.parseInt(xmlReader.Value);
						}
						else if( "avatar_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.avatar_id = Integer.parseInt(xmlReader.Value);
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							validation_test -= 4;
						}
						
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
						else if( "avatar_id".equalsIgnoreCase(xmlReader.Name) )
						{
							// An entry is added only when an avatar_id end tag is seen, so
							// avatar_id must close each record; a record without one is left out
							// of current_page.
							current_page.add(temp_entry);
						}
					}
					break;
					
				}
			}
			
			return (validation_test <= 0);			
		}
		
	}
	
	//----------------------------------------------------
	// Add & Update Buddy Structs
	public final class AddRelationResponse
	{								
		/**
		 * Error details only; a success element is counted but stores nothing.
		 */
		public int 				error_id;
		public String 			error_message;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// success, error and the closing appserver tag each subtract one; any two give true.
			int			validation_test = 2;
			
			error_id = 0;
			
			// initialize start
			xmlReader = new XmlReader(response, length);
			
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "success".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							--validation_test;
						}
						
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			return (validation_test <= 0);			
			
		}

	}
	
	//-----------------------------------------------------------------
	public final class RelationEntry
	{
		/**
		 * user_relation and target_relation hold char codes taken from relation_status;
		 * display_type and should_filter are set by the sorting pass; the target_game fields are
		 * derived from the game_mode attribute.
		 */
		public String target_id;
		public String target_name;
		public int online_status;
		public int target_relation;
		public int user_relation;
		public int display_type;
		public boolean should_filter;
		public int game_id;
		public String user_id;
		public String game_mode_text;
		public int target_game_id;	
		public int target_game_mode;	
		public boolean target_in_game;
	}
	
	public final class GetRelationsResponse
	{	
		/**
		 * master_list holds every parsed relation; each entry that fits a known pair is also
		 * placed in exactly one of the four category lists, and both lists refer to the same
		 * RelationEntry object.
		 */
		public Vector<RelationEntry> master_list = new Vector<RelationEntry>();		
		public Vector<RelationEntry> friends = new Vector<RelationEntry>();
		public Vector<RelationEntry> blocked = new Vector<RelationEntry>();
		public Vector<RelationEntry> pending = new Vector<RelationEntry>();
		public Vector<RelationEntry> request = new Vector<RelationEntry>();
		// profile info filter map
		public Map<String, Boolean> filter_map = new HashMap<String, Boolean>();
		public int error_id;
		public String error_message;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// Only the closing appserver tag is counted. There is no error branch, so error_id
			// stays 0 after this parse.
			int			validation_test = 1;
			
			// Every list is cleared so that reusing the object starts from an empty state.
			master_list.clear();
			friends.clear();
			blocked.clear();
			pending.clear();
			request.clear();
			filter_map.clear();
			
			error_id = 0;
			
			// initialize start
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "relation".equalsIgnoreCase(xmlReader.Name) )
						{
							// Created through the enclosing NULSRequests instance, which is
							// implicit inside this inner class.
							RelationEntry temp_relation = new RelationEntry();
							// Integer.parseInt throws NumberFormatException if game_id or the
							// online status attribute is not a decimal number.
							temp_relation.game_id      = Integer.parseInt(xmlReader.GetAttribute("game_id"));
							temp_relation.user_id      = xmlReader.GetAttribute("user_id");
							temp_relation.target_id    = xmlReader.GetAttribute("target_user_id");
							temp_relation.target_name  = xmlReader.GetAttribute("target_user_name");
							temp_relation.online_status = Integer.parseInt(xmlReader.GetAttribute("target_user_online_status"));
														
							String relation_status = xmlReader.GetAttribute("relation_status");
							String game_mode  = xmlReader.GetAttribute("game_mode");
							temp_relation.game_mode_text = xmlReader.GetAttribute("game_mode_text");
							
							// relation_status must be exactly 3 characters; characters 0 and 2 are
							// the user and target relation and the middle one is ignored. Example:
							// F,N gives user 'F' and target 'N'. Any other length drops the
							// relation entirely, even from master_list.
							if( relation_status.length() == 3 )
							{
								temp_relation.user_relation = relation_status.charAt(0);
								temp_relation.target_relation = relation_status.charAt(2);
								
								// game_mode must be 8 characters: 4 digits of game id, 3 digits of
								// mode and 1 flag digit. Example: 00120051 gives game id 12, mode
								// 5 and in game true. Any other length gives zeros and not in
								// game; a non-digit among the 8 characters throws
								// NumberFormatException.
								if( game_mode.length() != 8 )
								{
									temp_relation.target_game_id = 0;
									temp_relation.target_game_mode = 0;
									temp_relation.target_in_game = false;
								}
								else
								{
									temp_relation.target_game_id = Integer.parseInt(game_mode.substring(0, 4));
									temp_relation.target_game_mode = Integer.parseInt(game_mode.substring(4, 7));
									temp_relation.target_in_game = (Integer.parseInt(game_mode.substring(7, 8)) == 1);
								}
								
								master_list.add(temp_relation);
							}
						}					 							
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			// iterate through all the relations to get real relationship info and sort into their own vectors
			for( int count = 0; count < master_list.size(); count++ )
			{
				RelationEntry i = master_list.get(count); 
				// An entry is filtered when either side has blocked the other, whatever category
				// it then falls into.
				if( i.user_relation == Relation_Block || i.target_relation == Relation_Block )
				{
					i.should_filter = true;
				}
				else
				{
					i.should_filter = false;
				}
				
				if( i.user_relation == Relation_Friend && i.target_relation == Relation_Friend )	// friend	F,F
				{
					i.display_type = RelationDisplayFriend;
					friends.add(i);
				}
				else if( i.user_relation == Relation_Friend && i.target_relation == Relation_Block )	// hidden friend	F,B
				{
					i.display_type = RelationDisplayFriend;
					// Hidden pairs overwrite the parsed online status with offline, so the list
					// shows the target as offline whatever the server sent.
					i.online_status = OnlineStatus_Offline;
					friends.add(i);
				}
				else if( i.user_relation == Relation_Friend && i.target_relation == Relation_Ignore )	// hidden friend	F,I
				{
					i.display_type = RelationDisplayFriend;
					i.online_status = OnlineStatus_Offline;
					friends.add(i);
				}
				else if( i.user_relation == Relation_Block && i.target_relation == Relation_Friend )	// blocked (target has friend request pending)   B,F
				{
					i.display_type = RelationDisplayBlock;
					blocked.add(i);
				}
				else if( i.user_relation == Relation_Block && i.target_relation == Relation_None )		// blocked    B,N
				{
					i.display_type = RelationDisplayBlock;
					blocked.add(i);
				}
				else if( i.user_relation == Relation_Block && i.target_relation == Relation_Block ) // hidden blocked (target has user blocked)	B,B
				{
					i.display_type = RelationDisplayBlock;
					// Same overwrite for blocked entries whose target also blocks or ignores the
					// user.
					i.online_status = OnlineStatus_Offline;
					blocked.add(i);
				}
				else if( i.user_relation == Relation_Block && i.target_relation == Relation_Ignore ) // hidden blocked	B,I
				{
					i.display_type = RelationDisplayBlock;
					i.online_status = OnlineStatus_Offline;
					blocked.add(i);
				}
				else if( i.user_relation == Relation_Friend && i.target_relation == Relation_None ) // pending	F,N
				{
					i.display_type = RelationDisplayPending;
					pending.add(i);
				}
				else if( i.user_relation == Relation_None && i.target_relation == Relation_Friend ) // request	N,F
				{
					i.display_type = RelationDisplayRequest;
					request.add(i);
				}
				
			}				
			
			// The sorting pass runs even when the count check fails, so the lists are filled
			// either way.
			return (validation_test <= 0);			
			
		} // END ParseFromResponseXML()
		
	}
	
	
	//-----------------------------------------------------------------
	// CDN Leaderboard
	public final class cdn_leaderboard_entry
	{
		/**
		 * One record of a CDN leaderboard; metadata and gamedata stay null when their element is
		 * empty, and rank is assigned by the parser, not read from the data.
		 */
		public String score;
		public int wins;
		public int losses;
		public String user_name;
		public String user_id;
		public int avatar_id;
		public String metadata;
		public String gamedata;
		public int rank;
		
	}
	
	//-----------------------------------------------------------------
	public final class cdn_leaderboard_info
	{
		/**
		 * cdn is the URL of the record file, record_length the byte size of one record, and rank
		 * is -1 when the reply gave none.
		 */
		public String cdn;
		public int record_length;
		public int total_records;
		public int rank;
	}

	//-----------------------------------------------------------------
	public final class leaderboard_lite_entry
	{
		/**
		 * One row of a lite leaderboard page; score and ids are kept as text, the counts as ints.
		 */
		public String score;
		public String user_name;
		public String user_id;
		public int wins;
		public int losses;
		public int avatar_id;
	}
	
	//-----------------------------------------------------------------
	public final class CDNLeaderboard
	{
		/**
		 * Rebuilt on each parse with one entry per gamedata element, in document order.
		 */
		public Vector<cdn_leaderboard_entry> leaderboard;  
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length, int start_rank)
		{						
			XmlReader	xmlReader = null;
			
			// A new list on each call, so earlier pages are not kept.
			leaderboard = new Vector<cdn_leaderboard_entry>();  
			leaderboard.clear();
			// Fields are written into this entry until a gamedata start tag adds it; a field that
			// appears twice before then keeps the later value.
			cdn_leaderboard_entry temp_entry = new cdn_leaderboard_entry(); 
			
			// initialize start
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "score".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.score = xmlReader.Value;
						}
						else if( "wins".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							// Integer.parseInt throws NumberFormatException if wins, losses or
							// avatar_id text is not a decimal number.
							temp_entry.wins = Integer.parseInt(xmlReader.Value);
						}
						else if( "losses".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.losses = Integer.parseInt(xmlReader.Value);
						}
						else if( "user_name".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.user_name = xmlReader.Value;
						}
						else if( "user_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.user_id = xmlReader.Value;
						}
						else if( "avatar_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							temp_entry.avatar_id = Integer.parseInt(xmlReader.Value);
						}
						else if( "metadata".equalsIgnoreCase(xmlReader.Name) )
						{
							// For a self-closed element no extra Read() is done and the field
							// stays null.
							if( false == xmlReader.IsEmptyElement )
							{
								xmlReader.Read();
								temp_entry.metadata = xmlReader.Value;
							}
						}
						else if( "gamedata".equalsIgnoreCase(xmlReader.Name) )
						{
							if( false == xmlReader.IsEmptyElement )
							{
								xmlReader.Read();
								temp_entry.gamedata = xmlReader.Value;
							}

							// Ranks follow document order, counting up from start_rank. Example:
							// start_rank 101 and three records give ranks 101, 102 and 103. The
							// increment only changes the local copy of the parameter.
							temp_entry.rank = start_rank++;
							DPRINT("LEADERBOARD ADD="+temp_entry.user_name+" rank="+temp_entry.rank);
							leaderboard.add(temp_entry);
							
							// gamedata closes a record, start a fresh entry for the next one
							temp_entry = new cdn_leaderboard_entry();
								
						}
						
					}
					break;
				}
			}
			
			
			// Always true; there is no count, so a reply with no records just leaves an empty
			// list.
			return true;
			
			
		}

		
	}
	
	//-----------------------------------------------------------------
	public final class UpdatePreferencesResponse
	{
		/**
		 * Error details only; success is counted and nothing else is stored.
		 */
		public int 					error_id;
		public String 				error_message;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// Any two of success, error and the closing appserver tag bring 2 down to 0.
			int			validation_test = 2;
			
			error_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "success".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							--validation_test;
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			return (validation_test <= 0);			
		}
	}
	
	//-----------------------------------------------------------------
	public final class UpdateAvatarResponse
	{
		/**
		 * Error details only, filled as in UpdatePreferencesResponse.
		 */
		public int 					error_id;
		public String 				error_message;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// Any two of success, error and the closing appserver tag bring 2 down to 0.
			int			validation_test = 2;
			
			error_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "success".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							--validation_test;
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			return (validation_test <= 0);			
		}
	}
	
	//-----------------------------------------------------------------
	public final class UploadAvatarResponse
	{
		/**
		 * avatar_id is reset to 0, so it stays 0 when the reply carries only an error.
		 */
		public int 					error_id;
		public String 				error_message;
		public int 					avatar_id;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			int			validation_test = 2;
			
			error_id = 0;
			avatar_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						// avatar_id takes the place of a success element: it and the closing tag
						// give 2 minus 2, or 0.
						if( "avatar_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							avatar_id = Integer.parseInt(xmlReader.Value);
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							--validation_test;
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			return (validation_test <= 0);			
		}
		
	}
	 
	//----------------------------------------------------
	//ppo3 structs
	
	public final class ppo3_player_info implements Comparable<ppo3_player_info>
	{
		/**
		 * Filled by LoadPPO3PlayerInfo; total_games and win_percent are derived when the player
		 * element closes, the others are copied from child elements.
		 */
		public String name;
		public String uuid;
		public int avatar;
		public int scratch;
		public int wins;
		public int losses;
		public int draws;
		public int lobby;
		public boolean guides;
		public boolean voice_chat;
		public boolean accept_wager;
		public int total_games;
		public double win_percent;

		@Override
		public int compareTo(ppo3_player_info obj) {
			// Orders players by name ignoring case; a null name on either side throws
			// NullPointerException.
			return (this.name.compareToIgnoreCase(obj.name));
		}
		
	}
	
	/**
	 * Wraps compare_string_descending on target_name; a negative result means a's name comes first
	 * ignoring case, so sorting with it puts names in that order, with null names first.
	 */
	public final class compare_relation_name_descending  implements Comparator<RelationEntry>
	{
		public int compare(RelationEntry a, RelationEntry b)
		{
			// A fresh string comparator on every call; it holds no state, so results do not depend
			// on earlier calls.
			Comparator<String> str_compare = null;
			str_compare = new compare_string_descending();
			
			// Passes on the -1, 0 or 1 from compare_string_descending for the target names.
			int result = str_compare.compare(a.target_name, b.target_name);
			// The string comparator already returns only -1, 0 or 1, so this chain passes the
			// value through unchanged.
			if( result == 0 )
				return 0;
			else if( result < 0 )
				return -1;
			else
				return 1;	
		}
	}
	
	/**
	 * Example: apple against Banana gives -1, because compareToIgnoreCase compares a with b and
	 * signum reduces the difference to its sign.
	 */
	public final class compare_string_descending implements Comparator<String>
	{
		public int compare(String a, String b)
		{
			// Compares ignoring case; a null sorts before any set string and two nulls are equal.
			if( a != null && b != null )
				return Integer.signum(a.compareToIgnoreCase(b));
			// Reached only when at least one side is null, so equality here means both are null.
			if( a == b )
				return 0;
			if( b == null )
				return 1;
					
			return -1;
		}
	}
	
	/**
	 * Returns true when either string is null or when a is equal to or after b ignoring case;
	 * false only when a comes first. Example: apple and Banana give false, b and a give true, and
	 * equal strings give true.
	 */
	public final boolean compare_string_ascending(String a, String b )
	{
		if( a == null || b == null )
			return true;
			
		if ( a.compareToIgnoreCase(b) < 0 )
			return false;
		
		return true;
	}
	
	/**
	 * Applies compare_string_ascending to the two target names, with the same null and equality
	 * rules.
	 */
	public final boolean compare_relation_name_ascending(RelationEntry a, RelationEntry b)
	{
		return compare_string_ascending(a.target_name, b.target_name);
	}
	
	/**
	 * Returns true when either name is null or when a's name is equal to or before b's ignoring
	 * case. Example: Ann and bob give true, bob and Ann give false.
	 */
	public final boolean compare_player_name_descending(ppo3_player_info a, ppo3_player_info b)
	{
		compare_string_descending str_comp = new compare_string_descending();
		
		if( a.name == null || b.name == null || str_comp.compare(a.name, b.name) <= 0 )
				return true;
		
		return false;
	}
	
	/**
	 * Applies compare_string_ascending to the player names.
	 */
	public final boolean compare_player_name_ascending(ppo3_player_info a, ppo3_player_info b)
	{
		return compare_string_ascending(a.name, b.name);
	}
	
	/**
	 * Sorting with this puts lower win_percent first; on equal percent, more wins first; then
	 * fewer losses first. Example: two players at 50.0 with 10 and 8 wins give -1, so the 10-win
	 * player comes first.
	 */
	public final class ppo3_player_info_recordcompare implements Comparator<ppo3_player_info>
	{
		/**
		 * Draws are not part of any step, so players differing only in draws compare as 0.
		 */
		public int compare(ppo3_player_info a, ppo3_player_info b)
		{
			// win %
			if( a.win_percent < b.win_percent )
				return -1;
			if( a.win_percent > b.win_percent )
				return 1;
			// wins
			if( a.wins > b.wins )
				return -1;
			if( a.wins < b.wins )
				return 1;
			// losses
			if( a.losses < b.losses )
				return -1;
			if( a.losses > b.losses )
				return 1;
			// equal
			return 0;
		}
	}
	
	/**
	 * Returns true when a should rank above b by record.
	 */
	public final boolean compare_player_record_descending(ppo3_player_info a, ppo3_player_info b)
	{
		// With at least 5 games each, the higher win_percent wins and a tie goes to more games;
		// otherwise only total_games counts. Example: a with 4 games at 100.0 against b with 10
		// games at 30.0 gives false, because 4 is not more than 10.
		if( a.total_games >= 5 && b.total_games >= 5 )
		{
			if( a.win_percent == b.win_percent )
				return a.total_games > b.total_games;
			else
				return a.win_percent > b.win_percent;
		}
		
		return ( a.total_games > b.total_games );
	}
	
	/**
	 * Mirror of compare_player_record_descending: lower win_percent, then fewer games, ranks
	 * first; below 5 games on either side only total_games is compared.
	 */
	public final boolean compare_player_record_ascending(ppo3_player_info a, ppo3_player_info b)
	{
		if( a.total_games >= 5 && b.total_games >= 5 )
		{
			if( a.win_percent == b.win_percent )
				return a.total_games < b.total_games;
			else
				return a.win_percent < b.win_percent;
		}
		
		return ( a.total_games < b.total_games );
	}
		
	
	//-----------------------------------------------------------------
	public final class nuls_profile_info
	{
		/**
		 * Same id, name and value shape as the profile elements that the login and challenge
		 * parsers read.
		 */
		public int 					id;
		public String				name;
		public String				value;
	}
	
	
	//-----------------------------------------------------------------
	// PPO3 Find Players Response Data Struct
	public final class RequestAvailablePlayersResponse
	{
		/**
		 * Players and friends are grouped by lobby number, each list in reply order; the maps are
		 * not cleared here, so parsing again into the same object adds to the earlier entries.
		 */
		public Map<Integer, Vector<ppo3_player_info>> lobby_map = new HashMap<Integer, Vector<ppo3_player_info>>();
		public Map<Integer, Vector<ppo3_player_info>> friend_map = new HashMap<Integer, Vector<ppo3_player_info>>();

		public int 					result_id;
		public int					error_id;
		public String				error_message;

		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// result, error and the closing appserver tag each subtract one; player and friend
			// elements are not counted, so an empty list with a result is accepted.
			int			validation_test = 2;
						
			result_id = 0;
			error_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						// populate player and friend vectors here
						if( "player".equalsIgnoreCase(xmlReader.Name) )
						{
							ppo3_player_info temp_player = new ppo3_player_info();
														
							// LoadPPO3PlayerInfo reads from the same reader up to this element's
							// end tag, so the outer loop resumes after the player and its children
							// are never seen here; a player whose end tag is never reached is
							// dropped.
							if( LoadPPO3PlayerInfo(xmlReader, temp_player, "player") )
							{								
								// The first player of a lobby creates its list and later ones are
								// appended to it.
								if( lobby_map.containsKey(temp_player.lobby) == false )
								{
									Vector<ppo3_player_info> tmp_list = new Vector<ppo3_player_info>();
									tmp_list.add(temp_player);									
									lobby_map.put(temp_player.lobby, tmp_list);
								}
								else
								{
									lobby_map.get(temp_player.lobby).add(temp_player);	
								}
							}	
							
							// After LoadPPO3PlayerInfo the reader sits on the player's end tag, so
							// this logs that tag's name.
							DPRINT(">>>>> NULSRequests player="+xmlReader.Name);							
						}
						else if( "friend".equalsIgnoreCase(xmlReader.Name) )
						{							
							ppo3_player_info friend_player = new ppo3_player_info();							
							
							// Parsed the same way as a player element, but closed by a friend end
							// tag and stored in friend_map.
							if( LoadPPO3PlayerInfo(xmlReader, friend_player, "friend") )
							{								
								if( friend_map.containsKey(friend_player.lobby) == false )
								{
									Vector<ppo3_player_info> tmp_list = new Vector<ppo3_player_info>();
									tmp_list.add(friend_player);									
									friend_map.put(friend_player.lobby, tmp_list);
								}
								else
								{
									friend_map.get(friend_player.lobby).add(friend_player);	
								}		
							}
							
							DPRINT(">>>>> NULSRequests friend="+xmlReader.Name);
							
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							
							--validation_test;
							
							DPRINT(">>>>> NULSRequests error id="+error_id+" msg="+error_message);
						}
						else if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							// Integer.parseInt throws NumberFormatException on a non-numeric id.
							result_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							
							--validation_test;
							
							DPRINT(">>>>> NULSRequests result="+result_id);
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			return (validation_test <= 0);			
		}
	}
	
	//-----------------------------------------------------------------
	public final class PPO3CreateChallengeResponse
	{
		/**
		 * challenge_id, the scratch values and the game fields come from element text; the two
		 * user ids are kept as strings.
		 */
		public int 					error_id;
		public String 				error_message;
		public int					result_id;
		public int 					challenge_id;
		public int 					wager_scratch;
		public int 					player_scratch;
		public int					game_id;
		public int					game_type;		
		public String				uuid_1;
		public String				uuid_2;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// 9 counts result, challenge_id, game_id, game_type, user_id_1, user_id_2, scratch,
			// user_scratch and the closing appserver tag.
			int			validation_test = 9;
			
			error_id = 0;
			result_id = 0;
						
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							result_id = Integer.parseInt(xmlReader.GetAttribute("id"));
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id      = Integer.parseInt(xmlReader.GetAttribute("id"));
							error_message = xmlReader.GetAttribute("message");
							
							// Weighted at 8 so that an error plus the appserver end reaches 0: 9
							// minus 8 is 1, then the end tag gives 0.
							validation_test -= 8;
						}
						else if( "challenge_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							challenge_id = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "game_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							game_id = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "game_type".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							game_type = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "user_id_1".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							uuid_1 = xmlReader.Value;
							
							--validation_test;
						}
						else if( "user_id_2".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							uuid_2 = xmlReader.Value;
							
							--validation_test;
						}
						else if( "scratch".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							// The scratch element goes to wager_scratch and user_scratch to
							// player_scratch.
							wager_scratch = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "user_scratch".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							player_scratch = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			return (validation_test <= 0);			
		}		
	}
	
	//-----------------------------------------------------------------
	public final class PPO3UpdateChallengeResponse
	{
		/**
		 * Result of a finished challenge: winner and loser ids, both scratch totals and any
		 * profile values sent with it.
		 */
		public int 					error_id;
		public String				error_message;
		public int					result_id;
		public int 					game_id;
		public int					challenge_id;
		public int					challenge_result;
		public String				uuid_win;
		public String				uuid_lose;
		public int					player_scratch;
		public int					opponent_scratch;
		public Hashtable<Integer, String>	profile_info;
		
		//-----------------------------------------------------------------
		public final boolean ParseFromResponseXML(String response, int length)
		{
			XmlReader	xmlReader = null;
			// 8 counts result, game_id, challenge_id, challenge_result, user_id_win, user_id_lose,
			// user_scratch and the closing appserver tag; opponent_scratch is optional.
			int			validation_test = 8;
			
			error_id = 0;
			result_id = 0;
						
			// A new table each parse, so profiles from an earlier reply are dropped.
			profile_info = new Hashtable<Integer, String>();
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							result_id = Integer.parseInt(xmlReader.GetAttribute("id"));
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id      = Integer.parseInt(xmlReader.GetAttribute("id"));
							error_message = xmlReader.GetAttribute("message");
							
							// Weighted at 7 so that an error plus the appserver end reaches 0: 8
							// minus 7 is 1, then the end tag gives 0.
							validation_test -= 7;
						}
						else if( "game_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							game_id = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "challenge_id".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							challenge_id = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "challenge_result".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							challenge_result = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "user_id_win".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							uuid_win = xmlReader.Value;
							
							--validation_test;
						}
						else if( "user_id_lose".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							uuid_lose = xmlReader.Value;
							
							--validation_test;
						}
						else if( "user_scratch".equalsIgnoreCase(xmlReader.Name) )
						{
							xmlReader.Read();
							player_scratch = Integer.parseInt(xmlReader.Value);
							
							--validation_test;
						}
						else if( "opponent_scratch".equalsIgnoreCase(xmlReader.Name) )
						{
							// Not counted, so a reply without opponent_scratch still passes and
							// the field keeps its previous value.
							xmlReader.Read();
							opponent_scratch = Integer.parseInt(xmlReader.Value);
						}
						else if( "profile".equalsIgnoreCase(xmlReader.Name) )
						{
							// Same handling as in LoginResponse: keyed by id, the name attribute
							// is dropped, and a repeated id keeps the later value.
							int 	id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							xmlReader.GetAttribute("name");
							String value = xmlReader.GetAttribute("value");
							
							profile_info.put(id, value);
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			return (validation_test <= 0);			
		}		
	}
	
	
	//-----------------------------------------------------------------
	public final class LobbyResponse
	{
		/**
		 * result_id and error details from an enter, switch or leave lobby reply.
		 */
		public int 					result_id;
		public int					error_id;
		public String				error_message;
		
		public final boolean ParseFromResponseXML(String response, int length)
		{
			// Logs the whole response body and its length before parsing.
			DPRINT("ParseFromResponseXML data="+response+" len="+length);
			XmlReader	xmlReader = null;
			// Any two of result, error and the closing appserver tag bring 2 down to 0.
			int			validation_test = 2;
			
			error_id = 0;
			result_id = 0;
			
			xmlReader = new XmlReader(response, length);
			while( xmlReader.Read() )
			{
				switch(xmlReader.NodeType)
				{
					case 1:	// element start
					{
						if( "result".equalsIgnoreCase(xmlReader.Name) )
						{
							result_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							
							--validation_test;
						}
						else if( "error".equalsIgnoreCase(xmlReader.Name) )
						{
							error_id		= Integer.parseInt( xmlReader.GetAttribute("id") );
							error_message	= xmlReader.GetAttribute("message");
							
							--validation_test;
						}
					}
					break;
					
					case 15:	// element end
					{
						if( "appserver".equalsIgnoreCase(xmlReader.Name) )
						{
							--validation_test;
						}
					}
					break;
				}
			}
			
			DPRINT("ParseFromResponseXML validation="+validation_test);
			return (validation_test <= 0);			
		}
		
	}
	
	
	//-----------------------------------------------------------------------------
	public final boolean LoadPPO3PlayerInfo(XmlReader xmlReader, ppo3_player_info player_info, String elementID)
	{
		// Consumes nodes from the caller's reader until the end tag named elementID, so the
		// caller's loop continues after that player. Returns true at that end tag and false if the
		// input runs out first.
		while( xmlReader.Read() )
		{
			switch(xmlReader.NodeType)
			{
				case 1:	// element start
				{
					// Child tags are matched by name at any depth until the closing tag; unknown
					// tags are skipped.
					if( "username".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.name = xmlReader.Value;
					}
					else if( "user_id".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.uuid = xmlReader.Value;
					}
					else if( "avatar".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.avatar = Integer.parseInt(xmlReader.Value);
					}
					else if( "scratch".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.scratch = Integer.parseInt(xmlReader.Value);
					}
					else if( "wins".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.wins = Integer.parseInt(xmlReader.Value);
					}
					else if( "losses".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.losses = Integer.parseInt(xmlReader.Value);
					}
					else if( "draws".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.draws = Integer.parseInt(xmlReader.Value);
					}
					else if( "guide".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						// 1 means true and any other number false; Integer.parseInt throws
						// NumberFormatException on non-numeric text.
						player_info.guides = (Integer.parseInt(xmlReader.Value) == 1);
					}
					else if( "voicechat".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.voice_chat = (Integer.parseInt(xmlReader.Value) == 1);
					}
					else if( "lobby".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.lobby = Integer.parseInt(xmlReader.Value);
					}
					else if( "accept_wager".equalsIgnoreCase(xmlReader.Name) )
					{
						xmlReader.Read();
						player_info.accept_wager = (Integer.parseInt(xmlReader.Value) == 1);								
					}
				}
				break;
				
				case 15:	// element end
				{
					// A null elementID never matches, so the loop reads to the end of the input
					// and returns false.
					if( elementID != null && elementID.equalsIgnoreCase(xmlReader.Name) )
					{
						// Draws are left out of total_games. Example: 3 wins and 1 loss give 4
						// games and a win_percent of 75.0.
						player_info.total_games = player_info.wins + player_info.losses;
					
						// Avoids dividing by zero for a player with no wins or losses, who gets 0.
						if( player_info.total_games == 0 )
							player_info.win_percent = 0;
						else
							player_info.win_percent = 100.0 * ( (double)player_info.wins / (double)player_info.total_games );
						
						return true;
					}
				}
				break;
			}
		}
		
		return false;
	}
	
	
	
	//// --------------- WEB-SERVICES -------------------------
	public final String longToHexString(long input) 
	{ 
		// Long.toHexString drops leading zeros, so values below 2^60 give fewer than 16 digits and
		// need zero-padding before hexStringToLong can read them back.
		return Long.toHexString(input);
	}
	
	public long hexStringToLong(String input) 
	{
	    // The first 8 hex digits form the high 32 bits and the next 8 the low 32 bits. Example:
	    // 00000001000000ff gives 4294967296 + 255 = 4294967551. Input shorter than 16 characters
	    // throws StringIndexOutOfBoundsException, and characters after the 16th are ignored.
	    long lng = Long.parseLong(input.substring(0, 8), 16);
	    lng <<= 32;
	    lng|=Long.parseLong(input.substring(8, 16), 16);
	    return lng;
	}

	public final void SetGlobalURL(String url, boolean secure)
	{
		// Replaces, rather than appends to, any earlier base URL, adding the https or http scheme
		// in front of the given host and path.
		m_NULSURL = (secure) ? "https://" : "http://";
		m_NULSURL += url;
	}

	public final void CreateFindServerRequest(HTTPMessenger request_ref, int game_id)
	{
		// Unlike the other form posts it uses a fixed address rather than m_NULSURL, so it can run
		// before SetGlobalURL.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();

		// build game id field
		str_builder.append("game_id=").append(game_id);
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		// Example: game_id 5 gives the body game_id=5, 9 bytes, which becomes the Content-Length.
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo("http://fas.gameservice.example/web_http_app/server/findAvailableServer/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateFindServerRequest()
	
	//----------------------------------------------------
	// create a login request
	public final void CreateLoginRequest(HTTPMessenger request_ref, String user_name, String user_password, int game_id, String secret_key, String platform_id, byte protocol_version, boolean force_kick)
	{
		// The email field carries user_name, and user_name and user_password are form-encoded.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// build field tag
		str_builder.append("email=");
		
		// A null value leaves the field present but empty, here and in the other builders that
		// follow this pattern.
		if( user_name != null )
			str_builder.append(formEncode(user_name));
		
		str_builder.append("&user_password=");
		
		if( user_password != null )
			str_builder.append(formEncode(user_password));
		
		str_builder.append("&game_id=").append(game_id);
		
		// append secret_key
		str_builder.append("&secret_key=");
		str_builder.append("YOUR_SECRET_KEY");
		
		// append platform_id
		str_builder.append("&platform_id=");
		str_builder.append("02");
		
		// append whether to force a log out from another machine
		str_builder.append("&force_kick=").append((force_kick) ? "true" : "false");
		
		// append protocol version
		str_builder.append("&protocol_version=").append("1");
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		// Content-Length is the byte count of the body after getBytes, so it matches the buffer
		// handed to setRequestBody.
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"login/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateLoginRequest()
	
	//----------------------------------------------------
	// Create a logoff request
	public final void CreateLogoutRequest(HTTPMessenger request_ref, String session_id, int game_id)
	{
		// The session id is appended without form encoding, here and in every other builder that
		// sends a session.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		// A null session still sends session= with no value.
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
	
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"logout/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateLogoutRequest()
	
	//----------------------------------------------------
	//// Create Register Request
	public final void CreateRegisterUserRequest(HTTPMessenger request_ref, int game_id, String user_name, String user_password, String email, String first_name, String last_name)
	{
		// User name, password and email are always present as fields, empty when null; first and
		// last name are sent only when non-empty.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append game id
		str_builder.append("game_id=").append(game_id);
		
		// append user name
		str_builder.append("&user_name=");
		
		if( user_name != null )
			str_builder.append(formEncode(user_name));
				
		// append user password
		str_builder.append("&user_password=");
		
		if( user_password != null )
			str_builder.append(formEncode(user_password));
		
		// append email
		str_builder.append("&email=");
		
		if( email != null )
			str_builder.append(formEncode(email));
		
		// append first name ( if blank, don't submit )
		if( first_name != null && first_name.length() > 0 )
		{
			// Each optional field adds its own & separator, so leaving one out keeps the body well
			// formed.
			str_builder.append("&first_name=");
			str_builder.append(formEncode(first_name));
		}
		
		// append last name ( if blank, don't submit )
		if( last_name != null && last_name.length() > 0 )
		{
			str_builder.append("&last_name=");
			str_builder.append(formEncode(last_name));
		}
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"registerUser/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateRegisterUserRequest()
	
	//-----------------------------------------------------------------
	// create a forgot password request
	public final void CreateForgotPasswordRequest(HTTPMessenger request_ref, int game_id, String email, String user_name, String language)
	{
		// email, user_name and language are always present as fields and are form-encoded when
		// non-null.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append game id
		str_builder.append("game_id=").append(game_id);
		
		// append email
		str_builder.append("&email=");
		
		if( email != null )
			str_builder.append(formEncode(email));
		
		// append user name
		str_builder.append("&user_name=");
		
		if( user_name != null )
			str_builder.append(formEncode(user_name));
		
		// append language
		str_builder.append("&language=");
		
		if( language != null )
			str_builder.append(formEncode(language));
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
			
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"forgotPassword/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateForgotPasswordRequest()
	
	//-----------------------------------------------------------------
	// create a modify account request
	public final void CreateModifyAccountRequest(HTTPMessenger request_ref, String session_id, int game_id, String user_password, String email, String first_name, String last_name)
	{
		// Apart from session and game_id, each field is sent only when non-empty, so a blank value
		// leaves it out of the body entirely.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);

		// append user password
		if( user_password != null && user_password.length() > 0 )
		{
			str_builder.append("&user_password=");
			str_builder.append(formEncode(user_password));
		}
		
		// append email
		if( email != null && email.length() > 0 )
		{
			str_builder.append("&email=");
			str_builder.append(formEncode(email));	
		}
		
		// append first name ( if blank, don't submit )
		if( first_name != null && first_name.length() > 0 )
		{
			str_builder.append("&first_name=");
			str_builder.append(formEncode(first_name));
		}
		
		// append last name ( if blank, don't submit )
		if( last_name != null && last_name.length() > 0 )
		{
			str_builder.append("&last_name=");
			str_builder.append(formEncode(last_name));
		}
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"modifyAccount/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateModifyAccountRequest()
	
	//-----------------------------------------------------------------
	// create a postscore request
	public final void CreatePostScoreRequest( HTTPMessenger request_ref, String session_id, int game_id, int nuls_profile_id, int score_value, String metadata)
	{
		// The score is sent as profile_id and value; metadata is form-encoded and sent empty when
		// null.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append profile id
		str_builder.append("&profile_id=").append(nuls_profile_id);
		
		// append score value
		str_builder.append("&value=").append(score_value);
		
		// append meta data
		str_builder.append("&metadata=");
		
		if( metadata != null )
			str_builder.append(formEncode(metadata));
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"postScore/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreatePostScoreRequest()
		
	//-----------------------------------------------------------------
	// update preferences request
	public final void CreateUpdatePreferencesRequest( HTTPMessenger request_ref, String session_id, int game_id, String[][] prefs_to_update, boolean global )
	{
		// prefs_to_update itself must not be null, since the for-each loop reads it directly.
		request_ref.reset(); 
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		str_builder.append("&game_id=").append(game_id);
		
		// enumerate the pairs, append profile id to key
		for(String[] i : prefs_to_update)	
		{
			// Entries that are null, not exactly two strings long, or hold a null key or value are
			// skipped without error.
			if( i != null && i.length == 2 && i[0] != null && i[1] != null )
			{
				// The key is form-encoded into the field name. Example: the pair 3 and on adds
				// &profile_id_3=on.
				str_builder.append("&profile_id_" + formEncode(i[0]) + "=");	// profile key
				str_builder.append(formEncode(i[1]));							// value
			}
		}
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
	
		// global chooses between the two endpoints; the body is the same for both.
		String request_url = m_NULSURL + ( ( global ) ? "updateGlobalPreferences/" : "updatePreferences/" );
		
		// initiate pghttp request
		request_ref.setRequestInfo(request_url, 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateUpdatePreferencesRequest()
	
	//----------------------------------------------------
	// get leaderboard request
	final public void CreateGetLeaderboardRequest(HTTPMessenger request_ref, String session_id, int game_id, int profile_id)
	{
		// Sends session, game_id and profile_id; the reply is parsed by GetLeaderboardResponse.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append profile id
		str_builder.append("&profile_id=").append(profile_id);
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"getLeaderboard/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateGetLeaderboardRequest()
	
	//----------------------------------------------------
	// get leaderboard request without a session
	final public void CreateGetLeaderboardRequestNoAuth(HTTPMessenger request_ref, int game_id, int profile_id, String user_id)
	{
		// No session is sent; user_id is added only when non-empty.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append game id
		str_builder.append("game_id=").append(game_id);
		
		// append profile id
		str_builder.append("&profile_id=").append(profile_id);
		
		// append user_id ( if it's NULL, then don't submit )
		if( user_id != null && user_id.length() > 0 )
		{
			str_builder.append("&user_id=");
			str_builder.append(formEncode(user_id));
		}
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"getLeaderboardNoAuth/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateGetLeaderboardRequestNoAuth()

	//----------------------------------------------------
	// get lite leaderboard request
	final public static void CreateGetLeaderboardLiteRequest(HTTPMessenger request_ref, String session_id, int game_id, int profile_id, int page, int records_per_page, boolean center_to_player, boolean sort_descend_score )
	{
		// Static, unlike the other builders, so it reaches the shared m_NULSURL without an
		// instance.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append profile id
		str_builder.append("&profile_id=").append(profile_id);
		
		// append page
		str_builder.append("&page=").append(page);
		
		// append records per page
		str_builder.append("&records_per_page=").append(records_per_page);
		
		// append mode
		str_builder.append("&mode=").append(  ( center_to_player ) ? "user-centric" : "normal" );
		
		// append sort order
		str_builder.append("&sort=").append( ( sort_descend_score ) ? "desc" : "asc" );
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// log the parameters without the session id
		AppUtil.EPRINT("text="+str_builder.substring(str_builder.indexOf("&game_id=")));
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"getLeaderboardLite/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateGetLeaderboardLiteRequest()
	
	//----------------------------------------------------
	public final void CreateGetFriendLeaderboardRequest(HTTPMessenger request_ref, String session_id, int game_id, int profile_id)
	{
		// Same fields as CreateGetLeaderboardRequest, posted to the friend leaderboard path.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append profile id
		str_builder.append("&profile_id=").append(profile_id);
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"getFriendLeaderboard/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateGetFriendLeaderboardRequest()
	
	//----------------------------------------------------
	// gets the CDN leaderboard 
	public final void CreateGetLeaderboardCDNRequest(HTTPMessenger request_ref, String cdn_url, int record_length, int start_record, int num_records)
	{
		// Fetches part of a leaderboard file with an HTTP Range header and no body.
		request_ref.reset();
		
		// build range value ( start byte offset to end byte )
		int start_byte = start_record * record_length;
		// The range is inclusive. Example: record_length 64, start_record 10 and num_records 5
		// give bytes=640-959. Products past Integer.MAX_VALUE wrap around in int arithmetic.
		int end_byte   = (num_records * record_length) + start_byte - 1;
		
		StringBuilder range = new StringBuilder();
		
		// append start
		range.append("bytes=");
		range.append(start_byte);
		
		// append end
		range.append("-");
		range.append(end_byte);
		
		// grab leaderboard data from CDN
		request_ref.setRequestInfo(cdn_url, 0, 1);
		
		try 
		{
			// If cdn_url is not a valid URL, the exception is caught and neither the Host nor the
			// Range header is set, leaving only the request info.
			URL url = new URL(cdn_url);
			request_ref.setRequestHeaderField("Host", url.getHost());
			request_ref.setRequestHeaderField("Range", range.toString());
			
			DPRINT("CreateGetLeaderboardCDNRequest Host=" + url.getHost() + " Range=" + range.toString());
		} 
		catch (Exception e) 
		{
		
		}
		
	} // END CreateGetLeaderboardCDNRequest
	
	//-----------------------------------------------------------------
	// gets the CDN leaderboard 
	public final void CreateGetLeaderboardCDNRequest(HTTPMessenger request_ref, String cdn_url, String file_name, int record_length, int start_record, int num_records)
	{
		// reset buffer data
		request_ref.reset();
		
		// append filename to url
		StringBuilder full_path = new StringBuilder(cdn_url);
		
		// Adds a slash between base and file name only when the base does not already end with
		// one.
		if( cdn_url != null && cdn_url.endsWith( "/" ) == false )
			full_path.append("/");
		
		full_path.append(file_name);
		
		// The delegate resets the messenger again and builds the range from the joined path.
		CreateGetLeaderboardCDNRequest(request_ref, full_path.toString(), record_length, start_record, num_records);
		
	}// END CreateGetLeaderboardCDNRequest() 
	
	//-----------------------------------------------------------------
	// Add a user to buddy list
	final public void CreateAddRelationRequest(HTTPMessenger request_ref, String session_id, int game_id, String target_user_id, char relation)
	{
		// target_user_id is form-encoded and left out entirely when null; relation_status is
		// always sent.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append target user id and relation type
		if( target_user_id != null )
		{
			str_builder.append("&target_user_id=");
			str_builder.append(formEncode(target_user_id));
		}
		
		str_builder.append("&relation_status=");
		// The relation is sent as a single character, for example F.
		str_builder.append( String.valueOf(relation) );
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"addRelation/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateAddRelationRequest()
	
	//-----------------------------------------------------------------
	// Add a user to buddy list using user name
	final public void CreateAddRelationByUsernameRequest(HTTPMessenger request_ref, String session_id, int game_id, String target_user_name, char relation)
	{
		// Unlike CreateAddRelationRequest, a null target name still sends target_user_name= with
		// no value.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append target user name and relation type
		str_builder.append("&target_user_name=");
		
		if( target_user_name != null )
			str_builder.append(formEncode(target_user_name));
		
		str_builder.append("&relation_status="); 
		// Appending a char adds the character itself, so the text matches
		// String.valueOf(relation).
		str_builder.append(relation);
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"addRelationByUsername/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateAddRelationByUsernameRequest()
	
	//-----------------------------------------------------------------
	// Get Relations ( i.e. buddy list )
	final public void CreateGetRelationsRequest(HTTPMessenger request_ref, String session_id, int game_id, int relation)
	{
		// relation is an int compared with Relation_Any by unboxing; only a nonzero value adds the
		// filter.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append relation unless it is Relation_Any
		if( relation != Relation_Any )
		{
			str_builder.append("&relation_status=");
			// Casting back to char sends the character rather than its number, for example F and
			// not 70.
			str_builder.append((char) relation);
		}
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"getRelations/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateGetRelationsRequest()
	
	//-----------------------------------------------------------------
	// tell the server which avatar to use
	final public void CreateUpdateAvatarRequest(HTTPMessenger request_ref, String session_id, int game_id, int avatar_id)
	{
		// Sends the chosen avatar id; the reply is parsed by UpdateAvatarResponse.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append avatar id
		str_builder.append("&avatar_id=").append(avatar_id);
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"updateAvatar/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateUpdateAvatarRequest()
	
	//-----------------------------------------------------------------
	// upload a user's avatar to NULS servers
	public final void CreateUploadAvatarRequest(HTTPMessenger request_ref, String session_id, int game_id, byte[] avatar_data, int avatar_length)
	{
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append avatar data field
		str_builder.append("&avatar_data=");
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"uploadAvatar/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateUploadAvatarRequest()
	
	//-----------------------------------------------------------------
	// gets an avatar from the CDN
	public void CreateGetAvatarCDNRequest(HTTPMessenger request_ref, String cdn_url, int game_id, int avatar_id)
	{
		// The path is the base, a slash if needed, then game_id, a dot and avatar_id; for example
		// game 12 and avatar 7 end in 12.7.
		request_ref.reset();
		
		StringBuilder url_str = new StringBuilder(cdn_url);
		
		if( cdn_url != null && cdn_url.endsWith( "/" ) == false )
			url_str.append("/");
				
		url_str.append(game_id);
		url_str.append(".");
		url_str.append(avatar_id);
		
		// grab avatar data from CDN
		request_ref.setRequestInfo(url_str.toString(), 0, 1);
		
		try 
		{
			// Host is taken from cdn_url, not the joined path; a malformed cdn_url is caught and
			// the Host header is skipped.
			URL url = new URL(cdn_url);
			request_ref.setRequestHeaderField("Host", url.getHost());
		} 
		catch (Exception e) 
		{

		}
		
	} // END CreateGetAvatarCDNRequest
	
	//-----------------------------------------------------------------
	// gets the PID data from the CDN
	public final void CreateGetPIDCDNRequest(HTTPMessenger request_ref, String cdn_url, int game_id)
	{
		// The path is the base, a slash if needed, then game_id; the fetch has no body.
		request_ref.reset();
		
		StringBuilder url_str = new StringBuilder(cdn_url);
		
		if( cdn_url != null && cdn_url.endsWith( "/" ) == false )
			url_str.append("/");
		
		url_str.append(game_id);
		
		// grab PID data from CDN
		request_ref.setRequestInfo(url_str.toString(), 0, 1);
		
		try 
		{
			// As with the avatar fetch, a malformed cdn_url only skips the Host header.
			URL url = new URL(cdn_url);
			request_ref.setRequestHeaderField("Host", url.getHost());
		} 
		catch (Exception e) 
		{

		}
		
	} // END CreateGetPIDCDNRequest
	
	//-----------------------------------------------------------------
	// enter lobby request
	public final void CreateEnterLobbyRequest(HTTPMessenger request_ref, String session_id, int game_id, int game_mode)
	{
		// Sends session, game_id and game_mode; LobbyResponse parses the reply.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append game mode
		str_builder.append("&game_mode=").append(game_mode);
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"enterLobby/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
		// Logs the request URL but not the body, so the session id stays out of the log.
		DPRINT("enterLobby request: "+m_NULSURL+"enterLobby/");
		
	} // END CreateEnterLobbyRequest()
	
	//-----------------------------------------------------------------
	// switch lobby request
	public final void CreateSwitchLobbyRequest(HTTPMessenger request_ref, String session_id, int game_id, int game_mode)
	{
		// Same body as CreateEnterLobbyRequest, posted to the switch lobby path.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append game mode
		str_builder.append("&game_mode=").append(game_mode);
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"switchLobby/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateSwitchLobbyRequest()
	
	//-----------------------------------------------------------------
	// leave lobby request
	public final void CreateLeaveLobbyRequest(HTTPMessenger request_ref, String session_id, int game_id)
	{
		// Sends only session and game_id.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"leaveLobby/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateLeaveLobbyRequest()
	
	//-----------------------------------------------------------------
	// request player list request
	public final void CreateRequestAvailablePlayersRequest(HTTPMessenger request_ref, String session_id, int game_id, int max_results, boolean friends_only)
	{
		// friends_only is sent as the text true or false; the reply is parsed by
		// RequestAvailablePlayersResponse.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		if( session_id != null )
			str_builder.append(session_id);
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append max result
		str_builder.append("&max_results=").append(max_results);
		
		// append whether to list only friends
		str_builder.append("&friends_only=").append((friends_only) ? "true" : "false");
		
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"requestAvailablePlayers/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreateRequestAvailablePlayersRequest()
	
	//--------------------------------------------------
	public final void CreatePPO3CreateChallengeRequest(HTTPMessenger request_ref, String session_id, String opponent_id, String device_id, int game_id, int game_version, int game_type, int wager)
	{
		// opponent_id and device_id are form-encoded and sent empty when null; wager goes in the
		// scratch field.
		request_ref.reset();
		
		byte[]	buffer 			= null;
		int		length = 0;
		
		// build post data
		StringBuilder str_builder = new StringBuilder();
		
		// append session
		str_builder.append("session=");
		if( session_id != null )
			str_builder.append(session_id);
		
		// append target player id
		str_builder.append("&opponent_id=");
		if( opponent_id != null )
			str_builder.append(formEncode(opponent_id));
		
		// append device id
		str_builder.append("&device_id=");
		if( device_id != null )
			str_builder.append(formEncode(device_id));
		
		// append game id
		str_builder.append("&game_id=").append(game_id);
		
		// append game_version
		str_builder.append("&game_version=").append(game_version);
		
		// append game type
		str_builder.append("&game_type=").append(game_type);
		
		// append wager scratch
		str_builder.append("&scratch=").append(wager);
				
		// convert resulting string build to byte vector
		buffer	= str_builder.toString().getBytes();
		length	= buffer.length;
		
		// initiate pghttp request
		request_ref.setRequestInfo(m_NULSURL+"ppo3CreateChallenge/", 1, 1);
		request_ref.setRequestHeaderField("Content-Type","application/x-www-form-urlencoded");
		request_ref.setRequestHeaderField("Content-Length",String.valueOf(length));
		request_ref.setRequestBody(buffer,length);
		
	} // END CreatePPO3CreateChallengeRequest()
	
	//--------------------------------------------------
	private static String formEncode(String value)
	{
		try
		{
			// Encodes as UTF-8 form data, for example a b&c becomes a+b%26c. Callers check for
			// null first, as URLEncoder.encode throws NullPointerException on null.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Falls back to the raw text if UTF-8 is reported unsupported.
			return value;
		}
	}
	
	//--------------------------------------------------
	private final void DPRINT(String msg)
	{
		// Writes at info level under a fixed log tag.
		Log.i("MSPAC_NULSREQUESTS", msg);
	}
	
 	
}
