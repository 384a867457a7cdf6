/*
 * Models one chat message: its author, content, metadata and recipient, plus a back-link to its
 * conversation that is set from outside. Metadata adds nested types for canvas documents,
 * citations and content references, and each reference can carry sources, images and products.
 * Array getters return an empty array when the field is absent. citations() filters and sorts the
 * raw citation list before returning it.
 */
package com.martiansoftware.openai.chatgpt.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Message extends Timestamped {

  private String id;
  private Author author;
  private Content content;
  private Metadata metadata;
  private String recipient;
  /**
   * conversation and conversationId have separate setters, and nothing here keeps them in step.
   */
  private Conversation conversation;
  private String conversationId;

  public void setConversationId(String id) {
    conversationId = id;
  }

  public String conversationId() {
    return conversationId;
  }

  public void setConversation(Conversation conversation) {
    this.conversation = conversation;
  }

  public Conversation getConversation() {
    return conversation;
  }

  /**
   * Requires content to be non-null.
   */
  public String text() {
    return content.text();
  }

  public Author author() {
    return author;
  }
  public String id() {
    return id;
  }
  public Content content() {
    return content;
  }

  public Metadata metadata() {
    // The empty Metadata is created once and kept, so every later call returns the same instance
    // and callers never get null.
    if (metadata == null) metadata = new Metadata();
    return metadata;
  }

  public String recipient() {
    return recipient;
  }

  /**
   * A new MessageType is built on every call.
   */
  public MessageType messageType() {
    return new MessageType(this);
  }

  /**
   * Holds canvas document details: an id, a type, a title, and the version plus from_version
   * numbers. Both versions are primitive longs, so an absent value reads as 0.
   */
  public static class CanvasMeta {
    private String textdoc_id;
    private String textdoc_type;
    private long version;
    private long from_version;
    private String title;

    @Override
    public String toString() {
      return "CanvasMeta{" +
        "textdoc_id=" + textdoc_id +
        ", textdoc_type=" + textdoc_type +
        ", version=" + version +
        ", from_version=" + from_version +
        ", title=" + title +
        '}';
    }

    public String textdocId() {
      return textdoc_id;
    }

    public String textdocType() {
      return textdoc_type;
    }

    public long version() {
      return version;
    }

    public String title() {
      return title;
    }

    public long fromVersion() {
      return from_version;
    }
  }

  /**
   * Field names follow the snake_case keys of the incoming data. The boolean flags read false when
   * absent.
   */
  public static class Metadata {

    private String model_slug;
    private String parent_id;
    private boolean is_visually_hidden_from_conversation;
    private CanvasMeta canvas;
    private ContentReference[] content_references;
    private Citation[] citations;
    private String real_author_type;
    private String tool_invoked_message;
    private String tool_invoking_message;
    private String async_task_title;
    private String image_gen_title;
    private String async_task_original_message_id;
    private String response_message_id;
    private boolean is_async_task_result_message;
    private Object[] search_result_groups;
    private Object[] image_results;

    public String modelSlug() {
      return model_slug;
    }

    public String parentId() {
      return parent_id;
    }

    public boolean isVisuallyHiddenFromConversation() {
      return is_visually_hidden_from_conversation;
    }

    public String toolInvokedMessage() {
      return tool_invoked_message;
    }

    public String toolInvokingMessage() {
      return tool_invoking_message;
    }

    public String realAuthorType() {
      return real_author_type;
    }

    public String asyncTaskTitle() {
      return async_task_title;
    }

    public String imageGenTitle() {
      return image_gen_title;
    }

    public String asyncTaskOriginalMessageId() {
      return async_task_original_message_id;
    }

    public String responseMessageId() {
      return response_message_id;
    }

    public boolean isAsyncTaskResultMessage() {
      return is_async_task_result_message;
    }

    public CanvasMeta canvasMeta() {
      return canvas;
    }

    /**
     * Returns an empty array in place of null, so callers can loop without a null check.
     */
    public ContentReference[] contentReferences() {
      return (content_references == null) ? new ContentReference[0] : content_references;
    }

    public boolean hasSearchResultGroups() {
      return (search_result_groups != null) && (search_result_groups.length > 0);
    }

    public boolean hasImageResults() {
      return (image_results != null) && (image_results.length > 0);
    }

    /**
     * Returns a new mutable empty list when there are no citations. Otherwise the result of
     * toList() is unmodifiable. The metadata check must stay before the url() check, because url()
     * reads metadata directly.
     */
    public List<Citation> citations() {
      if ((citations == null) || (citations.length == 0)) return new ArrayList<>();

      // Keeps citations with a nonzero, non-inverted range and metadata with a url, sorted by
      // start index. Example: ranges (0,0) and (5,3) are dropped.
      return Arrays.stream(citations)
        .filter(c -> (c.startIdx() != 0) || (c.endIdx() != 0))
        .filter(c -> c.startIdx() <= c.endIdx())
        .filter(c -> c.metadata != null)
        .filter(c -> !c.url().isEmpty())
        .sorted((a, b) -> Integer.compare(a.start_ix, b.start_ix))
        .toList();
    }

    public static class Citation {

      private int start_ix;
      private int end_ix;
      private String citation_format_type;
      private CitationMetadata metadata;
      private String invalid_reason;

      public String citationFormatType() {
        return citation_format_type;
      }

      public int startIdx() {
        return start_ix;
      }

      public int endIdx() {
        return end_ix;
      }

      /**
       * Both title() and url() read metadata without a null check, so they need a Citation whose
       * metadata is set. citations() only returns such citations.
       */
      public String title() {
        return (metadata.title == null) ? "" : metadata.title;
      }

      public String url() {
        return (metadata.url == null) ? "" : metadata.url;
      }

      public String invalidReason() {
        return invalid_reason;
      }

      public static class CitationMetadata {
        private String type;
        private String title;
        private String url;
        private String text;
        private Extra extra;

        public static class Extra {
          private int cited_message_index;
          private String evidence_text;
        }
      }
    }
  }

  /**
   * Describes a span of message text tied to a source, image set or product list. The TYPE_
   * constants are the values type() is compared against.
   */
  public static class ContentReference {

    public static final String TYPE_WEBPAGE = "webpage";
    public static final String TYPE_HIDDEN = "hidden";
    public static final String TYPE_TLDR = "tldr";
    public static final String TYPE_SOURCES_FOOTNOTE = "sources_footnote";
    public static final String TYPE_BUSINESSES_MAP = "businesses_map";
    public static final String TYPE_ATTRIBUTION = "attribution";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_GROUPED_WEBPAGES = "grouped_webpages";
    public static final String TYPE_GROUPED_WEBPAGES_MODEL_PREDICTED_FALLBACK = "grouped_webpages_model_predicted_fallback";
    public static final String TYPE_ENTITY = "entity";
    public static final String TYPE_MAP = "map";
    public static final String TYPE_PRODUCT = "product";
    public static final String TYPE_PRODUCTS = "products";
    public static final String TYPE_PRODUCT_ENTITY = "product_entity";
    public static final String TYPE_IMAGE_V2 = "image_v2";
    public static final String TYPE_IMAGE_GROUP = "image_group";
    public static final String TYPE_IMAGE_INLINE = "image_inline";

    private String matched_text;
    /**
     * The indexes are boxed so that an absent index can be told apart from 0.
     */
    private Integer start_idx;
    private Integer end_idx;
    private String alt;
    private String url;
    private String type;
    private String invalid_reason;
    private String prompt_text;
    private Metadata metadata;
    private Source[] sources;
    private ImageRef[] images;
    private Product[] products;

    public String matchedText() { return matched_text; }
    /**
     * Example: (4, 9) and (4, 4) have a range, while (9, 4) or a missing end do not.
     */
    public boolean hasRange() {
      return (start_idx != null) && (end_idx != null) && (start_idx <= end_idx);
    }
    /**
     * Missing indexes read as 0, so check hasRange() first to tell a real 0 apart from an absent
     * index.
     */
    public int startIdx() { return (start_idx == null) ? 0 : start_idx; }
    public int endIdx() { return (end_idx == null) ? 0 : end_idx; }
    public String alt() { return alt; }
    public String type() { return type; }
    public String url() { return url; }
    public String invalidReason() { return invalid_reason; }
    public String promptText() { return prompt_text; }
    public Metadata metadata() { return metadata; }
    public Source[] sources() { return (sources == null) ? new Source[0] : sources; }
    public ImageRef[] images() { return (images == null) ? new ImageRef[0] : images; }
    public Product[] products() { return (products == null) ? new Product[0] : products; }

    /**
     * True only for the image_v2 or image_group types with at least one image. Other image types,
     * such as image_inline, return false.
     */
    public boolean isImageGallery() {
      return ((TYPE_IMAGE_V2.equals(type()) || (TYPE_IMAGE_GROUP.equals(type())))
                && (images().length > 0));
    }

    /**
     * Only the plural "products" type counts. A reference of type "product" returns false even
     * when it has products.
     */
    public boolean hasProducts() {
      return TYPE_PRODUCTS.equals(type()) && (products().length > 0);
    }

    public static class Metadata {
      private String type;
      private String title;
      private String url;
      private String text;
      private String pub_date;
      public String type() { return type; }
      public String title() { return title; }
      public String url() { return url; }
      public String text() { return text; }
      public String pubDate() { return pub_date; }      
    }

    public static class Source {
      private String title;
      private String url;
      private String attribution;
      public String title() { return title; }
      public String url() { return url; }
      public String attribution() { return attribution; }
    }

    public static class ImageRef {
      private ImageResult image_result;
      public ImageResult imageResult() { return image_result; }
    }

    public static class ImageResult {
      private String content_url;
      private String thumbnail_url;
      private String title;
      private String url;
      private String attribution;

      public String contentUrl() { return content_url; }
      public String thumbnailUrl() { return thumbnail_url; }
      public String title() { return title; }
      public String url() { return url; }
      public String attribution() { return attribution; }
    }

    public static class Product {
      private String title;
      private String url;
      private String price;
      private String featured_tag;
      private String merchants;
      /**
       * rating and num_reviews are boxed and may be null when absent.
       */
      private Double rating;
      private Integer num_reviews;
      private String[] image_urls;
      private Offer[] offers;

      public String title() { return title; }
      public String url() { return url; }
      public String price() { return price; }
      public String featuredTag() { return featured_tag; }
      public String merchants() { return merchants; }
      public Double rating() { return rating; }
      public Integer numReviews() { return num_reviews; }
      /**
       * Both array getters return empty arrays in place of null.
       */
      public String[] imageUrls() { return (image_urls == null) ? new String[0] : image_urls; }
      public Offer[] offers() { return (offers == null) ? new Offer[0] : offers; }
    }

    public static class Offer {
      private String merchant_name;
      private String price;
      private String product_name;
      private String url;
      public String merchantName() { return merchant_name; }
      public String price() { return price; }
      public String productName() { return product_name; }
      public String url() { return url; }
    }
  }

}
