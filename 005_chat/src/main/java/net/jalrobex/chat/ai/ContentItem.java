package net.jalrobex.chat.ai;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * The moderation API's answer for one message: whether it is flagged, per category whether it
 * is, and the category scores keyed by the categories' serialized names (e.g. "sexual/minors").
 */
@Getter
public class ContentItem {

    private boolean flagged;
    private Categories categories = new Categories();
    private Map<String, Double> category_scores = new HashMap<>();

    @Getter
    public static class Categories {
        private boolean swearing;
        private boolean sexual;
        private boolean hate;
        private boolean harassment;
        @SerializedName("self-harm")
        private boolean selfHarm;
        @SerializedName("sexual/minors")
        private boolean sexualMinors;
        @SerializedName("hate/threatening")
        private boolean hateThreatening;
        @SerializedName("violence/graphic")
        private boolean violenceGraphic;
        @SerializedName("self-harm/intent")
        private boolean selfHarmIntent;
        @SerializedName("self-harm/instructions")
        private boolean selfHarmInstructions;
        @SerializedName("harassment/threatening")
        private boolean harassmentThreatening;
        private boolean violence;
    }
}
