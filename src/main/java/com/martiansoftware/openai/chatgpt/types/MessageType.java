/*
 * Reads the author's role once, when the object is built, and compares it to fixed role strings.
 * At most one predicate is true, and all are false when the author is missing or the role is
 * unknown.
 */
package com.martiansoftware.openai.chatgpt.types;

/**
 * Tells what kind of message a message is from its author's role.
 */
public class MessageType {

  private static final String ROLE_SYSTEM = "system";
  private static final String ROLE_USER = "user";
  private static final String ROLE_ASSISTANT = "assistant";
  private static final String ROLE_TOOL = "tool";

  private final String role;

  MessageType(Message message) {
    // A null author leaves role null, which every equals check below rejects.
    role = (message.author() == null) ? null : message.author().role();
  }

  public boolean isUser() {
    return ROLE_USER.equals(role);
  }

  public boolean isAssistant() {
    return ROLE_ASSISTANT.equals(role);
  }

  public boolean isSystem() {
    return ROLE_SYSTEM.equals(role);
  }

  public boolean isTool() {
    return ROLE_TOOL.equals(role);
  }
}
