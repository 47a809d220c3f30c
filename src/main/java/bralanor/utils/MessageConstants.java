/*
 * Defines the fixed set of named messages, each pairing a lowercase text name with a numeric code,
 * and provides lookups in both directions. Each constant stores its two values when it is
 * constructed. Once every constant exists, a static block indexes all of them in two hash maps,
 * one keyed by code and one by text name. Callers turn an incoming code or name into a constant
 * with getValueFromInt or getValueFromString, and turn a constant back into a code or name with
 * toInt or toString. A new message needs only a new constant whose code and name no other constant
 * uses.
 */
package bralanor.utils;

import java.util.HashMap;
import java.util.Map;

public enum MessageConstants
{
	/**
	 * Codes in this first block count up from 0x100001 but skip some values, such as 0x100013,
	 * 0x100063, 0x10007d, 0x10007f and 0x10008e. A code therefore cannot be worked out from a
	 * constant's position and must be read from its declaration.
	 */
	ACCEPTSPLIT("acceptsplit", 0x100001),
	AUTODROP("autodrop", 0x100002),
	AUTODROPCANCEL("autodropcancel", 0x100003),
	AUTOPLAYRES("autoplayres", 0x100004),
	BONBONUSUPDATEREQ("bonbonusupdatereq", 0x100005),
	BUYIN("buyin", 0x100006),
	CHAT("chat", 0x100007),
	DEALSLEFT("dealsleft", 0x100008),
	DEALSLEFTRES("dealsleftres", 0x100009),
	DECLARE("declare", 0x10000a),
	DISCARD("discard", 0x10000b),
	DISCARDCS("discardcs", 0x10000c),
	DISCONPROTECTIONPREFUPDATE("disconprotectionprefupdate", 0x10000d),
	DROP("drop", 0x10000e),
	FINISH("finish", 0x10000f),
	FIRSTCASHGAMEACK("firstcashgameack", 0x100010),
	FMGSEARCH("fmgsearch", 0x100011),
	HANDPROGRESSBARSTATE("handprogressbarstate", 0x100012),
	INITIATESPLIT("initiatesplit", 0x100014),
	LASTDEALREQ("lastdealreq", 0x100015),
	LEAVETABLE("leavetable", 0x100016),
	NEWROUNDCONNECTION("newroundconnection", 0x100017),
	PICKC("pickc", 0x100018),
	PICKO("picko", 0x100019),
	RAP("rap", 0x10001a),
	READY("ready", 0x10001b),
	REBUYIN("rebuyin", 0x10001c),
	RECON("recon", 0x10001d),
	REJECTSPLIT("rejectsplit", 0x10001e),
	REJOINSTATUS("rejoinstatus", 0x10001f),
	UPDATETHEME("updatetheme", 0x100020),
	SCORECARD("scorecard", 0x100021),
	SETCARDS("setcards", 0x100022),
	SETUP("setup", 0x100023),
	TAKESEAT("takeseat", 0x100024),
	THEMEREQ("themereq", 0x100025),
	WITHDRAW("withdraw", 0x100026),
	WITHDRAWREBUY("withdrawrebuy", 0x100027),
	MOVETIMEOUT("movetimeout", 0x100028),
	OPNCARD("opncard", 0x100029),
	OPPDECLARE("oppdeclare", 0x10002a),
	OPPDISCARD("oppdiscard", 0x10002b),
	OPPDROP("oppdrop", 0x10002c),
	OPPFINISH("oppfinish", 0x10002d),
	OPPPICKC("opppickc", 0x10002e),
	OPPPICKO("opppicko", 0x10002f),
	PFINISHRESP("pfinishresp", 0x100030), 
	PICKCRES("pickcres", 0x100031),
	PICKORES("pickores", 0x100032),
	PLAYERELIMINATED("playereliminated", 0x100033),
	PLAYERSCORES("playerscores", 0x100034),
	SCORELIST("scorelist", 0x100035),
	PLAYERSEQ("playerseq", 0x100036),
	PLAYERUPDATE("playerupdate", 0x100037),
	SEATS("seats", 0x100038),
	PLAYER("player", 0x100039),
	PLRDISCONNECT("plrdisconnect", 0x10003a),
	PLRHANDCARD("plrhandcard", 0x10003b),
	PLRMOVE("plrmove", 0x10003c),
	PREPAREFORNEXTROUND("preparefornextround", 0x10003d),
	PRIZEPOOL("prizepool", 0x10003e),
	REBUYWINDOWBAL("rebuywindowbal", 0x10003f),
	REJECTSPLITSUCCESS("rejectsplitsuccess", 0x100040),
	REJOINFAIL("rejoinfail", 0x100041),
	REJOININGPLAYERELIMINATED("rejoiningplayereliminated", 0x100042),
	REJOINSUCCESS("rejoinsuccess", 0x100043),
	RESETCONNECTION("resetconnection", 0x100044),
	RESHUFFLE("reshuffle", 0x100045),
	SCORECARDRESP("scorecardresp", 0x100046),
	SCORELISTRESP("scorelistresp", 0x100047),
	SCOREWINDOW("scorewindow", 0x100048),
	SCOREWINDOWVALUE("scorewindowvalue", 0x100049),
	SCOREWINDOWCHANGE("scorewindowchange", 0x10004a),
	SEATSETUP("seatsetup", 0x10004b),
	SERVERDISCARD("serverdiscard", 0x10004c),
	SETUPRES("setupres", 0x10004d),
	SHOWREJOIN("showrejoin", 0x10004e),
	SPLITDETAILS("splitdetails", 0x10004f),
	PLAYERLIST("playerlist", 0x100050),
	SPLITSTATUS("splitstatus", 0x100051),
	SPLITSTATUSPLAYERLIST("splitstatusplayerlist", 0x100052),
	STARTDECLARE("startdeclare", 0x100053),
	STARTGAMETIMER("startgametimer", 0x100054),
	TAKESEATBAL("takeseatbal", 0x100055),
	THEMECHANGE("themechange", 0x100056),
	THEME("theme", 0x100057),
	THEMERES("themeres", 0x100058),
	TIEBREAKER("tiebreaker", 0x100059),
	TOSSCARD("tosscard", 0x10005a),
	TOSSCARDOBJ("tosscardobj", 0x10005b),
	TOSSWINNER("tosswinner", 0x10005c),
	TOURNAMENTCOMPLETE("tournamentcomplete", 0x10005d),
	TOURNAMENTINFO("tournamentinfo", 0x10005e),
	TOURNAMENTINFOOBJ("tournamentinfoobj", 0x10005f),
	CURRENTROUNDOBJ("currentroundobj", 0x100060),
	RANK("rank", 0x100061),
	ROUND("round", 0x100062),
	VALCARDSINFO ("valcardsinfo",0x100064),
	VALCARDTXNS ("valcardtxns",0x100065),
	WINNERMSG ("winnermsg",0x100066),
	WRONGFINISHPLAYER ("wrongfinishplayer",0x100067),
	AAINFO ("aainfo",0x100068),
	GPROPERTY ("gproperty",0x100069),
	TPROPERTY ("tproperty",0x10006a),
	AASTATUS ("aastatus",0x10006b),
	ACCEPTSPLITSUCCESS ("acceptsplitsuccess",0x10006c),
	ACK ("ack",0x10006d), 
	AMOUNTWON ("amountwon",0x10006e),
	AMOUNTWONOBJ ("amountwonobj",0x10006f),
	AUTODROPCANCELSUCCESS ("autodropcancelsuccess",0x100070),
	AUTODROPSTATUS ("autodropstatus",0x100071),
	AUTODROPSUCCESS ("autodropsuccess",0x100072),
	AUTOPLAYREQ ("autoplayreq",0x100073),
	AUTOPLAYRESPACK("autoplayrespack",0x100074),
	BALUPDATE ("balupdate",0x100075),
	BALUPDATEOBJ ("balupdateobj",0x100076), 
	BONTOURNAMENTINFO ("bontournamentinfo",0x100077),
	RANKOBJ ("rankobj",0x100078),
	BUYINSUCC ("buyinsucc",0x100079), 
	CLOSEALLCONNECTIONS ("closeallconnections",0x10007a), 
	CLOSECONNECTION ("closeconnection",0x10007b),
	CLOSEDDECKSIZE ("closeddecksize",0x10007c), 
	DEALER ("dealer",0x10007e),
	DECLARECONF("declareconf",0x100080),
	DECLARERESP("declareresp",0x100081), 
	DISCARDRES("discardres",0x100082),
	DISCARDS("discards",0x100083), 
	DISCONPROTECTIONPREFUPDATERES("disconprotectionprefupdateres",0x100084), 
	DROPPLAYER ("dropplayer",0x100085), 
	DROPRES ("dropres",0x100086), 
	ENABLESPLIT ("enablesplit",0x100087),
	ERRORMSG ("errormsg",0x100088),
	ERRORPICKO ("errorpicko",0x100089),
	FINISHSTAGE ("finishstage",0x10008a),
	GMSETUP ("gmsetup",0x10008b),
	GMSTATUS ("gmstatus",0x10008c),
	GRACEMOVE ("gracemove",0x10008d),
	HUD("hud",0x10008f),
	BONUSVALUEOBJ ("bonusvalueobj",0x100090), 
	MDROPPLAYER ("mdropplayer",0x100091),
	LPINFO ("lpinfo",0x100092),
	CLUBINFOARRAYOBJ ("clubinfoarrayobj",0x100093),
	LASTDEALERR ("lastdealerr",0x100094),
	JKRCARD ("jkrcard",0x100095),
	MATCHINFO ("matchinfo",0x100096),
	MATCHSEATARRAYOBJ("matchseatarrayobj", 0x100097),
	PLAYEROBJ ("playerobj",0x100098),
	INVALIDFINISH21CARD ("invalidfinish21card",0x100099), 
	GRPSINFOOBJ ("grpsinfoobj",0x10009a),
	FMGERROR ("fmgerror",0x10009b),
	DISPLAYMSG ("displaymsg",0x10009c),
	DISCONPROTECTIONPREF ("disconprotectionpref",0x10009d), 
	DISABLESPLIT ("disablesplit",0x10009e), 
	CHATRES("chatres",0x10009f),
	BONUSINDICATOR ("bonusindicator",0x1000a0),
	PENDINGBONUSOBJ ("pendingbonusobj",0x1000a1), 
	TAKESEATFAIL ("takeseatfail",0x1000a2),
	BONUSES ("bonuses",0x1000a3),
	RMVALUE ("rmvalue",0x1000a4),
	AUTOREBUYINSUCCESS ("autorebuyinsuccess",0x1000a5), 
	BUYINFAIL ("buyinfail",0x1000a6),
	VALCARDSTR ("valcardstr",0x1000a7),
	PLAYERTXN ("playertxn",0x1000a8),
	BONTOURNAMENTCOMPLETE ("bontournamentcomplete",0x1000a9),
	MECRASH ("mecrash",0x1000aa),
	BREAKSTRUCTUREOBJ ("breakstructureobj",0x1000ab),
	MATCHCREATED ("matchcreated",0x1000ac),
	POOLTOURNAMENTCOMPLETE ("pooltournamentcomplete",0x1000ad),
	TECRASH("tecrash", 0x1000ae),
	MATCHSETUP("matchsetup", 0x1000af),
	AUTOREBUYINPREF ("autorebuyinpref",0x1000b0),
	SCORESOBJ ("scoresobj",0x1000b1), 
	REMATCHREQUEST ("rematchrequest",0x1000b2),
	REMATCHRESPONSE ("rematchresponse",0x1000b3),
	SCOREWINDOW21CARD ("scorewindow21card",0x1000b4),
	AUTOREBUYINREQ ("autorebuyinreq",0x1000b5),
	SAVETHEME	("savetheme", 0x1000b6),
	MTTSCORECARDRESP("mttscorecardresp", 0x1000b7),
	MTTSCORELISTRESP("mttscorelistresp", 0x1000b8),
	CHANGETABLEID("changetableid", 0x1000b9),
	GUESTREGISTER("guestregister", 0x1000ba),
	ERLSBONUSOFFER("erlsbonusoffer", 0x1000bb),
	PROCESSMATCH("processmatch", 0x1000bc),
	VIOLATIONMESSAGE("violationmessage", 0x1000bd),
	
