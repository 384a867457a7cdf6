/*
 * Models one piece of a chat message's content as plain fields keyed by a content_type string,
 * with a predicate per known type that compares against that string. Text can come from the parts
 * array or from the single text field, and text() merges them into one trimmed string.
 * toMarkdownDELETEME picks a Markdown layout per content type, builds on text(), and writes notes
 * about unusual input to standard output. No method here assigns the fields, so their values come
 * from outside the class.
 */
package com.martiansoftware.openai.chatgpt.types;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.martiansoftware.openai.chatgpt.MathDelimiters;

public class Content {

  /**
   * These are the exact content_type values the predicates and the Markdown switch compare
   * against, so the match is case-sensitive.
   */
  private static final String CONTENTTYPE_TEXT = "text";
  private static final String CONTENTTYPE_CODE = "code";
  private static final String CONTENTTYPE_SYSTEM_ERROR = "system_error";
  private static final String CONTENTTYPE_MULTIMODAL_TEXT = "multimodal_text";
  private static final String CONTENTTYPE_TETHER_BROWSING_DISPLAY = "tether_browsing_display";
  private static final String CONTENTTYPE_TETHER_QUOTE = "tether_quote";
  private static final String CONTENTTYPE_EXECUTION_OUTPUT = "execution_output";
  private static final String CONTENTTYPE_STDERR = "stderr";
  private static final String CONTENTTYPE_SONIC_WEBPAGE = "sonic_webpage";
  private static final String CONTENTTYPE_THOUGHTS = "thoughts";
  private static final String CONTENTTYPE_COMPUTER_OUTPUT = "computer_output";

  private String content_type;
  private Object[] parts;
  private String status;
  private String content;

  public String contentType() {
    return content_type;
  }

  public boolean isText() {
    return isCT(CONTENTTYPE_TEXT);
  }

  public boolean isStderr() {
    return isCT(CONTENTTYPE_STDERR);
  }

  public boolean isCode() {
    return isCT(CONTENTTYPE_CODE);
  }

  public boolean isMultiModalText() {
    return isCT(CONTENTTYPE_MULTIMODAL_TEXT);
  }

  public boolean isThoughts() {
    return isCT(CONTENTTYPE_THOUGHTS);
  }

  public boolean isSystemError() {
    return isCT(CONTENTTYPE_SYSTEM_ERROR);
  }

  public boolean isTetherBrowsingDisplay() {
    return isCT(CONTENTTYPE_TETHER_BROWSING_DISPLAY);
  }

  public boolean isTetherQuote() {
    return isCT(CONTENTTYPE_TETHER_QUOTE);
  }

  public boolean isExecutionOutput() {
    return isCT(CONTENTTYPE_EXECUTION_OUTPUT);
  }

  public boolean isSonicWebpage() {
    return isCT(CONTENTTYPE_SONIC_WEBPAGE);
  }

  public boolean isComputerOutput() {
    return isCT(CONTENTTYPE_COMPUTER_OUTPUT);
  }

  /**
   * The constant is the receiver, so a null content_type yields false rather than throwing.
   */
  private boolean isCT(String contentType) {
    return contentType.equals(contentType());
  }

  public String content() {
    return content;
  }

  private String language; // for code
  public String language() {
    return language;
  }

  private String text;
  private String url;
  private String domain;
  private String title;
  private String result;
  private String summary;

  public Object[] parts() {
    return parts;
  }

  /**
   * Requires parts to be non-null. Every element is wrapped, strings included, in the same order
   * as parts.
   */
  public List<MultiModalPart> multiModalParts() {
    return Stream.of(parts).map(o -> new MultiModalPart(o)).collect(Collectors.toList());
  }

  public boolean hasParts() {
    return (parts != null) && (parts.length > 0);
  }

  /**
   * Parts win over the text field only when the first part is a non-empty String. Example: parts
   * ["Hi ", "", 5, " there"] gives "Hi", a platform line separator, then "there", because
   * non-strings and blank parts are skipped. If parts is absent or starts with "" or a non-string,
   * the trimmed text field is used, and "" is returned when that is blank too.
   */
  public String text() {
    // The first part is checked before trimming, so [" ", "x"] still takes this branch and gives
    // "x".
    if (hasParts() && (parts()[0] instanceof String s) && (s.length() > 0)) {
      StringBuilder sb = new StringBuilder();
      for (Object o : parts) {
        if (o instanceof String x) {
          x = x.trim();
          if (x.length() > 0) {
            if (sb.length() > 0) {
              sb.append(String.format("%n"));
            }
            sb.append(x);
          }
        }
      }
      return sb.toString();
    } else if ((text != null) && !text.isBlank()) {
      return text.trim();
    } else {
      return "";
    }
  }

  private Thought[] thoughts;

  /**
   * Returns an empty array in place of null, so callers can loop without a null check.
   */
  public Thought[] thoughts() {
    return (thoughts == null) ? new Thought[0] : thoughts;
  }

  private void log() {
    System.out.format("type: %s  parts: %d%n", content_type, hasParts() ? parts.length : 0);
  }

  /**
   * Any non-text type is printed to standard output before dispatch. Types with no case fall
   * through to log() and the plain text(). The switch needs a non-null content_type.
   */
  public String toMarkdownDELETEME() {
    if ((parts() != null) && (parts().length > 1)) {
      System.out.format("Parts length is %d!%n", parts().length);
    }

    if (!CONTENTTYPE_TEXT.equals(content_type)) System.out.println(content_type);
    switch (content_type) {
      case CONTENTTYPE_TEXT -> {
        return MathDelimiters.toDollars(text());
      }
      case CONTENTTYPE_CODE -> {
        // A language of "unknown" becomes "shell". The body is the raw text field, not text(), so
        // parts are ignored here.
        return String.format("```%s%n%s%n```",
          "unknown".equals(language) ? "shell" : language, text);
      }
      case CONTENTTYPE_TETHER_QUOTE -> {
        // Example: url U and text "a\nb" give "From [U](U):", then "> a" and "> b" each on its own
        // line, then a blank line.
        return String.format("From [%s](%s):%n%s%n%n",
          url, url, text.lines().map(s -> String.format("> %s%n", s))
            .collect(Collectors.joining("")));
      }
      case CONTENTTYPE_TETHER_BROWSING_DISPLAY -> {
        // A null return here means callers must handle null for this type.
        return null;
      }
    }

    log();
    return text();
  }
}
