package com.martiansoftware.openai.chatgpt.types;

/**
 * A message's author; fields are filled by name from the export data, so their names must match
 * its keys.
 */
public class Author {

  /**
   * MessageType compares this with "system", "user", "assistant" and "tool".
   */
  private String role;
  private String name;

  public String role() {
    return role;
  }

  public String name() {
    return name;
  }
}
