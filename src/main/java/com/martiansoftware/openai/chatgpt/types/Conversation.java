/*
 * Holds one conversation as a map from node id to entry, where each entry links to its parent id
 * and child ids and may carry a message. current_node marks the last node of the active branch,
 * and messages() walks parent links from it back to the root. Creation and update times come from
 * the messages on that branch when any have times, else from the stored timestamps. Ordering
 * relies on those derived times, then on the title, then on the id.
 */
package com.martiansoftware.openai.chatgpt.types;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class Conversation extends Timestamped implements Comparable<Conversation> {

  private String title;
  /**
   * The key is a node id. Message lookups by id below assume a message's id is its node key.
   */
  private Map<String, MappingEntry> mapping;

  private String current_node;
  private String conversation_id;
  private boolean is_archived;

  /// starting with the current mapping entry, walk the tree
  /// back to the root, collecting up all messages
  ///
  public List<Message> messages() {
    List<Message> result = new ArrayList<>();

    // Each parent id reached must be a key in mapping. The loop ends at the root, whose parent is
    // null. A null current_node gives an empty list.
    for (String nodeId = this.current_node;
         nodeId != null;
         nodeId = mapping.get(nodeId).parent()) {
      var entry = mapping.get(nodeId);
      if (entry.message() != null) result.add(entry.message());
    }

    // The walk collects newest first. Example: C→B→A is gathered as [C, B, A] and returned as [A,
    // B, C].
    Collections.reverse(result);
    return result;
  }

  public String conversationId() {
    return conversation_id;
  }

  public Message message(String messageId) {
    if ((messageId == null) || (mapping == null)) return null;

    var entry = mapping.get(messageId);
    return (entry == null) ? null : entry.message();
  }

  public Message parentMessage(String messageId) {
    if ((messageId == null) || (mapping == null)) return null;
    var mapEntry = mapping.get(messageId);
    return (mapEntry == null) ? null : message(mapEntry.parent());
  }

  /**
   * Children are found two ways: by the entry's own child-id list and by scanning every entry
   * whose parent is messageId. distinct() drops repeats when both routes find the same message.
   * Entries without a message are skipped.
   */
  public Stream<Message> children(String messageId) {
    if ((messageId == null) || (mapping == null)) return Stream.empty();
    var sourceEntry = mapping.get(messageId);

    Stream<Message> result = Stream.empty();

    if (sourceEntry != null) {
      result = Arrays
        .stream(sourceEntry.children())
        .map(this::message)
        .filter(Objects::nonNull);
    }

    return Stream
      .concat(
        result,
        mapping.values().stream()
          .filter(mappingEntry -> messageId.equals(mappingEntry.parent()))
          .map(MappingEntry::message)
          .filter(Objects::nonNull))
      .distinct();
  }

  /**
   * Each call walks the active branch, so created() and updated() cost time linear in its length.
   * compareTo calls created() twice per comparison.
   */
  @Override
  public Instant created() {
    return earliestMessageTime().orElse(rawCreated());
  }

  @Override
  public Instant updated() {
    return latestMessageTime().orElse(rawUpdated());
  }

  public Optional<Instant> earliestMessageTime() {
    return messages().stream()
      .map(Message::created)
      .filter(Objects::nonNull)
      .min(Comparator.naturalOrder());
  }

  public Optional<Instant> latestMessageTime() {
    return messages().stream()
      .map(Message::created)
      .filter(Objects::nonNull)
      .max(Comparator.naturalOrder());
  }

  @Override
  public int compareTo(Conversation o) {
    // Equal ids compare as 0 before any other field is read, so conversation_id must be non-null.
    // Otherwise the order is by creation time with null first, then title, then id.
    if (conversation_id.equals(o.conversation_id)) return 0;

    int cmp = compareNullable(created(), o.created());
    if (cmp != 0) return cmp;

    cmp = title().compareTo(o.title());
    if (cmp != 0) return cmp;

    return conversation_id.compareTo(o.conversation_id);
  }

  /**
   * Nulls sort before any value. Two nulls, or the same instance, compare as 0.
   */
  private static <T extends Comparable<T>> int compareNullable(T a, T b) {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    return a.compareTo(b);
  }

  public String title() {
    String result = (title == null) ? "" : title;
    result = result.trim();
    // Example: a null title, or "  new chat ", becomes "New Chat " followed by the conversation
    // id, so untitled conversations stay distinct.
    if (result.isEmpty() || result.equalsIgnoreCase("New Chat")) {
      result = "New Chat " + conversation_id;
    }
    return result;
  }

  public boolean isArchived() {
    return is_archived;
  }

  public String url() {
    return "https://chat.openai.com/c/" + conversationId();
  }
}
