package com.bytedance.sdk.openadsdk;

/** Part of the ad SDK stand-in: which ad to load. Only the code id is read. */
public class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * This and the next two setters drop their values, unlike the SDK's AdSlot.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
