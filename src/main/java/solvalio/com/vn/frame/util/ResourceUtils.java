/*
 * Looks up a drawable's resource id by name at runtime and logs the name with the id.
 */
package solvalio.com.vn.frame.util;

import android.content.Context;

public class ResourceUtils {
	public static int getDrawableId (Context context, String mDrawableName){
		// getIdentifier returns 0 when no drawable has that name, so callers need to check for 0.
		int resID = context.getResources().getIdentifier(
				mDrawableName , "drawable", context.getPackageName());
		Logger.error("RESOURCE", mDrawableName + "," + resID);
		return resID;
	}
}
