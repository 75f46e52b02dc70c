/*
 * Gathers SIM and device identifiers through TelephonyManager and sends them as query parameters
 * in HTTP GET requests to the server whose domain comes from JallaraConst.getServerDomain(). Each
 * request* method calls a matching get* method. That method builds the URL and returns either the
 * reply bytes or the bytes of the text "Connection Failed". checkResult then turns the first
 * '|'-separated field of those bytes into 1 or -1. getUpgrade also stores six reply fields in the
 * mUpdate* strings, so callers should read those only after requestUpgrade returns. One instance
 * is shared through getInstance and wraps the Context passed to the call that created it.
 */
package com.jallara.engine;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Extends ContextWrapper so getSystemService can be called directly on the singleton.
 */
public class JallaraProtocol extends ContextWrapper {
	/**
	 * Connect and read timeout in milliseconds for every request; a stalled server makes a get*
	 * method fall into its catch after 3000 ms in either phase.
	 */
	private final int REQUEST_TIMEOUT = 3000;
	static final String CARRIER_LGT = "06";
	static final String CARRIER_SKT = "05";	
	static final String CARRIER_KT[] = {"02", "04", "08"};
	static final String CHINA = "460";
	static final String JAPAN = "440";
	static final String KOREA = "450";
	static final String TAIWAN = "466";
	/**
	 * Twenty mnc values that, together with mcc JAPAN, select market 3 in getMarket and market 4
	 * in getOtherMarket.
	 */
	static final String CARRIER_KDDI[] = {"07", "08", "50", "51", "52", "53", "54", "55", "56",
										  "70", "71", "72", "73", "74", "75", "76", "77", "79",
										  "88", "89"};
	private static JallaraProtocol sSingleton = null;
	/**
	 * Indexes into the '|'-split upgrade reply; fields 6 to 11 feed the six mUpdate* strings.
	 */
	private static int UPGRADE_AMCD = 6;
	private static int UPGRADE_CMCD = 7;
	private static int UPGRADE_LMCD1 = 8;
	private static int UPGRADE_LMCD2 = 9;
	private static int UPGRADE_LMCD3 = 10;
	private static int UPGRADE_LMCD4 = 11;
	
	public int thumbCount = 0;
	
	/**
	 * Written by getUpgrade: reset to "0" at the start of each call and replaced by reply fields
	 * when parsing gets that far.
	 */
	String mUpdateAmcd;
	String mUpdateCmcd;
	String mUpdateLmcd1;
	String mUpdateLmcd2;
	String mUpdateLmcd3;
	String mUpdateLmcd4;
	
	JallaraProtocol(Context context) {
		super(context);
	}
	/**
	 * Clears only the static reference; the next getInstance builds a new object around whatever
	 * Context it is given.
	 */
	public void deinit() {
		if( sSingleton != null)
		{
			sSingleton = null;
		}
	}
	/**
	 * 
	 * @param context
	 * @return JallaraProtocol's instance
	 */
	public static JallaraProtocol getInstance (Context context) {
		if (sSingleton == null) {
			sSingleton = new JallaraProtocol(context);
		}
		return sSingleton;
	}
	/**
	 * Prefers the SIM phone number and falls back to the device id run through IA_Hash.md5 only
	 * when that number is empty. If both are empty the result is "", which the get* methods still
	 * send as mdn.
	 */
	public String getUserId_2() {
		String szID = getPhoneNumber();
	    if (szID.equals("")) {
	        szID = getDeviceId_2();
	        if (!szID.equals("")) {
	            szID = IA_Hash.md5(szID);
	        }
	    }
		return szID;
	}	
	/*
	 * 전화번호 가져오기 
	 */
	public String getPhoneNumber()
	{
		String szPhoneNumber = "";
		if (szPhoneNumber.equals("")) {
			// Any exception, such as a SecurityException when phone permission is missing, is
			// swallowed, so the method returns "" rather than failing.
			try {
			TelephonyManager mTeleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The number is read only while the SIM is ready; otherwise, or when getLine1Number
			// returns null, the result stays empty.
			if (mTeleMgr != null && mTeleMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
				String strPhoneNumber = mTeleMgr.getLine1Number();
				if(strPhoneNumber != null)
					szPhoneNumber = strPhoneNumber;
			}
			} catch (Exception e) {}
		}
		return szPhoneNumber;
	}
	/*
	 * UICC, USIM 의 IMSI 를 가져옴 
	 */
	public String getSubscriberId()
	{
		String szSubscriberId = "";
		try {
		TelephonyManager mTeleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// check SIM Ready
		if (mTeleMgr != null && mTeleMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
			// A null IMSI from the platform becomes "", so callers can use equals without a null
			// check.
			String strSubscriberId = mTeleMgr.getSubscriberId();
			if(strSubscriberId != null)
				szSubscriberId = strSubscriberId;
		}
		} catch (Exception e) {}
		return szSubscriberId;
	}

