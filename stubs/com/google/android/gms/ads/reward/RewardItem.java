package com.google.android.gms.ads.reward;

/** Stand-in for AdMob's reward; the project reads none of its members. */
public interface RewardItem {
}
