/*
 * Holds the experiment variant assigned to each experiment name, read from the local file
 * "expinfo.dat". The file holds a JSON object whose "arr" array lists objects with "expName" and
 * "chosenVariant". get() requires setContext first and reloads the file on every call into a
 * static map that is never cleared. The static lookups read that map directly and return "0" for
 * unknown names. For example, after loading {"arr":[{"expName":"a","chosenVariant":"2"}]},
 * getChosenVariant("a") gives "2" and getChosenVariant("b") gives "0".
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Experiment {
	private static HashMap<String, String> map = new HashMap<String, String>();
	
	
	private String chosenVariant = null;
	private String chosenExp = null;
	
	private static Context context = null;
	
	
	//==========================================================================================
	//                                Private Construction.
	//==========================================================================================
	private Experiment()
	{
		
	}

	
	
	//==========================================================================================
	//                                Static Int and Setter.
	//==========================================================================================
	private static Experiment experiment = null;
	
	/**
	 * Throws until setContext has been called; after that it creates the single instance once and
	 * runs load on every call.
	 */
	static public Experiment get() throws Exception
	{
		if(context == null)
			throw new Exception("Experiment context must be initialized before asking for Experiment object.");
		
		if(experiment == null)
		{
			experiment = new Experiment();
		}
		experiment.load();
		return experiment;
	}
	
	static public void setContext(Context _context)
	{
		context = _context;
	}
	
	
	private boolean load()
	{
		try
		{
			// A missing or malformed file ends up in the catch block below, and the map keeps
			// whatever it already held.
			String data = GameSpecific.loadFromLocalStorage(this.context, "expinfo.dat", false);
			
			JSONObject json = new JSONObject(data);
			JSONArray jsonArray = json.getJSONArray("arr");
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject _obj = jsonArray.getJSONObject(i);
				
				// A duplicate expName overwrites the earlier value, so the last entry wins.
				// Entries parsed before a failing element stay in the map.
				this.map.put(_obj.getString("expName"), _obj.getString("chosenVariant"));
			}
			
			return true;
			
		} catch(Exception e)
		{
			Log.i("Tilescapes", "No data for Experiment yet.");
			return false;
		}
		
	}
	
	
	/**
	 * Does not trigger load, so it returns "0" for every name until get() has read the file.
	 */
	static public String getChosenVariant(String expName)
	{
		if(map.containsKey(expName))
			return map.get(expName);
		else
			return "0";
	}
	static public HashMap getExpMap()
	{
		return map;
	}
}
