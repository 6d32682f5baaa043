// Stand-in for the Unity Ads SDK, which no registry here serves: only the members the app calls.
package com.unity3d.ads;

public class UnityAds {
    /**
     * Only COMPLETED is defined here; Unity's FinishState also has ERROR and SKIPPED.
     */
    public enum FinishState { COMPLETED }
}
