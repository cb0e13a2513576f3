/*
 * Each constant tests text against find with the matching String method. CONTAINS, STARTS_WITH and
 * ENDS_WITH are true for an empty find.
 */
package net.jalrobex.chat.impl.utils.stringManipulation;

/**
 * How a text is matched against a pattern; the names are the values of a config's findType.
 */
public enum CompareType {
    EQUALS {
        @Override
        public boolean compare(String text, String find) {
            return text.equals(find);
        }
    },
    CONTAINS {
        @Override
        public boolean compare(String text, String find) {
            return text.contains(find);
        }
    },
    STARTS_WITH {
        @Override
        public boolean compare(String text, String find) {
            return text.startsWith(find);
        }
    },
    ENDS_WITH {
        @Override
        public boolean compare(String text, String find) {
            return text.endsWith(find);
        }
    },
    REGEX {
        @Override
        public boolean compare(String text, String find) {
            // String.matches needs the whole text to match, so "hel" fails on "hello" unless it is
            // written "hel.*". An invalid pattern throws PatternSyntaxException.
            return text.matches(find);
        }
    };

    public abstract boolean compare(String text, String find);
}
