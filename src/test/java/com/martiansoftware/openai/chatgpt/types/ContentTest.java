/*
 * Parses small Content JSON fragments with Gson and checks the values that Content derives from
 * them: joined text, content kind, multimodal parts, thoughts and Markdown, which depends on
 * content_type.
 */
package com.martiansoftware.openai.chatgpt.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import org.junit.jupiter.api.Test;

class ContentTest {

  /**
   * Joined text and some Markdown use the platform separator. Newlines that come from the JSON
   * itself stay "\n".
   */
  private static final String N = System.lineSeparator();

  private static Content parse(String json) {
    return new Gson().fromJson(json, Content.class);
  }

  @Test
  void textJoinsStringPartsOrFallsBack() {
    // Trace: " a " is trimmed to "a", the blank part is dropped, the map part is skipped and "b"
    // is kept, which gives "a" + N + "b".
    assertEquals("a" + N + "b",
      parse("{\"parts\": [\" a \", \"  \", {\"content_type\": \"x\"}, \"b\"]}").text());
    // Even though a string part "a" is present, the trimmed text field is what comes back.
    assertEquals("fallback",
      parse("{\"parts\": [{\"content_type\": \"x\"}, \"a\"], \"text\": \" fallback \"}").text());
    // With neither parts nor text, the result is an empty string, not null.
    assertEquals("", parse("{}").text());

    Content code = parse("{\"content_type\": \"code\"}");
    assertTrue(code.isCode());
    assertFalse(code.isText());
    // A missing content_type counts as not text.
    assertFalse(parse("{}").isText());
  }

  @Test
  void multiModalParts() {
    List<MultiModalPart> parts = parse("""
      {"content_type": "multimodal_text", "parts": ["caption",
        {"content_type": "image_asset_pointer", "asset_pointer": "file-service://img"}]}
      """).multiModalParts();
    // A bare string part reports the type "text" and is its own text.
    assertEquals(List.of("text", "caption"), Arrays.asList(parts.get(0).contentType(), parts.get(0).text()));
    assertNull(parts.get(0).assetPointer());
    // A map part without a text key gives "" from text(), not null.
    assertEquals(List.of("image_asset_pointer", "", "file-service://img"),
      Arrays.asList(parts.get(1).contentType(), parts.get(1).text(), parts.get(1).assetPointer()));
  }

  @Test
  void thoughts() {
    Thought[] thoughts = parse("""
      {"content_type": "thoughts", "thoughts": [
        {"summary": "s1", "content": "c1"}, {"summary": "s2", "content": "c2"}]}
      """).thoughts();
    assertEquals(List.of("s1", "c1", "s2", "c2"), List.of(thoughts[0].summary(),
      thoughts[0].content(), thoughts[1].summary(), thoughts[1].content()));
    // A missing thoughts key gives an empty array, not null.
    assertEquals(0, parse("{\"content_type\": \"thoughts\"}").thoughts().length);
  }

  @Test
  void toMarkdownByContentType() {
    // The text block and JSON escapes leave \( \) and \[ \] in the string. These become single and
    // double dollar signs, and the JSON "\n" passes through unchanged.
    assertEquals("Area $\\pi r^2$ is\n$$x = 1$$", parse("""
      {"content_type": "text", "parts": ["Area \\\\(\\\\pi r^2\\\\) is\\n\\\\[x = 1\\\\]"]}
      """).toMarkdownDELETEME());
    // An unrecognised language still gets a shell-tagged fence.
    assertEquals("```shell" + N + "ls" + N + "```",
      parse("{\"content_type\": \"code\", \"language\": \"unknown\", \"text\": \"ls\"}")
        .toMarkdownDELETEME());
    // Each line of the quoted text is prefixed with "> ", and three separators follow.
    assertEquals("From [https://q.example](https://q.example):" + N + "> l1" + N + "> l2" + N + N + N,
      parse("{\"content_type\": \"tether_quote\", \"url\": \"https://q.example\", \"text\": \"l1\\nl2\"}")
        .toMarkdownDELETEME());
    assertNull(parse("{\"content_type\": \"tether_browsing_display\"}").toMarkdownDELETEME());
    // execution_output text comes back trimmed.
    assertEquals("out",
      parse("{\"content_type\": \"execution_output\", \"text\": \" out \"}").toMarkdownDELETEME());
  }
}
