/*
 * The Builder collects key/value pairs, and build() copies them into a new map, so later puts on
 * the same builder do not change params already built.
 */
package com.belrolin.mvp.data.network.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Body or query parameters of a request.
 */
public final class RequestParams {

    public final Map<String, Object> params;

    private RequestParams(Map<String, Object> params) {
        this.params = params;
    }

    public static final class Builder {
        private final Map<String, Object> params = new HashMap<>();

        public Builder put(String key, Object value) {
            // A repeated key replaces the earlier value.
            params.put(key, value);
            return this;
        }

        public RequestParams build() {
            return new RequestParams(new HashMap<>(params));
        }
    }
}
