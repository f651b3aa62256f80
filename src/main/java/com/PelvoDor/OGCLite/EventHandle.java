/*
 * Defines a fixed set of int event identifiers and a two-method contract for objects that receive
 * them. Every constant is implicitly public, static and final. A sender picks one and passes it as
 * eventId to an implementer's EventHandler, together with whatever data object the two sides agree
 * on, and gets back a boolean. The headings and name prefixes only group the declarations for
 * readers: at run time just the int value travels, and the interface holds no mutable state. The
 * second method, destroy, takes no arguments and returns nothing.
 */
package com.PelvoDor.OGCLite;

/**
 * Implementing classes inherit every constant below as an unqualified name and must define both
 * abstract methods. Because eventId is a bare int, nothing in the type system ties an id to the
 * runtime type of its data argument. Sender and receiver therefore have to agree on that pairing
 * themselves, and a receiver casting data must expect the type the sender used.
 */
public interface EventHandle {

    /**
     * Zero is claimed by this name, and no other constant here equals 0 or -1. A receiver can
     * therefore reject these two values before dispatching on the rest. Any newly added id should
     * avoid both.
     */
    int INVALID_MESSAGE = 0;
	int NULL_MESSAGE = -1;

	/**
	 * The ids do not form a sequence, so declaration order carries no meaning and a new id cannot
	 * be derived from its neighbours. This one sits 4567693 above Integer.MIN_VALUE: -2147483648 +
	 * 4567693 = -2142915955.
	 */
	int Net_Connected = -2142915955;
	int Net_Connecting = 1638445239;
	int Net_Disconnected = -1208256316;
	int Net_Listening = -1581332313;
	
	/**
	 * Constants in an interface are compile-time constant expressions, so the compiler copies
	 * their values into each class that reads them. Changing a value here only reaches callers
	 * that are recompiled too. A stale class would keep sending or matching the old number.
	 */
	int Net_CancelledHTTPRequest = -758820360;
	int Net_ReceivedHTTPResponse = 1734876872;
	int Net_ReceivedMessage = 169682110;

	/**
	 * Because these are constant expressions, each id can serve directly as a case label in a
	 * switch over eventId. Two labels with the same value in one switch are a compile error, and
	 * an if-chain would silently take the first match. A new id must not reuse any value already
	 * declared.
	 */
	int MenuMessage_UserChanged = 1531579106;
	
	// NAMCO UNITED
	int NULS_AccountCreated = 1060081177;
	int NULS_AccountModified = -29889045;
	int NULS_AddRelationError = -799131742;
	int NULS_AddRelationSuccess = -1082155451;
	int NULS_CantFindServer = -726823872;
	int NULS_CreateAccountError = -2138127317;
	int NULS_FoundServer = 1006913652;
	int NULS_FriendLeaderboardUpdated = -283455085;
	int NULS_FriendListError = 1516866346;
	int NULS_FriendListUpdated = 661237971;
	int NULS_GetFriendLeaderboardError = 628531889;
	int NULS_GetLeaderboardError = -521093153;
	int NULS_LeaderboardInfoReceived = 1112318410;
	int NULS_LeaderboardUpdated = -1646413422;
	int NULS_LoggedIn = 988114318;
	int NULS_LoggedOut = 585869002;
	/**
	 * 2147176412 is only 307235 below Integer.MAX_VALUE (2147483647). New values must stay within
	 * the signed 32-bit range, since a positive int literal above 2147483647 does not compile.
	 */
	int NULS_LoginError = 2147176412;
	int NULS_ModifyAccountError = 1422677563;
	int NULS_PreferencesUpdated = -338725544;
	/**
	 * 1654936071 lies directly below the DLC_ block, which fills 1654936072 through 1654936078.
	 * The whole run from 1654936071 to 1654936078 is therefore taken, and no new id may be placed
	 * in it.
	 */
	int NULS_ReceivedFriendRequest = 1654936071;
	int NULS_RecoverPasswordError = -475177192;
	int NULS_RecoveredPassword = 623963494;
	int NULS_UpdatePreferencesError = -954092324;
	
	
	/**
	 * The DLC_ ids are seven consecutive integers declared out of numeric order. By last two
	 * digits they are DataReceived 72, Completed 73, Error 74, FetchProductsSucceeded 75,
	 * FetchProductsError 76, TransactionError 77 and TransactionSucceeded 78. A test for the whole
	 * group by range must use the bounds 1654936072 and 1654936078, not the first and last
	 * declared values.
	 */
	int DLC_TransactionError = 1654936077;
	int DLC_FetchProductsError = 1654936076;
	int DLC_FetchProductsSucceeded = 1654936075;
	int DLC_Error = 1654936074;
	int DLC_Completed = 1654936073;
	int DLC_DataReceived = 1654936072;
	int DLC_TransactionSucceeded = 1654936078;
	
