// Stand-in for Google Play services ads (not served here): the rewarded video's listener type.
package com.google.android.gms.ads.reward;

/**
 * Declares none of the callbacks of the Play services listener.
 */
public interface RewardedVideoAdListener {
}
