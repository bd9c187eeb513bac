/*
 * Wraps an optional product id as an immutable value; create() builds the ProductDataImpl behind
 * it.
 */
package event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ProductData {
  @Nullable
  public abstract Integer getProductId();

  public static ProductData create(@Nullable Integer productId) {
    return new ProductDataImpl(productId);
  }
}
