/*
 * Declares a single callback that receives an error, which may be null.
 */
package event;

import androidx.annotation.Nullable;

public interface ErrorCallback {
  void onError(@Nullable Exception e);
}