	/*
	 * IMEI 를 가져옴 
	 */
	public String getDeviceId_2() {
		String szDeviceId = "";
		try {
		TelephonyManager mTeleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike the SIM readers, this makes no SIM state check, so a device id can come back
		// without a ready SIM.
		if (mTeleMgr != null) {
			String strDeviceId = mTeleMgr.getDeviceId();
			if(strDeviceId != null)
				szDeviceId = strDeviceId;
		}
		} catch (Exception e) {}
		return szDeviceId;
	}
	
	/*
	 * SIM 사업자 코드로 mcc 획득 
	 */
	public String getMcc() {
		String mcc = "";
		if (mcc.equals("")) {
			try {
			TelephonyManager mTeleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (mTeleMgr != null && mTeleMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
			// getSimOperator yields mcc followed by mnc, e.g. "45005" gives mcc "450" here and mnc
			// "05" in getMnc. A string shorter than three characters throws, the exception is
			// caught, and the result stays "".
			String imsi = mTeleMgr.getSimOperator();
			mcc = imsi.substring(0,3);
			}
			} catch (Exception e) {}
		}
	
		return mcc;
	}	

	/*
	 * SIM 사업자 코드로 mnc 획득 
	 */
	public String getMnc() {
		String mnc = "";

		if (mnc.equals("")) {
			try {
			TelephonyManager mTeleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (mTeleMgr != null && mTeleMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
			String imsi = mTeleMgr.getSimOperator();
			// mnc is everything after the first three digits, so it may be two or three characters
			// long.
			mnc = imsi.substring(3);
			}
			} catch (Exception e){}
		}
		return mnc;
	}
	
	/**
	 * Maps the SIM's mcc and mnc to a market number, defaulting to 1. Traces: "450" with "05"
	 * gives 2; "440" with a listed mnc returns 3 at once; "460" gives 6. "466", any other pair, or
	 * no ready SIM gives 1.
	 */
	public int getMarket() {
		int nMarket = 1;
		
		String mcc = this.getMcc();
		String mnc = this.getMnc();
		
		if(KOREA.equals(mcc) && CARRIER_SKT.equals(mnc))
		{
			nMarket = 2;
		}
		else if(JAPAN.equals(mcc))
		{
			for(int i=0; i<CARRIER_KDDI.length; i++)
			{
				if(CARRIER_KDDI[i].equals(mnc))
				{
					nMarket = 3;
					return nMarket;
				}
			}
		}
		// Not chained to the checks above, but mcc can equal only one country code, so this branch
		// never overrides a market of 2.
		if(JallaraProtocol.CHINA.equals(mcc))
		{
			nMarket = 6;
		}
		else if(JallaraProtocol.TAIWAN.equals(mcc))
		{
			nMarket = 1;
		}
		
		return nMarket;
	}
	/**
	 * Same structure with other results. KOREA with an mnc from the three-entry array or equal to
	 * "06" gives 2. JAPAN with a listed mnc returns 4 and TAIWAN gives 5. Everything else, CHINA
	 * included, gives 1.
	 */
	public int getOtherMarket() {
		int nMarket = 1;
		
		String mcc = this.getMcc();
		String mnc = this.getMnc();
		
		if(KOREA.equals(mcc) && (Arrays.asList(CARRIER_KT).contains(mnc) || CARRIER_LGT.equals(mnc)))
		{
			nMarket = 2;
		}
		else if(JAPAN.equals(mcc))
		{
			for(int i=0; i<CARRIER_KDDI.length; i++)
			{
				if(CARRIER_KDDI[i].equals(mnc))
				{
					nMarket = 4;
					return nMarket;
				}
			}
		}
		if(JallaraProtocol.CHINA.equals(mcc))
		{
			nMarket = 1;
		}
		else if(JallaraProtocol.TAIWAN.equals(mcc))
		{
			nMarket = 5;
		}

		return nMarket;
	}	
	
	/**
	 * Build.MODEL percent-encoded for use as a query value; spaces become '+', e.g. "Model X 2"
	 * becomes "Model+X+2".
	 */
	public static String getModel() {
		String model = encodeUTF(android.os.Build.MODEL);
		return model;
	}

    /**
     * Returns "" for null input instead of letting URLEncoder throw.
     */
    public static String encodeUTF(String model) {
    	String m = null;
    	try {
			if (model != null) {
				m = URLEncoder.encode(model, "UTF-8");
			} else {
				m = "";
			}
		} catch (Exception ue) {

		}
    	return m;
    }

