/*
 * Immutable start and end time in milliseconds, with start as Protobuf field 1 and end as field 2
 * even though the end getter comes first.
 */
package data.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeWindow {
  private static final TimeWindow DEFAULT = builder().build();
  private final long startMs;
  private final long endMs;

  TimeWindow(long startMs, long endMs) {
    this.startMs = startMs;
    this.endMs = endMs;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Protobuf(tag = 2)
  public long getEndMs() {
    return endMs;
  }

  @Protobuf(tag = 1)
  public long getStartMs() {
    return startMs;
  }

  public static final class Builder {
    private long startMs = 0L;
    private long endMs = 0L;

    Builder() {
    }

    /**
     * build accepts any pair, including a start after the end, and unset values stay 0.
     */
    public TimeWindow build() {
      return new TimeWindow(startMs, endMs);
    }

    public Builder setEndMs(long endMs) {
      this.endMs = endMs;
      return this;
    }

    public Builder setStartMs(long startMs) {
      this.startMs = startMs;
      return this;
    }
  }
}
