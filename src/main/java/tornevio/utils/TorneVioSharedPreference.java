/*
 * Lazily created singleton wrapping one private preferences file. It stores two integer settings,
 * a scratch value and a shake value, each defaulting to 50. It also stores a list of card
 * positions, kept as a JSON string through Gson. getInstance builds the single object on first
 * use, and every accessor then reads or writes through the same SharedPreferences handle.
 */
package tornevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TorneVioSharedPreference {

    private static final String SCRATCH_VALUE = "scratch_value";
    private static final String CARD_POSITIONS = "card_positions";
	private static final String SHAKE_VALUE = "shake";
    
	private static TorneVioSharedPreference instance = null;
	
	private  Context mContext;
	private SharedPreferences sharedPrefrence;
	
	private final String preferenceFileName = "torneVioSharedPreference";
	
	private TorneVioSharedPreference(Context ctx) {
		// Keeps the application context, so the long-lived singleton holds no reference to a
		// caller's Activity.
		this.mContext = ctx.getApplicationContext();
		sharedPrefrence = mContext.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
	}
	
	public static TorneVioSharedPreference getInstance(Context context)
	{
		// Only the first caller's context is used; contexts passed on later calls are ignored.
		if (instance == null) 
		{
			synchronized (TorneVioSharedPreference.class) {
				if (instance == null) {
					instance = new TorneVioSharedPreference(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public int getScratchValue(){
		return  sharedPrefrence.getInt(SCRATCH_VALUE, 50);
	}

	public void setScratchValue(int value){
		// apply() writes to disk asynchronously, but the new value is visible to later reads at
		// once.
		sharedPrefrence.edit().putInt(SCRATCH_VALUE, value).apply();
	}

	public void setShakeValue(int value){
		sharedPrefrence.edit().putInt(SHAKE_VALUE, value).apply();
	}

	public int getShakeValue(){
		return  sharedPrefrence.getInt(SHAKE_VALUE, 50);
	}

	public ArrayList<Integer> getCardPositions(){
		// When nothing is stored, the default JSON "[0,1,2,3]" is parsed, giving positions 0
		// through 3.
		String responseString = sharedPrefrence.getString(CARD_POSITIONS, getDefaultCardPositions());

		if (responseString == null) return null;
		else{
			// The anonymous TypeToken subclass captures the generic type, so Gson builds a list of
			// Integer rather than of doubles.
			Type collectionType = new TypeToken<ArrayList<Integer>>() {}.getType();
			Gson gson = new Gson();
			return gson.fromJson(responseString, collectionType);
		}
	}

	public void setCardPositions(ArrayList<Integer> newPositions){
		sharedPrefrence.edit().putString(CARD_POSITIONS, new Gson().toJson(newPositions)).apply();
	}

	public String getDefaultCardPositions(){
		ArrayList<Integer> defaultPositions = new ArrayList<>();
		defaultPositions.add(0);
		defaultPositions.add(1);
		defaultPositions.add(2);
		defaultPositions.add(3);
		return new Gson().toJson(defaultPositions);
	}

	}
