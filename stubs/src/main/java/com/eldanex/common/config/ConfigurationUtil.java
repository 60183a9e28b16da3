// Stand-in for the host's ConfigurationUtil: each ${NAME} becomes the system property NAME, else the
// environment variable NAME.
package com.eldanex.common.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigurationUtil
{
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    public static String expandConfigVariables(String value)
    {
        Matcher matcher = VARIABLE.matcher(value);
        StringBuilder result = new StringBuilder();
        while (matcher.find())
        {
            String name = matcher.group(1);
            String replacement = System.getProperty(name, System.getenv(name));
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement == null ? "" : replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
