// Stand-in for the TopOn ad SDK's info about the ad shown, with the reward of the scenario it was
// shown in.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String scenarioId;
    private final String scenarioRewardName;
    private final int scenarioRewardNumber;

    public ATAdInfo(String placementId, String scenarioId, String scenarioRewardName, int scenarioRewardNumber) {
        this.placementId = placementId;
        this.scenarioId = scenarioId;
        this.scenarioRewardName = scenarioRewardName;
        this.scenarioRewardNumber = scenarioRewardNumber;
    }

    public String getScenarioRewardName() {
        return scenarioRewardName;
    }

    public int getScenarioRewardNumber() {
        return scenarioRewardNumber;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", scenario=" + scenarioId + "}";
    }
}
