/*
 * Immutable pair of used and free byte counts as Protobuf fields 1 and 2, made through a Builder
 * where each count starts at 0 and stays 0 unless set.
 */
package data.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class StorageMetrics {
  private static final StorageMetrics DEFAULT = builder().build();
  private final long usedBytes;
  private final long freeBytes;

  StorageMetrics(long usedBytes, long freeBytes) {
    this.usedBytes = usedBytes;
    this.freeBytes = freeBytes;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Protobuf(tag = 1)
  public long getUsedBytes() {
    return usedBytes;
  }

  @Protobuf(tag = 2)
  public long getFreeBytes() {
    return freeBytes;
  }

  public static final class Builder {
    private long usedBytes = 0L;
    private long freeBytes = 0L;

    Builder() {
    }

    /**
     * The setters may be called in any order or repeatedly, and build copies their last values
     * into a new object.
     */
    public StorageMetrics build() {
      return new StorageMetrics(usedBytes, freeBytes);
    }

    public Builder setUsedBytes(long usedBytes) {
      this.usedBytes = usedBytes;
      return this;
    }

    public Builder setFreeBytes(long freeBytes) {
      this.freeBytes = freeBytes;
      return this;
    }
  }
}
