package com.obbedex.services.api.network;

/**
 * One request as built from an API method: full url with its query, method, form body ("" when
 * there is none) and the class the reply is read into.
 */
public class ApiRequest {
    private final String url;
    private final String method;
    private final String body;
    private final Class<?> responseType;

    /**
     * Every field is final. RetrofitFactory builds the request once and the executor only reads
     * it.
     */
    public ApiRequest(String url, String method, String body, Class<?> responseType) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.responseType = responseType;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public Class<?> getResponseType() {
        return responseType;
    }
}
