/*
 * Reads a JSON response body into one wait duration in milliseconds. parse walks the top-level
 * object, skips the value of every other key and returns at the first nextRequestWaitMillis. When
 * the object ends without that key, it throws IOException.
 */
package api.model;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

@AutoValue
public abstract class WaitResponse {
  public abstract long getWaitMillis();

  static WaitResponse create(long waitMillis) {
    return new AutoValue_WaitResponse(waitMillis);
  }

  @NonNull
  public static WaitResponse parse(@NonNull Reader input) throws IOException {
    JsonReader reader = new JsonReader(input);
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        if (name.equals("nextRequestWaitMillis")) {
          // Accepts the value either as a quoted string such as "5000" or as a bare JSON number.
          if (reader.peek() == JsonToken.STRING) {
            return create(Long.parseLong(reader.nextString()));
          }
          return create(reader.nextLong());
        }
        reader.skipValue();
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      reader.close();
    }
  }
}
