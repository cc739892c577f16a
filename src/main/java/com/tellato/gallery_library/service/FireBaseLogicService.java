package com.tellato.gallery_library.service;

import com.tellato.gallery_library.data.FirebasePaintingData;
import com.tellato.gallery_library.data.SingleValueData;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The gallery REST API; a path is "package/type" and its slash stays unescaped.
 */
public interface FireBaseLogicService {

    /**
     * encoded = true keeps the slash in package/type; without it Retrofit would send it as %2F.
     */
    @GET("{path}")
    Observable<FirebasePaintingData[]> getPaintings(@Path(value = "path", encoded = true) String path);

    @GET("{path}")
    Observable<SingleValueData> getSingleValue(@Path(value = "path", encoded = true) String path);
}
