/*
 * Holds a single non-null name as an immutable value created through of(), with equality and
 * hashing based only on that name, so instances built from equal strings compare equal.
 */
package event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Encoding {

  private final String name;

  private Encoding(@NonNull String name) {
    if (name == null) {
      throw new NullPointerException("name is null");
    }
    this.name = name;
  }

  public static Encoding of(@NonNull String name) {
    return new Encoding(name);
  }

  public String getName() {
    return this.name;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Encoding)) {
      return false;
    }
    Encoding that = (Encoding) o;
    return this.name.equals(that.name);
  }

  @Override
  public int hashCode() {
    // The hash is 1 times 1000003, xor the name's hash; for example, a name hash of 0 gives
    // 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    return h$;
  }

  @Override
  @NonNull
  public String toString() {
    return "Encoding{"
        + "name=\"" + name + "\""
        + "}";
  }
}
