/*
 * Builds Message objects and nested types from JSON with Gson and checks the accessors. The tests
 * cover text, author, recipient, time, role-based MessageType, citation filtering and sorting, and
 * ContentReference predicates.
 */
package com.martiansoftware.openai.chatgpt.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.List;

import com.google.gson.Gson;
import org.junit.jupiter.api.Test;

class MessageTest {

  private static Message parse(String json) {
    return new Gson().fromJson(json, Message.class);
  }

  /**
   * This overload parses nested types such as Message.ContentReference directly.
   */
  private static <T> T parse(String json, Class<T> type) {
    return new Gson().fromJson(json, type);
  }

  @Test
  void textAuthorRecipientAndTime() {
    Message message = parse("""
      {"id": "m", "author": {"role": "tool", "name": "browser"}, "recipient": "all",
       "create_time": 1700000000.9, "content": {"content_type": "text", "parts": ["hi"]}}
      """);
    assertEquals("hi", message.text());
    assertEquals("tool", message.author().role());
    assertEquals("all", message.recipient());
    // The fractional part is dropped: 1700000000.9 becomes 1700000000 seconds.
    assertEquals(Instant.ofEpochSecond(1700000000), message.created());
  }

  /**
   * The names of every predicate that is true are concatenated, so the result shows exactly which
   * ones fired, and "" means none did.
   */
  private static String kinds(String json) {
    MessageType type = parse(json).messageType();
    return (type.isUser() ? "user" : "") + (type.isAssistant() ? "assistant" : "")
      + (type.isSystem() ? "system" : "") + (type.isTool() ? "tool" : "");
  }

  @Test
  void messageTypeFollowsTheAuthorsRole() {
    for (String role : List.of("user", "assistant", "system", "tool")) {
      assertEquals(role, kinds("{\"author\": {\"role\": \"" + role + "\"}}"));
    }
    // A message with no author matches no role.
    assertEquals("", kinds("{}"));
  }

  @Test
  void citationsKeepRangedOnesWithAUrlSortedByStart() {
    // The expected result keeps only the citations that have a url and a start below their end. It
    // drops the one without a url, the one without metadata, the empty 0..0 range and the inverted
    // 7..4 range, and orders the rest by start, 3 before 5.
    Message message = parse("""
      {"metadata": {"citations": [
        {"start_ix": 5, "end_ix": 9, "metadata": {"url": "https://b.example"}},
        {"start_ix": 3, "end_ix": 4, "metadata": {"url": "https://a.example"}},
        {"start_ix": 1, "end_ix": 2, "metadata": {"title": "no url"}},
        {"start_ix": 2, "end_ix": 3},
        {"start_ix": 0, "end_ix": 0, "metadata": {"url": "https://zero.example"}},
        {"start_ix": 7, "end_ix": 4, "metadata": {"url": "https://inverted.example"}}]}}
      """);
    assertEquals(List.of("https://a.example", "https://b.example"),
      message.metadata().citations().stream().map(Message.Metadata.Citation::url).toList());
    // Absent metadata still yields a metadata object whose contentReferences array is empty.
    assertEquals(0, parse("{}").metadata().contentReferences().length);
  }

  @Test
  void contentReferencePredicates() {
    Class<Message.ContentReference> type = Message.ContentReference.class;
    // ContentReference uses the start_idx and end_idx keys rather than the citation keys start_ix
    // and end_ix, and hasRange needs both.
    assertTrue(parse("{\"start_idx\": 0, \"end_idx\": 2}", type).hasRange());
    assertFalse(parse("{\"start_idx\": 0}", type).hasRange());

    // image_v2 counts as a gallery only when images is non-empty, and hasProducts likewise needs a
    // non-empty products list.
    assertTrue(parse("{\"type\": \"image_v2\", \"images\": [{}]}", type).isImageGallery());
    assertFalse(parse("{\"type\": \"image_v2\", \"images\": []}", type).isImageGallery());
    assertTrue(parse("{\"type\": \"products\", \"products\": [{}]}", type).hasProducts());
    assertFalse(parse("{\"type\": \"products\"}", type).hasProducts());
  }
}