	// ENGLISH CHALLENGE
	int CreateChallengeError = -1070922387;
	int CreateChallengeSuccess = 1003099185;
	int EnglishSpecifiedAreaTouched = 1257481329;
	int EnglishWindowClosed = 1404862617;
	int EnglishWindowOpened = -97654234;
	int UpdateChallengeError = 1059619725;
	int UpdateChallengeSuccess = 1634680523;
	
	// AD HOC
	int AdHoc_ConnectionFailed = 723945741;
	int AdHoc_ConnectionRequest = -1947026793;
	int AdHoc_PeerAvailable = 697523025;
	int AdHoc_PeerConnected = -1767119007;
	int AdHoc_PeerConnecting = -939331407;
	int AdHoc_PeerDisconnected = -1753401480;
	int AdHoc_PeerUnavailable = -1609783233;
	int AdHoc_SessionFailed = -154610413;
	
	int GameAbandoned = -1962895691;

	// CUSTOM VIEW
	int CloseDebugMenu = -114287503;
	int ClosePause = 1885014745;
	int Close_OGCAchievement = 1242858181;
	int Close_OGCButtons = 165374092;
	int Close_OGCFriendList = -586226829;
	int Close_OGCLeaderboard = -1001803929;
	int ConfirmationScreen_Opened = -887766251;
	int Notification_Close = 1228075785;
	int OpenOGCWithTimedClose = -788341046;
	int Open_OGCAchievement = -1305988866;
	int Open_OGCButtons = -102014142;
	int Open_OGCFriendList = -2095926866;
	int Open_OGCLeaderboard = 1014308188;
	int Open_OGCPause = -635327882;
	int PauseMenuOpened = -2136102573;
	
	// HIDDEN MENU MESSAGES
	int ClosePauseMenuDueToOnlineEvent = -1792932663;
	/**
	 * Close_OGCPause, ClosePause and Open_OGCPause have similar names but unrelated values
	 * (-139597872, 1885014745, -635327882). Matching one of them never matches the others, so pick
	 * the exact constant the sender uses.
	 */
	int Close_OGCPause = -139597872;
	int MenuMessage_GameMusic = 2122189189;
	int Message_CollapseChatWindow = 1634172690;
	int Message_EndGame = 1862500155;
	int Message_ExpandChatWindow = 1753742055;
	int Message_MainChatWindowOpen = -1946629107;
	int Message_ScrollDownChatWindow = -1958394822;
	int Message_ScrollUpChatWindow = -1125216004;
	int Message_SendMessageChatWindow = 1691738110;
	int Message_StartOver = -1826243500;
	int MenuMessage_ResumeGame = 1751602943;

	int MenuMessage_SinglePlayer = 1118720382;
	int MenuMessage_Option = -205763111;
	int MenuMessage_Stats = -777757370;
	
