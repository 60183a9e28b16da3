// Stand-in for the host's preference store: reads COMPONENT.KEY.NAME=value from preferences.properties
// on the class path; a system property of the same name overrides it.
package com.eldanex.common.prefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class Preferences
{
    private static final Properties FILE = new Properties();

    static
    {
        try (InputStream in = Preferences.class.getResourceAsStream("/preferences.properties"))
        {
            if (in != null)
            {
                FILE.load(in);
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static String getPreference(String component, String key, String name)
    {
        String property = component + "." + key + "." + name;
        return System.getProperty(property, FILE.getProperty(property));
    }

    public static String getPreference(String component, String key, String name, String defaultValue)
    {
        String value = getPreference(component, key, name);
        return value == null ? defaultValue : value;
    }
}
