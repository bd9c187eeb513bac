/*
 * An immutable AutoValue record of one log upload request, holding the log source, the request and
 * response times in milliseconds, client info, the event list, a token and a QoS tier. Instances
 * come only from newBuilder. Outside the package, the source is set through the int overload and
 * the token through withToken, because the nullable setters behind them are package-private.
 */
package api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

@AutoValue
public abstract class LogRequest {
  @Nullable
  public abstract Integer getLogSource();

  public abstract long getRequestTimeMs();

  public abstract long getResponseTimeMs();

  @Nullable
  public abstract ClientInfo getClientInfo();

  /**
   * The Firebase encoders annotation writes this list under the singular key "logEvent", not a
   * name taken from the getter.
   */
  @Nullable
  @Encodable.Field(name = "logEvent")
  public abstract List<ConfigEntry> getLogEvents();

  @Nullable
  public abstract String getToken();

  @Nullable
  public abstract QosTier getQosTier();

  @NonNull
  public static Builder newBuilder() {
    return new AutoValue_LogRequest.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    @NonNull
    public abstract Builder setClientInfo(@Nullable ClientInfo value);

    @NonNull
    public abstract Builder setLogEvents(@Nullable List<ConfigEntry> value);

    @NonNull
    abstract Builder setLogSource(@Nullable Integer value);

    @NonNull
    abstract Builder setToken(@Nullable String value);

    @NonNull
    public abstract Builder setQosTier(@Nullable QosTier value);

    @NonNull
    public abstract Builder setRequestTimeMs(long value);

    @NonNull
    public abstract Builder setResponseTimeMs(long value);

    /**
     * Boxes the primitive and calls the package-private nullable setter, so public callers cannot
     * set a null source.
     */
    @NonNull
    public Builder setLogSource(int logSource) {
      return setLogSource(Integer.valueOf(logSource));
    }

    /**
     * The public route to the package-private token setter; it takes a non-null token.
     */
    @NonNull
    public Builder withToken(@NonNull String token) {
      return setToken(token);
    }

    @NonNull
    public abstract LogRequest build();
  }
}
