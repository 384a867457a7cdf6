package com.martiansoftware.openai.chatgpt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the export's math delimiters into the dollar form that Markdown readers take.
 */
public class MathDelimiters {

  /**
   * The lazy group stops each match at the nearest closing delimiter, and DOTALL lets the math
   * span lines.
   */
  private static final Pattern INLINE_MATH = Pattern.compile("\\\\\\((.*?)\\\\\\)", Pattern.DOTALL);
  private static final Pattern DISPLAY_MATH = Pattern.compile("\\\\\\[(.*?)\\\\\\]", Pattern.DOTALL);

  /**
   * Example: "\(x\)" gives "$x$" and "\[y\]" gives "$$y$$"; everything else is left as it was.
   */
  public static String toDollars(String text) {
    // quoteReplacement is needed because a bare "$" in a replacement names a group and would be
    // misread.
    String result = INLINE_MATH.matcher(text)
      .replaceAll(m -> Matcher.quoteReplacement("$" + m.group(1) + "$"));
    return DISPLAY_MATH.matcher(result)
      .replaceAll(m -> Matcher.quoteReplacement("$$" + m.group(1) + "$$"));
  }
}
