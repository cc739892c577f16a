package com.jalbeza.app.flies_lock_screen.mail;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The mail API that sends the temporary PIN: a POST of the mail as JSON.
 */
public interface MailService {

    /**
     * The path is relative to the Retrofit base URL. The body is returned raw and unparsed.
     */
    @POST("send")
    Call<ResponseBody> sendMail(@Body RequestBody body);
}
