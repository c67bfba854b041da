/*
 * Collects a delivery address, a product choice and photos, prices them, then places an order and
 * uploads its files. After login, loadData asks for the saved address and the categories. Either
 * address reply loads the countries, and picking a country sets countryId, reloads the categories
 * if it changed and fetches the shipping fee. The category, print type, material and option
 * spinners cascade through one shared listener; each step refills the next spinner and asks for a
 * price. The order button opens LoadingDialog once validateOrder passes. onSubmitAddress then
 * starts a chain in which each reply starts the next task and any failure ends in onOrderFailed;
 * the file uploads come last, and their state is kept so that a retry resends only what did not
 * get through.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.PrintImageAdapter;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.AddressCallback;
import solvalio.com.vn.frame.callback.AlbumIdCallback;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.ClickCallback;
import solvalio.com.vn.frame.callback.CountryCallback;
import solvalio.com.vn.frame.callback.CreateAddressUpdateCallback;
import solvalio.com.vn.frame.callback.CreateOrderCallback;
import solvalio.com.vn.frame.callback.PhotoIdCallback;
import solvalio.com.vn.frame.callback.PriceCallback;
import solvalio.com.vn.frame.callback.ProductTypeCallback;
import solvalio.com.vn.frame.callback.ProductTypeUpdateCallback;
import solvalio.com.vn.frame.callback.SelfieCallback;
import solvalio.com.vn.frame.dialog.LoadingDialog;
import solvalio.com.vn.frame.fetch.BaseFrameTask;
import solvalio.com.vn.frame.fetch.CountryTask;
import solvalio.com.vn.frame.fetch.CreateAddress2Task;
import solvalio.com.vn.frame.fetch.CreateOrderTask;
import solvalio.com.vn.frame.fetch.GetAlbumIdTask;
import solvalio.com.vn.frame.fetch.PhotoIdTask;
import solvalio.com.vn.frame.fetch.PriceTask;
import solvalio.com.vn.frame.fetch.ProductTypeTask;
import solvalio.com.vn.frame.fetch.ProductTypeUpdateTask;
import solvalio.com.vn.frame.fetch.StickerTextTask;
import solvalio.com.vn.frame.fetch.WorldAddressTask;
import solvalio.com.vn.frame.model.Address;
import solvalio.com.vn.frame.model.Country;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.model.ImgJson;
import solvalio.com.vn.frame.model.JsonMaskView;
import solvalio.com.vn.frame.model.JsonStickerImage;
import solvalio.com.vn.frame.model.JsonStickerText;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.Material;
import solvalio.com.vn.frame.model.MaterialOption;
import solvalio.com.vn.frame.model.PhotoPrint;
import solvalio.com.vn.frame.model.PriceResponse;
import solvalio.com.vn.frame.model.PrintType;
import solvalio.com.vn.frame.model.request.AddressCustomerRequest;
import solvalio.com.vn.frame.model.request.CreateAddress2Request;
import solvalio.com.vn.frame.model.request.CreateOrderRequest;
import solvalio.com.vn.frame.model.request.GetPriceRequest;
import solvalio.com.vn.frame.model.request.RequestFrameSelfie;
import solvalio.com.vn.frame.model.request.RequestGetAlbumId;
import solvalio.com.vn.frame.model.request.RequestGetCountries;
import solvalio.com.vn.frame.model.request.RequestGetMaterial;
import solvalio.com.vn.frame.model.request.RequestGetMaterialOption;
import solvalio.com.vn.frame.model.request.RequestGetPhotoId;
import solvalio.com.vn.frame.model.request.RequestGetPrintType;
import solvalio.com.vn.frame.model.request.RequestStickerAndText;
import solvalio.com.vn.frame.model.request.ShippingFeeRequest;
import solvalio.com.vn.frame.model.response.AddressResponse;
import solvalio.com.vn.frame.model.response.CountryResponse;
import solvalio.com.vn.frame.model.response.CreateAddressResponse;
import solvalio.com.vn.frame.model.response.CreateOrderResponse;
import solvalio.com.vn.frame.model.response.ResponseAlbumId;
import solvalio.com.vn.frame.model.response.ResponseFrameSelfie;
import solvalio.com.vn.frame.model.response.ResponseMaterial;
import solvalio.com.vn.frame.model.response.ResponseMaterialOption;
import solvalio.com.vn.frame.model.response.ResponsePhotoId;
import solvalio.com.vn.frame.model.response.ResponseProductType;
import solvalio.com.vn.frame.model.response.ShippingFeeResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.JsonMapperHolder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alexbbb.uploadservice.MultipartUploadRequest;
import com.alexbbb.uploadservice.UploadNotificationConfig;
import com.alexbbb.uploadservice.UploadServiceBroadcastReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Order screen for countries other than Vietnam, the twin of Print_Activity: a free-form world
 * address instead of city/district/ward lists, a material and option choice, and a shipping fee
 * by country. The order chain is Print_Activity's: address, album id, order, photo ids,
 * stickers, uploads. jsonViews and the photos in imageAdapter stay in the same order.
 */
