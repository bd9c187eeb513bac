/*
 * Describes an immutable event carrying a payload, a priority, an optional code and optional
 * product data, with EventImpl behind both factories.
 */
package event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {
  @Nullable public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();

  @Nullable
  public abstract ProductData getProductData();

  /**
   * Both factories leave the code null and use Priority.DEFAULT.
   */
  public static <T> Event<T> create(T payload) {
    return new EventImpl<>(null, payload, Priority.DEFAULT, null);
  }

  public static <T> Event<T> createWithProductData(T payload, @Nullable ProductData productData) {
    return new EventImpl<>(null, payload, Priority.DEFAULT, productData);
  }
}
