/*
 * Reports whether the device has an active network that is connected, asking the
 * ConnectivityManager of the given context.
 */
package utiles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Reachability {

	//¿Hay conexión de red?
	public static boolean isOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, so the result is false rather
		// than an exception.
		return (netInfo != null && netInfo.isConnected());
	}

}