public class WorldPrintActivity extends BaseActivity2 implements AddressCallback,
        AlbumIdCallback, ClickCallback, CountryCallback, CreateAddressUpdateCallback,
        CreateOrderCallback, PhotoIdCallback, PriceCallback, ProductTypeCallback,
        ProductTypeUpdateCallback, SelfieCallback {

    private PrintImageAdapter imageAdapter;
    private EditText firstNameInput, lastNameInput, addressInput, secondAddressInput, cityInput,
            postalCodeInput, phoneInput, noteInput, promotionCodeInput;
    private Spinner categorySpinner, printTypeSpinner, materialSpinner, optionSpinner,
            quantitySpinner, countrySpinner;
    private ArrayAdapter<PrintType> categoryAdapter, printTypeAdapter;
    private ArrayAdapter<Material> materialAdapter;
    private ArrayAdapter<MaterialOption> optionAdapter;
    private ArrayAdapter<String> quantityAdapter;
    private ArrayAdapter<Country> countryAdapter;
    private View loadingLayout, uploadLayout;
    private ProgressBar uploadProgress;
    private TextView uploadPercentText, uploadingText;
    private Button retryButton, doneButton;
    private LoadingDialog loadingDialog;
    /**
     * Filled by onAddressReceived, and null when the reply holds no address. If it has a country,
     * onCountriesReceived uses that country instead of the app's.
     */
    private Address savedAddress;
    /**
     * Photo layouts, filled from the photobook store in loadData or from picked photos in
     * onActivityResult. onPhotoIdReceived writes their photo ids, and sendUploads walks them.
     */
    private List<JsonView> jsonViews = new ArrayList<>();
    /**
     * Rebuilt in onAlbumIdReceived from jsonViews and sent with the photo id request.
     */
    private List<PhotoPrint> photoPrints = new ArrayList<>();
    /**
     * frameType, framePosition and printQuantity come from the intent and go into every print type
     * request. maxPages caps how many photos imageAdapter accepts.
     */
    private int frameType, framePosition, printQuantity, maxPages = 50;
    /**
     * customerAddressId and albumId stay -1 until the order chain sets them. orderQuantity is
     * written both by the quantity spinner (position + 1) and by photo changes (the selected
     * count), so whichever happened last is sent.
     */
    private int countryId, customerAddressId = -1, albumId = -1, orderQuantity = 1;
    /**
     * Progress of the current upload round. startUpload resets both, and upload() counts each
     * upload it starts or finds still running.
     */
    private int uploadedCount = 0, totalUploadCount = 0;
    /**
     * Keys of uploads the server accepted. They persist across retries, so a retry skips them. A
     * key joins the URL, the file path and the fields.
     */
    private final Set<String> finishedUploads = new HashSet<>();
    /**
     * Maps an upload id to its key while the upload is in flight. A completion can then be matched
     * to its file, and a retry does not start a running upload twice.
     */
    private final Map<String, String> runningUploads = new HashMap<>();
    /**
     * Set by the apply button and never cleared. From then on, price and order requests send
     * whatever code the box holds at that moment.
     */
    private boolean promotionApplied = false;
    /**
     * Currency of the chosen country, from the shipping fee reply; shown after every amount.
     */
    private String moneyType = "";

    /**
     * Success is judged by the reply text containing "code":200, as in Print_Activity.
     */
    private final UploadServiceBroadcastReceiver uploadReceiver = new UploadServiceBroadcastReceiver() {
        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
            // Removing the id first makes a second broadcast for the same id a no-op. Ids this
            // screen did not start have no key and are ignored.
            String key = runningUploads.remove(uploadId);
            // totalUploadCount is the divisor below; 0 means no round is counting.
            if (totalUploadCount == 0 || key == null) {
                return;
            }
            // An accepted file goes into finishedUploads, so a later retry leaves it out.
            if (serverResponseMessage != null && serverResponseMessage.contains("\"code\":200")) {
                finishedUploads.add(key);
                uploadedCount = uploadedCount + 1;
                // An integer percent: 3 of 7 uploads gives 300 / 7 = 42.
                uploadProgress.setProgress(uploadedCount * 100 / totalUploadCount);
                uploadPercentText.setText(uploadProgress.getProgress() + "/100");
                if (uploadedCount == totalUploadCount) {
                    showUploadDone();
                }
            } else {
                // A rejected reply only shows the retry button. The other uploads keep going, and
                // a retry starts a new round.
                showUploadFailed();
            }
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            // The key is dropped without being marked finished, so a retry sends that file again.
            runningUploads.remove(uploadId);
            showUploadFailed();
        }
    };

    /**
     * Each spinner change loads what depends on it and asks for a new price. A refill selects
     * position 0 itself (see select), so the spinner's own later call for that position is skipped.
     */
    private final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The tag holds the last position handled for that spinner; a call for the same
            // position is dropped.
            if (Integer.valueOf(position).equals(parent.getTag())) {
                return;
            }
            parent.setTag(position);
            // The chosen category becomes the parent id in the print type request.
            if (parent == categorySpinner) {
                new ProductTypeUpdateTask(WorldPrintActivity.this, WorldPrintActivity.this)
                        .execute(printTypeRequest(categoryAdapter.getItem(position).getId(), framePosition));
            } else if (parent == printTypeSpinner) {
                // The reply refills materialSpinner, whose first material then loads its options.
                loadMaterials(printTypeAdapter.getItem(position).getId());
            } else if (parent == materialSpinner) {
                loadMaterialOptions(materialAdapter.getItem(position).getId());
            } else if (parent == countrySpinner) {
                // Categories depend on the country, so they reload only when the id really
                // changed. The fee is fetched on every country selection.
                int selected = countryAdapter.getItem(position).getId();
                if (selected != countryId) {
                    countryId = selected;
                    loadCategories();
                }
                loadShippingFee();
            } else if (parent == quantitySpinner) {
                // The quantity spinner holds 1 to 100 in order, so position 0 means one copy.
                orderQuantity = position + 1;
            }
            // Runs for every spinner, including the option spinner, which has no other effect
            // here. requestPrice returns while no print type is selected.
            requestPrice();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.world_print;
    }

    /**
     * Called by PrintImageAdapter after it dropped the photo at position.
     */
    public void removeView(int position) {
        // Uses the same index as the dropped photo, so jsonViews stays aligned with the adapter's
        // photos.
        jsonViews.remove(position);
        orderQuantity = imageAdapter.getSelectedCount();
        requestPrice();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Registered here and unregistered in onDestroy, so upload results are handled only while
        // this screen exists.
        uploadReceiver.register(this);
        // Intent extras with their defaults. countryId starts as the app's country until a country
        // is selected.
        frameType = getIntent().getIntExtra("frame_type", ConfigType.CATETYPE_NORMAL.value);
        framePosition = getIntent().getIntExtra("frame_position", 0);
        maxPages = getIntent().getIntExtra("maximum_page", 50);
        printQuantity = getIntent().getIntExtra("print_quantity", 0);
        countryId = getCountryId();

        firstNameInput = (EditText) findViewById(R.id.world_first_name);
        lastNameInput = (EditText) findViewById(R.id.world_last_name);
        addressInput = (EditText) findViewById(R.id.world_address);
        secondAddressInput = (EditText) findViewById(R.id.world_second_address);
        cityInput = (EditText) findViewById(R.id.world_city);
        postalCodeInput = (EditText) findViewById(R.id.world_postal_code);
        phoneInput = (EditText) findViewById(R.id.world_phone);
        noteInput = (EditText) findViewById(R.id.world_note);
        promotionCodeInput = (EditText) findViewById(R.id.world_promotion);
        loadingLayout = findViewById(R.id.world_loading);
        uploadLayout = findViewById(R.id.world_upload_layout);
        uploadProgress = (ProgressBar) findViewById(R.id.world_upload_progress);
        uploadPercentText = (TextView) findViewById(R.id.world_upload_percent);
        uploadingText = (TextView) findViewById(R.id.world_uploading);
        retryButton = (Button) findViewById(R.id.world_retry);
        doneButton = (Button) findViewById(R.id.world_done);

        categorySpinner = (Spinner) findViewById(R.id.world_category);
        printTypeSpinner = (Spinner) findViewById(R.id.world_print_type);
        materialSpinner = (Spinner) findViewById(R.id.world_material);
        optionSpinner = (Spinner) findViewById(R.id.world_option);
        quantitySpinner = (Spinner) findViewById(R.id.world_quantity);
        countrySpinner = (Spinner) findViewById(R.id.world_country);
        categoryAdapter = spinnerAdapter(categorySpinner);
        printTypeAdapter = spinnerAdapter(printTypeSpinner);
        materialAdapter = spinnerAdapter(materialSpinner);
        optionAdapter = spinnerAdapter(optionSpinner);
        quantityAdapter = spinnerAdapter(quantitySpinner);
        countryAdapter = spinnerAdapter(countrySpinner);
        // Entries "1" to "100"; orderQuantity starts at 1 to match the first entry.
        for (int p = 1; p <= 100; p++) {
            quantityAdapter.add("" + p);
        }

        imageAdapter = new PrintImageAdapter(this);
        imageAdapter.maxCount = maxPages;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.world_photos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imageAdapter);

        findViewById(R.id.world_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a non-empty code marks the promotion as applied. The code itself is read again at
        // each request.
        findViewById(R.id.world_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!promotionCodeInput.getText().toString().isEmpty()) {
                    promotionApplied = true;
                    requestPrice();
                }
            }
        });
        // The click only validates and opens the confirmation dialog; the order chain starts from
        // onSubmitAddress.
        findViewById(R.id.world_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateOrder()) {
                    // A new dialog on each tap. The field lets onSubmitAddress dismiss it.
                    loadingDialog = new LoadingDialog(WorldPrintActivity.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                }
            }
        });
        // A retry starts a new round, and finishedUploads keeps files that were already accepted
        // from being sent again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpload();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCate();
            }
        });
    }

    /**
     * Without a logged-in customer, login opens instead; BaseActivity calls this again after a
     * successful login (request 222).
     */
    @Override
    public void loadData() {
        // An account id of 0 is treated as no logged-in customer.
        if (getAccount().getId() != 0) {
            AddressCustomerRequest request = new AddressCustomerRequest(getAuthenticated());
            request.setCusId(getAccount().getId());
            // The same customer id goes into both fields.
            request.setCusIdWorld(getAccount().getId());
            // Both outcomes load the countries, so the saved country is known when they arrive.
            new WorldAddressTask(this, this).execute(request);
            // Runs alongside the address call with the current countryId. Picking a different
            // country later reloads the categories.
            loadCategories();
            // For a photobook, only views with a file path are kept. Each kept view is added
            // together with its photo, so the two lists stay index-aligned; the image id is the
            // path itself.
            if (getIntent().getBooleanExtra("isPhotobook", false)) {
                List<ImageTable> photos = new ArrayList<>();
                for (JsonView view : FrameDataStore.getInstance(this)
                        .getPhotoBookViews(getIntent().getIntExtra("KEY_CATE_ID", 0))) {
                    if (view.getLinkSDCard() != null && !view.getLinkSDCard().isEmpty()) {
                        ImageTable image = new ImageTable();
                        image.setImageSD(view.getLinkSDCard());
                        image.setId(view.getLinkSDCard());
                        jsonViews.add(view);
                        photos.add(image);
                    }
                }
                imageAdapter.addImages(photos);
            }
        } else {
            startLoginForResult();
        }
    }

    /**
     * Result 444 carries the picked photos. A photo without a saved layout gets a frameless one
     * (frame id -1), which is uploaded to uploadPhotoNoFrame.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 444 && data != null) {
            ArrayList<ImageTable> photos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            for (ImageTable photo : photos) {
                JsonView view = new JsonView();
                view.setFrameId(-1);
                view.setLinkSDCard(photo.getImageSD());
                view.setHeightParent(-1);
                view.setWidthParent(-1);
                view.setTypePrint(-1);
                // A photo with a saved layout replaces the frameless default with the parsed
                // layout. If parsing fails the default is kept, so one view is still added per
                // photo.
                if (photo.getNeedJson() == 1) {
                    try {
                        view = JsonMapperHolder.getMapper().readValue(photo.getJsonView(), JsonView.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                jsonViews.add(view);
            }
            imageAdapter.addImages(photos);
            // Picking photos resets the quantity to the number of selected photos.
            orderQuantity = imageAdapter.getSelectedCount();
            requestPrice();
        }
        // Reached for every result, so the base class also sees the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadReceiver.unregister(this);
    }

    /**
     * Every spinner shares selectionListener, which tells them apart by identity.
     */
    private <T> ArrayAdapter<T> spinnerAdapter(Spinner spinner) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.cl);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(selectionListener);
        return adapter;
    }

    /**
     * Refilling selects position 0, which loads whatever depends on this spinner. A null or empty
     * list leaves the spinner empty, and the spinners below it keep their old items.
     */
    private <T> void fill(Spinner spinner, ArrayAdapter<T> adapter, List<T> items) {
        adapter.clear();
        if (items != null) {
            adapter.addAll(items);
        }
        if (adapter.getCount() > 0) {
            select(spinner, 0);
        }
    }

    private void select(Spinner spinner, int position) {
        // Clearing the tag makes the listener handle position 0 even if that was already the
        // handled position. The direct call runs the cascade at once rather than waiting for the
        // spinner.
        spinner.setTag(null);
        spinner.setSelection(position);
        selectionListener.onItemSelected(spinner, null, position, position);
    }

    private <T> T selectedItem(Spinner spinner, ArrayAdapter<T> adapter) {
        int position = spinner.getSelectedItemPosition();
        // Null when nothing is selected (-1) or the adapter holds fewer items, as right after a
        // clear.
        return position >= 0 && position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    private int materialId() {
        Material material = selectedItem(materialSpinner, materialAdapter);
        return material != null ? material.getId() : 1;
    }

    private int materialOptionId() {
        MaterialOption option = selectedItem(optionSpinner, optionAdapter);
        return option != null ? option.getId() : 1;
    }

    /**
     * Keeps cents, unlike DisplayUtils.formatNumber, which rounds to whole numbers.
     */
    private String price(float value) {
        // "#,##0.##" keeps up to two decimals and drops trailing zeros: 1234.5 gives "1,234.5" and
        // 12 gives "12", with separators from the default locale. moneyType is empty until a fee
        // reply sets it.
        return getString(R.string.world_price, new DecimalFormat("#,##0.##").format(value), moneyType);
    }

    private String text(EditText input) {
        return input.getText().toString().trim();
    }

    public void showLoading(boolean show) {
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private RequestGetPrintType printTypeRequest(int parentId, int position) {
        // position is the frame position when loading print types; loading categories passes 0 for
        // both values.
        RequestGetPrintType request = new RequestGetPrintType(getAuthenticated());
        request.setCountryId(countryId);
        request.setParentId(parentId);
        request.setFrameType(frameType);
        request.setFramePosition(position);
        request.setPrintQuantity(printQuantity);
        return request;
    }

    /**
     * Parent id 0 gives the product categories; the chosen one is the parent of the print types.
     */
    private void loadCategories() {
        new ProductTypeTask(this, this).execute(printTypeRequest(0, 0));
    }

    private void loadMaterials(int printTypeId) {
        final RequestGetMaterial request = new RequestGetMaterial(getAuthenticated());
        request.setCountryId(countryId);
        request.setPrintTypeId(printTypeId);
        new WorldTask<RequestGetMaterial, ResponseMaterial>() {
            @Override
            protected ResponseMaterial executeRequest() {
                // The route comes from a string resource and the fields from the request.
                return FrameServiceFactory.createService().getMaterial(
                        getString(R.string.world_route_material), request.getAuthorization(), request.toFieldMap());
            }

            @Override
            protected void deliverResult(ResponseMaterial result) {
                // Error and null replies are ignored, leaving the material spinner as it was.
                if (result != null && !result.isError()) {
                    fill(materialSpinner, materialAdapter, result.getData());
                }
            }
        }.execute(request);
    }

    private void loadMaterialOptions(int materialId) {
        final RequestGetMaterialOption request = new RequestGetMaterialOption(getAuthenticated());
        request.setCountryId(countryId);
        request.setMaterialId(materialId);
        new WorldTask<RequestGetMaterialOption, ResponseMaterialOption>() {
            @Override
            protected ResponseMaterialOption executeRequest() {
                return FrameServiceFactory.createService().getMaterialOption(
                        getString(R.string.world_route_material_option), request.getAuthorization(), request.toFieldMap());
            }

            @Override
            protected void deliverResult(ResponseMaterialOption result) {
                // Options fill the last spinner of the cascade; the listener only re-requests the
                // price for it.
                if (result != null && !result.isError()) {
                    fill(optionSpinner, optionAdapter, result.getData());
                }
            }
        }.execute(request);
    }

    /**
     * The fee depends on the country only; a zero fee shows the free shipping text.
     */
    private void loadShippingFee() {
        final ShippingFeeRequest request = new ShippingFeeRequest(getAuthenticated());
        request.setCountryId(countryId);
        new WorldTask<ShippingFeeRequest, ShippingFeeResponse>() {
            @Override
            protected ShippingFeeResponse executeRequest() {
                return FrameServiceFactory.createService().getShippingFee(
                        getString(R.string.world_route_shipping_fee), request.getAuthorization(), request.toFieldMap());
            }

            @Override
            protected void deliverResult(ShippingFeeResponse result) {
                if (result != null && !result.isError() && result.getData() != null) {
                    // A missing unit becomes an empty string, so amounts show without a currency.
                    moneyType = result.getData().getUnitType() != null ? result.getData().getUnitType() : "";
                    // The shipping row stays hidden until one reply succeeds.
                    findViewById(R.id.world_shipping_row).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.world_shipping)).setText(result.getData().getShippingFee() != 0
                            ? price(result.getData().getShippingFee()) : getString(R.string.gg));
                }
            }
        }.execute(request);
    }

    /**
     * Needs a print type; material and option fall back to 1, the ids Print_Activity always sends.
     */
    private void requestPrice() {
        PrintType type = selectedItem(printTypeSpinner, printTypeAdapter);
        if (type == null) {
            return;
        }
        GetPriceRequest request = new GetPriceRequest(getAuthenticated());
        request.setCountryId(countryId);
        request.setPrintTypeId(type.getId());
        // The print type quantity sent is the type's minimum quantity.
        request.setPrintTypeQuantity(type.getMinQuantity());
        request.setMaterialId(materialId());
        request.setMaterialOptionId(materialOptionId());
        request.setQuantity(orderQuantity);
        // The code goes out only after apply was pressed and while the box holds text. Clearing
        // the box drops it from later requests.
        if (promotionApplied && !text(promotionCodeInput).isEmpty()) {
            request.setPromotionCode(text(promotionCodeInput));
        }
        new PriceTask(this, this).execute(request);
    }

    @Override
    public void onPriceReceived(PriceResponse response) {
        // A null reply or price leaves the amounts already shown unchanged.
        if (response == null || response.getPrice() == null) {
            return;
        }
        float amount = response.getPrice().getAmount();
        float promotion = response.getPrice().getPromotionAmount();
        float total = response.getPrice().getTotalAmount();
        // The amount row shows for any nonzero value, but the promotion and total rows only for
        // positive ones. The texts are set even on hidden rows.
        findViewById(R.id.world_amount_row).setVisibility(amount != 0 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.world_amount)).setText(price(amount));
        findViewById(R.id.world_promotion_row).setVisibility(promotion > 0 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.world_promotion_amount)).setText(price(promotion));
        findViewById(R.id.world_total_row).setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.world_total)).setText(price(total));
    }

    @Override
    public void onAddressReceived(AddressResponse response) {
        savedAddress = response != null ? response.getAccount() : null;
        if (savedAddress != null) {
            firstNameInput.setText(savedAddress.getFirstName());
            lastNameInput.setText(savedAddress.getLastName());
            addressInput.setText(savedAddress.getAddress());
            secondAddressInput.setText(savedAddress.getSecondAddress());
            cityInput.setText(savedAddress.getCity());
            postalCodeInput.setText(savedAddress.getPostalCode());
            phoneInput.setText(savedAddress.getPhoneNumber());
        }
        loadCountries();
    }

    @Override
    public void onAddressEmpty() {
        loadCountries();
    }

    private void loadCountries() {
        new CountryTask(this, this).execute(new RequestGetCountries(getAuthenticated()));
    }

    /**
     * Preselects the saved address's country, else the country chosen for the app.
     */
    @Override
    public void onCountriesReceived(CountryResponse response) {
        if (response != null && !response.isError() && response.getData() != null) {
            countryAdapter.clear();
            countryAdapter.addAll(response.getData());
            // A getCountryI of 0 counts as no saved country.
            int wanted = savedAddress != null && savedAddress.getCountryI() != 0 ? savedAddress.getCountryI() : countryId;
            // p ends at getCount() when no id matches. With 3 countries and no match, p = 3, so
            // the first country is chosen.
            int p;
            for (p = 0; p < countryAdapter.getCount(); p++) {
                if (countryAdapter.getItem(p).getId() == wanted) {
                    break;
                }
            }
            if (countryAdapter.getCount() > 0) {
                // Selecting runs the listener, which sets countryId, reloads the categories if the
                // id changed and fetches the fee.
                select(countrySpinner, p < countryAdapter.getCount() ? p : 0);
            }
        }
    }

    @Override
    public void onCountriesDone() {

    }

    @Override
    public void onProductTypesReceived(ResponseProductType response) {
        // Categories refill and the first is selected, which requests its print types.
        if (!response.isError()) {
            fill(categorySpinner, categoryAdapter, response.getData());
        }
    }

    @Override
    public void onProductTypeUpdated(ResponseProductType response) {
        if (!response.isError()) {
            // Print types refill and the first is selected, which loads its materials.
            fill(printTypeSpinner, printTypeAdapter, response.getData());
        }
    }

    /**
     * Checks stop at the first failure. The last one makes sure every file to upload exists.
     */
    private boolean validateOrder() {
        String message = null;
        if (categoryAdapter.getCount() == 0) {
            message = getString(R.string.d_);
        } else if (printTypeAdapter.getCount() == 0) {
            message = getString(R.string.d9);
        } else if (text(firstNameInput).isEmpty()) {
            message = getString(R.string.dp);
        } else if (text(phoneInput).isEmpty()) {
            message = getString(R.string.d7);
        } else if (text(addressInput).isEmpty()) {
            message = getString(R.string.dk);
        } else if (text(cityInput).isEmpty()) {
            message = getString(R.string.world_city_required);
        } else if (imageAdapter.getSelectedCount() == 0) {
            message = getString(R.string.dn);
        } else if (!sendUploads(false)) {
            message = getString(R.string.ci);
        }
        if (message != null) {
            showErrorDialog(message);
        }
        // true lets the order button open the dialog.
        return message == null;
    }

    /**
     * Confirmed in LoadingDialog: starts the order chain with the world address.
     */
    @Override
    public void onSubmitAddress() {
        // The overlay stays until onSelfieReceived succeeds or onOrderFailed hides it.
        showLoading(true);
        loadingDialog.dismiss();
        CreateAddress2Request request = new CreateAddress2Request(getAuthenticated());
        request.setCustomerId(getAccount().getId());
        // The country is the one last selected in the spinner.
        request.setCountryId(countryId);
        request.setFirstName(text(firstNameInput));
        request.setLastName(text(lastNameInput));
        request.setAddress(text(addressInput));
        request.setSecondAddress(text(secondAddressInput));
        request.setCity(text(cityInput));
        request.setPostalCode(text(postalCodeInput));
        request.setPhoneNumber(text(phoneInput));
        new CreateAddress2Task(this, this).execute(request);
    }

    /**
     * Every failure in the chain ends here, hiding the overlay; the order button can start the
     * chain again.
     */
    private void onOrderFailed() {
        showLoading(false);
        showErrorDialog(getString(R.string.world_order_failed));
    }

    @Override
    public void onAddressUpdated(CreateAddressResponse response) {
        if (response != null && !response.isError()) {
            // The reply's data is the new address id, which the order request sends later.
            customerAddressId = response.getData();
            RequestGetAlbumId request = new RequestGetAlbumId(getAuthenticated());
            request.setCustomerId(getAccount().getId());
            new GetAlbumIdTask(this, this).execute(request);
        } else {
            onOrderFailed();
        }
    }

    /**
     * The Done callbacks of this chain are all handled as failures, the same as an error reply.
     */
    @Override
    public void onAddressUpdateDone() {
        onOrderFailed();
    }

    /**
     * One PhotoPrint per jsonViews entry, in the same order, for the photo id request.
     */
    @Override
    public void onAlbumIdReceived(ResponseAlbumId response) {
        if (response.getCode() != 200 || response.getData() == null || response.getData().isEmpty()) {
            onOrderFailed();
            return;
        }
        // Rebuilt from scratch, so a second run of the chain does not append duplicates.
        photoPrints = new ArrayList<>();
        for (JsonView json : jsonViews) {
            PhotoPrint print = new PhotoPrint();
            print.setFrameId(json.getFrameId());
            print.setFrameHeight(json.getHeightParent());
            print.setFrameWidth(json.getWidthParent());
            print.setFrameType(json.getTypePrint());
            print.setFramePosition(json.getFramePosition());
            photoPrints.add(print);
        }
        // Only the first album in the reply is used.
        albumId = response.getData().get(0).getAlbumId();
        // Print type, material and option ids come from the spinners as they are now, the same
        // sources requestPrice reads.
        PrintType type = selectedItem(printTypeSpinner, printTypeAdapter);
        CreateOrderRequest request = new CreateOrderRequest(getAuthenticated());
        request.setCustomerId(getAccount().getId());
        request.setAlbumId(albumId);
        request.setCustomerAddressId(customerAddressId);
        request.setAddressId(0);
        request.setPaymentMethod(1);
        request.setPaymentId("");
        request.setPrintTypeId(type.getId());
        request.setPrintTypeQuantity(type.getMinQuantity());
        request.setMaterialId(materialId());
        request.setMaterialOptionId(materialOptionId());
        if (promotionApplied && !text(promotionCodeInput).isEmpty()) {
            request.setPromotionCode(text(promotionCodeInput));
        }
        request.setNote(text(noteInput));
        request.setCountryId(countryId);
        request.setDistrictId(0);
        request.setQuantity(orderQuantity);
        new CreateOrderTask(this, this).execute(request);
    }

    @Override
    public void onOrderCreated(CreateOrderResponse response) {
        if (!response.isError()) {
            RequestGetPhotoId request = new RequestGetPhotoId(getAuthenticated());
            request.setAlbumId(albumId);
            request.setPhotoPrints(photoPrints);
            new PhotoIdTask(this, this).execute(request);
        } else {
            onOrderFailed();
        }
    }

    @Override
    public void onOrderCreateDone() {
        onOrderFailed();
    }

    /**
     * The nth id goes to the nth layout; then the sticker images of every framed photo are sent.
     */
    @Override
    public void onPhotoIdReceived(ResponsePhotoId response) {
        if (response.getCode() != 200 || response.getData() == null) {
            onOrderFailed();
            return;
        }
        for (int p = 0; p < response.getData().size(); p++) {
            // Ids are assigned by index: the nth id goes to jsonViews entry n.
            jsonViews.get(p).setPhotoId(response.getData().get(p));
        }
        List<JsonStickerImage> stickers = new ArrayList<>();
        for (JsonView json : jsonViews) {
            // Frameless photos (frame id -1) have no sticker images to send.
            if (json.getFrameId() != -1 && json.getJsonStickerImages() != null) {
                for (JsonStickerImage sticker : json.getJsonStickerImages()) {
                    sticker.setPhotoId(json.getPhotoId());
                    // The margins are set from the server positions before the stickers are sent.
                    sticker.setLeftMargin(sticker.getLeftPostServer());
                    sticker.setTopMargin(sticker.getTopPostServer());
                    stickers.add(sticker);
                }
            }
        }
        RequestStickerAndText request = new RequestStickerAndText(getAuthenticated());
        request.setJsonStickerImages(stickers);
        new StickerTextTask(this, this).execute(request);
    }

    @Override
    public void onPhotoIdDone() {
        onOrderFailed();
    }

    @Override
    public void onSelfieReceived(ResponseFrameSelfie response) {
        if (!response.isError()) {
            // A success reply hands over from the loading overlay to the upload layout and starts
            // the file uploads.
            showLoading(false);
            startUpload();
        } else {
            onOrderFailed();
        }
    }

    @Override
    public void onSelfieDone() {
        onOrderFailed();
    }

    private void startUpload() {
        // Counters restart at 0 each round, and files accepted in earlier rounds are skipped
        // without being counted. With 5 files, 3 of them accepted before, a retry counts 2 and
        // completes at 2 of 2.
        uploadedCount = 0;
        totalUploadCount = 0;
        uploadProgress.setProgress(0);
        uploadPercentText.setText("0/100");
        uploadLayout.setVisibility(View.VISIBLE);
        uploadingText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        sendUploads(true);
        // If nothing was counted (every file already accepted, or none to send), the round is done
        // at once, since no broadcast would ever end it.
        if (totalUploadCount == 0) {
            showUploadDone();
        }
    }

    private void showUploadDone() {
        uploadProgress.setProgress(100);
        uploadPercentText.setText("100/100");
        uploadingText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        // Only the done button is offered; retry is hidden.
        doneButton.setVisibility(View.VISIBLE);
    }

    private void showUploadFailed() {
        uploadingText.setVisibility(View.GONE);
        // Retry appears and the upload layout stays visible.
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Walks every file of the order with the fields Print_Activity sends: text stickers to
     * saveTextData, mask images to uploadSelfie (selfie, plus the blurred copy) or uploadPhoto,
     * frameless photos to uploadPhotoNoFrame. With send false it only checks that the files exist.
     */
    private boolean sendUploads(boolean send) {
        // One random upload id base per call; upload() appends the running count to it.
        String api = AppConfig.getApiEndpoint();
        String uploadId = UUID.randomUUID().toString();
        for (JsonView json : jsonViews) {
            // Photo ids are set by onPhotoIdReceived before any real upload.
            String photoId = "" + json.getPhotoId();
            // Frameless photos upload just the photo file and skip stickers and masks.
            if (json.getFrameId() == -1) {
                if (!upload(send, api + "/uploadPhotoNoFrame", uploadId, json.getLinkSDCard(),
                        "photo_count", "" + jsonViews.size(), "photoId", photoId, "frameId", "-1")) {
                    return false;
                }
                continue;
            }
            // Each text sticker uploads its rendered file from getSdCardText.
            if (json.getJsonStickerTexts() != null) {
                for (JsonStickerText sticker : json.getJsonStickerTexts()) {
                    if (!upload(send, api + "/saveTextData", uploadId, sticker.getSdCardText(),
                            "photoId", photoId, "width", "" + sticker.getTextWidth(),
                            "height", "" + sticker.getTextHeight(), "totalText", "" + json.getTotalText(),
                            "rotate", "" + sticker.getRotation(), "totalImage", "" + json.getTotalImage(),
                            "axisX", "" + sticker.getLeftPostServer(), "axisY", "" + sticker.getTopPostServer())) {
                        return false;
                    }
                }
            }
            if (json.getJsonMaskViews() == null) {
                continue;
            }
            for (JsonMaskView mask : json.getJsonMaskViews()) {
                ImgJson image = mask.getImgJson();
                // Masks with no image file path are skipped, not treated as missing files.
                if (image == null || image.getLinkPosServer() == null || image.getLinkPosServer().isEmpty()) {
                    continue;
                }
                // Fields shared by both routes, as name/value pairs; width and height are cut to
                // int.
                String[] fields = {"photoId", photoId, "maskId", "" + json.getMaskId(),
                        "photo_count", "" + jsonViews.size(), "maskItemId", "" + mask.getMask().getMaskItemId(),
                        "frameId", "" + json.getFrameId(), "width", "" + (int) image.getWidthPosServer(),
                        "height", "" + (int) image.getHeightPosServer(), "rotate", "" + image.getAnglePostServer(),
                        "axisX", "" + image.getxPosServer(), "axisY", "" + image.getyPostServer(),
                        "orientation", "" + mask.getMask().getRotatedImg(), "totalImage", "" + json.getTotalImage(),
                        "totalText", "" + json.getTotalText(), "frameWidth", "" + json.getWidthParent(),
                        "frameHeight", "" + json.getHeightParent()};
                // Non-selfie prints send each mask image once. Selfie prints send it with
                // isBackground false, then the blur file, if there is one, with isBackground true.
                if (json.getTypePrint() != ConfigType.CATETYPE_SELFIE.value) {
                    if (!upload(send, api + "/uploadPhoto", uploadId, image.getLinkPosServer(), fields)) {
                        return false;
                    }
                } else {
                    if (!upload(send, api + "/uploadSelfie", uploadId, image.getLinkPosServer(),
                            withField(fields, "isBackground", "false"))) {
                        return false;
                    }
                    if (image.getSdBlur() != null && !image.getSdBlur().isEmpty()
                            && !upload(send, api + "/uploadSelfie", uploadId, image.getSdBlur(),
                            withField(fields, "isBackground", "true"))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns a longer copy and leaves fields untouched, so both selfie uploads start from the
     * same base: 30 entries become 32.
     */
    private static String[] withField(String[] fields, String name, String value) {
        String[] all = Arrays.copyOf(fields, fields.length + 2);
        all[fields.length] = name;
        all[fields.length + 1] = value;
        return all;
    }

    /**
     * Returns false when the file is missing; otherwise starts one upload (when send is true)
     * and counts it.
     */
    private boolean upload(boolean send, String url, String uploadId, String path, String... fields) {
        // Checked on dry runs too, which is how validateOrder finds missing files.
        if (path == null || !new File(path).exists()) {
            return false;
        }
        if (!send) {
            return true;
        }
        // The same file sent to the same route with the same fields yields the same key in every
        // round.
        String key = url + " " + path + " " + Arrays.toString(fields);
        if (finishedUploads.contains(key)) {
            return true;
        }
        // Already in flight from an earlier round: it counts toward this round but is not
        // restarted. Its completion still counts, because onCompleted finds its key.
        if (runningUploads.containsValue(key)) {
            totalUploadCount = totalUploadCount + 1;
            return true;
        }
        try {
            // Unique within one call because totalUploadCount grows with each upload, e.g. base-0,
            // base-1.
            String id = uploadId + "-" + totalUploadCount;
            MultipartUploadRequest request = new MultipartUploadRequest(this, id, url)
                    .addFileToUpload(path, "uploaded_file")
                    .addHeader("Authorization", getAuthenticated());
            // Fields are read in name/value pairs; a trailing name without a value would be
            // dropped.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                request.addParameter(fields[i], fields[i + 1]);
            }
            // setMaxRetries(2) lets the library retry a failed upload twice.
            request.setNotificationConfig(buildUploadConfig()).setMaxRetries(2).startUpload();
            runningUploads.put(id, key);
            totalUploadCount = totalUploadCount + 1;
        } catch (FileNotFoundException | MalformedURLException | IllegalArgumentException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    private UploadNotificationConfig buildUploadConfig() {
        // Tapping the notification opens this activity; the notification is not cleared
        // automatically on success.
        return new UploadNotificationConfig()
                .setIcon(R.drawable.in)
                .setTitle(getString(R.string.gv))
                .setInProgressMessage(getString(R.string.g5))
                .setRingToneEnabled(false)
                .setErrorMessage(getString(R.string.fz))
                .setCompletedMessage(getString(R.string.g2))
                .setAutoClearOnSuccess(false)
                .setClickIntent(new Intent(this, WorldPrintActivity.class))
                .setClearOnAction(true);
    }

    /**
     * The calls of this screen that have no task in fetch/: same 401 retry as every BaseFrameTask.
     */
    private abstract class WorldTask<P extends RequestFrameSelfie, T extends ResponseFrameSelfie>
            extends BaseFrameTask<P, Void, T> {
        @Override
        protected BaseCallback getListener() {
            // Replies and errors of these calls reach this activity as its BaseCallback.
            return WorldPrintActivity.this;
        }

        @Override
        protected BaseActivity getContext() {
            return WorldPrintActivity.this;
        }

        @Override
        protected void onRequestError() {

        }
    }
}