	/**
	 * The MenuMessage_ prefix covers most of the ids in the interface, but the values inside it
	 * are not ordered or contiguous. Grouping by prefix cannot be done numerically, only by
	 * listing each value.
	 */
	int MenuMessage_8BallSelected = -1357307527;
	int MenuMessage_9BallSelected = 1922038012;
	int MenuMessage_Abandon = -1186180151;
	int MenuMessage_AcceptRequest = -1161816254;
	int MenuMessage_Achievements = 394642110;
	int MenuMessage_ActivateOGCItem = 1603448437;
	int MenuMessage_AddFriend = -1592502282;
	int MenuMessage_AddSecondCue = 698786278;
	int MenuMessage_AreYouSure = -89072741;
	int MenuMessage_AttemptToHiliteChat = 1529746813;
	int MenuMessage_AttemptToHiliteFriends = -360721153;
	int MenuMessage_AudioToggle = 1636375256;
	int MenuMessage_BallPopupToggle = -698513710;
	int MenuMessage_BilliardsSelected = -332425432;
	int MenuMessage_BlockRequest = -2112832693;
	int MenuMessage_Brightness = 1840887244;
	int MenuMessage_CareerMode = -589181267;
	int MenuMessage_ChallengeAccepted = 1500752038;
	int MenuMessage_ChallengeBusy = 1301435494;
	int MenuMessage_ChallengeCountered = -1376368183;
	int MenuMessage_ChallengeDeclined = 1140051770;
	int MenuMessage_ChallengeReceived = -436050129;
	int MenuMessage_ChallengeWithdrawn = -1040922662;
	int MenuMessage_ChangeBGTable = 712456858;
	int MenuMessage_ChangeRoot = -1639493971;
	int MenuMessage_Character = 1470605512;
	int MenuMessage_ClosedChallengeDeclined = -962938874;
	int MenuMessage_ClosedChallengeReceived = 1667960851;
	int MenuMessage_ComposeMessage = -414167583;
	int MenuMessage_Controls = 1186973894;
	int MenuMessage_CreateNewAchievements = 365271472;
	int MenuMessage_CreateNewFriends = 134255723;
	int MenuMessage_CreateNewLeaderboards = 764610137;
	int MenuMessage_CreateNewLobbyChat = -1980216657;
	int MenuMessage_CreateNewOGCMenu = 939611532;
	int MenuMessage_CreateNewStats = 1189930091;
	int MenuMessage_DeactivateOGCItem = 1019458752;
	int MenuMessage_DebugArial14 = 396851785;
	int MenuMessage_DebugArial16 = -106357915;
	int MenuMessage_DebugArial20 = 1005055379;
	int MenuMessage_DebugFinalResultBadge = -1608704892;
	int MenuMessage_DebugFinalResultLaunch = -264597183;
	int MenuMessage_DebugFinalResultPlayer = 294960337;
	int MenuMessage_DebugFont = -2040111050;
	int MenuMessage_DebugMapSelect = 1073196953;
	int MenuMessage_DebugMenu = 737628791;
	int MenuMessage_DebugOptions = -2142638030;
	int MenuMessage_DebugScratchModifiers = -1252238611;
	int MenuMessage_DebugSetting = -821513683;
	int MenuMessage_DebugStrings = -454664128;

	int MenuMessage_Done_Coverflow = 1054545116;
	int MenuMessage_ESCKeyPressed = -456535442;
	int MenuMessage_EasySelected = -648388253;
	int MenuMessage_EnteredLobby = -1980889075;
	int MenuMessage_ExitedLobby = 1573500853;
	int MenuMessage_FinalResult = 881035539;
	int MenuMessage_FlipHelpPage = -840169311;
	int MenuMessage_FocusedBeginner = 1334050094;
	int MenuMessage_FocusedChuta = -1812141473;
	int MenuMessage_FocusedEasy = -131199582;
	int MenuMessage_FocusedLost = -251063393;
	int MenuMessage_FocusedManiac = 1493339228;
	int MenuMessage_FocusedRegular = 700134776;
	int MenuMessage_FocusedSusumu = 445706750;
	int MenuMessage_FocusedTaizo = 1345565914;
	int MenuMessage_FocusedWataru = 1606663969;

	int MenuMessage_ForgotPassword = 723676712;

