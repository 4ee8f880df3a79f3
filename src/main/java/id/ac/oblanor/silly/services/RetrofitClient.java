package id.ac.oblanor.silly.services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc kelas yang digunakan untuk membuat instance retrofit
 */
public class RetrofitClient {

    /**
     * The base URL ends with a slash, which Retrofit needs before it can resolve the relative
     * endpoint paths.
     */
    private static final String BASE_URL = System.getProperty("api.base.url", "https://app-server.example/api/");
    public static final String IMAGE_BASE_URL = "https://app-server.example/";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getInstance(){
        //Check is retrofit is null
        // or not
        if (retrofit == null){
            //Initialize retrofit instance
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }
}
