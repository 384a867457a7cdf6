package com.martiansoftware.openai.chatgpt.types;

/**
 * One node of a conversation's tree, a value of Conversation.mapping; fields are filled by name
 * from the export data, so their names must match its keys.
 */
public class MappingEntry {

  private Message message;
  private String parent;
  private String[] children;

  public Message message() {
    return message;
  }

  public String parent() {
    return parent;
  }

  public String[] children() {
    // A missing key gives an empty array, so callers can loop without a null check.
    return (children == null) ? new String[0] : children;
  }
}
