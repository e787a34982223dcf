// Stand-in for the game's native libraries (lua, cocosdenshion, cocos2dx, scengine, game) under
// Robolectric, named in robolectric.properties' shadows=: it answers scpay's native methods.
package org.cocos2dx.lib;

import com.jaltalin.kdsg.kdsg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.jaltalin.kdsg.scpay", isInAndroidSdk = false)
public class NativeGameLibrary {
	/** What the game was last told through EnterGame. */
	public static String lastChannel;
	public static String lastToken;
	public static int lastPlatformType;

	@Implementation
	protected static void EnterGame(String channel, String token, int platformType) {
		lastChannel = channel;
		lastToken = token;
		lastPlatformType = platformType;
		System.out.println("EnterGame(" + channel + ", " + token + ", " + platformType + ")");
	}

	@Implementation
	protected static int scOfflinePrompt() {
		return 0;
	}

	/** The game keeps its resources in the app's data folder. */
	@Implementation
	protected static String scGetResourcesPath() {
		return kdsg.GetAppContext().getApplicationInfo().dataDir + "/";
	}
}
