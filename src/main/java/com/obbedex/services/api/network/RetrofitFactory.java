/*
 * Builds, through a dynamic proxy, the object behind an API interface. Each call on it turns the
 * method's annotations and arguments into an ApiRequest and returns an Observable, which sends it
 * through the shared RequestExecutor only when subscribed. The Builder supplies the base url and
 * the executor that every proxy from this factory uses.
 */
package com.obbedex.services.api.network;

import com.obbedex.services.api.annotation.Body;
import com.obbedex.services.api.annotation.Form;
import com.obbedex.services.api.annotation.GET;
import com.obbedex.services.api.annotation.POST;
import com.obbedex.services.api.annotation.Path;
import com.obbedex.services.api.annotation.Query;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * Turns an API interface into an object whose every call returns an Observable of the request the
 * method's annotations describe: the path from @GET or @POST relative to the base url, @Query
 * values in the url, @Form values in the body, each URL-encoded unless marked encoded. Null values
 * are left out.
 */
public class RetrofitFactory {
    private final String baseUrl;
    private final RequestExecutor client;

    private RetrofitFactory(String baseUrl, RequestExecutor client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> apiClass) {
        ApiValidator.checkApiInterface(apiClass);
        return (T) Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Methods declared by Object, such as toString, hashCode and equals, run
                        // on the handler itself and build no request.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // A new request per call, built from that call's arguments.
                        return new Observable<Object>(buildRequest(method, args), client);
                    }
                });
    }

    private ApiRequest buildRequest(Method method, Object[] args) {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        // True when both annotations or neither are present.
        if ((get == null) == (post == null)) {
            throw new IllegalArgumentException(method.getName() + " needs exactly one of @GET and @POST");
        }
        String httpMethod = (get != null) ? "GET" : "POST";
        String path = (get != null) ? get.value() : post.value();
        StringBuilder query = new StringBuilder();
        StringBuilder form = new StringBuilder();
        String body = null;

        Annotation[][] annotations = method.getParameterAnnotations();
        // A method without parameters has no annotation rows, so a null args array is never read.
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            // A null argument adds nothing: no pair, no body, and its {name} stays in the path as
            // written.
            if (arg == null) {
                continue;
            }
            String value = String.valueOf(arg);
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Query) {
                    Query q = (Query) annotation;
                    appendPair(query, q.value(), value, q.encoded());
                } else if (annotation instanceof Form) {
                    Form f = (Form) annotation;
                    appendPair(form, f.value(), value, f.encoded());
                } else if (annotation instanceof Path) {
                    Path p = (Path) annotation;
                    // URLEncoder writes a space as +, which a path does not read as a space; a
                    // literal + has already become %2B, so only spaces turn into %20, e.g. "a b"
                    // becomes a%20b.
                    String part = p.encoded() ? value : encode(value).replace("+", "%20");
                    path = path.replace("{" + p.value() + "}", part);
                } else if (annotation instanceof Body) {
                    // The last non-null @Body wins and replaces the whole form body.
                    body = value;
                }
            }
        }

        String url = baseUrl + path;
        if (query.length() > 0) {
            // A path that already holds a query gets the new pairs after &, e.g. list?x=1 with
            // page 2 gives list?x=1&page=2.
            url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        // The body is "" when there is neither a @Body nor any @Form value.
        return new ApiRequest(url, httpMethod, body != null ? body : form.toString(), responseType(method));
    }

    private static void appendPair(StringBuilder out, String name, String value, boolean encoded) {
        // A separator only between pairs: a=1, then a=1&b=2.
        if (out.length() > 0) {
            out.append('&');
        }
        // The name is encoded even when the value is marked encoded.
        out.append(encode(name)).append('=').append(encoded ? value : encode(value));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> responseType(Method method) {
        // Expects a parameterized return type such as Observable<User>; its first type argument is
        // the class the reply is read into.
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType) {
            // Observable<List<User>> gives List, since a Class cannot carry type arguments.
            type = ((ParameterizedType) type).getRawType();
        }
        return (Class<?>) type;
    }

    public static class Builder {
        private String baseUrl;
        private RequestExecutor client;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder client(RequestExecutor client) {
            this.client = client;
            return this;
        }

        public RetrofitFactory build() {
            return new RetrofitFactory(ApiValidator.requireNonNull(baseUrl, "baseUrl == null"),
                    ApiValidator.requireNonNull(client, "client == null"));
        }
    }
}
