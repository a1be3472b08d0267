/*
 * Plain JUnit test of how RetrofitFactory turns annotated interface methods into ApiRequest
 * objects. The client given to the builder only queues each request instead of sending it, so the
 * test reads the method, URL, body and response type directly.
 */
package com.obbedex.services.api.network;

import static org.junit.Assert.assertEquals;

import com.obbedex.services.api.annotation.Form;
import com.obbedex.services.api.annotation.GET;
import com.obbedex.services.api.annotation.POST;
import com.obbedex.services.api.annotation.Query;
import com.obbedex.services.api.envelope.Envelope;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RetrofitFactoryTest {

    interface Api {
        @GET("a/b")
        Observable<Envelope> get(@Query("k") String k, @Query("gone") String gone, @Query("n") int n);

        @POST("p")
        Observable<Envelope> post(@Query("ci") String ci, @Form("password") String pw, @Form("mobile") String mobile);
    }

    @Test
    public void queryGoesInTheUrlFormInTheBodyEncodedAndNullsLeftOut() throws InterruptedException {
        BlockingQueue<ApiRequest> sent = new ArrayBlockingQueue<>(2);
        // The client lambda queues each request, and poll waits up to five seconds for it.
        Api api = new RetrofitFactory.Builder().baseUrl("http://h/api/").client((r, cb) -> sent.add(r)).build()
                .create(Api.class);
        // "a b&c=d" is encoded as k=a+b%26c%3Dd, the null "gone" query is left out, and 7 is
        // appended as n=7.
        api.get("a b&c=d", null, 7).subscribe(null);
        ApiRequest r = sent.poll(5, TimeUnit.SECONDS);
        // A GET has an empty body, so the joined string ends with a space.
        assertEquals("GET http://h/api/a/b?k=a+b%26c%3Dd&n=7 ", r.getMethod() + " " + r.getUrl() + " " + r.getBody());
        assertEquals(Envelope.class, r.getResponseType());
        // The form field goes in the body, with é percent-encoded as its UTF-8 bytes %C3%A9. The
        // null mobile field is dropped.
        api.post("x", "p&w=1%é", null).subscribe(null);
        r = sent.poll(5, TimeUnit.SECONDS);
        assertEquals("POST http://h/api/p?ci=x password=p%26w%3D1%25%C3%A9",
                r.getMethod() + " " + r.getUrl() + " " + r.getBody());
    }
}
