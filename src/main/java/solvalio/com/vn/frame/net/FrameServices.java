/*
 * Declares the HTTP calls the app makes; Retrofit turns each method into a POST against the
 * endpoint set in FrameServiceFactory, with the path taken wholly from the fullUrl argument. Most
 * methods send a form body built from a caller-supplied map plus an Authorization header; three
 * send a JSON or multipart body instead, and two send no Authorization header. Each method blocks
 * until the reply is decoded by the Jackson converter into its declared type, so callers must run
 * them off the Android main thread.
 */
package solvalio.com.vn.frame.net;

import solvalio.com.vn.frame.model.PriceResponse;
import solvalio.com.vn.frame.model.request.RequestGetPhotoId;
import solvalio.com.vn.frame.model.request.RequestStickerAndText;
import solvalio.com.vn.frame.model.response.AddressResponse;
import solvalio.com.vn.frame.model.response.CityResponse;
import solvalio.com.vn.frame.model.response.CountryResponse;
import solvalio.com.vn.frame.model.response.CreateAddressResponse;
import solvalio.com.vn.frame.model.response.CreateOrderResponse;
import solvalio.com.vn.frame.model.response.DistrictResponse;
import solvalio.com.vn.frame.model.response.OrderResponse;
import solvalio.com.vn.frame.model.response.ResponseAccount;
import solvalio.com.vn.frame.model.response.ResponseAlbumId;
import solvalio.com.vn.frame.model.response.ResponseChangePass;
import solvalio.com.vn.frame.model.response.ResponseCheckVersion;
import solvalio.com.vn.frame.model.response.ResponseFrameSelfie;
import solvalio.com.vn.frame.model.response.ResponseGetBanner;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseMask;
import solvalio.com.vn.frame.model.response.ResponseMaterial;
import solvalio.com.vn.frame.model.response.ResponseMaterialOption;
import solvalio.com.vn.frame.model.response.ResponseOrder;
import solvalio.com.vn.frame.model.response.ResponsePhotoId;
import solvalio.com.vn.frame.model.response.ResponseProductType;
import solvalio.com.vn.frame.model.response.ResponseRegisterUDID;
import solvalio.com.vn.frame.model.response.ShippingFeeResponse;
import solvalio.com.vn.frame.model.response.WardResponse;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.MultipartTypedOutput;

/**
 * Method names do not choose the server action: the fullUrl path does, and the method picks only
 * the body encoding and which response class the JSON is mapped into. Being synchronous Retrofit 1
 * methods, they report network failures and non-2xx replies by throwing RetrofitError rather than
 * returning null.
 */
public interface FrameServices {


    /**
     * The map's entries become form fields; the raw Map type means keys and values are not
     * type-checked at compile time.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseGetFrameHome getNewFrame(@Path("fullUrl") String fullUrl,
                                     @Header("Authorization") String authorization,
                                     @FieldMap Map map);
    /**
     * Shares its response class with the frame-home calls, so the server must answer in the same
     * JSON shape.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseGetFrameHome GetSticker(@Path("fullUrl") String fullUrl,
                                    @Header("Authorization") String authorization,
                                    @FieldMap Map map);
    /**
     * Identical in shape to getNewFrame and GetSticker; only the path passed in decides which list
     * is returned.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseGetFrameHome GetFrameHome(@Path("fullUrl") String fullUrl,
                                      @Header("Authorization") String authorization,
                                      @FieldMap Map map);
    /**
     * Not form-encoded: the multipart body is sent as built by the caller, so parts and boundaries
     * are set up before this call.
     */
    @POST("/{fullUrl}")
    ResponseOrder uploadPhoto(@Path("fullUrl") String fullUrl,
                              @Header("Authorization") String authorization,
                              @Body MultipartTypedOutput body);

