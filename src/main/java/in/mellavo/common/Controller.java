package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Map;

/**
 *	Controller class to do the Http Requests.
 */
public class Controller {
	
	/**
	 * This will have the common host address for all the controller actions.
	 */
	private String uri = null;
	
	/**
	 * Volley Object to hold the request queue.
	 */
	private RequestQueue queue = null;
	
	/**
	 * Context object used to create the request queue. This is passed as static as that way it does not need to be passed
	 * in the constructor of every single controller.
	 */
	private static Context context = null;
	
	/**
	 * Controller constructor.
	 * 
	 * @param _uri : the http endpoint where requests will be made.
	 */
	public Controller(String _uri)
	{
		uri = _uri;
		
		// Uses the static context, so setContext must run before the first Controller is built.
		// Each Controller gets its own Volley queue.
		queue = Volley.newRequestQueue(this.context);
	}
	
	
	/**
	 * Sets the context object.
	 * 
	 * @param _context : The Activity's context
	 */
	static public void setContext(Context _context)
	{
		context = _context;
	}
	
	/**
	 * This function is called up and the module/controller name along with the action has to be defined for the Request to be sent over
	 * to the host. Also a hashmap needs to be passed which will contain the fields to be posted over to the server side.
	 * 
	 * @param module : The name of the module.
	 * @param action : The action.
	 * @param params : The hash map which contains the data to be sent over to the host.
	 */
	public void sendHttpRequest(final String module, final String action,final HashMap<String, String> params)
	{
		try
		{
			// module and action are used only for logging and for routing the result. Only params
			// are posted, always to uri.
			
			Log.i("Tilescapes", "Native call: Controller:"+module+";Action:"+action+" sending request");
			
			final long startTime = PSUtil.getCurrentTimestampMs();
			// Request a string response from the provided URL.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, uri,

			new Response.Listener<String>() {
				@Override
				public void onResponse(String response)
				{
					long currentTime = PSUtil.getCurrentTimestampMs();
					// Integer division: 1999 ms logs as 0sec, 2500 ms as 2sec.
					Log.i("Tilescapes", "Native call: Controller:"+module+";Action:"+action+" success response time " + (currentTime-startTime)/1000 +"sec");
					Log.i("Tilescapes", "Native call: Controller:"+module+";Action:"+action+" success response" +response);
					// Volley delivers this and the error callback on the main thread.
					processResponse("POST", module, action, response);
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.i("Tilescapes", "Controller:"+module+";Action:"+action+" error response:"+error.getMessage());
					processError("POST", module, action, error.getMessage());
				}
			})
			{

				@Override
				protected Map<String, String> getParams()
				{
					// Volley reads params when it builds the body, after this method has returned.
					// Changes made to the map before then are sent.
					return params;
				}
				
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					HashMap<String, String> headers = new HashMap<String, String>();
					// Matches the form encoding Volley uses for bodies built from getParams.
					headers.put("Content-Type", "application/x-www-form-urlencoded");
			        return headers;
				}
				
			};
			// Add the request to the RequestQueue.
			queue.add(stringRequest);
		
		} catch (Exception ex)
		{
			// Failures while building or queueing reach only Crashlytics. processError is not
			// called, so the game side gets no callback.
			Analytics.logException(ex);
		}
	}
	
	
	public void sendHttpGetRequest(final String module, final String action)
	{
		try
		{
			
			Log.i("Tilescapes", "Native call: Controller:"+module+";Action:"+action+" sending get request");
			
			final long startTime = PSUtil.getCurrentTimestampMs();
			// Request a string response from the provided URL.
			StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,

			new Response.Listener<String>() {
				@Override
				public void onResponse(String response)
				{
					long currentTime = PSUtil.getCurrentTimestampMs();
					Log.i("Tilescapes", "Native call: Controller:"+module+";Action:"+action+" success response time " + (currentTime-startTime)/1000 +"sec");
					Log.i("Tilescapes", "Native call: Controller:"+module+";Action:"+action+" success response " +response);
					processResponse("GET", module, action, response);
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.i("Tilescapes", "Controller:"+module+";Action:"+action+" error response:"+error.getMessage());
					processError("GET", module, action, error.getMessage());
				}
			})
			{
			};
			// Turned off so every GET reaches the server instead of being answered from Volley's
			// disk cache.
			stringRequest.setShouldCache(false);
			// Add the request to the RequestQueue.
			queue.add(stringRequest);
		
		} catch (Exception ex)
		{
			Analytics.logException(ex);
		}
	}
	
	private void processResponse(String requestType, String module, String action, String response)
	{
		GameSpecific.processResponse(requestType, module, action, response);
	}
	
	private void processError(String requestType, String module, String action, String error)
	{
		GameSpecific.processError(requestType, module, action, error);
	}
}