	int MenuMessage_FriendListBlockedSelected = -1353515288;
	int MenuMessage_FriendListFriendsSelected = -1846845282;
	int MenuMessage_FriendNameEntered = 1177567498;
	int MenuMessage_Friends = 355046360;
	int MenuMessage_HardSelected = -172446059;
	int MenuMessage_Help = 946824316;
	int MenuMessage_HelpGame = 659107228;
	int MenuMessage_HiScores = 1970190947;
	int MenuMessage_HideOGCBackground = -1211137265;
	int MenuMessage_HideOGCButton = -1805732380;
	int MenuMessage_HideUIKitViews = 508889074;
	int MenuMessage_HotSeat = 1479050121;
	int MenuMessage_LastNameEntered = 1067128667;
	int MenuMessage_Leaderboards = 802381143;
	int MenuMessage_LoadedUserProfile = -1076541684;
	int MenuMessage_LobbyError = -407870535;
	int MenuMessage_LogInSuccess = -356771628;
	int MenuMessage_Login = 753660412;
	int MenuMessage_LoginToggle = 90927503;
	int MenuMessage_Logout = -1661552570;
	int MenuMessage_LogoutClosed = -1378227559;
	int MenuMessage_LostFocusCharacter = 1720479000;
	int MenuMessage_LostFocusDifficulty = -1991838255;
	int MenuMessage_LostFocusMain = -363002709;
	int MenuMessage_LostFocusPause = -602654715;
	int MenuMessage_LostFocusResume = -837077952;
	int MenuMessage_MNG = 1691029046;
	int MenuMessage_MNGAbandon = -1727086238;
	int MenuMessage_MNGAbandon_Close = -609429206;
	int MenuMessage_MNG_Close = -612822410;
	int MenuMessage_MediumSelected = 1922190497;
	int MenuMessage_MessageEntered = 1083252896;
	int MenuMessage_MultiPlayer = -371790807;
	int MenuMessage_MusicToggle = 1687342547;
	int MenuMessage_ClosedAreYouSure = 1355516640;
	int MenuMessage_Exit = -1528709922;
	
	
	int MenuMessage_ReceivedChatMessage = 446413840;
	int MenuMessage_Online = 923333507;
	int MenuMessage_OnlineStats = -1055790335;
	int MenuMessage_OGC = -1310677752;
	int MenuMessage_OfflineStats = -1335216516;
	int MenuMessage_Page1Selected = 66807530;
	int MenuMessage_Page2Selected = 980834863;
	int MenuMessage_Page3Selected = 755846764;
	int MenuMessage_Page4Selected = 1231823781;
	int MenuMessage_Page5Selected = 1578579942;
	int MenuMessage_PasswordEntered = -1196883861;
	int MenuMessage_Preferences = 1112822991;

	/**
	 * The user-management ids below are independent values. Nothing in this interface links, for
	 * example, MenuMessage_DeleteUser to MenuMessage_UserToDeleteSelected, so any required order
	 * between such events rests entirely with the implementers.
	 */
	int MenuMessage_Premium = -1107626188;
	int MenuMessage_ForceToGoBackToUserManagement = 2141330768;
	int MenuMessage_CreateUser = -879843466;
	int MenuMessage_DeleteUser = 183741583;
	int MenuMessage_RenameUser = -1292882659;
	int MenuMessage_UserToDeleteSelected = -1881149349;
	int MenuMessage_Abandon_Close = 182557217;
	int MenuMessage_AbandonGame = 148350198;
	int MenuMessage_PrevPage = -202352358;
	int MenuMessage_ProSelected = 1264257100;
	int MenuMessage_ProShop = 894934066;
	int MenuMessage_ResetTouchHandle = 807872426;
	int MenuMessage_ScreenNameEntered = 2062087559;
	int MenuMessage_ScrollViewPageChange = -574493527;
	int MenuMessage_SelectedPlayerInLobby = 612669073;
	int MenuMessage_Shop = -1669172110;
	
