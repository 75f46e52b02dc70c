/*
 * Fills one Transition object with per-screen animation values, read from an XML pull parser, for
 * the transition element whose id attribute equals the requested id. LoadXml walks the start tags
 * and maps each tag name to its position in tagListAll. It uses setTransitionID to find the
 * matching transition element, then sends left/current/right tags to setScreenAttribute and
 * rotation/scale/pivot tags to the from/to readers for the screen most recently opened. Each
 * from/to reader splits a space-separated string into at most three floats. The field currentTag
 * is overwritten by every method as scratch.
 */
package com.jallara.launcher;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;

public class TransitionLoader {
	/**
	 * LoadXml's switch depends on these positions: 1 for transition, 3 to 5 for screens, 6 to 9
	 * for values. Reordering or inserting entries changes which branch a tag takes, and "main" (0)
	 * and "workspace" (2) take no branch.
	 */
	List<String> tagListAll = Arrays.asList(
													"main", 
													"transition", 
													"workspace", 
													"left", 
													"current", 
													"right",
											       "translation",
											        "rotation",
											        "scale",
											        "pivot"
											       );
	
	/**
	 * Holds whichever tag name, attribute name or attribute value was read last; each method
	 * overwrites it, so it carries nothing from one call to the next.
	 */
	String currentTag;
	
	/**
	 * Returns false if anything is thrown while parsing, such as a non-numeric attribute or a
	 * parser error. Otherwise it returns true, whether it stopped at the next transition after the
	 * match or at the end of the document.
	 */
	public boolean LoadXml(Transition trans, XmlPullParser parser, int select_transition_id)
	{
		boolean ret = true;
		int currentTagIdx = -1;
		boolean bFoundSelectTransition = false;
		
		try {
			// Stays -1 until a left, current or right tag is seen; a value tag before that indexes
			// screen[-1], which throws and makes the result false.
			int currentScreen =-1;

			int evtType = 0;
			// The id is set before any parsing, so trans.id holds the requested id even when the
			// load fails.
			trans.id = select_transition_id;
			
			while((evtType=parser.next()) != XmlPullParser.END_DOCUMENT)
			{
				switch(evtType)
				{
					case XmlPullParser.START_TAG:
						//1. 태그 이름 저장
						currentTag = parser.getName();

						//2. 태그 인덱스 판독
						for(int idx = 0 ; idx < tagListAll.size() ; idx++)
						{
							
							//전체 태그 리스트에서 일치하는 태그를 찾았을 경우
							if(currentTag.equals(tagListAll.get(idx)))
							{
								// currentTagIdx 변수에 해당하는 인덱스를 저장
								currentTagIdx = idx;
								break;
							}
						}
						
						// "transition" 태그
						if(currentTagIdx == 1)
						{
							// Another transition element after the matching one ends the load, so
							// only the first match's children are read.
							if(bFoundSelectTransition)
								return ret;
							else
							{
								// A transition with a different id or no id skips to the next
								// event, and its children are ignored because the flag stays
								// false.
								if(setTransitionID(parser, trans, select_transition_id) == false)
									continue;
								else
									bFoundSelectTransition = true;
							}
						}
						
						if(bFoundSelectTransition)
						{
							switch(currentTagIdx)
							{
									
							// Each screen tag sets currentScreen, so later value tags write into
							// that screen; e.g. left followed by rotation from="0 0 0" to="0 90 0"
							// fills LEFT's start_rot and end_rot.
							case 3 : currentScreen = trans.LEFT; 
							setScreenAttribute(parser, trans, currentScreen);
							break;
							case 4 : currentScreen = trans.CURRENT; 
							setScreenAttribute(parser, trans, currentScreen);
							break;
							case 5 : currentScreen = trans.RIGHT; 
							setScreenAttribute(parser, trans, currentScreen);
							break;
							
							
							
							// Transition holds no translation, so a translation tag is read
							// into nothing.
							case 6 : break;
							case 7 : setRotValue(parser, trans, currentScreen);break;
							case 8 : setScaleValue(parser, trans, currentScreen);break;
							case 9 : setPivotValue(parser, trans, currentScreen);break;
								


								
							} //endi switch
						} //endi if bFoundSelectTransition
						
						
						break;

					case XmlPullParser.END_TAG:
						break;			
				}//end switch
			}

		} catch (Throwable e){
			ret = false;
		}

		return ret;
	}

	
	/**
	 * Compares only the first "id" attribute; a non-numeric value throws NumberFormatException up
	 * to LoadXml's catch, and an element with no id gives false.
	 */
	public boolean setTransitionID(XmlPullParser parser, Transition transition, int select_id)
	{
		int idx = 0;


		while(idx < parser.getAttributeCount())
		{
			currentTag = parser.getAttributeName(idx);
			if(currentTag.equals("id"))
			{
				currentTag = parser.getAttributeValue(idx);
				int xml_id = Integer.valueOf(currentTag);
				if(xml_id == select_id)
					return true;
				else
				{
					return false;
				}
			}
			idx++;
		}
		
		return false;
	}
	
