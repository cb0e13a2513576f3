package net.jalrobex.chat.variables;

/**
 * How a variable is written in chat: its name between a start and an end mark, e.g. "[item]".
 */
public enum VariableType {
    BRACKETS("[", "]"),
    BRACES("{", "}");

    private final String start;
    private final String end;

    VariableType(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
