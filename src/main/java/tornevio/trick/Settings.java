/*
 * Maps an integer object number to a float through four independent switch tables, a default and a
 * custom value for x and for y. Each method starts from a fallback, overwrites it in exactly one
 * branch and returns it. Numbers without a case, including 0 and negatives, get the method's
 * default branch: 2.0f for both x methods and getCustomY, and 1.95f for getDefaultY. The tables
 * are not equally long. getCustomX stops at case 15, while getCustomY lists 16. So the same object
 * number can fall to a default in one method and hit a case in the other.
 */
package tornevio.trick;

public class Settings
{
	public static float getDefaultX( int object)
	{
		// This initial value is always overwritten, because every path through the switch, the
		// default branch included, assigns it.
		float defaultx =2.02f;
		switch(object)
		{
			case 1 : defaultx=2.02f; 
						break;
			case 2 : defaultx=2.02f; 
						break;
			case 3 : defaultx=2.02f; 
						break;
			case 4 : defaultx=2.02f; 
						break;
			case 5 : defaultx=2.02f; 
						break;
			case 6 : defaultx=2.02f; 
						break;
			case 7 : defaultx=2.02f; 
						break;
			// Cases 8 through 15 share 3.17f; the others up to 16 use 2.02f.
			case 8 : defaultx=3.17f; 
						break;
			case 9 : defaultx=3.17f; 
						break;
			case 10 : defaultx=3.17f; 
						break;
			case 11 : defaultx=3.17f; 
						break;
			case 12 : defaultx=3.17f; 
						break;
			case 13 : defaultx=3.17f; 
						break;
			case 14 : defaultx=3.17f; 
						break;
			case 15 : defaultx=3.17f; 
						break;
			case 16 : defaultx=2.02f; 
						break;
			// Case 17 is the only one above 3.17f.
			case 17 : defaultx=7.95f;
						break;
			default: defaultx=2.0f;
						break;
		}
		return defaultx;
	}
	
	public static float getDefaultY( int object)
	{
		float defaulty=2.02f;
		switch(object)
		{
			case 1 : defaulty=2.02f; 
						break;
			case 2 : defaulty=2.02f; 
						break;
			case 3 : defaulty=2.02f; 
						break;
			case 4 : defaulty=2.02f; 
						break;
			case 5 : defaulty=2.02f; 
						break;
			case 6 : defaulty=2.02f; 
						break;
			case 7 : defaulty=2.02f; 
						break;
			case 8 : defaulty=2.01f; 
						break;
			case 9 : defaulty=2.01f; 
						break;
			case 10 : defaulty=2.01f; 
						break;
			case 11 : defaulty=2.01f; 
						break;
			case 12 : defaulty=2.01f; 
						break;
			case 13 : defaulty=2.01f; 
						break;
			case 14 : defaulty=2.01f; 
						break;
			case 15 : defaulty=2.02f;
						break;
			case 16 : defaulty=2.02f; 
						break;
			case 17 : defaulty=2.02f;
						break;
			// The y fallback here is 1.95f, unlike the 2.0f fallback of getDefaultX.
			default: defaulty=1.95f;
						break;
		}
		return defaulty;
	}
	/**
	 * No case 16 here, so getCustomX(16) returns the default 2.0f while getCustomY(16) returns
	 * 2.02f.
	 */
	public static float getCustomX( int object)
	{
		float customx =2.02f;
		switch(object)
		{
			case 1 : customx=2.02f; 
						break;
			// Several values here reappear one case later in getCustomY, e.g. 2.89f at case 2 here
			// and case 3 there, and 8.73f at cases 14 and 15.
			case 2 : customx=2.89f; 
						break;
			case 3 : customx=2.02f; 
						break;
			case 4 : customx=3.45f; 
						break;
			case 5 : customx=2.02f; 
						break;
			case 6 : customx=2.9f; 
						break;
			case 7 : customx=2.02f; 
						break;
			case 8 : customx=3.22f; 
						break;
			case 9 : customx=2.02f; 
						break;
			case 10 : customx=2.83f; 
						break;
			case 11 : customx=2.83f; 
						break;
			case 12 : customx=2.83f; 
						break;
			case 13 : customx=2.83f; 
						break;
			case 14 : customx=8.73f; 
						break;
			case 15 : customx=2.02f; 
						break;
			default: customx=2.0f;
						break;
		}
		return customx;
	}
	
	public static float getCustomY( int object)
	{
		float customy=2.02f;
		switch(object)
		{
			case 1 : customy=2.02f; 
						break;
			case 2 : customy=2.02f; 
						break;
			case 3 : customy=2.89f; 
						break;
			case 4 : customy=2.02f; 
						break;
			case 5 : customy=3.45f; 
						break;
			case 6 : customy=2.02f; 
						break;
			case 7 : customy=2.9f; 
						break;
			case 8 : customy=2.02f; 
						break;
			case 9 : customy=3.22f; 
						break;
			case 10 : customy=2.02f; 
						break;
			case 11 : customy=2.02f; 
						break;
			case 12 : customy=2.02f; 
						break;
			case 13 : customy=2.02f; 
						break;
			case 14 : customy=2.02f; 
						break;
			case 15 : customy=8.73f; 
						break;
			case 16 : customy=2.02f; 
						break;
			
			default: customy=2.0f;
						break;
		}
		return customy;
	}
}
