package com.bralanor.pgnetwork.controller.retrofit;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import tt.a0_2;

import vt.a_2;
import vt.b_2;
import vt.f_2;
import vt.j_2;
import vt.l_2;
import vt.n_2;
import vt.o_2;
import vt.p_2;
import vt.q_2;
import vt.r_2;
import vt.y_2;

public interface ApiService {
    @f_2
    Object fetchResource(@y_2 String url, @j_2 HashMap<String, String> headers, Continuation<? super a0_2<ResponseBody>> continuation);

    @l_2
    @o_2
    Object postMultipart(@y_2 String url, @j_2 HashMap<String, String> headers, @r_2 HashMap<String, RequestBody> partMap, @q_2 List<MultipartBody.Part> parts, Continuation<? super a0_2<ResponseBody>> continuation);

    @b_2
    Object deleteResource(@y_2 String url, @j_2 HashMap<String, String> headers, Continuation<? super a0_2<ResponseBody>> continuation);

    @o_2
    Object postBody(@y_2 String url, @j_2 HashMap<String, String> headers, @a_2 RequestBody requestBody, Continuation<? super a0_2<ResponseBody>> continuation);

    @p_2
    Object putBody(@y_2 String url, @j_2 HashMap<String, String> headers, @a_2 RequestBody requestBody, Continuation<? super a0_2<ResponseBody>> continuation);

    @n_2
    Object patchBody(@y_2 String url, @j_2 HashMap<String, String> headers, @a_2 RequestBody requestBody, Continuation<? super a0_2<ResponseBody>> continuation);
}
