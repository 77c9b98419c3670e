/*
 * Turns a request failure into a SyrotraError. HTTP errors are parsed from the response's error
 * body with Retrofit's converter for SyrotraError. IO errors get a code and message chosen by
 * exception subclass, and anything else gets a generic message. Each getError call builds a fresh
 * error and keeps it in the error field. A blank description is replaced with the generic retry
 * message before returning.
 */
package com.syrotra.util;

import android.text.TextUtils;

import com.syrotra.data.SyrotraError;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;

public class ErrorUtils {
    public static final int BASE_ERROR = 1007;
    public static final int SYROTRA_ERROR = 1008;
    Throwable throwable;
    Retrofit retrofit;
    SyrotraError error;

    public ErrorUtils(Throwable throwable, Retrofit retrofit) {
        this.throwable = throwable;
        this.retrofit = retrofit;
    }

    public SyrotraError getError() {
        error = new SyrotraError();
        throwable.printStackTrace();
        // BASE_ERROR is the default type. Only the branch for throwables that are neither HTTP nor
        // IO switches it to SYROTRA_ERROR.
        error.setError_type(BASE_ERROR);

        if (throwable instanceof HttpException) {
            ResponseBody response = ((HttpException) throwable).response().errorBody();
            Converter<ResponseBody, SyrotraError> converter =
                    retrofit.responseBodyConverter(SyrotraError.class, new Annotation[0]);
            try {
                // Replaces the default object, so the BASE_ERROR type set above does not carry
                // over and every field comes from the parsed body.
                error = converter.convert(response);
            } catch (Exception e) {
                // Parsing failed, so the default object is kept and its code is taken from the
                // throwable's hashCode.
                error.setError_code(throwable.hashCode());
                error.setError_desc("Something went wrong. Please try again");
            }
        } else if (throwable instanceof IOException) {
            // SocketTimeoutException and ConnectException are both IOException subclasses, so they
            // have to be told apart inside this branch.
            if (throwable instanceof SocketTimeoutException) {
                error.setError_desc("Connection timed out");
                error.setError_code(1006);
            } else if (throwable instanceof ConnectException) {
                error.setError_code(throwable.hashCode());
                error.setError_desc(throwable.getMessage());
            } else {

                error.setError_code(1004);
                error.setError_desc("Please Connect me to Internet");

            }
        } else {
            error.setError_code(1005);
            error.setError_desc("Something went wrong. Please try again");
            error.setError_type(SYROTRA_ERROR);

        }
        if(TextUtils.isEmpty(error.getError_desc())){
            error.setError_desc("Something went wrong. Please try again");
        }

        return error;
    }
}