	/**
	 * Sets visible to true once the tag has any attribute, then applies the first fadeout or
	 * visible attribute found and returns true right away; it returns false when neither is
	 * present.
	 */
	public boolean setScreenAttribute(XmlPullParser parser, Transition transition, int screenIdx)
	{
		boolean ret = true;
		int idx = 0;


		while(idx < parser.getAttributeCount())
		{
			transition.screen[screenIdx].visible = true;
			
			String attName = parser.getAttributeName(idx);
			
			if(attName.equals("fadeout"))
			{
				String value = parser.getAttributeValue(idx);
				transition.screen[screenIdx].fadeout = Integer.valueOf(value);
				
				return ret;
			}
			else
			if(attName.equals("visible"))
			{
				String value = parser.getAttributeValue(idx);
				// Boolean.valueOf gives true only for "true" in any letter case; any other text
				// gives false.
				transition.screen[screenIdx].visible = Boolean.valueOf(value);
				
				return ret;
			}

			
			idx++;
		}
		
		return false;
	}
	
	
	/**
	 * A from attribute fills the start values and a to attribute fills the end values, in either
	 * order; other attributes are ignored.
	 */
	public void setRotValue(XmlPullParser parser, Transition transition, int screenIdx)
	{
		int idx = 0;
		
		while(idx < parser.getAttributeCount())
		{
			currentTag = parser.getAttributeName(idx);
			
			if(currentTag.equals("from")) {
				currentTag = parser.getAttributeValue(idx);
				setRotStartValue(currentTag, transition, screenIdx);
			}
			else
			if(currentTag.equals("to"))	{
				currentTag = parser.getAttributeValue(idx);
				setRotEndValue(currentTag, transition, screenIdx);
			}
			
			idx++;
		}
	
	}
	
	/**
	 * Fills start_rot[0..2] from space-separated tokens; "10 20" sets [0]=10 and [1]=20, logs an
	 * error, and leaves [2] unchanged, while tokens past the third are ignored.
	 */
	public void setRotStartValue(String values, Transition transition, int screenIdx)
	{
			StringTokenizer st = new StringTokenizer(values, " ");
			
			int idx = 0;
			while(idx < 3)
			{
				if(st.hasMoreTokens())
					transition.screen[screenIdx].start_rot[idx] = Float.valueOf(st.nextToken());
				else {
					Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
					break;
				}
				idx++;
			} //endw
		
		
	}
	
	/**
	 * Works like setRotStartValue but writes end_rot.
	 */
	public void setRotEndValue(String values, Transition transition, int screenIdx)
	{
			StringTokenizer st = new StringTokenizer(values, " ");
			
			int idx = 0;
			while(idx < 3)
			{
				if(st.hasMoreTokens())
					transition.screen[screenIdx].end_rot[idx] = Float.valueOf(st.nextToken());
				else {
					Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
					break;
				}
				idx++;
			} //endw
		
		
	}
	
	
	
	/**
	 * Routes from and to into the scale start and end values, the same way as setRotValue.
	 */
	public void setScaleValue(XmlPullParser parser, Transition transition, int screenIdx)
	{
		int idx = 0;
		
		while(idx < parser.getAttributeCount())
		{
			currentTag = parser.getAttributeName(idx);
			
			if(currentTag.equals("from")) {
				currentTag = parser.getAttributeValue(idx);
				setScaleStartValue(currentTag, transition, screenIdx);
			}
			else
			if(currentTag.equals("to"))	{
				currentTag = parser.getAttributeValue(idx);
				setScaleEndValue(currentTag, transition, screenIdx);
			}
			
			idx++;
		}
	
	}
	
	/**
	 * Works like setRotStartValue but writes start_scale.
	 */
	public void setScaleStartValue(String values, Transition transition, int screenIdx)
	{
			StringTokenizer st = new StringTokenizer(values, " ");
		
			int idx = 0;
			while(idx < 3)
			{
				if(st.hasMoreTokens())
					transition.screen[screenIdx].start_scale[idx] = Float.valueOf(st.nextToken());
				else {
					Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
					break;
				}
				idx++;
			} //endw
	}
	
	/**
	 * Works like setRotStartValue but writes end_scale.
	 */
	public void setScaleEndValue(String values, Transition transition, int screenIdx)
	{
			StringTokenizer st = new StringTokenizer(values, " ");
		
			int idx = 0;
			while(idx < 3)
			{
				if(st.hasMoreTokens())
					transition.screen[screenIdx].end_scale[idx] = Float.valueOf(st.nextToken());
				else {
					Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
					break;
				}
				idx++;
			} //endw
	}
	
	
	/**
	 * Routes from and to into the pivot start and end values, the same way as setRotValue.
	 */
	public void setPivotValue(XmlPullParser parser, Transition transition, int screenIdx)
	{
		int idx = 0;
		
		while(idx < parser.getAttributeCount())
		{
			currentTag = parser.getAttributeName(idx);
			
			if(currentTag.equals("from")) {
				currentTag = parser.getAttributeValue(idx);
				setPivotStartValue(currentTag, transition, screenIdx);
			}
			else
			if(currentTag.equals("to"))	{
				currentTag = parser.getAttributeValue(idx);
				setPivotEndValue(currentTag, transition, screenIdx);
			}
			
			idx++;
		}
	
	}
	
	/**
	 * Works like setRotStartValue but writes start_pivot; a non-numeric token throws up to
	 * LoadXml.
	 */
	public void setPivotStartValue(String values, Transition transition, int screenIdx)
	{
		
			StringTokenizer st = new StringTokenizer(values, " ");
			

			int idx = 0;
			while(idx < 3)
			{
				if(st.hasMoreTokens())
					transition.screen[screenIdx].start_pivot[idx] = Float.valueOf(st.nextToken());
				else {
					Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
					break;
				}
				idx++;
			} //endw
			
	}
	
	
	
	/**
	 * Works like setRotStartValue but writes end_pivot.
	 */
	public void setPivotEndValue(String values, Transition transition, int screenIdx)
	{
		
			StringTokenizer st = new StringTokenizer(values, " ");
			
			
			int idx = 0;
			while(idx < 3)
			{
				if(st.hasMoreTokens())
					transition.screen[screenIdx].end_pivot[idx] = Float.valueOf(st.nextToken());
				else {
					Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
					break;
				}
				idx++;
			} //endw
			
	}
	

}
