/*
 * Implements ProductData around a possibly null id, and equals any ProductData whose id matches,
 * with two null ids counting as equal.
 */
package event;

import androidx.annotation.Nullable;

final class ProductDataImpl extends ProductData {
  private final Integer productId;

  ProductDataImpl(@Nullable Integer productId) {
    this.productId = productId;
  }

  @Override
  @Nullable
  public Integer getProductId() {
    return this.productId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProductData) {
      ProductData that = (ProductData) o;
      return (this.productId == null) ? (that.getProductId() == null) : this.productId.equals(that.getProductId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is 1000003 xor the id's hash, or exactly 1000003 when the id is null; for example,
    // id 5 gives 1000003 ^ 5 = 1000006.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (this.productId == null) ? 0 : this.productId.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "ProductData{"
        + "productId=" + productId
        + "}";
  }
}
