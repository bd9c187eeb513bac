/*
 * Pairs a log source name with its list of dropped log events as Protobuf fields 1 and 2, made
 * through a Builder that starts from an empty name and an empty list.
 */
package data.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents metrics for a log source.
 */
public final class LogSourceMetrics {
  private static final LogSourceMetrics DEFAULT = builder().build();
  private final String logSource;
  private final List<DroppedLogEvent> logEventDropped;

  LogSourceMetrics(String logSource, List<DroppedLogEvent> logEventDropped) {
    this.logSource = logSource;
    this.logEventDropped = logEventDropped;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Encodable.Field(name = "logEventDropped")
  @Protobuf(tag = 2)
  public List<DroppedLogEvent> getLogEventDropped() {
    return logEventDropped;
  }

  @Protobuf(tag = 1)
  public String getLogSource() {
    return logSource;
  }

  public static final class Builder {
    private String logSource = "";
    private List<DroppedLogEvent> logEventDropped = new ArrayList<DroppedLogEvent>();

    Builder() {
    }

    public LogSourceMetrics build() {
      return new LogSourceMetrics(logSource, Collections.unmodifiableList(logEventDropped));
    }

    /**
     * This replaces the builder's list with the caller's list, and build wraps it read-only
     * without copying, so later changes to that list show through the built object. A null list
     * makes build throw NullPointerException.
     */
    public Builder setLogEventDropped(List<DroppedLogEvent> logEventDropped) {
      this.logEventDropped = logEventDropped;
      return this;
    }

    public Builder setLogSource(String logSource) {
      this.logSource = logSource;
      return this;
    }
  }
}
