/*
 * Declares the app's HTTP endpoints as a Retrofit interface; Retrofit generates the
 * implementation, and each method returns a Call that sends nothing until it is executed or
 * enqueued. Relative paths resolve against the base URL set in RetrofitClient, whose Gson
 * converter maps @Body objects to JSON and response bodies to the declared types. The session
 * token travels as a path segment, a form field or a multipart part, depending on the endpoint.
 * Path values are turned into text with toString and URL-encoded before they are substituted.
 */
package id.ac.oblanor.silly.services;

import id.ac.oblanor.silly.activity.login.LoginApiResponse;
import id.ac.oblanor.silly.activity.profile.data.request_model.RegistrationRequest;
import id.ac.oblanor.silly.activity.submission.model.PhotoSubmissionResponse;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.model.DesaResponse;
import id.ac.oblanor.silly.model.InformationResponse;
import id.ac.oblanor.silly.model.KecamatanResponse;
import id.ac.oblanor.silly.model.PhotoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * @desc Interface untuk akses REST API
 */
public interface APIClient {

    /**
     * The request object is serialized to JSON by the Gson converter and sent as the POST body.
     */
    @POST("register")
    Call<ApiResponse> register(@Body RegistrationRequest request);

    @FormUrlEncoded
    @POST("login")
    Call<LoginApiResponse> login(@Field("username") String username,
                                 @Field("password") String password);

    /**
     * For example, id 3 gives informasi/data/3; a null id makes Retrofit throw when the request is
     * built.
     */
    @GET("informasi/data/{id}")
    Call<InformationResponse> getPlaceByCategory(@Path("id") Integer id);

    /**
     * The image part carries its own name and filename.
     */
    @Multipart
    @POST("pengaduan/store")
    Call<ApiResponse> postComplain(@Part MultipartBody.Part image,
                                   @Part("token") RequestBody token,
                                   @Part("isi") RequestBody note,
                                   @Part("kategoripengaduan_id") RequestBody type_id,
                                   @Part("latitude") RequestBody lat,
                                   @Part("longitude") RequestBody longi
                                   );

    @GET("pengaduan/list/{token}")
    Call<ApiResponse> getComplainData(@Path("token") String token);

    @GET("pengaduan/kategori/{token}")
    Call<ApiResponse> getComplainCategory(@Path("token") String token);

    /**
     * The token goes in the form body here, whereas getComplainChat and the GET calls put it in
     * the URL path.
     */
    @FormUrlEncoded
    @POST("pengaduan/chat")
    Call<ApiResponse> postComplainChat(@Field("pengaduan_id") Integer id,
                                       @Field("comment") String comment,
                                       @Field("token") String token);

    /**
     * Arguments go token first, then the complaint id.
     */
    @GET("pengaduan/chat/{token}/{pengaduan_id}")
    Call<ApiResponse> getComplainChat(@Path("token") String token,
                                         @Path("pengaduan_id") Integer id);

    @GET("darurat/kategori/{token}")
    Call<ApiResponse> getEmergencyCategory(@Path("token") String token);

    /**
     * Uses the same multipart layout as postComplain, except that the category part is named
     * kategoridarurat_id.
     */
    @Multipart
    @POST("darurat/store")
    Call<ApiResponse> postEmergency(@Part MultipartBody.Part image,
                                    @Part("token") RequestBody token,
                                    @Part("isi") RequestBody note,
                                    @Part("kategoridarurat_id") RequestBody type_id,
                                    @Part("latitude") RequestBody lat,
                                    @Part("longitude") RequestBody longi);

    @GET("informasi/pengajuan/{token}")
    Call<ApiResponse> getSubmission(@Path("token") String token);

    @GET("informasi/history/{token}")
    Call<ApiResponse> getSubmissionHistory(@Path("token") String token);

    /**
     * Takes an int, so unlike the Integer ids elsewhere this value can never be null.
     */
    @GET("informasi/detail/{id_informasi}")
    Call<ApiResponse> getSubmissionDetail(@Path("id_informasi") int id_informasi);

    /**
     * Uses the same path as getPhotoList, but parses the body into PhotoSubmissionResponse instead
     * of PhotoResponse.
     */
    @GET("foto/data/{id_informasi}")
    Call<PhotoSubmissionResponse> getImageSubmission(@Path("id_informasi") int id_informasi);

