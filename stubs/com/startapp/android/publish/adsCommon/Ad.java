// Stand-in for the StartApp ad SDK, written for this app: an ad that a listener is told about.
package com.startapp.android.publish.adsCommon;

public interface Ad {
}