    /**
     * Decodes into AddressResponse, the same type as getAddressWorld, so both endpoints must
     * return that JSON layout.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    AddressResponse getAddress(@Path("fullUrl") String fullUrl,
                              @Header("Authorization") String authorization,
                              @FieldMap Map map);

    /**
     * Same signature and response class as getAddress; callers tell the two apart only by the
     * fullUrl they pass.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    AddressResponse getAddressWorld(@Path("fullUrl") String fullUrl,
                               @Header("Authorization") String authorization,
                               @FieldMap Map map);
    /**
     * Returns CountryResponse, a separate type from the city, district and ward calls that follow.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    CountryResponse getCountries(@Path("fullUrl") String fullUrl,
                               @Header("Authorization") String authorization,
                               @FieldMap Map map);

    /**
     * Each of the location calls maps into its own response class, so a changed server format
     * affects only that call.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    CityResponse getCities(@Path("fullUrl") String fullUrl,
                                 @Header("Authorization") String authorization,
                                 @FieldMap Map map);

    /**
     * Form fields come from the map as-is; any parent region identifier must be put there by the
     * caller.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    DistrictResponse getDistrict(@Path("fullUrl") String fullUrl,
                                 @Header("Authorization") String authorization,
                                 @FieldMap Map map);

    /**
     * Same form-body and Authorization pattern as the other lookups, decoded into WardResponse.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    WardResponse getWard(@Path("fullUrl") String fullUrl,
                         @Header("Authorization") String authorization,
                         @FieldMap Map map);

    /**
     * createAddress and createAddress2 are identical in signature and response type; only the path
     * given selects different server handling.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    CreateAddressResponse createAddress(@Path("fullUrl") String fullUrl,
                             @Header("Authorization") String authorization,
                             @FieldMap Map map);
    /**
     * Kept as a separate method so callers can pass another path while still decoding into
     * CreateAddressResponse.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    CreateAddressResponse createAddress2(@Path("fullUrl") String fullUrl,
                             @Header("Authorization") String authorization,
                             @FieldMap Map map);
    /**
     * Result is decoded into CreateOrderResponse, distinct from the ResponseOrder returned by
     * order and uploadPhoto.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    CreateOrderResponse createOrder(@Path("fullUrl") String fullUrl,
                                        @Header("Authorization") String authorization,
                                        @FieldMap Map map);
    /**
     * Fetches into OrderResponse; the form map carries whatever filter fields the server expects.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    OrderResponse getOrders(@Path("fullUrl") String fullUrl,
                                    @Header("Authorization") String authorization,
                                    @FieldMap Map map);
    /**
     * Shares ResponseChangePass with forgetPass and pushtoken, so all three replies must fit that
     * class.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseChangePass changePass(@Path("fullUrl") String fullUrl,
                                  @Header("Authorization") String authorization,
                                  @FieldMap Map map);
    /**
     * Not form-encoded: the request object is written as JSON by the Jackson converter set in
     * FrameServiceFactory.
     */
    @POST("/{fullUrl}")
    ResponseFrameSelfie getStickerAndText(@Path("fullUrl") String fullUrl,
                                          @Header("Authorization") String authorization,
                                          @Body RequestStickerAndText body);
    /**
     * Returns PriceResponse, the only model in this interface taken from the plain model package
     * rather than model.response.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    PriceResponse getPrice(@Path("fullUrl") String fullUrl,
                                    @Header("Authorization") String authorization,
                                    @FieldMap Map map);
    /**
     * Form body plus Authorization, decoded into ResponseMaterial.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseMaterial getMaterial(@Path("fullUrl") String fullUrl,
                                         @Header("Authorization") String authorization,
                                         @FieldMap Map map);
    /**
     * Decoded into ResponseMaterialOption, a separate class from ResponseMaterial, so each
     * endpoint keeps its own layout.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseMaterialOption getMaterialOption(@Path("fullUrl") String fullUrl,
                                             @Header("Authorization") String authorization,
                                             @FieldMap Map map);
    /**
     * Sends RequestGetPhotoId as a JSON body through Jackson, like getStickerAndText, instead of
     * form fields.
     */
    @POST("/{fullUrl}")
    ResponsePhotoId getPhotoId(@Path("fullUrl") String fullUrl,
                                @Header("Authorization") String authorization,
                                @Body RequestGetPhotoId body);
    /**
     * Form map in, ShippingFeeResponse out; any amounts come back inside that model.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ShippingFeeResponse getShippingFee(@Path("fullUrl") String fullUrl,
                                       @Header("Authorization") String authorization,
                                       @FieldMap Map map);
    /**
     * Same request pattern as the frame calls, mapped into ResponseGetBanner.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseGetBanner GetBanner(@Path("fullUrl") String fullUrl,
                                @Header("Authorization") String authorization,
                                @FieldMap Map map);


    /**
     * Takes no Authorization header, so it can be called before the client holds a token.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseRegisterUDID RegisterUDID(@Path("fullUrl") String fullUrl,
                               @FieldMap Map map);


    /**
     * GetCategory, GetCategorySticker and GetSubCategory all decode into ResponseGetCategory; the
     * path alone separates them.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseGetCategory GetCategory(@Path("fullUrl") String fullUrl,
                               @Header("Authorization") String authorization,
                               @FieldMap Map map);
    /**
     * Signature matches GetCategory; pass the sticker category path to get sticker groups in the
     * same model.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseGetCategory GetCategorySticker(@Path("fullUrl") String fullUrl,
                                    @Header("Authorization") String authorization,
                                    @FieldMap Map map);


    /**
     * Third user of ResponseGetCategory; any parent category identifier must travel in the form
     * map.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseGetCategory GetSubCategory(@Path("fullUrl") String fullUrl,
                                    @Header("Authorization") String authorization,
                                    @FieldMap Map map);

    /**
     * loginAccount and registerAccount both map into ResponseAccount, so account data is read the
     * same way after either.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseAccount loginAccount(@Path("fullUrl") String fullUrl,
                                 @Header("Authorization") String authorization,
                                 @FieldMap Map map);


    /**
     * Still sends an Authorization header, so callers must supply some value even before an
     * account exists.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseAccount registerAccount(@Path("fullUrl") String fullUrl,
                                 @Header("Authorization") String authorization,
                                 @FieldMap Map map);

    /**
     * Decoded into ResponseChangePass, the same class as changePass.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseChangePass forgetPass(@Path("fullUrl") String fullUrl,
                                  @Header("Authorization") String authorization,
                                  @FieldMap Map map);

    /**
     * Form body plus Authorization, mapped into ResponseAlbumId.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseAlbumId getAlbumId(@Path("fullUrl") String fullUrl,
                                @Header("Authorization") String authorization,
                                @FieldMap Map map);

    /**
     * Like RegisterUDID, sends no Authorization header; only the path and form map go out.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseChangePass pushtoken(@Path("fullUrl") String fullUrl,
                       @FieldMap Map map);
    /**
     * Shares ResponseOrder with the multipart uploadPhoto but sends a plain form body.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseOrder order(@Path("fullUrl") String fullUrl,
                         @Header("Authorization") String authorization,
                         @FieldMap Map map);
    /**
     * Form map in, ResponseCheckVersion out; comparing versions is left to the caller.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseCheckVersion checkVersion(@Path("fullUrl") String fullUrl,
                              @Header("Authorization") String authorization,
                              @FieldMap Map map);

    /**
     * Another ResponseGetFrameHome call, so frame lists from here parse like the home frames.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseGetFrameHome getFramePhotoBook(@Path("fullUrl") String fullUrl,
                                      @Header("Authorization") String authorization,
                                      @FieldMap Map map);
    /**
     * Decodes into ResponseProductType despite the method name mentioning print type.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseProductType getPrintType(@Path("fullUrl") String fullUrl,
                                      @Header("Authorization") String authorization,
                                      @FieldMap Map map);

    /**
     * Final call, same form-body pattern, mapped into ResponseMask.
     */
    @FormUrlEncoded
    @POST("/{fullUrl}")
    ResponseMask getMask(@Path("fullUrl") String fullUrl,
                                      @Header("Authorization") String authorization,
                                      @FieldMap Map map);

}
