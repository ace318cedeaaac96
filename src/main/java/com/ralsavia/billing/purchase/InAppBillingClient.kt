/*
 * Drives in-app purchases over a bound IInAppBillingService and reports results to the
 * BillingSPService it holds. A query made before the binder arrives waits in pendingAction until
 * onServiceConnected runs it. A purchase stores its product under a generated id that is sent as
 * the developer payload; handlePurchaseResult matches that payload, queries the price again and
 * hands the receipt to ReceiptRegister. Call initialize first so that queryHelper exists.
 */
package com.ralsavia.billing.purchase

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.android.vending.billing.IInAppBillingService
import com.ralsavia.billing.Price
import com.ralsavia.billing.model.ProductModel
import com.ralsavia.billing.registration.RegistrationCallback
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import com.ralsavia.billing.response.ResponseCode
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.billing.services.TransactionResult
import com.ralsavia.paperlitcore.util.StringUtils
import com.ralsavia.reader.util.AppPaths
import com.ralsavia.reader.util.log.Logger
import org.json.JSONException
import org.json.JSONObject

class InAppBillingClient(
    private var service: BillingSPService?,
    private val inAppReceiptRegister: ReceiptRegister
) : BillingBase(), ServiceConnection {

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; executors receive
     * whatever value it holds when they are created.
     */
    private var billingService: IInAppBillingService? = null
    /**
     * Holds one deferred query; a second queryProducts while unbound replaces it, so only the
     * latest one runs on connect.
     */
    private var pendingAction: java.lang.Runnable? = null
    private var queryHelper: QueryHelper? = null
    /**
     * Maps each message id, sent as developer payload, to the product being bought; matched
     * entries are removed.
     */
    private val pendingProducts = HashMap<String, ProductModel>()
    private val itemTypes = arrayOf("inapp", "subs")

    fun initialize() {
        queryHelper = QueryHelper(this.service)
        bindToMarketService()
    }

    private fun bindToMarketService() {
        try {
            Logger.logInfo("BillingSPService.bindToMarketBillingService - binding to Market billing service")
            val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            serviceIntent.setPackage("com.android.vending")
            val explicitServiceIntent = AppPaths.toExplicitIntent(service, serviceIntent)
            // A null service skips binding silently; a refused bind leaves billingService null, so
            // queries stay pending.
            if (service != null && !service!!.bindService(explicitServiceIntent, this, Context.BIND_AUTO_CREATE)) {
                Log.e("ReaderApp", "BillingSPService.bindToMarketBillingService - could not bind to service.")
            }
        } catch (e: SecurityException) {
            Log.e("ReaderApp", "BillingSPService.bindToMarketBillingService - security exception: $e")
        } catch (e: Exception) {
            Log.e("ReaderApp", "BillingSPService.bindToMarketBillingService - exception: $e")
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        this.billingService = IInAppBillingService.Stub.asInterface(binder)
        // Runs after billingService is set so the deferred executeRequest sees the live binder;
        // the runnable clears pendingAction itself.
        pendingAction?.run()
        Logger.logDebug("BillingService.onServiceConnected - billing service connected")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        this.billingService = null
        Log.w("ReaderApp", "BillingSPService.onServiceDisconnected - billing service disconnected")
    }

    /**
     * Unbinds the passed service, not necessarily the field, then clears the field so later
     * service?. callbacks do nothing.
     */
    fun disconnect(service: BillingSPService?) {
        service?.unbindService(this)
        this.service = null
    }

    override fun queryProducts(productId: String?, productType: String?, callbacks: ArrayList<ProductCallback>) {
        val request = QueryRequest(productId, productType)
        request.addCallbacks(callbacks)
        if (billingService == null) {
            pendingAction = Runnable {
                executeRequest(request)
                pendingAction = null
            }
            bindToMarketService()
        } else {
            executeRequest(request)
        }
    }

    private fun executeRequest(request: QueryRequest) {
        QueryTask(billingService, service?.packageName, request).execute()
    }

    fun purchase(productModel: ProductModel) {
        val id = MessageIdGenerator().generate()
        pendingProducts[id] = productModel
        val productInfo = ProductInfo(productModel.storeProductId, productModel.productType, id)
        PurchaseExecutor(billingService, service, productInfo).run()
    }

    fun handlePurchaseResult(purchaseIntent: Intent) {
        val product = findPendingProduct(purchaseIntent)

        // The entry has already been removed here, so a result arriving after disconnect is
        // dropped.
        if (product != null) {
            val service = this.service
            if (service != null) {
                service.onPurchaseReceived()
                registerReceipt(purchaseIntent, product)
            }
        }
    }

    private fun findPendingProduct(intent: Intent): ProductModel? {
        // A missing response extra is read as 0; only RESULT_OK goes on to payload matching.
        val intentResponse = intent.getIntExtra("RESPONSE_CODE", 0)
        val responseCode = ResponseCode.fromCode(intentResponse)

        if (responseCode == ResponseCode.RESULT_OK) {

            val purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA")
            val dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE")
            val developerPayload = extractDeveloperPayload(purchaseData, dataSignature)

            if (!StringUtils.isEmpty(developerPayload)) {
                // remove makes each match one-shot: a repeated result intent with the same payload
                // returns null.
                if (pendingProducts.containsKey(developerPayload)) {
                    return pendingProducts.remove(developerPayload)
                }
            }
        }
        return null
    }

    private fun registerReceipt(purchaseIntent: Intent, product: ProductModel) {
        val callback = object : ProductCallback {

            override fun onProductLoaded(productId:String?,price: Price?) {
                // A null price is replaced by a Price of two empty strings so registration still
                // goes ahead.
                val data = TransactionRegistrationRequestData(purchaseIntent, product, price ?: Price("",""))
                inAppReceiptRegister.register(data,object : RegistrationCallback {

                    override fun onRegistrationCompleted(result: TransactionResult?) {
                        service?.onTransactionRegistered(result)
                    }
                })
            }

            override fun onLoadFailed() { service?.onProductQueryFailed() }
        }
        // Querying again yields the price; if the binder is gone, this goes through the
        // pendingAction path.
        queryProducts(product.storeProductId, product.productType, callback)
    }

    private fun extractDeveloperPayload(purchaseData: String?,dataSignature : String?): String? {
        var developerPayload: String? = null
        try {
            purchaseData?.let {
                // The signature only gates parsing and is not checked here; for example, purchase
                // data {"developerPayload":"m1"} yields m1.
                dataSignature?.let {
                    val json = JSONObject(purchaseData)
                    developerPayload = json.getString("developerPayload")
                }
            }
        } catch (e: JSONException) {
            Log.w("ReaderApp", "PPPlayBillingHelper.registerPurchaseReceipt - error retrieving the developer payload", e)
        }

        return developerPayload
    }

    fun queryInAppProducts(registerActions:String) {
        queryDetails(itemTypes, registerActions)
    }

    fun querySubscriptions(registerActions: String) {
        queryDetails(arrayOf("subs"), registerActions)
    }

    private fun queryDetails(types: Array<String>, registerActions: String) {
        val details = QueryDetails(types, registerActions, this.service?.packageName)
        // queryHelper is null unless initialize ran first.
        QueryExecutor(billingService, inAppReceiptRegister, queryHelper, details).run()
    }

    fun attachActivity(activity: Activity) {}

    /**
     * True only for the exact code 1408; any other value gives false.
     */
    fun isAlreadyOwnedResponse(responseCode : Int) : Boolean {
        return responseCode==1408
    }

    companion object
}
