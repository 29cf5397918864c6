package app.common.text.util;

import org.apache.commons.lang.StringEscapeUtils;

public class HtmlUtils
{
	public static String escapeHtml(String s)
	{
		return StringEscapeUtils.escapeHtml(s);
	}

	public static String unescapeHtml(String s)
	{
		return StringEscapeUtils.unescapeHtml(s);
	}

	// prepares a request path for URLDecoder.decode: a literal '+' in the path stays a plus
	// (in a query or a posted form it is a space), a '%' that does not start an escape stays a percent sign
	public static String normalizeUrl(String url)
	{
		StringBuilder normalized = new StringBuilder(url.length());
		int pathEnd = !url.startsWith("/") ? 0 : url.indexOf('?') == -1 ? url.length() : url.indexOf('?');
		for (int i = 0; i < url.length(); i++)
		{
			char c = url.charAt(i);
			if (c == '+' && i < pathEnd)
			{
				normalized.append("%2B");
			}
			else if (c == '%' && !(i + 2 < url.length()
					&& Character.digit(url.charAt(i + 1), 16) != -1
					&& Character.digit(url.charAt(i + 2), 16) != -1))
			{
				normalized.append("%25");
			}
			else
			{
				normalized.append(c);
			}
		}
		return normalized.toString();
	}
}
