/*
 * Collects a print order on one screen: the delivery address, category, print type and quantity,
 * with a live price, and then uploads every page's photos, mask images and text stickers. Address
 * data loads as a cascade of saved address, cities, districts and wards, where each spinner
 * listener requests the next level and each callback preselects the saved entry. Price requests
 * are rebuilt from the current spinners, promotion code and photo count whenever one of them
 * changes, and onPriceReceived fills the price rows. onSubmitAddress starts a chain of tasks in a
 * fixed order: create address, get album id, create order, get photo ids, send sticker data, then
 * startUpload. jsonViews is the shared state along this chain: it stays index-aligned with
 * imageAdapter and photoPrints, receives photo ids by position, and collectUploadFiles turns it
 * into the upload lists whose completions uploadReceiver counts.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.adapter.PrintImageAdapter;
import solvalio.com.vn.frame.drawable.FrameAnimationDrawable;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.AddressCallback;
import solvalio.com.vn.frame.callback.AlbumIdCallback;
import solvalio.com.vn.frame.callback.CancelCallback;
import solvalio.com.vn.frame.callback.CityCallback;
import solvalio.com.vn.frame.callback.ClickCallback;
import solvalio.com.vn.frame.callback.CreateAddressCallback;
import solvalio.com.vn.frame.callback.CreateOrderCallback;
import solvalio.com.vn.frame.callback.DismissCallback;
import solvalio.com.vn.frame.callback.DistrictCallback;
import solvalio.com.vn.frame.callback.PhotoIdCallback;
import solvalio.com.vn.frame.callback.PriceCallback;
import solvalio.com.vn.frame.callback.ProductTypeCallback;
import solvalio.com.vn.frame.callback.ProductTypeUpdateCallback;
import solvalio.com.vn.frame.callback.RefreshCallback;
import solvalio.com.vn.frame.callback.ReloadCallback;
import solvalio.com.vn.frame.callback.SelfieCallback;
import solvalio.com.vn.frame.callback.WardCallback;
import solvalio.com.vn.frame.dialog.LoadingDialog;
import solvalio.com.vn.frame.fetch.AddressTask;
import solvalio.com.vn.frame.fetch.CityTask;
import solvalio.com.vn.frame.fetch.CreateAddressTask;
import solvalio.com.vn.frame.fetch.CreateOrderTask;
import solvalio.com.vn.frame.fetch.DistrictTask;
import solvalio.com.vn.frame.fetch.GetAlbumIdTask;
import solvalio.com.vn.frame.fetch.PhotoIdTask;
import solvalio.com.vn.frame.fetch.PriceTask;
import solvalio.com.vn.frame.fetch.ProductTypeTask;
import solvalio.com.vn.frame.fetch.ProductTypeUpdateTask;
import solvalio.com.vn.frame.fetch.StickerTextTask;
import solvalio.com.vn.frame.fetch.WardTask;
import solvalio.com.vn.frame.model.Address;
import solvalio.com.vn.frame.model.City;
import solvalio.com.vn.frame.model.District;
import solvalio.com.vn.frame.model.FilePost;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.model.JsonMaskView;
import solvalio.com.vn.frame.model.JsonStickerImage;
import solvalio.com.vn.frame.model.JsonStickerText;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.PhotoPrint;
import solvalio.com.vn.frame.model.PriceResponse;
import solvalio.com.vn.frame.model.PrintType;
import solvalio.com.vn.frame.model.Ward;
import solvalio.com.vn.frame.model.request.AddressCustomerRequest;
import solvalio.com.vn.frame.model.request.CreateOrderRequest;
import solvalio.com.vn.frame.model.request.GetPriceRequest;
import solvalio.com.vn.frame.model.request.RequestCreateAddress;
import solvalio.com.vn.frame.model.request.RequestGetAlbumId;
import solvalio.com.vn.frame.model.request.RequestGetCities;
import solvalio.com.vn.frame.model.request.RequestGetDistrict;
import solvalio.com.vn.frame.model.request.RequestGetPhotoId;
import solvalio.com.vn.frame.model.request.RequestGetPrintType;
import solvalio.com.vn.frame.model.request.RequestGetWard;
import solvalio.com.vn.frame.model.request.RequestStickerAndText;
import solvalio.com.vn.frame.model.response.AddressResponse;
import solvalio.com.vn.frame.model.response.CityResponse;
import solvalio.com.vn.frame.model.response.CreateAddressResponse;
import solvalio.com.vn.frame.model.response.CreateOrderResponse;
import solvalio.com.vn.frame.model.response.DistrictResponse;
import solvalio.com.vn.frame.model.response.ResponseAlbumId;
import solvalio.com.vn.frame.model.response.ResponseFrameSelfie;
import solvalio.com.vn.frame.model.response.ResponsePhotoId;
import solvalio.com.vn.frame.model.response.ResponseProductType;
import solvalio.com.vn.frame.model.response.WardResponse;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.JsonMapperHolder;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alexbbb.uploadservice.UploadNotificationConfig;
import com.bumptech.glide.Glide;
import com.alexbbb.uploadservice.MultipartUploadRequest;
import com.alexbbb.uploadservice.UploadServiceBroadcastReceiver;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The activity implements every task callback itself. Each fetch task is therefore built with this
 * activity as both its context and its listener, and the results come back through the on...
 * methods further down.
 */
