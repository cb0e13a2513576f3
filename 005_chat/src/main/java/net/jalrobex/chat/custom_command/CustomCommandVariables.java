package net.jalrobex.chat.custom_command;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.chat.Core;

/**
 * Builds "name;value" placeholder pairs for a custom command call, where parts[0] is the label.
 */
public class CustomCommandVariables {

    /**
     * Generates a list of variables for the command
     *
     * @param parts       The arguments provided in the command
     * @param upToArgPos The maximum number of specific argument variables to generate
     * @return The list of variables; each element is a string of the form "variable_name;value"
     */
    public static List<String> generateVariables(final String[] parts, int upToArgPos) {
        // parts[0] must resolve through getCommand, or building %cmd% throws. %cmd% holds the base
        // name even when an alias was typed. %arg length% counts arguments without the label, so
        // "/kit give Steve" gives 2.
        final List<String> variables = new ArrayList<>();

        // Add command and label variables
        variables.add("%cmd%;" + Core.getCustomCommandsStorage().getCommand(parts[0]).getBaseCommand());
        variables.add("%label%;" + parts[0]);

        // Add specific argument variables
        for (int i = 1; i <= upToArgPos; i++) {
            // Missing arguments appear as the text "null", because null is concatenated.
            variables.add("%arg-" + i + "%;" + getArgument(parts, i));
            generateFromToVariables(parts, i, upToArgPos, variables);
            generateFromEndVariables(parts, i, variables);
        }

        // Add argument length variable
        variables.add("%arg length%;" + (parts.length - 1));

        return variables;
    }

    /**
     * Gets the argument at the specified index, or null if it does not exist
     *
     * @param parts The arguments to search through
     * @param index The index of the argument to retrieve
     * @return The argument at the specified index, or null if it does not exist
     */
    private static String getArgument(final String[] parts, int index) {
        // Indexes into parts directly, so index 1 is the first argument after the label.
        return parts.length > index ? parts[index] : null;
    }

    /**
     * Generates variables that represent a range of arguments
     *
     * @param parts      The arguments to search through
     * @param start The starting index of the range
     * @param numArgs The highest end index to generate ranges for
     * @param variables  The list of variables to add to
     */
    private static void generateFromToVariables(final String[] parts, int start, int numArgs, final List<String> variables) {
        // Produces one variable for every end index from start+1 to numArgs, which makes 45 range
        // variables for numArgs 10.
        for (int i = start + 1; i <= numArgs; i++) {
            final StringBuilder fromTo = new StringBuilder();
            for (int j = start; j <= i; j++) {
                final String arg = j < parts.length ? parts[j] : "null";
                fromTo.append(arg);
                if (arg != null && j < i) {
                    fromTo.append(" ");
                }
            }
            variables.add("%arg-" + start + "-" + i + "%;" + fromTo);
        }
    }

    /**
     * Generates a variable that represents all arguments from the given start index to the end of the arguments
     *
     * @param parts      The arguments to search through
     * @param start The starting index of the range
     * @param variables  The list of variables to add to
     */
    private static void generateFromEndVariables(final String[] parts, int start, final List<String> variables) {
        // For parts ["kit","give","Steve"], this gives %arg-1-END% "give Steve" and %arg-2-END%
        // "Steve". Starts past the end give "null".
        final StringBuilder fromToEnd = new StringBuilder();
        for (int k = start + 1; k <= parts.length; k++) {
            fromToEnd.append(parts[k - 1]);
            if (k < parts.length) {
                fromToEnd.append(" ");
            }
        }

// Add fromToEnd variable to variables list
        variables.add("%arg-" + start + "-END%;" + (fromToEnd.length() > 0 ? fromToEnd.toString() : "null"));
    }
}