    /**
     * Inverse of encodeUTF: '+' becomes a space and %XX sequences become UTF-8 characters; null
     * gives "".
     */
    public static String decodeUTF(String model) {
    	String m = null;
    	try {
			if (model != null) {
				m = URLDecoder.decode(model, "UTF-8");
			} else {
				m = "";
			}
		} catch (Exception ue) {

		}
    	return m;
    }
    
	/**
	 * Returns 1 when the reply's first field is an integer from 0 to 9, and -1 otherwise. A failed
	 * connection counts as -1 because "Connection Failed" does not parse as an integer.
	 */
	public int requestAuth	(
			String cid,
			int mCat,
			int sCat,
			int market,
			String themeVersion) throws UnsupportedEncodingException{
		byte[] bRet = null;
		
		bRet = getAuth (cid, mCat, sCat, market, themeVersion);
		
		if(bRet != null)
		{
			if (checkResult(bRet) == 1) {
				return 1;
			}
		}
		// 인증 실패
		return -1;
	}
	public byte [] getAuth	(
			String cid,
			int mcat,
			int scat,
			int market,
			String themeVersion){

		String result = null;
		String mdn = getUserId_2();
		String mcc = getMcc();
		String mnc = getMnc();
		String pmd = getModel();
		byte [] bError = null;

		try {
			String szDomain = JallaraConst.getServerDomain();
			// Values are concatenated without further encoding except pmd, which getModel already
			// encoded, so cid and themeVersion must not contain '&', '=' or spaces.
			result = "http://" + szDomain + "/cgi-bin/gtheme_get_reg.fcgi?mdn="+mdn+"&cid="+cid+"&mcat="+mcat+"&scat="+scat+"&ve=1.79&mcc="+mcc+"&mnc="+mnc+"&pmd="+pmd+"&ma="+market+"&tve="+themeVersion;

			URL text = new URL(result);
			URLConnection http   = text.openConnection();
			http.setConnectTimeout(REQUEST_TIMEOUT);
			http.setReadTimeout(REQUEST_TIMEOUT);
			
			InputStream isText = http.getInputStream();
			// The loop fills at most 4096 bytes and stops early at end of stream; the full
			// 4096-byte array is returned whatever the reply length.
			bError = new byte [4096];
			
			int offset = 0;
			while(offset < bError.length)
			{
				int len =  isText.read (bError, offset, bError.length - offset);
				if( len  == -1)
					break;
				offset += len;
			}
			isText.close();
			return bError;
		}
		catch(IOException e) {
			/* 연결이 되지 않을 경우 */
			return "Connection Failed".getBytes();
		}
	}
	
	/**
	 * Same 1/-1 mapping as requestAuth; afterwards the mUpdate* fields hold either reply values or
	 * "0".
	 */
	public int requestUpgrade		() throws IOException{
		byte[] bRet = null;

		bRet = getUpgrade("1.79");

		if(bRet != null)
		{
			if (checkResult(bRet) == 1) {
				return 1;
			}
		}
		// 요청 실패
		return -1;
	}
	public byte [] getUpgrade	(String ver)
	{
		String result = null;
		String mdn = getUserId_2();
		String mcc = getMcc();
		String mnc = getMnc();
		String pmd = getModel();
		// Returned on every failure path, including a missing Content-Length, which skips parsing.
		byte [] bError = "Connection Failed".getBytes();
		mUpdateAmcd = "0";
		mUpdateCmcd = "0";
		mUpdateLmcd1 = "0";
		mUpdateLmcd2 = "0";
		mUpdateLmcd3 = "0";	
		mUpdateLmcd4 = "0";	

		try {
			String szDomain = JallaraConst.getServerDomain();
			// Uses port 8081 and a servlet path, unlike getAuth, which uses the default port.
			result = "http://" + szDomain + ":8081/servlet/gtheme.getUpgrade?mdn="+mdn+"&ve="+ver+"&mcc="+mcc+"&mnc="+mnc+"&pmd="+pmd;

		    URLConnection http = new URL(result).openConnection();
			http.setConnectTimeout(REQUEST_TIMEOUT);
			http.setReadTimeout(REQUEST_TIMEOUT);
			
			int len = http.getContentLength();
			
			InputStream isText = http.getInputStream();
			// Requires a known length: getContentLength returns -1 when the server sends none, and
			// then the body is never read.
			if(len >= 0)
			{
				byte [] bText;
				try {
					bText = readBody(isText, len);
				} finally {
					isText.close();
				}
	            String tmpCode = new String (bText, "UTF-8");
	            // StringTokenizer drops empty fields, so "a||b" yields two tokens and an empty
	            // field shifts every later index. A reply with fewer than twelve tokens throws
	            // IndexOutOfBoundsException, which the catch below handles by returning the
	            // failure bytes. Fields assigned before the missing index keep their reply values.
	            List<String> tmpList = parseMessage(tmpCode,"|");
	            mUpdateAmcd = tmpList.get(UPGRADE_AMCD);
	            mUpdateCmcd = tmpList.get(UPGRADE_CMCD);
	            mUpdateLmcd1 = tmpList.get(UPGRADE_LMCD1);
	            mUpdateLmcd2 = tmpList.get(UPGRADE_LMCD2);
	            mUpdateLmcd3 = tmpList.get(UPGRADE_LMCD3);
	            mUpdateLmcd4 = tmpList.get(UPGRADE_LMCD4);
	            
	    		return bText;
			}
			isText.close();
		}
		catch(Exception e) {
			/* 연결이 되지 않을 경우 */
			return bError;
		}
		return bError;
	}
	
