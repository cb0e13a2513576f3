/*
 * An immutable rule built through Lombok: a key, a find text with the CompareType that tests it,
 * and from-to replacement pairs added one per replaceable call.
 */
package net.jalrobex.chat.customizer;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;
import net.jalrobex.chat.impl.utils.stringManipulation.CompareType;

@Builder
@Getter
public class ChatCustomization {
    private final String key;
    private final CompareType findType;
    private final String find;
    @Singular
    private final Map<String, String> replaceables;

}
