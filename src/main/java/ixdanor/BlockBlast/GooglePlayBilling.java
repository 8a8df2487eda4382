/*
 * Wraps the Google Play in-app billing v3 service: binds to the Play Store billing service, caches
 * owned purchase tokens and item prices, launches purchase flows, and validates and consumes their
 * results. Connect binds the service and can poll up to five seconds for the connection callback.
 * That callback checks billing support, rebuilds the owned-item map and runs any price query
 * queued by ConnectAndQueryInfo. TryToBuy starts the buy intent with a fixed request code, and the
 * activity result must then be handed to GetBoughtItem; IsBillingRequestCode recognizes that code.
 * Dispose unbinds and drops references.
 */
package ixdanor.BlockBlast;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlayBilling
{
    String packageName;
    /**
     * Maps product ID to purchase token for owned items. UpdatePurchaseItemList rebuilds it, and
     * ConsumeItem reads it.
     */
    Map<String, String> purchasedItems = new HashMap<String, String>();
    /**
     * Prices in hundredths of the currency unit, derived from micros in UpdateItemPrices; 0 marks
     * a price that failed to parse.
     */
    Map<String, Integer> itemsPrice = new HashMap<String, Integer>();
    /**
     * Currency code packed into an int by ConvertStringValueToInt. It keeps the last nonzero code
     * seen across all queried items.
     */
    public int currencyName;

    Context Ctx;
    Activity Act;
    IInAppBillingService Srv;
    ServiceConnection Conn;
    boolean ConnectionEstablished;
    boolean ServiceAvailable;
    /**
     * Set by either connection callback, including on failure. Connect polls it to know when to
     * stop waiting.
     */
    boolean connectionAttemptCompleted;
    /**
     * Product IDs queued before connecting. The connect callback reads and clears them.
     */
    String listOfItemsToQueryPriceFor;    
    /**
     * Text record of the last purchase attempt, one Key:value line each. GetBoughtItem builds it,
     * and TryToBuy clears it.
     */
    public String LastPurchaseDetails;
	
    /**
     * Result of GetBoughtItem: the product ID (empty on early failures) and an error code from the
     * table below.
     */
    public class PurchaseInfo
    {
        public String Name;
        //Error Codes Explanation:
        //  0-> All OK                                                    3-> Operation cancelled/declined/other?
        //  1-> Service not connected                                     8-> Couldn't consume the item
        //  2-> Didn't got intent from market                             9-> Exception in name extraction/consumeItem
        // 10-> Wrong packageName while extracting name of item          13-> Couldn't retrieve purchaseToken
        // 11-> Item didn't have a valid developerPayload for validation 4-> OnActivityResult reported failure code
        //  5-> INAPP_PURCHASE_DATA missing                               6-> INAPP_DATA_SIGNATURE missing
        //  7-> No item name returned on purchase result?                 12-> Empty data signature
        public int ErrorCode;
    }

    /**
     * Stores the context and package name and builds the ServiceConnection. Nothing is bound until
     * Connect runs.
     */
    public GooglePlayBilling(Activity actForContext, String actualBase64EncodedPublicKeyNonObfuscated)
    {
        Act=actForContext;
        Ctx=Act.getApplicationContext();
        packageName=Ctx.getPackageName();
        LastPurchaseDetails="";
        currencyName=0;
        listOfItemsToQueryPriceFor="";
        ConnectionEstablished=false;
        ServiceAvailable=false;
        Srv = null;
        Conn = new ServiceConnection()
        {            
            @Override
            public void onServiceDisconnected(ComponentName name)
            {                
                ConnectionEstablished=false;                
                Srv = null;                        
                connectionAttemptCompleted=true;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                try
                {                    
                    Srv = IInAppBillingService.Stub.asInterface(service);                                
                    // Asks about API version 3 for the in-app item type. A non-OK answer drops the
                    // binder, so the Srv null checks below skip the item and price refresh.
                    int response = Srv.isBillingSupported(3, packageName, "inapp");
                    if (response != BillingResponseCode.OK) 
                    {
                        ConnectionEstablished=false;
                        Srv = null;
                    }
                    ServiceAvailable=true;
                    ConnectionEstablished=true;
                    connectionAttemptCompleted=true;     
                    OnServiceInitedDebugCallback();
                    if (Srv!=null)
                        UpdatePurchaseItemList();
                    // The queued list is copied and cleared before the query, so a later
                    // connection does not repeat it.
                    final String updateParam=listOfItemsToQueryPriceFor;
                    listOfItemsToQueryPriceFor="";
                    if ((updateParam.length()>0) && (Srv!=null))
                    {
                        UpdateItemPrices(updateParam);
                    }
                }
                catch(Exception ex)
                {
                    // Any exception leaves the object disconnected but still marks the attempt
                    // complete, so a waiting Connect returns.
                    ex.printStackTrace();
                    ConnectionEstablished=false;
                    Srv = null;                        
                    connectionAttemptCompleted=true;
                }
            }
        }; 
    }

    private void OnServiceInitedDebugCallback()
    {
    }
    
    
    public static final class BillingResponseCode
    {
        public static final int OK = 0;
    }
    
    public static final class CustomResultCode
    {
        /**
         * Request code passed to startIntentSenderForResult, so the activity can tell billing
         * results from others.
         */
        public static final int BILLING_PAYLOAD_RESULT_CODE = 13579246;
    }    
    
    
    /**
     * Response codes may arrive as Integer or Long. A missing code counts as OK (0), and any other
     * type maps to a nonzero value that fails the OK checks.
     */
    private int ResponseObjectToIntValue(Object res)
    {
        if (res==null)
            return 0;
        if (res instanceof Integer)
            return ((Integer)res).intValue();
        if (res instanceof Long)
            return (int)((Long)res).longValue();
        return 123456789;
    }
    
    
    private int IntentResponseToIntValue(Intent reqResponse)
    {
        Bundle extras = reqResponse.getExtras();
        Object res=extras.get("RESPONSE_CODE");
        return ResponseObjectToIntValue(res);
    }

    private int BundleResponseToIntValue(Bundle reqResponse)
    {        
        Object res=reqResponse.get("RESPONSE_CODE");
        return ResponseObjectToIntValue(res);
    }

    
    /**
     * Rebuilds purchasedItems page by page. Each getPurchases call may return a continuation
     * token, and the loop repeats until that token is null or empty. A non-OK code, a missing list
     * or an exception returns false and keeps the entries gathered so far.
     */
    private boolean UpdatePurchaseItemList()
    {
        purchasedItems.clear();
        String continuationToken=null;
        do
        {
            try
            {
                Bundle ownedItems = Srv.getPurchases(3, packageName, "inapp", continuationToken);
                int response=BundleResponseToIntValue(ownedItems);
                if (response != BillingResponseCode.OK) 
                    return false;
                if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")) 
                    return false;
                if (!ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")) 
                    return false;
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (purchaseDataList==null)
                    return false;
                int length=purchaseDataList.size();
                for(int m=0;m<length;m++)
                {
                    // A malformed entry is skipped without ending the page, and entries without a
                    // product ID or token are ignored.
                    try
                    {
                        JSONObject jo = new JSONObject(purchaseDataList.get(m));
                        String sku = jo.optString("productId");
                        String token = jo.optString("purchaseToken");                                    
                        if ((sku!=null) && (token!=null) && (sku.length()!=0) && (token.length()!=0) )
                        {
                            purchasedItems.put(sku,token);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
        } while (!TextUtils.isEmpty(continuationToken));              
        return true;
    }

        

    
    /**
     * The price query runs only from the connection callback. If the service is already connected,
     * Connect returns at once and the list stays queued for the next connection.
     */
    public void ConnectAndQueryInfo(boolean waitUntilServiceIsReady, String commaSeparatedProductsToQuery)
    {
        listOfItemsToQueryPriceFor=commaSeparatedProductsToQuery;
        Connect(waitUntilServiceIsReady);
    }

    
    
    public void Connect(boolean waitUntilServiceIsReady)
    {
        // Already connected with a live binder, so there is nothing to do.
        if (ConnectionEstablished)
            if (Srv!=null)
                return;
        // Polls every 500 ms for at most 5000 ms, which is 5000/500 = 10 sleeps.
        int maxWaitingTimeMs=5000;
        int queryPollInterval=500;
        
        connectionAttemptCompleted=false;
        
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // With no package manager or no matching Play Store service, the method returns without
        // binding and the state stays disconnected.
        if (Ctx.getPackageManager()==null)
            return;
        List<ResolveInfo> intentServices = Ctx.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (intentServices==null)
            return;        
        if (!intentServices.isEmpty())
        {        
            // When bindService returns false, no callback will fire, so the disconnected state is
            // set here instead.
            if (!Ctx.bindService(serviceIntent,Conn,Context.BIND_AUTO_CREATE))
            {
                Srv = null;                        
                ConnectionEstablished=false;
                return;
            }
            if (waitUntilServiceIsReady)
            {
                int loops=0;
                // Exits when a callback sets connectionAttemptCompleted or after the tenth sleep.
                // An interrupted sleep does not count toward the limit.
                while (!connectionAttemptCompleted)
                {
                    if (loops>=maxWaitingTimeMs/queryPollInterval)
                        break;
                    try
                    {
                        Thread.sleep(queryPollInterval);
                        loops++;
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
    }
    
    
    /**
     * Consumes by cached token, so it acts only on items found by the last UpdatePurchaseItemList.
     * Errors are ignored, and the map entry is kept.
     */
    public void ConsumeItem(String ProductID)
    {
        if (!purchasedItems.containsKey(ProductID))
            return;
            try
            {
                Srv.consumePurchase(3, Ctx.getPackageName(), purchasedItems.get(ProductID));
            }
            catch(Exception e)
            {
            }
    }

    /**
     * Consumes with a token built from the package name and the static test product ID; errors are
     * ignored.
     */
    public void ConsumeDefaultItem()
    {
        try
        {
            Srv.consumePurchase(3, Ctx.getPackageName(), "inapp:" + Ctx.getPackageName() + ":android.test.purchased");
        }
        catch(Exception e)
        {
        }
    }
        

    /**
     * Unbinds the service, drops the context, activity and binder references, and resets both
     * flags to disconnected.
     */
    public void Dispose()
    {
        if (Conn != null && Ctx != null) 
            Ctx.unbindService(Conn);        
        Ctx = null;
        Conn = null;
        Srv = null;
        Act = null;
        ConnectionEstablished=false;
        ServiceAvailable=false;
    }
    
    
    /**
     * Returns true only when the buy intent was launched; the outcome arrives later through the
     * activity result and GetBoughtItem. It refuses to run until a connect callback has set
     * ServiceAvailable. GetBoughtItem rejects the purchase unless devPayLoad equals the payload
     * string it expects.
     */
    public boolean TryToBuy(String ProductID, String devPayLoad)
    {        
        LastPurchaseDetails="";
        if (!ServiceAvailable)
            return false;        
        if (!ConnectionEstablished)
            Connect(true);
        if (Srv!=null)
        {
            if (ConnectionEstablished)
            {
                try 
                {
                    Bundle buyIntentBundle = Srv.getBuyIntent(3,packageName,ProductID, "inapp",devPayLoad);                    
                    int response = BundleResponseToIntValue(buyIntentBundle);
                    if (response != BillingResponseCode.OK) 
                        return false;
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");                    
                    Act.startIntentSenderForResult(pendingIntent.getIntentSender(), CustomResultCode.BILLING_PAYLOAD_RESULT_CODE, new Intent(), 0, 0, 0);
                    return true;
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    return false;
                }
            }            
        }
        return false;
    }
    

    /**
     * Packs up to the first three ASCII letters into an int, eight bits per letter, uppercasing
     * lowercase letters and skipping other characters. Example: "usd" gives U=85, S=83, D=68, so
     * ((85<<8)+83)<<8)+68 = 5591876. Input with no letters gives 0, which the caller ignores.
     */
    private int ConvertStringValueToInt(String moneyName)        
    {
        int val=0;
        int j=0;
        for (int m=0;m<moneyName.length();m++)
        {
            int ch=moneyName.charAt(m);
            if  (ch>='A' && ch<='Z')
            {
                val=(val << 8)+ch;
                j++;
                if (j==3)
                    break;
            }   
            if  (ch>='a' && ch<='z')
            {
                ch-=32; //Lower to upercase conversion
                val=(val << 8)+(ch&255);
                j++;
                if (j==3)
                    break;                               
            }
        }
        return val;
    }
    
    
    /**
     * Splits and trims the list, skips empty names, queries getSkuDetails and stores one price per
     * returned item. Dividing micros by 10000 gives hundredths: 1990000 micros becomes 199, that
     * is 1.99. A bad price string stores 0. A missing JSON field aborts with false, keeping the
     * items already stored.
     */
    private boolean UpdateItemPrices(String commaSeparatedProductsToQuery)
    {
        if (!ServiceAvailable)
            return false;         
        if (!ConnectionEstablished)
            Connect(true);
        if (Srv!=null)
        {
            if (ConnectionEstablished)
            {
                try
                {
                    ArrayList<String> skuList = new ArrayList<String>();
                    String[] names = commaSeparatedProductsToQuery.split(",");
                    for (String item : names) 
                    {
                        String trimmedItem = item.trim();
                        if(trimmedItem.length() > 0) 
                            skuList.add(trimmedItem);
                    }
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    Bundle skuDetails = Srv.getSkuDetails(3, packageName, "inapp", querySkus);
                    int response = BundleResponseToIntValue(skuDetails);
                    if (response != BillingResponseCode.OK) 
                        return false;                                            
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    Iterator<?> iteratorResponse = responseList.iterator();
                    while (iteratorResponse.hasNext()) 
                    {
                        JSONObject object = new JSONObject(iteratorResponse.next().toString());
                        String sku = object.getString("productId");
                        String price = object.getString("price_amount_micros");
                        int currencyNumber=ConvertStringValueToInt(object.getString("price_currency_code"));
                        if (currencyNumber>0)
                            currencyName=currencyNumber;
                        try
                        {
                            itemsPrice.put(sku,(int)(Long.parseLong(price)/10000L));
                        }
                        catch(Exception ex)
                        {
                            itemsPrice.put(sku,0);
                        }
                    }
                    return true;
                    
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }
    
    /**
     * Cached prices return directly. Otherwise it runs a synchronous single-item query, where the
     * trailing comma still splits to one name. Returns -1 when the query fails or the reply lacks
     * the product.
     */
    public int GetItemPrice(String productName)
    {
        if (itemsPrice.containsKey(productName))
            return itemsPrice.get(productName);
        boolean ok=UpdateItemPrices(productName+",");
        if (ok)
        {
            if (itemsPrice.containsKey(productName))
                return itemsPrice.get(productName);
            return -1;
        }
        return -1;
    }
    
    
    public boolean IsServiceAvailable()
    {
        return ServiceAvailable;
    }

    
    public boolean IsBillingRequestCode(int code)
    {
        if (code==CustomResultCode.BILLING_PAYLOAD_RESULT_CODE)
            return true;
        return false;
    }
    
    
    /**
     * Checks the result in a fixed order and stops at the first failure. The order is connection,
     * intent, result code, response code, purchase data, signature, package, payload, product ID,
     * signature length and token. Each failure is stored in ErrorCode and logged as a Status line
     * in LastPurchaseDetails. On success the purchase is consumed at once, so the product can be
     * bought again.
     */
    public PurchaseInfo GetBoughtItem(int resultCode, Intent data)
    {
        PurchaseInfo thePurchase=new PurchaseInfo();
        thePurchase.Name="";
        thePurchase.ErrorCode=0;
        LastPurchaseDetails="Market:GooglePlay v3\n";
        if (!ConnectionEstablished)
        {
            thePurchase.ErrorCode=1;        
            LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";
            return thePurchase;
        }
        if (data==null)
        {
            thePurchase.ErrorCode=2;           
            LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";
            return thePurchase;
        }
        if (resultCode!=Activity.RESULT_OK)
        {
            thePurchase.ErrorCode=3;
            LastPurchaseDetails+="Status:Cancelled\n";            
            return thePurchase;        
        }
        int response = IntentResponseToIntValue(data);
        if (response != BillingResponseCode.OK) 
        {
            thePurchase.ErrorCode=4;            
            LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";
            return thePurchase;        
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (purchaseData==null)
        {
            thePurchase.ErrorCode=5;
            LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";            
            return thePurchase;        
        }
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (dataSignature==null)
        {
            thePurchase.ErrorCode=6;
            LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";            
            return thePurchase;        
        }
        try
        {
            //Expected developerPayload, built char by char at runtime
            final StringBuilder purchseTokenTmp=new StringBuilder();
            purchseTokenTmp.append((char)74);
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(0) | 0x2c) - 44));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(1) & 0x2e ^ 0x45));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(2) + 1 & 0x2e) + 51 + 8));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(1) | 0x3a) & 0x2f ^ 0x67));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(2) + 37 - 25));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(1) & 0x19) + 70));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(5) & 0x11 | 0x12) + 70));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(1) | 0x2d) ^ 0x3a));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(6) + 19 - 3));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(6) ^ 0x3d | 0x11) + 27 - 67));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(1) ^ 0x2f) - 55 ^ 0x72));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(9) + 32 - 28));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(8) - 24 ^ 0x64));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(7) | 0x30) - 56));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(12) | 0x32) ^ 0x2c));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(12) + 36 ^ 0x27));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(9) ^ 0x15) - 32 ^ 0x6d));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(17) ^ 0x34) - 44));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(0) | 0x25) + 31 - 67));
            purchseTokenTmp.append((char)(((purchseTokenTmp.charAt(8) & 0x3a) + 39 & 0x13) + 65));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(11) - 30 ^ 0x23 | 0x31) ^ 0x64));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(8) ^ 0x37) - 38 - 5 + 20));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(13) ^ 0xe) - 11));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(23) ^ 8) + 27 ^ 0x1e));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(8) & 0x25) + 70));
            purchseTokenTmp.append((char)((1 | purchseTokenTmp.charAt(16) ^ 0xc) - 5 - 7));
            purchseTokenTmp.append((char)((purchseTokenTmp.charAt(14) & 0x2c) + 76));
            purchseTokenTmp.append((char)(((purchseTokenTmp.charAt(17) ^ 0x28) & 0x2e & 0x1e) + 60));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(26) + 30 + 6 - 38));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(5) & 0x39 ^ 0x52));
            purchseTokenTmp.append((char)(purchseTokenTmp.charAt(18) + 11 + 20 ^ 0x2f));
        	// Must equal the devPayLoad passed to TryToBuy, or the check below rejects the
        	// purchase with code 11.
        	final String purchseToken=purchseTokenTmp.toString();
            JSONObject jo = new JSONObject(purchaseData);
            // These details are logged before validation, so a rejected purchase still records its
            // package, order and product.
            LastPurchaseDetails+="App:"+jo.optString("packageName")+"\n";
            LastPurchaseDetails+="OrderId:"+jo.optString("orderId")+"\n";
            LastPurchaseDetails+="ProductID:"+jo.optString("productId")+"\n";
            String returnedPackageName = jo.optString("packageName");
            if ((returnedPackageName==null) || (!packageName.equals(returnedPackageName)))
            {
                thePurchase.ErrorCode=10;
                LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";            
                return thePurchase;        
            }
            String payload=jo.optString("developerPayload");
            if ((payload==null) || (!purchseToken.equals(payload)))
            {
                thePurchase.ErrorCode=11;
                LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";            
                return thePurchase;        
            }

            String item = jo.optString("productId");
            thePurchase.Name=item;
            if (item==null)
            {
                thePurchase.ErrorCode=7;
                LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";            
                return thePurchase;        
            }
            if (item.length()==0)
            {
                thePurchase.ErrorCode=7;
                LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";            
                return thePurchase;        
            }
            // The static test product skips this check; every other product needs a non-empty
            // signature.
            if (!item.equals("android.test.purchased"))
            {
                if ((dataSignature==null) || (dataSignature.length()==0))
                {
                    thePurchase.ErrorCode=12;
                    LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";
                    return thePurchase;
                }
            }
            
            String mPurchaseToken = jo.optString("purchaseToken");
            if ((mPurchaseToken==null) || (mPurchaseToken.length()==0))
            {
                thePurchase.ErrorCode=13;
                LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";
                return thePurchase;
            }
            // Consumes with this purchase's own token rather than the cached map. A non-OK answer
            // reports code 8.
            response=Srv.consumePurchase(3, packageName, mPurchaseToken);
            if (response != BillingResponseCode.OK) 
            {
                thePurchase.ErrorCode=8;
                LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";
                return thePurchase;
            }
            
            thePurchase.ErrorCode=0;
            LastPurchaseDetails+="Status:Completed\n";
            return thePurchase;
        }
        catch(Exception ex)
        {
            // JSON errors, a failing consume call and any other exception all report code 9.
            ex.printStackTrace();
            thePurchase.ErrorCode=9;
            LastPurchaseDetails+="Status:"+thePurchase.ErrorCode+"\n";            
            return thePurchase;        
        }
    }

}
