// Stand-in for Crashlytics, the crash reporting kit the app hands to Fabric.with.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
