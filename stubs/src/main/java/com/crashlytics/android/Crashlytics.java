// Stand-in for Crashlytics: crash reports are dropped.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
