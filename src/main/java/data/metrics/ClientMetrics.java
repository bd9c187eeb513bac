/*
 * Immutable metrics message holding a time window, per-log-source metrics, global metrics and an
 * app version, made through a Builder and encoded with ProtoEncoder. The Protobuf tags on the
 * getters fix the field numbers 1 to 4. The Builder starts with a null window, null global
 * metrics, an empty list and an empty version string, and build wraps the list read-only.
 */
package data.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import proto.ProtoEncoder;

public final class ClientMetrics {
  private static final ClientMetrics DEFAULT = builder().build();
  private final TimeWindow window;
  private final List<LogSourceMetrics> logSourceMetrics;
  private final GlobalMetrics globalMetrics;
  private final String appVersion;

  ClientMetrics(TimeWindow window, List<LogSourceMetrics> logSourceMetrics,
      GlobalMetrics globalMetrics, String appVersion) {
    this.window = window;
    this.logSourceMetrics = logSourceMetrics;
    this.globalMetrics = globalMetrics;
    this.appVersion = appVersion;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The app version has a Protobuf tag but no Encodable.Field name, unlike the other three
   * getters.
   */
  @Protobuf(tag = 4)
  public String getAppVersion() {
    return appVersion;
  }

  @Encodable.Field(name = "globalMetrics")
  @Protobuf(tag = 3)
  public GlobalMetrics getGlobalMetrics() {
    return globalMetrics;
  }

  @Encodable.Field(name = "logSourceMetrics")
  @Protobuf(tag = 2)
  public List<LogSourceMetrics> getLogSourceMetrics() {
    return logSourceMetrics;
  }

  @Encodable.Field(name = "window")
  @Protobuf(tag = 1)
  public TimeWindow getWindow() {
    return window;
  }

  /**
   * Encode this message to protocol buffer format.
   *
   * @return Protocol buffer format as byte array.
   */
  public byte[] toByteArray() {
    return ProtoEncoder.encode(this);
  }

  public static final class Builder {
    private TimeWindow window = null;
    private List<LogSourceMetrics> logSourceMetrics = new ArrayList<LogSourceMetrics>();
    private GlobalMetrics globalMetrics = null;
    private String appVersion = "";

    Builder() {
    }

    public Builder addLogSourceMetrics(LogSourceMetrics logSourceMetrics) {
      this.logSourceMetrics.add(logSourceMetrics);
      return this;
    }

    public ClientMetrics build() {
      // The list is wrapped, not copied, so entries added through the same builder after build
      // still show in the built object's list.
      return new ClientMetrics(window, Collections.unmodifiableList(logSourceMetrics),
          globalMetrics, appVersion);
    }

    public Builder setAppVersion(String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder setGlobalMetrics(GlobalMetrics globalMetrics) {
      this.globalMetrics = globalMetrics;
      return this;
    }

    public Builder setWindow(TimeWindow window) {
      this.window = window;
      return this;
    }
  }
}