	int MenuMessage_Swiped = -1640610560;
	int MenuMessage_SwitchToWagerFromChat = 1513996482;
	int MenuMessage_Tutorial = 2050603792;
	int MenuMessage_UserManagement = 1002556515;
	int MenuMessage_UserNameChanged = -1578265838;
	int MenuMessage_Volume = 278954167;
	int MenuMessage_SpecialItems = 956959545;
	int MenuMessage_AllSelected = 617193177;
	int MenuMessage_Selected = 620493695;
	int MenuMessage_SortName = 331142414;
	int MenuMessage_SortWinLose = 898222109;
	int MenuMessage_About = 857151503;
	int MenuMessage_Owned = -1118344767;
	int MenuMessage_Buy = -1840989288;
	int MenuMessage_QuickPlay = -2131765194;
	int MenuMessage_GameStart = 743800384;
	int MenuMessage_DisableOGCButton = -965999028;
	int MenuMessage_EnableOGCButton = 813703734;
	int MenuMessage_EmailEntered = -31087590;
	int MenuMessage_RebuildMain = -189531174;
	int MenuMessage_NextPage = -1437752114;
	int MenuMessage_PlayGame = -1409207426;
	int MenuMessage_TutorialSelected = -1358866006;
	int MenuMessage_SelectUser = -1932346865;
	int MenuMessage_UserSelected = -1958895897;
	int MenuMessage_ExitNow = -1322532373;
	int MenuMessage_CloseAndGoBack = 467560524;
	int MenuMessage_RegisterBackButton = 872353150;
	int MenuMessage_GoBackFromResults = 866256838;
	int MenuMessage_ScratchChanged = -144080438;
	int MenuMessage_FriendsSelected = -492531500;
	int MenuMessage_SuppressFriendsHilite = -865435803;
	int MenuMessage_SuppressChatHilite = 535385927;
	int MenuMessage_LoggedInOffline = -1857008078;
	int MenuMessage_AcceptSingleRequest = 1053373176;
	int MenuMessage_BlockSingleRequest = -1606607850;
	int MenuMessage_DeclineSingleRequest = 1153385406;
	int MenuMessage_ShowOGCBackground = -497761850;
	int MenuMessage_ShowOGCButton = 1548695139;
	int MenuMessage_UpdateOGCButtonItemList = 1220400452;
	int MenuMessage_BlockedSelected = -602075486;
	int MenuMessage_CloseFaceBookOption = 48497672;
	int MenuMessage_RemoveFriend = -1552782038;
	int MenuMessage_DeleteFriendFromList = 1628975956;
	int MenuMessage_CloseFriendError = -466174467;
	int MenuMessage_CloseMustLogIn = 857278276;
	int MenuMessage_CloseOGCButton = 1456516676;
	int MenuMessage_ClosedAcceptBox = 1996018398;
	int MenuMessage_DeclineRequest = 681864852;
	int MenuMessage_ClosedForceKickBox = -232249024;
	int MenuMessage_DisconnectFromLobby = -1169198247;
	int MenuMessage_Local = 221622788;
	int MenuMessage_OGCMenu = 623399487;
	int MenuMessage_ReadyToGo = 1262317726;
	int MenuMessage_UserToRenameSelected = -1762213698;
	int MenuMessage_VoiceChatToggle = -1415972169;
	int MenuMessage_WagerToggle = 1638195526;
	int MenuMessage_GuidelinesToggle = -1335128097;
	int MenuMessage_FirstNameEntered = -214018899;
	int MenuMessage_CharacterSelected = 854732502;
	int MenuMessage_HostMode = 819466875;
	int MenuMessage_JoinMode = -85935144;
	
	/**
	 * Another success/error pair; as with the other pairs, the two outcomes differ only in id.
	 */
	int MenuMessage_SyncSuccess = 1516903752;
	int MenuMessage_SyncError = 1462917085;

	
	int MenuMessage_UnlockedAchievement = 1486379613;
	
	int MenuMessage_ToggleTutorial = -1688184824;
	/**
	 * MenuMessage_ToggleTutorial, MenuMessage_TutorialOn, MenuMessage_TutorialOff and
	 * MenuMessage_TutorialOnce are four distinct ids. The interface keeps no state, so whatever
	 * the current setting is lives in the receiver and not here.
	 */
	int MenuMessage_TutorialOn = -1975316730;
	int MenuMessage_TutorialOff = 1474512850;
	int MenuMessage_TutorialOnce = -197882088;
	int MenuMessage_ToggleGameMusic = 1844693040;
	
	int MenuMessage_ShowTrophy = 717231280;
	int MenuMessage_HideTrophy = 1340009309;

	int MenuMessage_EditProfile = 842086878;
	int MenuMessage_EffectsVolume = -1108208974;
	int MenuMessage_HideBackButton = 1439356659;
	int MenuMessage_ShowBackButton = 652136947;
	int MenuMessage_LobbyChat = -663470242;
	int MenuMessage_Overview = 1536267586;
	int MenuMessage_PlayPressed = 1150923807;
	int MenuMessage_Rules = 259630032;
	int MenuMessage_SissyChallengeReceived = 1506803407;
	int MenuMessage_SnookerSelected = 440072402;
	int MenuMessage_SuppressGoToWager = -1772465076;
	int MenuMessage_SwitchedLobby = 498462799;

	int MenuBackButtonPressed = -1703716442;
	int NewAccountEULA_closed = 548201030;
	
	int RemoveEntity = 639820443;

	int GameDone = 525871100;
	/**
	 * The two values are unrelated (-1236542098 and -1442202921), so neither can be computed from
	 * the other by sign or offset. Code that handles both must compare against each constant.
	 */
	int GamePaused = -1236542098;
	int GameUnPaused = -1442202921;
	int InterruptResume = -1393745891;
	int GameGo = -492288364;
	int GameOutOfSync = 1752104203;
	int ExternalCommand = 1141020092;
	int DisableAutoLock = 47066057;
	
