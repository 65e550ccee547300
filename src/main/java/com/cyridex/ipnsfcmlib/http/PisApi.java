package com.cyridex.ipnsfcmlib.http;

import com.cyridex.ipnsfcmlib.model.http.GeneralRequest;
import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;

import m7.k_2;
import m7.o_2;

public interface PisApi {

    /**
     * One path serves every request, and both headers declare JSON for the body and the reply.
     */
    @o_2("/pis/interface/")
    @k_2({"Accept:application/json", "Content-Type:application/json"})
    retrofit2.b_2<GeneralResponse> postInterface(@m7.a_2 GeneralRequest message);
}
