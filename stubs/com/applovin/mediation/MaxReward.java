// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxReward (an interface there).
package com.applovin.mediation;

public final class MaxReward {
}
