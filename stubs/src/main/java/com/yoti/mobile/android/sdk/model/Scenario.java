// Stand-in for the Yoti SDK's Scenario: the ids and callback actions of one share-attributes use
// case.
package com.yoti.mobile.android.sdk.model;

import com.yoti.mobile.android.sdk.exceptions.ScenarioException;

public class Scenario {
    private final String useCaseId;
    private final String clientSDKId;
    private final String scenarioId;
    private final String callbackAction;

    private Scenario(Builder builder) {
        this.useCaseId = builder.useCaseId;
        this.clientSDKId = builder.clientSDKId;
        this.scenarioId = builder.scenarioId;
        this.callbackAction = builder.callbackAction;
    }

    public String getUseCaseId() {
        return useCaseId;
    }

    public String getClientSDKId() {
        return clientSDKId;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getCallbackAction() {
        return callbackAction;
    }

    public static class Builder {
        private String useCaseId;
        private String clientSDKId;
        private String scenarioId;
        private String callbackAction;
        private String backendCallbackAction;

        public Builder setUseCaseId(String useCaseId) {
            this.useCaseId = useCaseId;
            return this;
        }

        public Builder setClientSDKId(String clientSDKId) {
            this.clientSDKId = clientSDKId;
            return this;
        }

        public Builder setScenarioId(String scenarioId) {
            this.scenarioId = scenarioId;
            return this;
        }

        public Builder setCallbackAction(String callbackAction) {
            this.callbackAction = callbackAction;
            return this;
        }

        public Builder setBackendCallbackAction(String backendCallbackAction) {
            this.backendCallbackAction = backendCallbackAction;
            return this;
        }

        public Scenario create() throws ScenarioException {
            if (isEmpty(useCaseId) || isEmpty(clientSDKId) || isEmpty(scenarioId)) {
                throw new ScenarioException("A scenario needs a use case id, a client SDK id and a scenario id");
            }
            if (isEmpty(callbackAction) && isEmpty(backendCallbackAction)) {
                throw new ScenarioException("A scenario needs a callback action or a backend callback action");
            }
            return new Scenario(this);
        }

        private static boolean isEmpty(String value) {
            return value == null || value.isEmpty();
        }
    }
}