    @FormUrlEncoded
    @POST("informasi/{kategori}/create/{token}")
    Call<ApiResponse> postSubmission(@Field("nama") String nama,
                                     @Field("alamat") String alamat,
                                     @Field("data") String data,
                                     @Field("latitude") double latitude,
                                     @Field("longitude") double longitude,
                                     @Field("email") String email,
                                     @Field("website") String website,
                                     @Field("telp") String telp,
                                     @Field("kecamatan_id") Integer kecamatan_id,
                                     @Field("desa_id") Integer desa_id,
                                     @Field("harga") String harga,
                                     @Path("token") String token,
                                     @Path("kategori") String kategori);

    /**
     * Takes the id_informasi path value as a String, while the other methods with that placeholder
     * take an int.
     */
    @Multipart
    @POST("informasi/foto/{id_informasi}/create/{token}")
    Call<ApiResponse> createPhotoSubmission(@Part MultipartBody.Part image,
                                   @Part("nama") RequestBody description,
                                   @Path("id_informasi") String id_alfabetikal_informasi,
                                   @Path("token") String token
    );


    /**
     * Sends the same form fields as postSubmission, but the path names the record by id_informasi
     * instead of kategori.
     */
    @FormUrlEncoded
    @POST("informasi/{id_informasi}/update/{token}")
    Call<ApiResponse> updateSubmission(@Field("nama") String nama,
                                     @Field("alamat") String alamat,
                                     @Field("data") String data,
                                     @Field("latitude") double latitude,
                                     @Field("longitude") double longitude,
                                     @Field("email") String email,
                                     @Field("website") String website,
                                     @Field("telp") String telp,
                                     @Field("kecamatan_id") Integer kecamatan_id,
                                     @Field("desa_id") Integer desa_id,
                                     @Field("harga") String harga,
                                     @Path("token") String token,
                                     @Path("id_informasi") int id_informasi);

    /**
     * The arguments go information id, photo id, token; all three are path segments of a GET.
     */
    @GET("informasi/foto/{id_informasi}/delete/{id_foto}/{token}")
    Call<PhotoSubmissionResponse> deleteImageSubmission(@Path("id_informasi") int id_informasi,
                                                                @Path("id_foto") String id_foto,
                                                        @Path("token") String token);

    /**
     * For example, id 12, status 1 and token t give informasi/update/status/12/1/t.
     */
    @GET("informasi/update/status/{idinformasi}/{status}/{token}")
    Call<ApiResponse> updateSubmissionStatus(@Path("idinformasi") Integer id_informasi,
                                             @Path("status") Integer status,
                                             @Path("token") String token);

    /**
     * getFirstNavigationPhoto below needs only the information id; this one adds a photo id before
     * the relasi segment.
     */
    @GET("informasi/wisata/{idinformasi}/{idfoto}/relasi")
    Call<ApiResponse> getNavigationPhoto(@Path("idinformasi") Integer id_informasi,
                                         @Path("idfoto") Integer id_foto);

    @GET("informasi/wisata/{idinformasi}/first")
    Call<ApiResponse> getFirstNavigationPhoto(@Path("idinformasi") Integer id_informasi);

    /**
     * Category 2, latitude -7.116224, longitude 112.412814 and radius 5 give
     * informasi/data/2/-7.116224/112.412814/5; getPlaceByCategory shares the informasi/data prefix
     * but has one segment after it, not four.
     */
    @GET("informasi/data/{cat}/{lat}/{long}/{rad}")
    Call<InformationResponse> getNearestPlace(@Path("cat") Integer id_kategori,
                                              @Path("lat") double latitude,
                                              @Path("long") double longitude,
                                              @Path("rad") Integer distance);

    @GET("foto/data/{id}")
    Call<PhotoResponse> getPhotoList(@Path("id") Integer id);

    /**
     * The whole path is fixed, so only the image and the description change between calls, unlike
     * createPhotoSubmission.
     */
    @Multipart
    @POST("informasi/foto/434/create/YOUR_API_TOKEN")
    Call<ApiResponse> postPhotoInformation(@Part MultipartBody.Part image,
                                           @Part("nama") RequestBody description
    );

    /**
     * Takes no arguments; the full result arrives in one KecamatanResponse, and getAllDesa works
     * the same way with DesaResponse.
     */
    @GET("informasi/kecamatan/all")
    Call<KecamatanResponse> getAllKecamatan();

    @GET("informasi/desa/all")
    Call<DesaResponse> getAllDesa();



}
