/*
 * Holds the outcome of one swear-word scan: the text to show, with matches masked, and whether any
 * word matched. The setters let SwearWordsHandler undo both when a player is exempt.
 */
package net.jalrobex.chat.rules.builtin;

public class TextResult {

    private String finalText;
    private boolean violating;

    public String getFinalText() {
        return finalText;
    }

    public boolean isViolating() {
        return violating;
    }

    public void setFinalText(String finalText) {
        this.finalText = finalText;
    }

    public void setViolating(boolean violating) {
        this.violating = violating;
    }

    public TextResult(String finalText, boolean violating) {
        this.finalText = finalText;
        this.violating = violating;
    }
}
