/*
 * Argument type of FuseSDKListener's rewardedAdCompleteWithObject callback; declares no members.
 */
package com.peltabex.mediation;

public class RewardedInfo {
}
