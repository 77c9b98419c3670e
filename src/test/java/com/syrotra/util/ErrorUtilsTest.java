/*
 * Tests of how ErrorUtils turns a throwable into a SyrotraError, with each throwable wrapped in a
 * new ErrorUtils together with a Retrofit instance. The Retrofit instance supplies the Gson
 * converter that parses HTTP error bodies. Network exceptions become base errors with fixed codes
 * or their own messages, and any other failure becomes a Syrotra error with the generic text.
 */
package com.syrotra.util;

import com.syrotra.AppTest;
import com.syrotra.data.SyrotraError;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;

/**
 * Under Robolectric, as Retrofit picks its Android platform when android.os.Build is present.
 */
public class ErrorUtilsTest extends AppTest {

    /**
     * This is the description expected whenever neither a body nor an exception supplies a usable
     * message.
     */
    private static final String GENERIC = "Something went wrong. Please try again";

    /**
     * Only the converter of this Retrofit instance is used, so nothing is ever sent to the base
     * URL.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
            .addConverterFactory(GsonConverterFactory.create()).build();

    private SyrotraError errorOf(Throwable throwable) {
        return new ErrorUtils(throwable, retrofit).getError();
    }

    private static HttpException httpError(String body) {
        // The error response has status 400 and a JSON media type, and the asserts take the error
        // code from the body, not from the HTTP status.
        return new HttpException(Response.error(400, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void anHttpErrorIsTheErrorItsBodyDescribes() {
        // A parsed body supplies the code and description, and the error type is expected to equal
        // SYROTRA_ERROR.
        SyrotraError error = errorOf(httpError("{\"error_code\":4001,\"error_desc\":\"Invalid credentials\",\"error_type\":1008}"));
        assertEquals(4001, error.getError_code());
        assertEquals("Invalid credentials", error.getError_desc());
        assertEquals(ErrorUtils.SYROTRA_ERROR, error.getError_type());

        // A body without a description gets the generic one.
        assertEquals(GENERIC, errorOf(httpError("{\"error_code\":4002}")).getError_desc());

        // A body that is no such object keeps the base error with the generic description.
        error = errorOf(httpError("<html>Bad gateway</html>"));
        // An HTML body fails to parse, so the error stays a base error with the generic
        // description.
        assertEquals(GENERIC, error.getError_desc());
        assertEquals(ErrorUtils.BASE_ERROR, error.getError_type());
    }

    @Test
    public void networkFailuresAreBaseErrors() {
        SyrotraError error = errorOf(new SocketTimeoutException());
        // A timeout gets a fixed code and text whatever the exception's message.
        assertEquals(1006, error.getError_code());
        assertEquals("Connection timed out", error.getError_desc());
        assertEquals(ErrorUtils.BASE_ERROR, error.getError_type());

        // A refused connection shows its own message, and falls back to the generic text when the
        // message is null.
        assertEquals("Connection refused", errorOf(new ConnectException("Connection refused")).getError_desc());
        assertEquals(GENERIC, errorOf(new ConnectException()).getError_desc());

        error = errorOf(new IOException("unexpected end of stream"));
        // Any other IOException gets the fixed no-internet code and text, and its own message is
        // dropped.
        assertEquals(1004, error.getError_code());
        assertEquals("Please Connect me to Internet", error.getError_desc());
        assertEquals(ErrorUtils.BASE_ERROR, error.getError_type());
    }

    @Test
    public void anyOtherFailureIsASyrotraError() {
        SyrotraError error = errorOf(new IllegalStateException("boom"));
        // A failure that is neither HTTP nor IO gets a fixed code, and its message "boom" is
        // replaced by the generic text.
        assertEquals(1005, error.getError_code());
        assertEquals(GENERIC, error.getError_desc());
        assertEquals(ErrorUtils.SYROTRA_ERROR, error.getError_type());
    }
}
