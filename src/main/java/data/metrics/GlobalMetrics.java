/*
 * Immutable wrapper around one StorageMetrics value, encoded as Protobuf field 1 and made through
 * a Builder whose build passes on whatever was set, null by default.
 */
package data.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

public final class GlobalMetrics {
  private static final GlobalMetrics DEFAULT = builder().build();
  private final StorageMetrics storageMetrics;

  GlobalMetrics(StorageMetrics storageMetrics) {
    this.storageMetrics = storageMetrics;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Encodable.Field(name = "storageMetrics")
  @Protobuf(tag = 1)
  public StorageMetrics getStorageMetrics() {
    return storageMetrics;
  }

  public static final class Builder {
    private StorageMetrics storageMetrics = null;

    Builder() {
    }

    public GlobalMetrics build() {
      return new GlobalMetrics(storageMetrics);
    }

    /**
     * Calling it again replaces the earlier value, and build takes the last one.
     */
    public Builder setStorageMetrics(StorageMetrics storageMetrics) {
      this.storageMetrics = storageMetrics;
      return this;
    }
  }
}
