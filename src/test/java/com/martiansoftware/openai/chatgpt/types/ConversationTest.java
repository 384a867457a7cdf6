/*
 * Builds Conversation objects from JSON with Gson and checks how they walk the node tree in
 * mapping. The tests also cover title defaults, created and updated times, and the sort order that
 * Example relies on.
 */
package com.martiansoftware.openai.chatgpt.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import org.junit.jupiter.api.Test;

class ConversationTest {

  // root (no message) -> a -> b -> c (current); a -> x is another branch, and x is not in a's
  // children list, only names a as its parent.
  private static final String TREE = """
    {"conversation_id": "t", "title": "Tree", "create_time": 50, "update_time": 60,
     "current_node": "c",
     "mapping": {
       "root": {"message": null, "parent": null, "children": ["a"]},
       "a": {"message": {"id": "a", "create_time": 200.5}, "parent": "root", "children": ["b"]},
       "b": {"message": {"id": "b"}, "parent": "a", "children": ["c"]},
       "c": {"message": {"id": "c", "create_time": 100.0}, "parent": "b"},
       "x": {"message": {"id": "x", "create_time": 999}, "parent": "a"}
     }}
    """;

  private static Conversation parse(String json) {
    return new Gson().fromJson(json, Conversation.class);
  }

  /**
   * A null createTime is formatted as the JSON literal null, which gives a conversation with no
   * create time.
   */
  private static Conversation conversation(String id, String title, Integer createTime) {
    return parse(String.format("{\"conversation_id\": \"%s\", \"title\": \"%s\", \"create_time\": %s}",
      id, title, createTime));
  }

  private static List<String> ids(List<Message> messages) {
    return messages.stream().map(Message::id).toList();
  }

  @Test
  void messagesFollowTheCurrentNodeFromRootToLeaf() {
    // Only the path ending at current_node is returned, oldest first. The root is left out because
    // its message is null, and the branch node x is left out because it is off that path.
    assertEquals(List.of("a", "b", "c"), ids(parse(TREE).messages()));
  }

  @Test
  void navigatesTheTree() {
    Conversation tree = parse(TREE);
    assertEquals("b", tree.message("b").id());
    assertEquals("a", tree.parentMessage("b").id());
    // x is listed even though a's children array omits it, so children are found through parent
    // links. b comes before x.
    assertEquals(List.of("b", "x"), ids(tree.children("a").toList()));

    assertNull(tree.message(null));
    assertNull(tree.message("nope"));
    assertNull(tree.parentMessage("nope"));
    // a's parent is root, and root holds no message, so the result is null.
    assertNull(tree.parentMessage("a"));
    assertEquals(0, tree.children(null).count());
    assertEquals(0, tree.children("nope").count());
    // c has no children key, and the result is an empty stream, not an error.
    assertEquals(0, tree.children("c").count());
  }

  @Test
  void titleTimesAndOrder() {
    // After trimming, a blank title or any case of "new chat" becomes "New Chat " followed by the
    // conversation id.
    assertEquals("New Chat e", conversation("e", " ", null).title());
    assertEquals("New Chat n", conversation("n", "new chat", null).title());
    assertEquals("New Chat p", conversation("p", " New Chat ", null).title());

    Conversation tree = parse(TREE);
    // The times come from the current path: c's 100.0 is the earliest and a's 200.5 is the latest,
    // truncated to 200. b has no time, and x's 999 is ignored.
    assertEquals(Instant.ofEpochSecond(100), tree.created());
    assertEquals(Instant.ofEpochSecond(200), tree.updated());
    // Without current_node there are no messages, so the conversation-level create_time 50 and
    // update_time 60 are used.
    Conversation empty = parse(TREE.replace("\"current_node\": \"c\",", ""));
    assertEquals(Instant.ofEpochSecond(50), empty.created());
    assertEquals(Instant.ofEpochSecond(60), empty.updated());

    // Expected order: a, with no time, comes first, then b at 1. Among the entries at 2, c (title
    // A) precedes d and e (title B), and d precedes e by id.
    Conversation[] sorted = {
      conversation("e", "B", 2), conversation("d", "B", 2), conversation("c", "A", 2),
      conversation("b", "Z", 1), conversation("a", "Z", null)};
    Arrays.sort(sorted);
    assertEquals(List.of("a", "b", "c", "d", "e"),
      Arrays.stream(sorted).map(Conversation::conversationId).toList());
    // Equal ids compare as 0, even though the titles and times differ.
    assertEquals(0, conversation("s", "A", 1).compareTo(conversation("s", "B", 2)));
  }
}