public class Print_Activity extends BaseActivity2 implements AddressCallback,
        AlbumIdCallback, CancelCallback, CityCallback, ClickCallback,
        CreateAddressCallback, CreateOrderCallback, DismissCallback,
        DistrictCallback, PhotoIdCallback, PriceCallback,
        ProductTypeCallback, ProductTypeUpdateCallback, RefreshCallback,
        ReloadCallback, SelfieCallback, WardCallback {

    /**
     * Holds the last price request that was built. requestPriceForDistrict and the promotion
     * button reuse it, so neither sends anything until another path has built one.
     */
    GetPriceRequest priceRequest;
    /**
     * Item amount and shipping fee from the last price response. Both are reset to 0 at the start
     * of onPriceReceived before being filled.
     */
    int amount = 0;
    int shippingFee = 0;
    protected ImageView loadingImage;
    public SlidingLayer slidingLayer;
    private RecyclerView recyclerView;
    private PrintImageAdapter imageAdapter;
    private ImageView bannerImage;
    private LinearLayout printOptionLayout;
    private EditText receiverNameInput, phoneInput, houseNumberInput, noteInput;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    private LinearLayout accountMenu, captureMenu, printMenu, sideMenu, pageMenu;
    private Spinner citySpinner, districtSpinner, wardSpinner, categorySpinner, printTypeSpinner, quantitySpinner;
    private ArrayAdapter<City> cityAdapter;
    private ArrayAdapter<District> districtAdapter;
    private ArrayAdapter<Ward> wardAdapter;
    private ArrayAdapter<PrintType> categoryAdapter;
    private ArrayAdapter<PrintType> printTypeAdapter;
    private ArrayAdapter<String> quantityAdapter;
    private RadioButton optionRadio;
    private CustomFontTextView menuIcon;
    /**
     * Id returned by address creation. It stays -1 until onAddressCreated succeeds, and the order
     * request in onAlbumIdReceived sends it.
     */
    private int customerAddressId = -1;
    /**
     * Set in onAlbumIdReceived from the first album in the response. onOrderCreated sends it with
     * the photo id request.
     */
    private int albumId = -1;
    /**
     * Replaced by getCountryId() in initViews. Country 2 is the only one whose addresses use wards.
     */
    private int countryId = 2;
    /**
     * Holds one entry per page, in the same order as imageAdapter's items. photoPrints is built
     * from it, photo ids are written back into it by position, and a frameId of -1 marks a page
     * without a frame.
     */
    private List<JsonView> jsonViews = new ArrayList<>();
    /**
     * Rebuilt by collectUploadFiles from jsonViews. filePosts and stickerTexts are sent by
     * startUpload, and stickerImages by loadStickers.
     */
    private List<FilePost> filePosts = new ArrayList<>();
    /**
     * Rebuilt in onAlbumIdReceived with one PhotoPrint per jsonViews entry, then sent with the
     * photo id request.
     */
    List<PhotoPrint> photoPrints = new ArrayList<>();
    private List<JsonStickerImage> stickerImages = new ArrayList<>();
    private List<JsonStickerText> stickerTexts = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private TextView amountView;
    /**
     * Filled by readIntentExtras. maxPages defaults to 50, becomes imageAdapter.maxCount, and
     * decides whether the print type rule sets orderQuantity to 0 or to 1.
     */
    private int frameType, framePosition, printQuantity, maxPages = 50;
    private ImageView uploadAnimationView;
    private FrameAnimationDrawable uploadAnimation;
    private TextView uploadingText;
    private Button retryButton;
    private ImageView doneImage;
    private ProgressBar uploadProgress;
    private Address savedAddress;
    private EditText promotionCodeInput;
    private TextView applyPromotionView;
    private boolean promotionApplied = false;
    /**
     * Counts finished uploads across every request that startUpload starts, without filtering by
     * upload id. It is registered in initViews and unregistered in onDestroy.
     */
    private final UploadServiceBroadcastReceiver uploadReceiver = new UploadServiceBroadcastReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            Logger.debug("Pixelora Framse Selfie", "The progress of the upload with ID "
                    + uploadId + " is: " + progress);
        }

        @Override
        public void onCompleted(String uploadId, int progress, String response) {
            Logger.error("Pixelora Framse Selfie", "" + imageAdapter.getItemCount() + "COUNT AAAAAAAA");
            Logger.error("Pixelora Framse Selfie", "Upload with ID " + uploadId
                    + " is completed: " + progress + ", " + response);
            // Success depends only on the response text containing a code of 200. Any other
            // completion stops the animation and shows the retry button, the same as onError.
            if (response.contains("\"code\":200")) {
                uploadedCount = uploadedCount + 1;
                Logger.error("total uploaded", "" + uploadedCount);
                // The arithmetic is done in integers before the result becomes a float. With
                // totalUploadCount 3, the first success gives 1 * 100 / 3 = 33, the second 66 and
                // the third 100.
                float percent = uploadedCount * 100 / totalUploadCount;
                uploadProgress.setProgress((int) percent);
                ((TextView) findViewById(R.id.ff)).setText(uploadProgress.getProgress()
                        + "/100");
                // Only the completion that brings the count up to the total switches to the
                // finished state, showing the done image and the done link.
                if (uploadedCount == totalUploadCount) {
                    uploadAnimation.stop();
                    doneImage.setVisibility(View.VISIBLE);
                    findViewById(R.id.fj).setVisibility(View.VISIBLE);
                    uploadingText.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);

                }
            } else {
                uploadingText.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                uploadAnimation.stop();
            }

        }

        @Override
        public void onError(String uploadId, Exception e) {
            uploadingText.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            uploadAnimation.stop();
        }

    };
    /**
     * startUpload resets uploadedCount to 0. collectUploadFiles sets totalUploadCount, which is
     * the divisor of the progress percentage.
     */
    int uploadedCount = 0;
    int totalUploadCount = 0;
    private int uploadIndex = 0;
    /**
     * Quantity sent in price and order requests. It comes from the selected photo count, the
     * quantity spinner, or the print type rule based on maxPages, whichever set it last.
     */
    private int orderQuantity = 1;
    /**
     * The amount from the last price response kept as text. It is parsed back to a float so
     * DisplayUtils can format it.
     */
    private String amountText;

    @Override
    public int getLayoutResId() {
        return R.layout.a9;
    }

    /**
     * Drops the layout at position and asks for a new price. The same position has to leave
     * imageAdapter as well, or the index match between jsonViews and the adapter is lost. The
     * price always uses the first print type; with none loaded, no price is asked for.
     */
    public void removeItemAt(int position) {
        jsonViews.remove(position);
        // A fresh request is built instead of editing priceRequest, so every field reflects the
        // current screen. Material and material option are fixed at 1 here, as in every price
        // request in this activity.
        priceRequest = new GetPriceRequest(getAuthenticated());
        priceRequest.setMaterialId(1);
        priceRequest.setMaterialOptionId(1);

        // The quantity follows the number of photos selected in the adapter, not the quantity
        // spinner.
        orderQuantity = imageAdapter.getSelectedCount();
        priceRequest.setQuantity(orderQuantity);
        if (promotionApplied && !promotionCodeInput.getText().toString().isEmpty()) {
            priceRequest.setPromotionCode(promotionCodeInput.getText().toString());
        }

        // Position 0 of the district spinner is a placeholder entry. A district id is sent only
        // when a real district is chosen, which is what adds shipping to the price.
        if (districtAdapter != null && districtAdapter.getCount() > 0 && districtSpinner.getSelectedItemPosition() != 0) {
            priceRequest.setDistrictId(districtAdapter.getItem(districtSpinner.getSelectedItemPosition()).getId());
        }
        priceRequest.setCountryId(getCountryId());
        if (printTypeAdapter.getCount() > 0) {
            priceRequest.setPrintTypeId(printTypeAdapter.getItem(0).getId());
            priceRequest.setPrintTypeQuantity(printTypeAdapter.getItem(0).getMinQuantity());
            new PriceTask(this, this).execute(priceRequest);
        }
    }

    /**
     * Without a logged-in customer with a non-zero id, nothing is loaded and startLoginForResult()
     * is called instead.
     */
    @Override
    public void loadData() {
        Logger.error("sizeeeee type", ""
                + FrameDataStore.getInstance(this).getAlbums(1).size());
        // An account with id 0 is treated as not logged in, the same as having no account.
        if (getAccount() != null && getAccount().getId() != 0) {
            boolean isPhotobook;

            // When the intent has no extras, getExtras() returns null. The catch turns that into a
            // screen that is not a photobook.
            try {
                isPhotobook = getIntent().getExtras().getBoolean(
                        "isPhotobook", false);

            } catch (Exception ex) {
                isPhotobook = false;
            }
            // Up to three loads start here. The saved address leads on to the city list, the
            // categories are requested with parent 0, and for a photobook the stored page views
            // are loaded.
            AddressCustomerRequest cr = new AddressCustomerRequest(getAuthenticated());
            cr.setCusId(getAccount().getId());
            new AddressTask(this, this).execute(cr);

            RequestGetPrintType pr = new RequestGetPrintType(getAuthenticated());
            pr.setCountryId(countryId);
            pr.setParentId(0);
            pr.setFrameType(frameType);
            pr.setFramePosition(0);
            // The category list arrives in onProductTypesReceived. The categorySpinner listener
            // then asks for the print types under the chosen category.
            new ProductTypeTask(this, this).execute(pr);
            if (isPhotobook) {
                // Only views with a non-empty SD card path are kept. Each kept view is appended to
                // jsonViews and, serialized to JSON, added to an ImageTable in the same order, so
                // the adapter and jsonViews stay aligned.
                List<JsonView> jsons = FrameDataStore.getInstance(this)
                        .getPhotoBookViews(
                                getIntent().getExtras().getInt("KEY_CATE_ID"));
                List<ImageTable> selectedPhotos = new ArrayList<>();
                for (JsonView view : jsons) {
                    if (view.getLinkSDCard() != null
                            && !view.getLinkSDCard().isEmpty()) {
                        ImageTable img = new ImageTable();
                        img.setImageSD(view.getLinkSDCard());
                        img.setId(view.getLinkSDCard());
                        ObjectMapper mapper = new ObjectMapper();
                        jsonViews.add(view);
                        try {
                            // If serialization fails, the stack trace is printed. The view stays
                            // in jsonViews and its image is still added, but without the JSON
                            // text.
                            img.setJsonView(mapper.writeValueAsString(view));
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                        selectedPhotos.add(img);
                    }
                }
                imageAdapter.addImages(selectedPhotos);
            }
        } else {
            startLoginForResult();
        }
    }

    @Override
    public void onProductTypeUpdated(ResponseProductType productTypeRes) {
        // An error response leaves the print type spinner and its listener unchanged.
        if (!productTypeRes.isError()) {
            List<PrintType> pl = productTypeRes.getData();
            // A null or empty list is replaced by an empty one. The adapter is then cleared,
            // neither branch below runs, and no price is requested.
            if (pl == null || pl.size() < 1) {
                pl = new ArrayList<PrintType>();
            }
            // The spinner is shown only when there is more than one type to choose from. With
            // exactly one type it is hidden in the branch below.
            if (pl.size() > 1) {
                printTypeSpinner.setVisibility(View.VISIBLE);
            }
            printTypeAdapter.clear();
            printTypeAdapter.addAll(pl);
            printTypeSpinner.setAdapter(printTypeAdapter);
            if (pl.size() > 1) {
                // orderQuantity becomes 0 while maxPages is still the default 50, and 1 otherwise.
                // Each later selection in the listener reuses that value until another path
                // changes it.
                if (maxPages == 50) {
                    orderQuantity = 0;
                } else {
                    orderQuantity = 1;
                }
                // Each selection builds a full request from the current district and promotion
                // code, using the selected type's id and minimum quantity.
                printTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                        priceRequest = new GetPriceRequest(getAuthenticated());
                        priceRequest.setMaterialId(1);
                        priceRequest.setMaterialOptionId(1);
                        priceRequest.setQuantity(orderQuantity);
                        if (promotionApplied && !promotionCodeInput.getText().toString().isEmpty()) {
                            priceRequest.setPromotionCode(promotionCodeInput.getText().toString());
                        }
                        if (districtAdapter != null && districtAdapter.getCount() > 0
                                && districtSpinner.getSelectedItemPosition() != 0) {
                            priceRequest.setDistrictId(districtAdapter.getItem(districtSpinner
                                    .getSelectedItemPosition()).getId());
                        }
                        priceRequest.setCountryId(getCountryId());
                        priceRequest.setPrintTypeId(printTypeAdapter.getItem(position).getId());
                        priceRequest.setPrintTypeQuantity(printTypeAdapter.getItem(position)
                                .getMinQuantity());
                        new PriceTask(Print_Activity.this,
                                Print_Activity.this).execute(priceRequest);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Selecting the first entry gives the listener a starting position to price.
                printTypeSpinner.setSelection(0);
            } else if (pl.size() == 1) {
                // Only one print type
                printTypeSpinner.setVisibility(View.GONE);
                // With exactly one type, the price is requested straight away using that type and
                // the same quantity rule as above.
                priceRequest = new GetPriceRequest(getAuthenticated());
                priceRequest.setMaterialId(1);
                priceRequest.setMaterialOptionId(1);
                if (promotionApplied && !promotionCodeInput.getText().toString().isEmpty()) {

                    priceRequest.setPromotionCode(promotionCodeInput.getText().toString());
                }
                if (districtAdapter != null && districtAdapter.getCount() > 0
                        && districtSpinner.getSelectedItemPosition() != 0) {
                    priceRequest.setDistrictId(districtAdapter.getItem(districtSpinner.getSelectedItemPosition())
                            .getId());
                }
                priceRequest.setCountryId(getCountryId());
                if (maxPages == 50) {
                    orderQuantity = 0;
                } else {
                    orderQuantity = 1;
                }
                priceRequest.setQuantity(orderQuantity);
                priceRequest.setPrintTypeId(printTypeAdapter.getItem(0).getId());
                priceRequest.setPrintTypeQuantity(printTypeAdapter.getItem(0).getMinQuantity());
                new PriceTask(this, this).execute(priceRequest);
            }

        }
    }

    @Override
    public void onSubmitAddress() {
        // Closes the dialog that the order button opened and shows the loading view.
        // onAddressCreated then continues the order chain.
        showLoading(true);
        loadingDialog.dismiss();
        RequestCreateAddress cr = new RequestCreateAddress(getAuthenticated());
        cr.setReceiverName(receiverNameInput.getText().toString());
        cr.setCustomerId(getAccount().getId());
        cr.setCountryId(this.countryId);
        // The spinners are read by their selected positions. The dialog is only created after
        // validateOrder passes, and validateOrder rejects placeholder position 0 for city,
        // district and, in country 2, ward.
        cr.setCityId(cityAdapter.getItem(citySpinner.getSelectedItemPosition()).getId());
        cr.setDistrictId(districtAdapter.getItem(districtSpinner.getSelectedItemPosition()).getId());
        // Only country 2 has wards. Other countries send ward id 0.
        if (getCountryId() == 2)
            cr.setWardId(wardAdapter.getItem(wardSpinner.getSelectedItemPosition()).getId());
        else
            cr.setWardId(0);
        cr.setHouseNumber(houseNumberInput.getText().toString());
        cr.setPhoneNumber(phoneInput.getText().toString());
        new CreateAddressTask(this, this).execute(cr);
    }

    /**
     * Each extra is read in its own try block. When the extras bundle is missing, the values fall
     * back to the normal frame type, frame position 0, 50 pages and print quantity 0.
     */
    public void readIntentExtras() {

        try {
            frameType = getIntent().getExtras().getInt("frame_type",
                    ConfigType.CATETYPE_NORMAL.value);
        } catch (Exception e) {
            frameType = ConfigType.CATETYPE_NORMAL.value;
        }

        try {
            framePosition = getIntent().getExtras().getInt("frame_position", 0);
        } catch (Exception e) {
            framePosition = 0;
        }
        try {
            maxPages = getIntent().getExtras().getInt("maximum_page", 50);
        } catch (Exception e) {
            maxPages = 50;
        }
        try {
            printQuantity = getIntent().getExtras().getInt("print_quantity", 0);
        } catch (Exception e) {
            printQuantity = 0;
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The receiver is registered before anything can start an upload, so no completion is
        // missed. onDestroy unregisters it.
        this.uploadReceiver.register(this);
        // The extras must be read first, because imageAdapter.maxCount and the category listener
        // use maxPages, frameType, framePosition and printQuantity.
        readIntentExtras();
        uploadAnimationView = (ImageView) findViewById(R.id.fd);
        uploadAnimation = new FrameAnimationDrawable(
                (AnimationDrawable) getResources().getDrawable(R.drawable.dd)) {

            @Override
            public void onAnimationEnd() {

            }
        };

        // The upload animation spans the screen width minus a margin, and its height keeps a
        // 440:336 ratio. For example, a width of 880 pixels gives a height of 880 * 336 / 440 =
        // 672.
        uploadAnimationView.getLayoutParams().width = ScreenUtils.getScreenWidth(this)
                - (int) getResources().getDimension(R.dimen.gc);

        uploadAnimationView.getLayoutParams().height = uploadAnimationView.getLayoutParams().width * 336 / 440;
        uploadAnimationView.setImageDrawable(uploadAnimation);
        recyclerView = (RecyclerView) findViewById(R.id.fl);

        promotionCodeInput = (EditText) findViewById(R.id.g1);
        applyPromotionView = (TextView) findViewById(R.id.g2);

        uploadingText = (TextView) findViewById(R.id.fg);
        doneImage = (ImageView) findViewById(R.id.fi);
        retryButton = (Button) findViewById(R.id.fh);
        uploadProgress = (ProgressBar) findViewById(R.id.fe);
        // Replaces the default country before any address or category request reads countryId.
        countryId = getCountryId();
        bannerImage = (ImageView) findViewById(R.id.fk);
        receiverNameInput = (EditText) findViewById(R.id.fr);
        phoneInput = (EditText) findViewById(R.id.fs);
        printOptionLayout = (LinearLayout) findViewById(R.id.fp);
        houseNumberInput = (EditText) findViewById(R.id.fx);
        noteInput = (EditText) findViewById(R.id.fy);
        accountMenu = (LinearLayout) findViewById(R.id.ni);
        captureMenu = (LinearLayout) findViewById(R.id.i3);
        categorySpinner = (Spinner) findViewById(R.id.fn);
        amountView = (TextView) findViewById(R.id.g4);
        printTypeSpinner = (Spinner) findViewById(R.id.fo);
        quantitySpinner = (Spinner) findViewById(R.id.fq);
        printMenu = (LinearLayout) findViewById(R.id.ng);
        sideMenu = (LinearLayout) findViewById(R.id.nh);
        pageMenu = (LinearLayout) findViewById(R.id.n4);
        loadingImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        menuIcon = (CustomFontTextView) findViewById(R.id.l3);
        menuIcon.setText("M");
        slidingLayer = (SlidingLayer) findViewById(R.id.nf);
        citySpinner = (Spinner) findViewById(R.id.fu);
        districtSpinner = (Spinner) findViewById(R.id.fv);
        wardSpinner = (Spinner) findViewById(R.id.fw);
        optionRadio = (RadioButton) findViewById(R.id.fz);

        // Every spinner adapter uses the same item layout and the platform dropdown layout.
        cityAdapter = new ArrayAdapter<City>(this, R.layout.cl);
        districtAdapter = new ArrayAdapter<District>(this, R.layout.cl);
        wardAdapter = new ArrayAdapter<Ward>(this, R.layout.cl);
        categoryAdapter = new ArrayAdapter<PrintType>(this, R.layout.cl);
        printTypeAdapter = new ArrayAdapter<PrintType>(this, R.layout.cl);
        quantityAdapter = new ArrayAdapter<String>(this, R.layout.cl);

        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        printTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The quantity choices are the strings "1" to "100". The quantity listener parses the
        // chosen one back to an int, so position 0 means a quantity of 1.
        for (int p = 1; p <= 100; p++) {
            quantityAdapter.add("" + p);
        }
        citySpinner.setAdapter(cityAdapter);
        categorySpinner.setAdapter(categoryAdapter);
        quantitySpinner.setAdapter(quantityAdapter);
        districtSpinner.setAdapter(districtAdapter);
        wardSpinner.setAdapter(wardAdapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Every city choice reloads the districts, including the placeholder at position
                // 0, whose own id is sent.
                loadDistricts(cityAdapter.getItem(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Asks for the print types under the chosen category, together with the frame
                // type, frame position and print quantity from the intent. The answer arrives in
                // onProductTypeUpdated.
                RequestGetPrintType pr = new RequestGetPrintType(getAuthenticated());
                pr.setCountryId(countryId);
                pr.setParentId(categoryAdapter.getItem(position).getId());
                pr.setFrameType(frameType);
                pr.setFramePosition(framePosition);
                pr.setPrintQuantity(printQuantity);
                new ProductTypeUpdateTask(Print_Activity.this,
                        Print_Activity.this).execute(pr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Wards are reloaded for every district choice, including the placeholder.
                loadWards(districtAdapter.getItem(position).getId());

                // nếu có tp thì tính shipping
                if (position != 0 && citySpinner.getSelectedItemPosition() != 0) {
                    requestPriceForDistrict(districtAdapter.getItem(position).getId());
                } else {
                    // Without a real city and district, the shipping row is hidden.
                    findViewById(R.id.g5).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Nothing is priced until print types are loaded. The chosen quantity replaces
                // orderQuantity, so the order request sends it too.
                if (printTypeAdapter != null && printTypeAdapter.getCount() > 0) {
                    orderQuantity = Integer.parseInt(quantityAdapter.getItem(position));
                    priceRequest = new GetPriceRequest(getAuthenticated());
                    priceRequest.setMaterialId(1);
                    priceRequest.setMaterialOptionId(1);
                    if (promotionApplied && !promotionCodeInput.getText().toString().isEmpty()) {
                        priceRequest.setPromotionCode(promotionCodeInput.getText().toString());
                    }
                    if (districtAdapter != null && districtAdapter.getCount() > 0
                            && districtSpinner.getSelectedItemPosition() != 0) {
                        priceRequest.setDistrictId(districtAdapter.getItem(districtSpinner.getSelectedItemPosition())
                                .getId());
                    }
                    priceRequest.setCountryId(getCountryId());
                    priceRequest.setQuantity(orderQuantity);
                    // Uses the print type currently selected in printTypeSpinner, unlike
                    // removeItemAt and the photo result, which always use the first type.
                    priceRequest.setPrintTypeId(printTypeAdapter.getItem(
                            printTypeSpinner.getSelectedItemPosition()).getId());
                    priceRequest.setPrintTypeQuantity(printTypeAdapter.getItem(
                            printTypeSpinner.getSelectedItemPosition()).getMinQuantity());

                    new PriceTask(Print_Activity.this, Print_Activity.this)
                            .execute(priceRequest);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        initOptions();
        slidingLayer.setStickTo(-2);
        imageAdapter = new PrintImageAdapter(this);
        // Limits how many photos the adapter can hold to maxPages from the intent.
        imageAdapter.maxCount = maxPages;
        findViewById(R.id.l5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Print_Activity.this, FrameFavouriteActivity.class);
                // Request code 333 matches neither check in onActivityResult, so only super sees
                // its result.
                startActivityForResult(intent, 333);
            }
        });
        findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("JANE", "OPEN");
                finish();
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        int height = size.y;
        // The banner height is half the display width; for example, a 1080-pixel width gives 540.
        // Glide loads the banner from the stored resource base address at exactly that size.
        bannerImage.getLayoutParams().height = width * 320 / 640;
        Glide.with(this)
                .load(PrefUtils.getString2(this.getApplicationContext(), "RESOURCE", "") + "/images/banner_print.png")
                .placeholder(R.drawable.kf)
                .override(ScreenUtils.getScreenWidth(this), bannerImage.getLayoutParams().height)
                .dontAnimate()
                .into(bannerImage);
        findViewById(R.id.eq).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is created and shown only when every check passes.
                        // validateOrder also rebuilds the upload lists as a side effect.
                        if (validateOrder()) {
                            loadingDialog = new LoadingDialog(Print_Activity.this);
                            loadingDialog.setCancelable(false);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.show();
                        }
                    }
                });

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setAdapter(imageAdapter);
        accountMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Print_Activity.this,
                        AccountInfoActivity.class);
                startActivity(intent);
            }
        });
        captureMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Print_Activity.this,
                        Capture_Activity.class);
                intent.putExtra("from_menu", true);
                startActivity(intent);
            }
        });
        printMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        pageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openHomeEdit("solvalio", 0, 5);
            }
        });
        sideMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startPrintType();

            }
        });
        doneImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Print_Activity.this, CateActivity.class);
                // The done image and the done link both return to the category screen and clear
                // the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        findViewById(R.id.fj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Print_Activity.this, CateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retrying resends every file in the current lists and restarts the count from
                // zero.
                startUpload();
            }
        });
        applyPromotionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a non-empty code and an existing price request. Once the flag is set it
                // stays set, so every later price and order request carries whatever code is in
                // the box at that time.
                if (!promotionCodeInput.getText().toString().isEmpty() && priceRequest != null) {
                    promotionApplied = true;
                    priceRequest.setPromotionCode(promotionCodeInput.getText().toString());
                    new PriceTask(Print_Activity.this, Print_Activity.this)
                            .execute(priceRequest);
                }
            }
        });

    }

    /**
     * Result 444 carries the picked photos under SELECTED_PHOTOS. For request 222, an OK result
     * continues through loadData (run by super) and any other result closes the screen. super is
     * called after both checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 444) {

            if (data != null) {
                ArrayList<ImageTable> selectedPhotos = data
                        .getParcelableArrayListExtra("SELECTED_PHOTOS");
                // Photos with needJson 1 carry a serialized JsonView. Other photos get a new
                // JsonView with frameId -1 and their SD path, which later routes them to the
                // no-frame upload. If parsing fails, the stack trace is printed and that photo
                // gets no entry in jsonViews.
                for (int n = 0; n < selectedPhotos.size(); n++) {
                    ObjectMapper mapper = JsonMapperHolder.getMapper();
                    JsonView jv;
                    try {
                        if (selectedPhotos.get(n).getNeedJson() == 1) {
                            String targetJson = selectedPhotos.get(n)
                                    .getJsonView();
                            jv = mapper.readValue(targetJson, JsonView.class);
                            jsonViews.add(jv);
                        } else {
                            Logger.error("EMPTY FRAME", "EMPTY FRAME");
                            JsonView jv2 = new JsonView();
                            jv2.setFrameId(-1);
                            jv2.setLinkSDCard(selectedPhotos.get(n).getImageSD());
                            jv2.setHeightParent(-1);
                            jv2.setWidthParent(-1);
                            jv2.setTypePrint(-1);
                            jsonViews.add(jv2);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The photos are added to the adapter in the same order as their views were added
                // to jsonViews. The price is then requested for the new selected count, using the
                // first print type.
                imageAdapter.addImages(selectedPhotos);

                priceRequest = new GetPriceRequest(getAuthenticated());
                priceRequest.setMaterialId(1);
                priceRequest.setMaterialOptionId(1);

                orderQuantity = imageAdapter.getSelectedCount();
                priceRequest.setQuantity(orderQuantity);
                if (promotionApplied && !promotionCodeInput.getText().toString().isEmpty()) {
                    priceRequest.setPromotionCode(promotionCodeInput.getText().toString());
                }
                if (districtAdapter != null && districtAdapter.getCount() > 0
                        && districtSpinner.getSelectedItemPosition() != 0) {
                    priceRequest.setDistrictId(districtAdapter.getItem(districtSpinner.getSelectedItemPosition())
                            .getId());
                }
                priceRequest.setCountryId(getCountryId());
                if (printTypeAdapter.getCount() > 0) {
                    priceRequest.setPrintTypeId(printTypeAdapter.getItem(0).getId());
                    priceRequest.setPrintTypeQuantity(printTypeAdapter.getItem(0).getMinQuantity());
                    new PriceTask(this, this).execute(priceRequest);
                }
            }
        }

        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                // super.onActivityResult runs loadData for this result, so it is not called twice.
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends the sticker images gathered by collectUploadFiles, with this activity as the listener.
     * onSelfieReceived is where startUpload is finally called.
     */
    public void loadStickers() {
        RequestStickerAndText tr = new RequestStickerAndText(
                getAuthenticated());
        tr.setJsonStickerImages(stickerImages);
        new StickerTextTask(this, this).execute(tr);
    }

    /**
     * Uploads a frameless photo as one multipart request carrying the file, the photo count, the
     * photo id and frame id -1. The request is authorised with the current token, and the upload
     * service retries it up to twice. Errors raised while building the request become a toast, and
     * later results arrive at uploadReceiver.
     */
    private void uploadPhoto(FilePost file, String serverUrl,
                             String uploadField, String id) {
        String filePath = file.getSdCard();
        try {
            new MultipartUploadRequest(
                    this, id, serverUrl)
                    .addFileToUpload(filePath, uploadField)
                    .addHeader("Authorization", getAuthenticated())
                    .addParameter("photo_count", filePosts.size() + "")
                    .addParameter("photoId", file.getPhotoId() + "")
                    .addParameter("frameId", file.getFrameId() + "")
                    .setNotificationConfig(buildUploadConfig()).setCustomUserAgent("Pixelora/1.2.1")
                    .setMaxRetries(2).startUpload();

        } catch (FileNotFoundException ex) {
            showError(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            showError(ex.getMessage());
        } catch (MalformedURLException ex) {
            showError(ex.getMessage());
        }
    }

    private void uploadStickerText(JsonStickerText file, String serverUrl,
                                   String uploadField, String id) {
        // Uploads one text sticker image with its size, rotation and server position. It also
        // sends the page's text and image totals, which collectUploadFiles copied onto the
        // sticker.
        String filePath = file.getSdCardText();
        try {
            Logger.error("totaltext", "" + file.getTotalText());
            new MultipartUploadRequest(
                    this, id, serverUrl)
                    .addFileToUpload(filePath, uploadField)
                    .addHeader("Authorization", getAuthenticated())
                    .addParameter("photoId", file.getPhotoId() + "")
                    .addParameter("width", file.getTextWidth() + "")
                    .addParameter("height", file.getTextHeight() + "")
                    .addParameter("totalText", file.getTotalText() + "")
                    .addParameter("rotate", file.getRotation() + "")
                    .addParameter("totalImage", file.getTotalImage() + "")
                    .addParameter("axisX", file.getLeftPostServer() + "")
                    .addParameter("axisY", file.getTopPostServer() + "")
                    .setNotificationConfig(buildUploadConfig()).setCustomUserAgent("Pixelora/1.2.1")
                    .setMaxRetries(2).startUpload();

        } catch (FileNotFoundException ex) {
            showError(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            showError(ex.getMessage());
        } catch (MalformedURLException ex) {
            showError(ex.getMessage());
        }
    }

    // Rebuilds the upload lists; returns false when a file to upload is missing
    private boolean collectUploadFiles() {
        // Every call starts from empty lists and a zero total. Calling it again after the photo
        // ids arrive therefore rebuilds everything with the new ids. When a file is missing it
        // returns false at once, leaving the lists and total partly filled.
        totalUploadCount = 0;
        filePosts = new ArrayList<>();
        stickerImages = new ArrayList<>();
        stickerTexts = new ArrayList<>();
        // A framed page contributes its sticker images, text stickers and mask images. A frameless
        // page contributes a single file.
        for (JsonView json : jsonViews) {
            if (json.getFrameId() != -1) {
                List<JsonStickerImage> imgs = json.getJsonStickerImages();
                List<JsonStickerText> texts = json.getJsonStickerTexts();
                if (imgs != null) {
                    for (JsonStickerImage img : imgs) {
                        // Sticker objects are updated in place with the page's photo id and server
                        // margins before being listed, so the JsonView's own stickers change as
                        // well.
                        img.setPhotoId(json.getPhotoId());
                        img.setLeftMargin(img.getLeftPostServer());
                        img.setTopMargin(img.getTopPostServer());
                        stickerImages.add(img);
                    }
                }

                if (texts != null) {


                    for (JsonStickerText text : texts) {
                        File file = new File(text.getSdCardText());
                        // Every text sticker must have its image on disk, and each one counts as
                        // one upload.
                        if (!file.exists()) {
                            return false;
                        }
                        totalUploadCount = totalUploadCount + 1;
                        text.setPhotoId(json.getPhotoId());
                        text.setLeftMargin(text.getLeftPostServer());
                        text.setTopMargin(text.getTopPostServer());
                        text.setTotalText(json.getTotalText());
                        text.setTotalImage(json.getTotalImage());
                        stickerTexts.add(text);
                    }
                }
                List<JsonMaskView> jmvs = json.getJsonMaskViews();
                if (jmvs != null) {
                    for (JsonMaskView jmv : jmvs) {
                        // Only masks that have a server image path are uploaded. That file, and
                        // the blur file when a blur path is set, must both exist.
                        if (jmv.getImgJson() != null
                                && jmv.getImgJson().getLinkPosServer() != null
                                && !jmv.getImgJson().getLinkPosServer()
                                .isEmpty()) {
                            File file = new File(jmv.getImgJson()
                                    .getLinkPosServer());

                            if (!file.exists()) {
                                return false;
                            }
                            if (jmv.getImgJson().getSdBlur() != null
                                    && !jmv.getImgJson().getSdBlur()
                                    .isEmpty()) {
                                File file2 = new File(jmv.getImgJson()
                                        .getSdBlur());
                                if (!file2.exists()) {
                                    return false;
                                }
                            }

                            // A mask counts as one upload, plus one more when a blur path is set.
                            // A mask with a blur therefore adds 2 to the total.
                            totalUploadCount = totalUploadCount + 1;
                            if (jmv.getImgJson().getSdBlur() != null
                                    && !jmv.getImgJson().getSdBlur()
                                    .isEmpty()) {
                                totalUploadCount = totalUploadCount + 1;
                            }
                            // Combines the page's data (photo id, mask id, frame id and size,
                            // print type, totals) with the mask's placement (size, rotation, axis,
                            // orientation) and file paths.
                            FilePost fp = new FilePost();
                            fp.setPhotoId(json.getPhotoId());
                            fp.setMaskId(json.getMaskId());
                            fp.setMaskItemId(jmv.getMask().getMaskItemId());
                            fp.setFrameId(json.getFrameId());
                            fp.setWidth((int) jmv.getImgJson()
                                    .getWidthPosServer());
                            fp.setHeight((int) jmv.getImgJson()
                                    .getHeightPosServer());
                            fp.setRotate(jmv.getImgJson().getAnglePostServer());
                            fp.setAxisX(jmv.getImgJson().getxPosServer());
                            fp.setAxisY(jmv.getImgJson().getyPostServer());

                            fp.setFrameWidth(json.getWidthParent());
                            fp.setFrameHeight(json.getHeightParent());
                            fp.setRotatedImg(jmv.getMask().getRotatedImg());

                            fp.setSdCard(jmv.getImgJson().getLinkPosServer());
                            fp.setPrintType(json.getTypePrint());
                            fp.setBlur(jmv.getImgJson().getSdBlur());
                            fp.setTotalText(json.getTotalText());
                            fp.setTotalImage(json.getTotalImage());
                            filePosts.add(fp);
                        }
                    }
                }
            } else {
                // Photo without a frame

                File file = new File(
                        json.getLinkSDCard());
                // A frameless page needs only its SD file and counts as one upload.
                if (!file.exists()) {
                    return false;
                }

                totalUploadCount = totalUploadCount + 1;
                FilePost fp = new FilePost();
                fp.setFrameId(-1);
                fp.setSdCard(json.getLinkSDCard());
                fp.setPhotoId(json.getPhotoId());
                filePosts.add(fp);
            }
        }
        return true;
    }

    @Override
    public void onPhotoIdDone() {
        showLoading(false);
    }

    private void startUpload() {
        // With nothing to send, the screen goes straight to the finished state at 100, since
        // uploadReceiver would never see a completion.
        if (filePosts.size() == 0 && stickerTexts.size() == 0) {
            findViewById(R.id.fc).setVisibility(View.VISIBLE);
            uploadAnimation.stop();
            uploadProgress.setProgress(100);
            ((TextView) findViewById(R.id.ff)).setText(uploadProgress.getProgress()
                    + "/100");
            doneImage.setVisibility(View.VISIBLE);
            findViewById(R.id.fj).setVisibility(View.VISIBLE);
            uploadingText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        } else {
            // The counters and the progress bar restart, so a retry counts from zero again.
            uploadIndex = 0;
            uploadedCount = 0;
            uploadProgress.setProgress(0);
            ((TextView) findViewById(R.id.ff)).setText("0/100");
            findViewById(R.id.fc).setVisibility(View.VISIBLE);
            uploadingText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            uploadAnimation.start();
            String serverURL = AppConfig.getApiEndpoint() + "/uploadPhoto";

            // One random id is shared by every request in this run.
            String upFileName = UUID.randomUUID().toString();
            String serverSelfieURL = AppConfig.getApiEndpoint()
                    + "/uploadSelfie";
            String serverTextURL = AppConfig.getApiEndpoint() + "/saveTextData";
            String serverURLNoFrame = AppConfig.getApiEndpoint()
                    + "/uploadPhotoNoFrame";

            // Text stickers are queued first, then the file posts.
            for (JsonStickerText sticker : stickerTexts) {
                uploadStickerText(sticker, serverTextURL, "uploaded_file",
                        upFileName);
            }

            for (FilePost file : filePosts) {
                // frameId -1 marks a frameless photo. Framed photos are routed by print type:
                // selfie to uploadSelfie, every other type to uploadPhoto.
                if (file.getFrameId() != -1) {

                    Logger.error("file post", file.getSdCard());
                    if (file.getPrintType() != ConfigType.CATETYPE_SELFIE.value) {
                        uploadPhotobook(file, serverURL, "uploaded_file",
                                upFileName);
                    } else if (file.getPrintType() == ConfigType.CATETYPE_SELFIE.value) {
                        uploadSelfie(file, serverSelfieURL, "uploaded_file",
                                upFileName);
                    }
                } else {
                    uploadPhoto(file, serverURLNoFrame, "uploaded_file",
                            upFileName);
                }
            }
        }
    }

    /**
     * Framed upload for every print type except selfie. It sends the mask placement, orientation,
     * frame size and page totals to the uploadPhoto endpoint.
     */
    private void uploadPhotobook(FilePost post, String serverURL,
                                 String uploadFileKey, String uploadFileName) {
        Logger.error("SERVER", serverURL);
        String filePath = post.getSdCard();
        try {
            Logger.error("totalImage", post.getTotalImage() + "");
            new MultipartUploadRequest(
                    this,
                    uploadFileName, serverURL)
                    .addFileToUpload(filePath, uploadFileKey)

                    .addHeader("Authorization", getAuthenticated())
                    .addParameter("photoId", post.getPhotoId() + "")
                    .addParameter("maskId", post.getMaskId() + "")
                    .addParameter("photo_count", filePosts.size() + "")
                    .addParameter("maskItemId", post.getMaskItemId() + "")
                    .addParameter("frameId", post.getFrameId() + "")
                    .addParameter("width", post.getWidth() + "")
                    .addParameter("height", post.getHeight() + "")
                    .addParameter("rotate", post.getRotate() + "")
                    .addParameter("axisX", post.getAxisX() + "")
                    .addParameter("orientation", post.getRotatedImg() + "")
                    .addParameter("axisY", post.getAxisY() + "")
                    .addParameter("totalImage", post.getTotalImage() + "")
                    .addParameter("totalText", post.getTotalText() + "")
                    .addParameter("frameWidth", post.getFrameWidth() + "")
                    .addParameter("frameHeight", post.getFrameHeight() + "")
                    .setNotificationConfig(buildUploadConfig()).setCustomUserAgent("Pixelora/1.2.1")
                    .setMaxRetries(2).startUpload();

        } catch (FileNotFoundException ex) {
            showError(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            showError(ex.getMessage());
        } catch (MalformedURLException ex) {
            showError(ex.getMessage());
        }
    }

    /**
     * Sends two requests to the selfie endpoint under the same id: the photo with isBackground
     * false, then its blur file with isBackground true. If building the first request throws, the
     * second is never sent.
     */
    private void uploadSelfie(FilePost post, String serverURL,
                              String uploadFileKey, String uploadFileName) {

        String filePath = post.getSdCard();
        try {
            new MultipartUploadRequest(
                    this,
                    uploadFileName, serverURL)
                    .addFileToUpload(filePath, uploadFileKey)
                    .addHeader("Authorization", getAuthenticated())
                    .addParameter("isBackground", "false")
                    .addParameter("photoId", post.getPhotoId() + "")
                    .addParameter("maskId", post.getMaskId() + "")
                    .addParameter("maskItemId", post.getMaskItemId() + "")
                    .addParameter("frameId", post.getFrameId() + "")
                    .addParameter("width", post.getWidth() + "")
                    .addParameter("height", post.getHeight() + "")
                    .addParameter("rotate", post.getRotate() + "")
                    .addParameter("totalImage", post.getTotalImage() + "")
                    .addParameter("totalText", post.getTotalText() + "")
                    .addParameter("orientation", post.getRotatedImg() + "")
                    .addParameter("axisX", post.getAxisX() + "")
                    .addParameter("axisY", post.getAxisY() + "")
                    .addParameter("frameWidth", post.getFrameWidth() + "")
                    .addParameter("frameHeight", post.getFrameHeight() + "")
                    .setNotificationConfig(buildUploadConfig()).setCustomUserAgent("Pixelora/1.2.1")
                    .setMaxRetries(2).startUpload();

            // Blurred background of the same photo
            new MultipartUploadRequest(
                    this,
                    uploadFileName, serverURL)
                    .addFileToUpload(post.getBlur(), uploadFileKey)
                    .addHeader("Authorization", getAuthenticated())
                    .addParameter("isBackground", "true")
                    .addParameter("photoId", post.getPhotoId() + "")
                    .addParameter("maskId", post.getMaskId() + "")
                    .addParameter("maskItemId", post.getMaskItemId() + "")
                    .addParameter("frameId", post.getFrameId() + "")
                    .addParameter("width", post.getWidth() + "")
                    .addParameter("height", post.getHeight() + "")
                    .addParameter("rotate", post.getRotate() + "")
                    .addParameter("axisX", post.getAxisX() + "")
                    .addParameter("axisY", post.getAxisY() + "")
                    .addParameter("frameWidth", post.getFrameWidth() + "")
                    .addParameter("frameHeight", post.getFrameHeight() + "")
                    .setNotificationConfig(buildUploadConfig()).setCustomUserAgent("Pixelora/1.2.1")
                    .setMaxRetries(2).startUpload();

        } catch (FileNotFoundException ex) {
            showError(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            showError(ex.getMessage());
        } catch (MalformedURLException ex) {
            showError(ex.getMessage());
        }
    }

    /**
     * Notification settings for each upload. The notification stays after success and reopens this
     * screen when clicked.
     */
    private UploadNotificationConfig buildUploadConfig() {
        return new UploadNotificationConfig()
                .setIcon(R.drawable.in)
                .setTitle(getString(R.string.gv))
                .setInProgressMessage(getString(R.string.g5))
                .setRingToneEnabled(false)
                .setErrorMessage(getString(R.string.g2))
                .setCompletedMessage(getString(R.string.fz))
                .setAutoClearOnSuccess(false)
                .setClickIntent(new Intent(this, Print_Activity.class))
                .setClearOnAction(true);
    }

    private boolean validateOrder() {
        // The checks run in order, and only the first one that fails shows its message. The last
        // check calls collectUploadFiles, so a true result also means the upload lists and total
        // were just rebuilt.
        if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
            showErrorDialog(getResources().getString(R.string.d_));
        } else if (printTypeAdapter == null || printTypeAdapter.getCount() == 0) {
            showErrorDialog(getResources().getString(R.string.d9));
        } else if (receiverNameInput.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dp));
        } else if (phoneInput.getText().toString().isEmpty()) {
            showErrorDialog(getResources().getString(R.string.d7));
        } else if (citySpinner.getSelectedItemPosition() == 0) {
            showErrorDialog(getResources().getString(R.string.d3));
        } else if (districtSpinner.getSelectedItemPosition() == 0) {
            showErrorDialog(getResources().getString(R.string.d5));
        } else if (getCountryId() == 2 && wardSpinner.getSelectedItemPosition() == 0) {
            // A ward is required only for country 2, matching onSubmitAddress and loadWards.
            showErrorDialog(getResources().getString(R.string.da));
        } else if (houseNumberInput.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dk));
        } else if (imageAdapter.getSelectedCount() == 0) {
            showErrorDialog(getString(R.string.dn));
        } else if (!collectUploadFiles()) {
            showErrorDialog(getString(R.string.ci));
        } else {
            return true;
        }

        return false;
    }

    public void showLoading(boolean show) {
        // Showing reloads the animation drawable and starts it. Hiding stops the animation only if
        // it exists and is running, so hiding twice does nothing extra.
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    private void requestPriceForDistrict(int districtId) {
        // Only updates a request that already exists. Before the first price request, a district
        // change sends nothing here.
        if (priceRequest != null) {
            priceRequest.setCountryId(getCountryId());
            priceRequest.setDistrictId(districtId);
            if (promotionApplied && !promotionCodeInput.getText().toString().isEmpty()) {
                priceRequest.setPromotionCode(promotionCodeInput.getText().toString());
            }
            new PriceTask(this, this).execute(priceRequest);
        }
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void loadCities() {
        RequestGetCities request = new RequestGetCities(getAuthenticated());
        request.setCountryId(countryId);
        new CityTask(this, this).execute(request);
    }

    private void loadDistricts(int cityId) {
        RequestGetDistrict request = new RequestGetDistrict(getAuthenticated());
        request.setCityId(cityId);
        new DistrictTask(this, this).execute(request);
    }

    private void loadWards(int districtId) {
        // Wards are fetched only for country 2. For other countries the ward spinner is hidden,
        // and onSubmitAddress sends ward id 0.
        if (getCountryId() == 2) {
            RequestGetWard rw = new RequestGetWard(getAuthenticated());
            rw.setDistrictId(districtId);
            new WardTask(this, this).execute(rw);
        } else {
            wardSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPriceReceived(PriceResponse pres) {
        // Amount and fee are reset first. A null response therefore leaves both at 0 and every
        // price row as it was.
        amount = 0;
        shippingFee = 0;
        if (pres != null) {
            // A zero amount hides the amount row. Otherwise the value is kept as text for display,
            // and the int field drops any fraction, so 12.7 becomes 12.
            if (pres.getPrice().getAmount() != 0) {
                findViewById(R.id.g3).setVisibility(View.VISIBLE);
                amountText = pres.getPrice().getAmount() + "";
                amount = (int) pres.getPrice().getAmount();
                amountView.setText(getResources().getString(R.string.jz,
                        DisplayUtils.formatNumber(Float.parseFloat(amountText))));
            } else {
                findViewById(R.id.g3).setVisibility(View.GONE);
                amountView.setText("");
            }
            // The shipping row appears for every non-null response. A zero fee shows a fixed
            // string instead of a number.
            findViewById(R.id.g5).setVisibility(View.VISIBLE);
            if (pres.getPrice().getShippingFee() != 0) {
                shippingFee = (int) pres.getPrice().getShippingFee();
                ((TextView) findViewById(R.id.g6)).setText(getResources()
                        .getString(
                                R.string.jz,
                                DisplayUtils.formatNumber(pres.getPrice()
                                        .getShippingFee())));
            } else {
                ((TextView) findViewById(R.id.g6)).setText(getResources()
                        .getString(R.string.gg));
            }
            // The print option row appears only for frame types other than normal, and it is never
            // hidden again here.
            if (frameType != ConfigType.CATETYPE_NORMAL.value)
                printOptionLayout.setVisibility(View.VISIBLE);
            float total = pres.getPrice().getTotalAmount();
            float promotion = pres.getPrice().getPromotionAmount();
            // The promotion row and the total row are shown only for positive values and hidden
            // otherwise.
            if (promotion > 0) {
                findViewById(R.id.g7).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.g8)).setText(getResources()
                        .getString(R.string.jz, DisplayUtils.formatNumber(promotion)));
            } else {
                findViewById(R.id.g7).setVisibility(View.GONE);
            }

            if (total > 0) {
                findViewById(R.id.g9).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.g_)).setText(getResources()
                        .getString(R.string.jz, DisplayUtils.formatNumber(total)));
            } else {
                findViewById(R.id.g9).setVisibility(View.GONE);
            }


        }

    }

    @Override
    public void onAddressReceived(AddressResponse adsres) {
        // The first saved address fills the name, phone and house number. It is also kept so the
        // city, district and ward callbacks can preselect its ids. Cities load whether or not an
        // address came back.
        if (adsres != null)
            if (adsres.getData() != null) {
                if (adsres.getData().size() > 0) {
                    savedAddress = adsres.getData().get(0);
                    receiverNameInput.setText(savedAddress.getReceiverName());
                    phoneInput.setText(savedAddress.getPhoneNumber());
                    houseNumberInput.setText(savedAddress.getHouseNumber());
                }
            }

        loadCities();

    }

    private void initOptions() {

    }

    @Override
    public void onCityReceived(CityResponse response) {
        // An error response leaves the city list unchanged. Otherwise a placeholder city built
        // from a string resource goes in at position 0, which validateOrder treats as no choice.
        if (!response.isError()) {
            cityAdapter.clear();
            List<City> cities = response.getData();
            if (cities == null || cities.size() < 1) {
                cities = new ArrayList<City>();
            }
            cities.add(0, new City(getResources().getString(R.string.ey)));
            cityAdapter.addAll(cities);
            cityAdapter.notifyDataSetChanged();
            citySpinner.setSelection(0);

            if (savedAddress != null) {
                // Finds the saved city's position. With no match, p ends at the count and falls
                // back to 0; for example, with 5 entries and no match, p reaches 5 and becomes 0.
                int p = 0;
                for (p = 0; p < cityAdapter.getCount(); p++) {
                    if (cityAdapter.getItem(p).getId() == savedAddress.getCityId()) {
                        break;
                    }
                }
                if (p >= cityAdapter.getCount()) {
                    p = 0;
                }
                // Selecting the city lets its listener load the districts, which continues the
                // cascade.
                citySpinner.setSelection(p);
            }

        }

    }

    @Override
    public void onCityError() {
        showLoading(false);
    }

    @Override
    public void onAddressCreated(CreateAddressResponse adsres) {
        if (!adsres.isError()) {
            // Stores the new address id for the order, then asks for the customer's album id. An
            // error response stops the chain here.
            customerAddressId = adsres.getData();
            RequestGetAlbumId ra = new RequestGetAlbumId(getAuthenticated());
            ra.setCustomerId(getAccount().getId());
            new GetAlbumIdTask(this, this).execute(ra);
        }

    }

    @Override
    public void onAddressCreateDone() {
        // Shows an error dialog and hides the loading view that onSubmitAddress showed.
        showErrorDialog(getResources().getString(R.string.c7));
        showLoading(false);
    }

    @Override
    public void onOrderCreated(CreateOrderResponse adsres) {
        if (!adsres.isError()) {

            // Asks for photo ids for the album, sending one PhotoPrint per page built in
            // onAlbumIdReceived.
            RequestGetPhotoId lui = new RequestGetPhotoId(getAuthenticated());
            lui.setAlbumId(albumId);
            lui.setPhotoPrints(photoPrints);
            new PhotoIdTask(this, this).execute(lui);
        }

    }

    @Override
    public void onDistrictsDone() {
        showLoading(false);
    }

    @Override
    public void onDistrictsReceived(DistrictResponse response) {
        if (!response.isError()) {
            districtAdapter.clear();
            List<District> districts = response.getData();
            if (districts == null || districts.size() < 1) {
                districts = new ArrayList<District>();
            }
            // A placeholder district goes in at position 0. The district listener and the price
            // requests treat position 0 as no district.
            districts.add(0,
                    new District(getResources().getString(R.string.f0)));
            districtAdapter.addAll(districts);
            districtAdapter.notifyDataSetChanged();
            districtSpinner.setSelection(0);
            if (savedAddress != null) {
                int p = 0;
                for (p = 0; p < districtAdapter.getCount(); p++) {
                    if (districtAdapter.getItem(p).getId() == savedAddress.getDistrictId()) {
                        break;
                    }
                }
                if (p >= districtAdapter.getCount()) {
                    p = 0;
                }
                // Selecting a district loads its wards and, when the city is not the placeholder,
                // requests the shipping price.
                districtSpinner.setSelection(p);
            }

        }

    }

    @Override
    public void onWardsDone() {
        showLoading(false);
    }

    @Override
    public void onAlbumIdReceived(ResponseAlbumId adsres) {
        if (adsres.getCode() == 200) {
            // photoPrints is rebuilt from jsonViews with one entry per page in the same order, so
            // the photo ids returned later map back by position.
            if (photoPrints.size() > 0) {
                photoPrints.clear();
            }
            photoPrints = new ArrayList<>();
            for (JsonView json : jsonViews) {
                PhotoPrint p = new PhotoPrint();
                p.setFrameId(json.getFrameId());
                p.setFrameHeight(json.getHeightParent());
                p.setFrameWidth(json.getWidthParent());
                p.setFrameType(json.getTypePrint());
                p.setFramePosition(json.getFramePosition());
                photoPrints.add(p);
            }

            // Only the first album in the response is used.
            albumId = adsres.getData().get(0).getAlbumId();
            CreateOrderRequest rc = new CreateOrderRequest(
                    getAuthenticated());
            rc.setCustomerId(getAccount().getId());
            rc.setAlbumId(adsres.getData().get(0).getAlbumId());
            rc.setCustomerAddressId(customerAddressId);
            rc.setAddressId(0);
            rc.setPaymentMethod(1);
            // The print type and its minimum quantity come from the selected spinner entry. The
            // district is read the same way; validateOrder has already ruled out its placeholder.
            rc.setPrintTypeId(printTypeAdapter.getItem(printTypeSpinner.getSelectedItemPosition()).getId());
            rc.setMaterialId(1);
            rc.setPaymentId("");
            rc.setMaterialOptionId(1);
            if (promotionApplied && !promotionCodeInput.getText().toString().isEmpty()) {
                rc.setPromotionCode(promotionCodeInput.getText().toString());
            }
            rc.setNote(noteInput.getText().toString());
            rc.setPrintTypeQuantity(printTypeAdapter.getItem(printTypeSpinner.getSelectedItemPosition()).getMinQuantity());
            rc.setCountryId(this.countryId);
            rc.setDistrictId(districtAdapter.getItem(districtSpinner.getSelectedItemPosition()).getId());
            rc.setQuantity(orderQuantity);
            new CreateOrderTask(this, this).execute(rc);

        }

    }

    @Override
    public void onOrderCreateDone() {
        showErrorDialog(getResources().getString(R.string.ca));
        showLoading(false);
    }

    @Override
    public void onAddressEmpty() {
        loadCities();
    }

    @Override
    public void onSelfieDone() {
        showLoading(false);

    }

    @Override
    public void onSelfieReceived(ResponseFrameSelfie target) {
        if (!target.isError()) {
            // Only an error-free reply hides the loading view and starts the file uploads.
            showLoading(false);
            startUpload();


        }
    }

    @Override
    public void onPhotoIdReceived(ResponsePhotoId targetResponse) {

        if (targetResponse.getCode() == 200) {
            if (targetResponse.getData() != null) {
                // Id p goes to jsonViews entry p, relying on the order kept since
                // onAlbumIdReceived. This requires the response to have no more ids than there are
                // pages.
                for (int p = 0; p < targetResponse.getData().size(); p++) {
                    jsonViews.get(p).setPhotoId(targetResponse.getData().get(p));
                }
                // The lists are collected again so that FilePost and sticker entries carry the new
                // photo ids. The sticker data is then sent.
                collectUploadFiles();
                loadStickers();
            }

        }
    }

    @Override
    public void onProductTypesReceived(ResponseProductType productTypeRes) {
        if (!productTypeRes.isError()) {
            // Top-level categories get no placeholder, so position 0 is a real category. The
            // category listener uses it to ask for print types.
            categoryAdapter.clear();
            List<PrintType> pl = productTypeRes.getData();
            if (pl == null || pl.size() < 1) {
                pl = new ArrayList<PrintType>();
            }
            categoryAdapter.addAll(pl);
            categoryAdapter.notifyDataSetChanged();
            categorySpinner.setSelection(0);
        }

    }

    @Override
    public void onWardsReceived(WardResponse response) {
        if (!response.isError()) {
            wardAdapter.clear();
            List<Ward> wards = response.getData();
            if (wards == null || wards.size() < 1) {
                wards = new ArrayList<Ward>();
            }
            // A placeholder ward goes in at position 0, which validateOrder rejects for country 2.
            wards.add(0, new Ward(getResources().getString(R.string.f4)));
            wardAdapter.addAll(wards);
            wardAdapter.notifyDataSetChanged();
            wardSpinner.setSelection(0);
            if (savedAddress != null) {
                int p = 0;
                for (p = 0; p < wardAdapter.getCount(); p++) {
                    if (wardAdapter.getItem(p).getId() == savedAddress.getWardId()) {
                        break;
                    }
                }
                if (p >= wardAdapter.getCount()) {
                    p = 0;
                }
                wardSpinner.setSelection(p);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the receiver stops getting upload
        // broadcasts once the screen is gone.
        uploadReceiver.unregister(this);
    }

}
