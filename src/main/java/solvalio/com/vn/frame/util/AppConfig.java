/*
 * Holds app-wide configuration strings in static fields, starting from defaults set at class load.
 * loadProperties overwrites them from a properties file in the assets directory. The getters
 * return whatever the fields hold at call time, so reads made before loading see the defaults.
 * setApiEndpoint can replace the endpoint at any point, but a later load overwrites it again.
 */
package solvalio.com.vn.frame.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {

	static String frameImage   = "";
	static String frameImageEdited = "";
	static String frameImageSplit = "";
	static String framePb   = "";
	static String apiEndpoint    = "http://example.com";

	static public String getFramePb() { return framePb;}
	static public void loadProperties(Context context) {

		Resources resources = context.getResources();
		AssetManager assetManager = resources.getAssets();

		// Read from the /assets directory

		try (InputStream inputStream = assetManager.open("appconfig.properties")) {
			Properties properties = new Properties();
			properties.load(inputStream);
			// getProperty returns null for a missing key, so a key absent from the file leaves its
			// field null rather than keeping the default.
			frameImage = properties.getProperty("FRAME_IMG");
			framePb = properties.getProperty("FRAME_PB");
			frameImageEdited = properties.getProperty("FRAME_IMG_EDITED");
			frameImageSplit = properties.getProperty("FRAME_IMG_SPLIT");
			apiEndpoint    = properties.getProperty("API_ENDPOINT");
		}catch(IOException e){
			System.err.println("Failed to open property file");
			e.printStackTrace();
		}

	}

	public static void setApiEndpoint(String url) {
		apiEndpoint = url;
	}

	public static String getFrameImage() {
		return frameImage;
	}

	public static String getApiEndpoint() {
		return apiEndpoint;
	}

	public static String getFrameImageEdited() {
		return frameImageEdited;
	}

	public static String getFrameImageSplit() {
		return frameImageSplit;
	}
}
