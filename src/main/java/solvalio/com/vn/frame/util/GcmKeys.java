/*
 * Enum whose constants each override toString to return a fixed string key, so callers get the key
 * from toString rather than name(). For several constants the returned key differs from the
 * constant's name. A single static boolean shared across the enum can be read and written by any
 * caller.
 */
package solvalio.com.vn.frame.util;

/**
 * 
 * Use this enum class to declare some GCM keys
 * 
 */



public enum GcmKeys {
		SENDER_ID {
			@Override
			public String toString() {
				return "YOUR_GCM_SENDER_ID";
			}
		},
		SENT_TOKEN_TO_SERVER {
			@Override
			public String toString() {
				String result = "sentTokenToServer";
				return result;
			}
		},
		REGISTRATION_COMPLETE {
			@Override
			public String toString() {
				String result = "registrationComplete";
				return result;
			}
		},
		REGISTRATION_ID {
			@Override
			public String toString() {
				String result = "registration_id";
				return result;
			}
		},
		// type for notification receive
		NOTIFICATION_KEY {
			@Override
			public String toString() {
				String result = "notifications";
				return result;
			}
		},
		URL {
			@Override
			public String toString() {
				String result = "a2";
				return result;
			}
		},
		NOTIFY_TITLE {
			@Override
			public String toString() {
				String result = "KEY_TITLE";
				return result;
			}
		};
	
		/**
		 * Starts false, and nothing in this enum changes it. It lives only in memory, so it resets
		 * whenever the process restarts.
		 */
		public static boolean isRegistered = false;
}