	int ClickWheelPlayPausePressed = -270441556;
	int ClickWheelRewindPressed = -530674115;
	int ClickWheelForwardPressed = 1719713305;
	
	int NewTextureLoaded = -1359222331;
	int UpdateEntity = -68578120;
	
	/**
	 * Touch_Down, Touch_Up and Touch_Moved are three unrelated values with no shared bit pattern
	 * or offset. A receiver that wants every touch id has to list all three.
	 */
	int Touch_Down = 1294793865;
	int Touch_Up = 1115087354;
	int Touch_Moved = -472740807;
	
	int RestartMission = 334586470;
	int Script_AirConsumptionRate = 1506779764;
	int Script_SetWaitUntil = 1013773320;
	
	int DoneMainMenu = 949327188;
	
	int GetPoint = -1090448587;
	int GetPenalty = 1546733076;

	int SwitchCameraAngle = 1400932105;
	
	int BuildSaveData = -641388871;
	/**
	 * SaveOptionData_Broken and SaveData_Broken are different values, so a handler matching one of
	 * them does not see the other.
	 */
	int SaveOptionData_Broken = 1129638975;
	int SaveData_Broken = -1679295022;
	int SaveUser_Deleted = -386839484;
	int LocateSpecialItem = 2124094941;
	
	int UserOverViewCamera = -1361250329;

	int PickedUp_RepareBumper = -617068941;
	int PickedUp_PowerUp = 663585894;
	int PickedUp_PowerDown = -1392457293;
	int PickedUp_SpeedUp = -428984939;
	int PickedUp_SpeedDown = 787953972;
	int PickedUp_Reserve = 930972515;
	int PickedUp_ExtendTriangleTTL = -223224136;
	int PickedUp_Badge = -1865689765;
	int PickedUp_O2_Full = 1526190093;
	int PickedUp_O2_Half = 1104299404;
	int PickedUp_O2 = -548018416;
	int PickedUp_HalfGravity = -1906433460;
	int PickedUp_SmallSet = 1676491894;
	int PickedUp_BigSet = 2028253282;

	/**
	 * AbandonGame (623827227), MenuMessage_AbandonGame (148350198), MenuMessage_Abandon
	 * (-1186180151) and GameAbandoned (-1962895691) are four different values. Similar names give
	 * no shared meaning to the receiver.
	 */
	int AbandonGame = 623827227;
	int	CommittedFoul = -178117484;
	
	
	//Unlocking achievements messages
	int Achieved_ThereandBackAgain = -1809761705;
	/**
	 * Each Achieved_ constant is its own id with no common numeric range or ordering. The values
	 * run from -2111430053 to 2076987631, so a test for membership in this group has to enumerate
	 * them.
	 */
	int Achieved_VeryAppealing = -2111430053;
	int Achieved_Junior = -1255179179;
	int Achieved_KeepstheDoctorAway = -143661524;
	int Achieved_FiftykStreak = -39139855;
	int Achieved_OneHundredkRun = -532773339;
	int Achieved_BeginnersLuck = 2076987631;
	int Achieved_BerryGood = -1828789493;
	int Achieved_FullCircle = 2026202427;
	int Achieved_NoBetterBlues = -2037231821;
	int Achieved_CherryChamp = 1545564670;
	int Achieved_TheChase = 279938817;
	int Achieved_WhataTwist = 440963858;
	int Achieved_MsGhostGlutton = 1375725373;
	int Achieved_ASinglePear = 164670657;
	int Achieved_Fruitastic = 1333704805;
	int Achieved_MsMarathon = -1669925896;
	int Achieved_MsGhostGorger = -1137098349;
	int Achieved_TheyMeet = 1161746823;
	int Achieved_IDidntSayBanana = 941897318;
	int Achieved_MsMeanStreak = 1871735954;
	int Achieved_MsGhostGourmand = 1485473396;
	int Achieved_MsPowerPelletPro = 1733627351;
	int Achieved_MsFruitFanatic = -877538834;
	int Achieved_MsFruitFinder = 812522344;
	
