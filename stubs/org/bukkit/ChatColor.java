// Stand-in for the Bukkit server API's ChatColor: only what the plug-in calls.
package org.bukkit;

public final class ChatColor {
    /** The section sign that starts a colour or format code in chat text. */
    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ChatColor() {}

    /** Replaces altColorChar with the section sign where a colour or format code follows it. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            // Unlike Bukkit, keeps the code letter's case.
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) chars[i] = COLOR_CHAR;
        }
        return new String(chars);
    }
}
