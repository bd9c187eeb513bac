package app.billing;

import androidx.annotation.NonNull;

/** Parameters to query purchased items. */
public final class QueryParams {
    /** The product type to query. */
    private final String productType;

    private QueryParams(QueryParamsBuilder builder) {
        this.productType = QueryParamsBuilder.readProductType(builder);
    }

    /**
     * Create a new {@link QueryParamsBuilder} to construct a {@link QueryParams} object.
     */
    @NonNull
    public static QueryParamsBuilder newBuilder() {
        return new QueryParamsBuilder();
    }

    /**
     * The product type to query.
     *
     * @return the product type.
     */
    @NonNull
    public final String getProductType() {
        return this.productType;
    }

    /** Builder for {@link QueryParams}. */
    public static class QueryParamsBuilder {
        private String productType;

        private QueryParamsBuilder() {
        }

        /**
         * Sets the product type to query.
         *
         * @return current builder.
         */
        @NonNull
        public QueryParamsBuilder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Creates a new {@link QueryParams} object from current builder.
         *
         * @return a new {@link QueryParams} object with current builder settings.
         */
        @NonNull
        public QueryParams build() {
            if(productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new QueryParams(this);
        }

        private static String readProductType(QueryParamsBuilder builder) {
            return builder.productType;
        }
    }
}
