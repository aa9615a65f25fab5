/*
 * Regex helpers that pull text, attributes and query values out of HTML and URL strings, plus
 * whitespace removal; each compiles its pattern on every call.
 */
package com.prilenex.android.enterprise.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils
{
    public static String stripTags(String ret)
    {
        Pattern p_script;
        Matcher m_script;
        p_script = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE);
        m_script = p_script.matcher(ret);
        // Script and style blocks go before the generic tag pass, because stripping tags first
        // would leave their code behind as text.
        ret = m_script.replaceAll("");

        Pattern p_style;
        Matcher m_style;
        p_style = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE);
        m_style = p_style.matcher(ret);
        ret = m_style.replaceAll("");

        Pattern p_html;
        Matcher m_html;
        p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        m_html = p_html.matcher(ret);
        ret = m_html.replaceAll("");
        ret = ret.trim();
        return ret;

    }

    public static String extractTagContent(String text, String tag)
    {
        String tpl = "<%s[^>]*>(.*?)</%s>";
        // Only the first matching element counts, and '.' stops at line breaks, so content
        // spanning lines does not match and the input comes back unchanged; tag enters the regex
        // as is.
        Pattern pattern = Pattern.compile(String.format(tpl, tag, tag, tag));
        Matcher matcher = pattern.matcher(text);
        if (matcher.find())
        {
            text = matcher.group(1);
        }
        return text;
    }

    public static String extractAttribute(String input, String tag, String attribute)
    {
        String s = "";
        String regEx = "<" + tag + "[^<>]*?\\s?" + attribute + "=['\"]?(.*?)['\"]?(\\s.*?)?>";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(input);
        // The last match wins; with no match, "" is returned.
        while (matcher.find())
        {
            s = matcher.group(1);
        }
        return s;
    }

    public static String removeWhitespace(String text)
    {
        if (text != null)
        {
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(text);
            // Every whitespace character is removed, so " a b\n" becomes "ab"; null yields "".
            text = matcher.replaceAll("");
        }
        else
        {
            text = "";
        }
        return text;
    }

    public static String extractQueryParam(String text, String queryName, String delimiter)
    {
        String s = "";
        // The + applies to the last character of queryName, and group 1 is the run of non-&
        // characters after it. With text "a=1&b=2", queryName "b=" and delimiter "&" the result is
        // "2"; the last match wins, and "" means none.
        String regEx = queryName + "+([^&]*)(" + delimiter + "|$)";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find())
        {
            s = matcher.group(1);
        }
        return s;
    }
}
