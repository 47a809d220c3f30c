/*
 * Declares the generic HTTP calls the library makes through Retrofit. Every method takes its
 * target as a URL string plus a header map, and returns the raw Response wrapping a ResponseBody,
 * so callers read the status and body themselves.
 */
package com.bralanor.pgnetwork.controller.retrofit;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The trailing Continuation lets Retrofit run each method as a coroutine suspend call, and the
     * Object return is how that suspension shows up in Java.
     */
    @GET
    Object fetchResource(@Url String url, @HeaderMap HashMap<String, String> headers, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Named text parts from partMap and file parts from parts are sent together in one multipart
     * body.
     */
    @Multipart
    @POST
    Object postMultipart(@Url String url, @HeaderMap HashMap<String, String> headers, @PartMap HashMap<String, RequestBody> partMap, @Part List<MultipartBody.Part> parts, Continuation<? super Response<ResponseBody>> continuation);

    @DELETE
    Object deleteResource(@Url String url, @HeaderMap HashMap<String, String> headers, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * postBody, putBody and patchBody send requestBody unchanged, and its content type comes from
     * the RequestBody itself.
     */
    @POST
    Object postBody(@Url String url, @HeaderMap HashMap<String, String> headers, @Body RequestBody requestBody, Continuation<? super Response<ResponseBody>> continuation);

    @PUT
    Object putBody(@Url String url, @HeaderMap HashMap<String, String> headers, @Body RequestBody requestBody, Continuation<? super Response<ResponseBody>> continuation);

    @PATCH
    Object patchBody(@Url String url, @HeaderMap HashMap<String, String> headers, @Body RequestBody requestBody, Continuation<? super Response<ResponseBody>> continuation);
}
