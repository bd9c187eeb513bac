/*
 * Implements Event as an immutable value. The constructor rejects a null payload or priority with
 * NullPointerException, while the code and the product data may be null. Equality and hashing
 * cover all four fields, and a null code or null product data is equal only to null.
 */
package event;

import androidx.annotation.Nullable;

final class EventImpl<T> extends Event<T> {
  private final Integer code;

  private final T payload;

  private final Priority priority;

  private final ProductData productData;

  EventImpl(@Nullable Integer code, T payload, Priority priority, @Nullable ProductData productData) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
    this.productData = productData;
  }

  @Override
  @Nullable
  public Integer getCode() {
    return this.code;
  }

  @Override
  public T getPayload() {
    return this.payload;
  }

  @Override
  public Priority getPriority() {
    return this.priority;
  }

  @Override
  @Nullable
  public ProductData getProductData() {
    return this.productData;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any Event through its getters, not just EventImpl, so an instance of
    // another Event subclass with the same field values is equal.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
          && this.payload.equals(that.getPayload())
          && this.priority.equals(that.getPriority())
          && ((this.productData == null) ? (that.getProductData() == null) : this.productData.equals(that.getProductData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field folds in as h = (h * 1000003) ^ fieldHash, with null fields counted as 0, in the
    // same order that equals compares them.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (this.code == null) ? 0 : this.code.hashCode();
    h$ *= 1000003;
    h$ ^= this.payload.hashCode();
    h$ *= 1000003;
    h$ ^= this.priority.hashCode();
    h$ *= 1000003;
    h$ ^= (this.productData == null) ? 0 : this.productData.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority + ", "
        + "productData=" + productData
        + "}";
  }
}
