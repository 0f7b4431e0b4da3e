/*
 * Maps a response whose data object holds one long number per feature resource. The code only
 * stores these numbers and never compares them. Gson maps each JSON key to a field, so renaming a
 * field that has no SerializedName changes which key it reads.
 */
package chat.yee.android.data.resource;

import chat.yee.android.data.response.FollowResponse;

import com.google.gson.annotations.SerializedName;

public class FeatureConfigResource extends FollowResponse {

    @SerializedName("data")
    private FeatureConfig versions;

    public FeatureConfig getVersions() {
        return versions;
    }

    public void setVersions(FeatureConfig versions) {
        this.versions = versions;
    }

    /**
     * Each long defaults to 0 when its key is absent from the JSON.
     */
    public static class FeatureConfig {
        /**
         * Many field names differ from their JSON keys; here the key questions feeds
         * mcHandyMessages, so trace a value by its key, not by the field name.
         */
        @SerializedName("questions")
        private long mcHandyMessages;
        // NOTE: this is filter version.
        private long filters;
        @SerializedName("chat_tips")
        private long mcMatchTips;
        /**
         * The keys famous and famous_tips feed the two mf fields.
         */
        @SerializedName("famous")
        private long mfMaterials;
        @SerializedName("famous_tips")
        private long mfMatchTips;
        @SerializedName("ban_tips")
        private long banMatchTips;
        @SerializedName("launchnotice")
        private long launchNotice;
        @SerializedName("match_tips")
        private long matchTips;
        /**
         * The key channels is read into trees.
         */
        @SerializedName("channels")
        private long trees;
        @SerializedName("lgbtq_tips")
        private long lgbtqTips;

        /**
         * The key label_icons is read into labelIcons.
         */
        @SerializedName("label_icons")
        private long labelIcons;

        /**
         * ama has no SerializedName, so Gson reads it from the key ama as written, and the same
         * holds for filters.
         */
        private long ama;


        public long getMfMaterials() {
            return mfMaterials;
        }

        public void setMfMaterials(long mfMaterials) {
            this.mfMaterials = mfMaterials;
        }

        public long getMcHandyMessages() {
            return mcHandyMessages;
        }

        public void setMcHandyMessages(long mcHandyMessages) {
            this.mcHandyMessages = mcHandyMessages;
        }

        public long getFilters() {
            return filters;
        }

        public void setFilters(long filters) {
            this.filters = filters;
        }

        public long getMcMatchTips() {
            return mcMatchTips;
        }

        public void setMcMatchTips(long mcMatchTips) {
            this.mcMatchTips = mcMatchTips;
        }

        public long getAma() {
            return ama;
        }

        public void setAma(long ama) {
            this.ama = ama;
        }

        /**
         * Returns the value read from the channels key.
         */
        public long getTrees() {
            return trees;
        }

        public void setTrees(long trees) {
            this.trees = trees;
        }
        public long getMfMatchTips() {
            return mfMatchTips;
        }

        public void setMfMatchTips(long mfMatchTips) {
            this.mfMatchTips = mfMatchTips;
        }

        public long getBanMatchTips() {
            return banMatchTips;
        }

        public void setBanMatchTips(long banMatchTips) {
            this.banMatchTips = banMatchTips;
        }

        public long getLaunchNotice() {
            return launchNotice;
        }

        public void setLaunchNotice(long launchNotice) {
            this.launchNotice = launchNotice;
        }

        public long getMatchTips() {
            return matchTips;
        }

        public void setMatchTips(long matchTips) {
            this.matchTips = matchTips;
        }

        public long getLgbtqTips() {
            return lgbtqTips;
        }

        public void setLgbtqTips(long lgbtqTips) {
            this.lgbtqTips = lgbtqTips;
        }

        /**
         * Returns the label_icons value, which is 0 when the key was missing.
         */
        public long getLabelIcons() {
            return labelIcons;
        }

        public void setLabelIcons(long labelIcons) {
            this.labelIcons = labelIcons;
        }

    }
}