	/**
	 * Splits on any character in delimeter and skips empty runs, e.g. "1|a||b" gives [1, a, b] and
	 * "" gives an empty list. nextToken never returns null, so the loop ends through
	 * NoSuchElementException.
	 */
	public List<String> parseMessage(String msg, String delimeter) {
        List<String> parseList = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(msg, delimeter);
        try{
        	do{
	        	String value = st.nextToken();
	            if(value!=null)
	            	parseList.add(value);
	            else
	            	return parseList;
        	}while(true);
        }
    	catch (NoSuchElementException e) {
    		
    	}
        return parseList;
    }	
	public int requestAgrees		() throws IOException{
		byte[] bRet = null;

		bRet = getAgrees("1.79");

		if(bRet != null)
		{
			if (checkResult(bRet) == 1) {
				return 1;
			}
		}
		// 요청 실패
		return -1;
	}
	public byte [] getAgrees	(String ver){
		String result = null;
		String mdn = getUserId_2();
		byte [] bError = null;

		try {
			String szDomain = JallaraConst.getServerDomain();
			// Sends only mdn and version, not mcc, mnc or model.
			result = "http://" + szDomain + ":8081/servlet/gtheme.getAgrees?mdn="+mdn+"&ve="+ver;

		    URL text = new URL(result);
			URLConnection http   = text.openConnection();
			http.setConnectTimeout(REQUEST_TIMEOUT);
			http.setReadTimeout(REQUEST_TIMEOUT);
		
			int len = http.getContentLength();
			
			InputStream isText = http.getInputStream();
			
			// 길이를 알 수 없는 응답은 실패로 처리
			// (an empty one as well: it holds no result code)
			if(len <= 0)
			{
				isText.close();
				return "Connection Failed".getBytes();
			}
			
			try {
				bError = readBody(isText, len);
			} finally {
				isText.close();
			}
			return bError;
		}
		catch(IOException e) {
			/* 연결이 되지 않을 경우 */
			return "Connection Failed".getBytes();
		}
	}

	/**
	 * Reads up to len bytes in chunks of at most 4096 and stops early at end of stream, so the
	 * result may be shorter than len. For example, len 10000 takes reads of 4096, 4096 and 1808
	 * bytes. The initial capacity is capped at 4096 whatever len declares.
	 */
	private static byte [] readBody(InputStream in, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
		byte [] buf = new byte [4096];
		int remaining = len;
		while(remaining > 0)
		{
			int readed = in.read(buf, 0, Math.min(buf.length, remaining));
			if( readed == -1)
				break;
			out.write(buf, 0, readed);
			remaining -= readed;
		}
		return out.toByteArray();
	}
	/**
	 * Only the first '|' field counts, and it must parse as an integer from 0 to 9 for a result of
	 * 1. "3|ok" gives 1, while "12|ok" or "Connection Failed" give -1. An empty stream skips
	 * parsing and leaves result at 0, which also gives 1.
	 */
	public int checkResult(byte[] stream) throws UnsupportedEncodingException{
        String ret = new String (stream,"UTF-8");
        int result = 0;
        if(ret.compareTo("")!=0){
	        String token=null;
	        StringTokenizer st = new StringTokenizer(ret,"|");
	        int count=0;
	        
	        try{
	        	do{
	        		token = st.nextToken();
	        		if(token!=null){
	        			switch(count){
	        			case 0:
	        				try {
	        					result = Integer.parseInt(token);
	        				} catch(NumberFormatException e) {
	        					return -1;
	        				}
	        				break;
	        			default:
	        			}
	        			
	        			++count;
	        		}else
	        			break;
	        	}while(true);
	        }
	        catch (NoSuchElementException e) {
	    		
	    	}
        }
        switch(result)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        	return 1;
        }
        return -1;
	}	
}