	/**
	 * A second block of codes starts at 0x200001 and skips 0x200007 and 0x200008. Here the text
	 * name does not always match the constant name: HEARTBEATRESPONSE is sent and looked up as
	 * "heartbeatres", so getValueFromString("heartbeatresponse") returns null.
	 */
	HEARTBEAT("heartbeat", 0x200001),
	HEARTBEATRESPONSE("heartbeatres", 0x200002),
	HANDSHAKE("handshake", 0x200003),
	HANDSHAKERESPONSE("handshakeresponse", 0x200004),
	DOUBLEWINDOW("doublewindow", 0x200005),
	CHANNELLIMITREACHED("channellimitreached", 0x200006),
	FMGREQUEST("fmgrequest", 0x200009),
	FMGRESPONSE("fmgresponse", 0x20000a);

	/**
	 * Reverse indexes filled once by the static block below. If two constants shared a code or a
	 * name, the later one would replace the earlier one here, and the earlier one could never be
	 * found by lookup.
	 */
	private static Map<Integer,MessageConstants> intMap = new HashMap<Integer,MessageConstants>();
	private static Map<String,MessageConstants> strMap = new HashMap<String,MessageConstants>();

	static{
		// The maps are filled here rather than in the constructor because an enum constructor may
		// not refer to the enum's non-constant static fields. All constants are built before this
		// block runs, so values() returns the full set.
		for (MessageConstants msgEnum: MessageConstants.values()) {
			intMap.put(msgEnum.intValue, msgEnum);
			strMap.put(msgEnum.strValue, msgEnum);
		}
	}
	
	/**
	 * Text name used on the wire and returned by toString; name() still returns the constant's own
	 * identifier.
	 */
	private String strValue;
	private int intValue;
	
	private MessageConstants(String strVal,int intVal)
	{
		this.strValue =strVal;
		this.intValue = intVal;
	}
	
	/**
	 * Overrides the enum default, so concatenation and logging show the text name, for example
	 * "declare" for DECLARE. Enum.valueOf still expects "DECLARE".
	 */
	public String toString()
	{
		return this.strValue;
	}

	/**
	 * Example: DECLARE.toInt() returns 0x10000a, which is 1048586.
	 */
	public int toInt()
	{
		return this.intValue;
	}
	
	 /**
	  * Returns null for any code not declared above, for example 0x100013. Callers must check for
	  * null before switching on the result, because a switch on a null enum throws. The int is
	  * boxed into an Integer key.
	  */
	 public static MessageConstants getValueFromInt(int i) {
	        return intMap.get(i);
	    }
	 
	 /**
	  * Matching is exact and case-sensitive: "declare" returns DECLARE, while "DECLARE" and a null
	  * name both return null.
	  */
	 public static MessageConstants getValueFromString(String name) {
	        return strMap.get(name);
	    }
}
