/*
 * Takes one path argument, parses that file with Gson into an array of Conversation, sorts the
 * array by Conversation's own ordering and prints it to standard output as Markdown. Each
 * conversation becomes a heading followed by a line with its created, updated and archived values
 * and then its url. Each of its messages becomes a paragraph with the author's role in bold.
 */
package com.martiansoftware.openai.chatgpt;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import com.google.gson.Gson;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * The library's start: reads a ChatGPT export's conversations.json and prints each conversation,
 * in order, with its messages as Markdown.
 */
public class Example {

  public static void main(String[] args) throws IOException {
    // The file is checked before it is opened, so a bad argument gives the usage text and exit
    // status 1 rather than an exception.
    if ((args.length != 1) || !Files.isRegularFile(Path.of(args[0]))) {
      System.err.println("usage: Example path/to/conversations.json (an existing file)");
      System.exit(1);
    }

    Conversation[] conversations;
    try (Reader in = Files.newBufferedReader(Path.of(args[0]))) {
      conversations = new Gson().fromJson(in, Conversation[].class);
    }
    Arrays.sort(conversations);

    for (Conversation conversation : conversations) {
      System.out.format("# %s%ncreated: %s  updated: %s  archived: %s%n%s%n%n",
        conversation.title(), conversation.created(), conversation.updated(),
        conversation.isArchived(), conversation.url());
      for (Message message : conversation.messages()) {
        String markdown = message.content().toMarkdownDELETEME();
        // A null result means the message is not printed at all, as the tests show for
        // tether_browsing_display content.
        if (markdown != null) {
          System.out.format("**%s**: %s%n%n", message.author().role(), markdown);
        }
      }
    }
  }
}
