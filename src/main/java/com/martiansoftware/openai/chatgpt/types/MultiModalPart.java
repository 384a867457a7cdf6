package com.martiansoftware.openai.chatgpt.types;

import java.util.Map;

/**
 * One part of a "multimodal_text" content: a String, or a Map (a JSON object as Gson leaves it in
 * an Object[]) with a content_type of its own.
 */
public class MultiModalPart {

  private static final String CONTENTTYPE_TEXT = "text";

  private final Object part;

  MultiModalPart(Object part) {
    this.part = part;
  }

  public String contentType() {
    // A plain string part always counts as "text".
    return (part instanceof String) ? CONTENTTYPE_TEXT : value("content_type");
  }

  public String text() {
    if (part instanceof String s) return s;
    String result = value("text");
    // A map without a string "text" gives "" rather than null. An image part's text is "".
    return (result == null) ? "" : result;
  }

  public String assetPointer() {
    return value("asset_pointer");
  }

  private String value(String key) {
    // A part that is not a map, a missing key, or a non-string value gives null.
    return ((part instanceof Map<?, ?> m) && (m.get(key) instanceof String s)) ? s : null;
  }
}
