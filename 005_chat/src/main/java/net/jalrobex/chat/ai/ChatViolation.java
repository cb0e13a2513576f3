/*
 * Lists the moderation categories a ContentItem can flag. Each constant pairs the serialized name
 * used for score lookups with a check of the matching boolean in the item's categories. AIHandler
 * walks the constants in declaration order, so that order decides which category acts first when
 * multipleViolations is off. fromSerializedName maps a name back to its constant.
 */
package net.jalrobex.chat.ai;

public enum ChatViolation {

    SWEARING("swearing") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isSwearing();
        }
    },
    SEXUAL("sexual") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isSexual();
        }
    },
    HATE("hate") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isHate();
        }
    },
    HARASSMENT("harassment") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isHarassment();
        }
    },
    SELF_HARM("self-harm") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isSelfHarm();
        }
    },
    /**
     * A slash marks a subcategory; AIHandler uses the part before the slash, so this one shares
     * the sexual settings.
     */
    SEXUAL_MINORS("sexual/minors") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isSexualMinors();
        }
    },
    HATE_THREATENING("hate/threatening") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isHateThreatening();
        }
    },
    VIOLENCE_GRAPHIC("violence/graphic") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isViolenceGraphic();
        }
    },
    SELF_HARM_INTENT("self-harm/intent") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isSelfHarmIntent();
        }
    },
    SELF_HARM_INSTRUCTIONS("self-harm/instructions") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isSelfHarmInstructions();
        }
    },
    HARASSMENT_THREATENING("harassment/threatening") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isHarassmentThreatening();
        }
    },
    VIOLENCE("violence") {
        @Override
        public boolean isFlagged(ContentItem item) {
            return item.getCategories().isViolence();
        }
    };

    /**
     * Searches all constants in order, and names must match exactly; an unknown name throws
     * IllegalArgumentException instead of returning null.
     */
    public static ChatViolation fromSerializedName(String serialized) {
        for (ChatViolation violation : values()) {
            if (violation.getSerialized().equals(serialized)) {
                return violation;
            }
        }
        throw new IllegalArgumentException("No constant with serialized name " + serialized + " found");
    }

    private final String serialized;

    ChatViolation(final String serialized) {
        this.serialized = serialized;
    }

    public String getSerialized() {
        return this.serialized;
    }

    /**
     * Builds the permission from the given category, not from this constant's own name; for
     * example, SELF_HARM_INTENT with category self-harm yields advancedchat.ai.bypass.self-harm.
     */
    public String getBypassPermission(String category) {
        return "advancedchat.ai.bypass." + category;
    }

    /**
     * Each constant overrides this to read its own flag from the item's categories.
     */
    public abstract boolean isFlagged(ContentItem item);
}
