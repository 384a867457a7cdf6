package com.martiansoftware.openai.chatgpt.types;

/**
 * One element of a "thoughts" content; fields are filled by name from the export data, so their
 * names must match its keys.
 */
public class Thought {

  /**
   * Either field stays null when its key is absent.
   */
  private String summary;
  private String content;

  public String summary() {
    return summary;
  }

  public String content() {
    return content;
  }
}
