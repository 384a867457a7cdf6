package com.martiansoftware.openai.chatgpt.types;

import java.time.Instant;

///  a base class for anything that can be optionally time stamped
///
public class Timestamped {
  private Double create_time;
  private Double update_time;

  public Instant created() {
    return rawCreated();
  }

  public Instant updated() {
    return rawUpdated();
  }

  public Instant rawCreated() {
    // Seconds are truncated toward zero, dropping fractions; example 1.9 becomes second 1.
    return (create_time == null) ? null : Instant.ofEpochSecond(create_time.longValue());
  }

  public Instant rawUpdated() {
    return (update_time == null) ? null : Instant.ofEpochSecond(update_time.longValue());
  }

}