	/**
	 * The paired ids take unrelated values (-2139205047 and -1308756572). Receivers must match
	 * each one explicitly.
	 */
	int SuspendMainMenu = -2139205047;
	int UnsuspendMainMenu = -1308756572;
	
	int MenuMessage_HintAndTips = -489279987;
	
	//iPodLibrary
	int MenuMessage_iPodLibrary = -254182242;
	//iMN Menu
	int MenuMessage_iMNG = 162551888;
	
	//Debug Mode
	int ZoomIn = -1353814629;
	int ZoomingCount = 1620246595;
	int ZoomOut = 1336142113;
	int ZoomingMap = -697974019;

	int UpdateTrajectory = 1354531634;
	int ReleasedAimingCamera = 769812300;
	int ReleasedFineTuning = -1248763804;
	int StartingSubMenu = -617262631;
	int GameAssetLoaded = -796522986;
	
	//Critical asset loading
	int HelpAssetLoaded = -728823303;
	/**
	 * These ids are spread across the full int range like the others. Values that sit next to each
	 * other in the source are not numerically close.
	 */
	int MinimumAssetsLoaded = 1069849232;
	int InquiringUchujin = 1104877383;
	int PlanetFound = 1221296290;
	int UchujinFound = 1420362068;
	int PopPlanets = -1709220801;
	int MissionFinished = 847807172;
	int Render_Flare = -1793801228;
	int RescuedUchujin = -1651597968;
	int RescuedAllUchujin = 425084971;
	int PlayerLaunched = -1360624398;
	int PlayerDead = 838909203;
	int PlayerOutOfBoundary = 2040236664;
	int PlayerTimeOut = -1543753658;
	int PlayerLandedOnPlanet = -340255576;
	int MissionComplete = -694093349;
	int Tutorial_Forward = 1100225154;
	int Tutorial_Rewind = 534191379;
	
	int MirrorEffect = -1604640696;

	int TakeAwayUserControl = 637315175;
	int GiveUserControl = 1566468346;
	int ResetPresetLines = -812402079;
	int ResetAllPresetLines = -780124918;
	int PlayerLaunchedByButton = 891257623;
	int StartBallInHand = 1549794569;
	int ProceedToNextEnding = -173741954;
	int DebugOption = 235205677;
	int RenderHeadCount = 873709792;
	int RenderRescuedUchujin = 450856119;
	int EndResultScreen = 124481265;
	
	// GAME USED MESSAGE
	
	int JumpButtonPressed = -2001021626;
	
	int StartRotation = -403108612;
	int SkipRolling = -264730950;
	int RemoveTextEntity = 1400164212;
	int InquiringPlanet = -1954602356;
	int PlayerGotPoisonDamage = -819320579;
	int OrbitingHalted = 1087905714;
	int SetTextBoxMessage = -590313714;
	
	/**
	 * Declared under the same group heading as the ids above, yet again non-contiguous. The
	 * heading has no effect on how receivers can compare values.
	 */
	int PopAllPlanets = 24778311;
	int UpdateNewlyAddedTriangles = 594536833;
	int RenderNewlyAddedTriangles = 158165671;
	int RenderBumpers = -326939159;
	int RenderPlanetNumber = 505334462;
	int Render_GravityField = -2136645653;
	int Render_PoisonCloud = -857720112;
	int Render_BlackHoleDust = 504683385;
	
	// GAME USED MESSAGE POOL 2
	
	int StartMission = 1947689035;
	
	// 8 Ball Messages
	int BallIn = -326330667;
	/**
	 * The ids in this group are scattered values with no common base, so they can only be
	 * recognised one by one.
	 */
	int BallOutOfTable = -1255893149;
	int BumperCollided = -716254265;
	int EndBallInHand = 1023168428;
	int HWInterrupted = -1848917844;
	int HWResumed = -1072004744;
	int PocketDesignated = -649555750;
	int ResetPocketDesignation = -1045316278;
	int TableClosed = 53733089;
	
	/**
	 * As a constant in an interface, this value, like every id here, is copied into each compiled
	 * class that reads it.
	 */
	int WaitingForOpponent = -248210872;

	// Handles an event id with its optional payload; returns whether it was handled
	boolean EventHandler(int eventId, Object data);

	/**
	 * Declared without a body, so every concrete implementer must supply it. The interface defines
	 * no order relative to EventHandler and does not say whether destroy may be called more than
	 * once.
	 */
	void destroy();
}
