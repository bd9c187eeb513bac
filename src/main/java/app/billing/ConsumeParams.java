package app.billing;

import androidx.annotation.NonNull;

/** Parameters to consume a purchase. */
public final class ConsumeParams {
    private String purchaseToken;

    private ConsumeParams() {
    }


    /**
     * Create a new {@link ConsumeParamsBuilder} to construct a {@link ConsumeParams} object.
     */
    @NonNull
    public static ConsumeParamsBuilder newBuilder() {
        return new ConsumeParamsBuilder();
    }

    /**
     * The purchase token to be consumed.
     *
     * @return the purchase token.
     */
    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Builder for {@link ConsumeParams}. */
    public static final class ConsumeParamsBuilder {
        private String purchaseToken;

        private ConsumeParamsBuilder() {
        }

        /** Sets the purchase token to be consumed. */
        @NonNull
        public ConsumeParamsBuilder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Creates a new {@link ConsumeParams} from this builder.
         *
         * @return a new {@link ConsumeParams} instance.
         */
        @NonNull
        public ConsumeParams build() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeParams params = new ConsumeParams();
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}
