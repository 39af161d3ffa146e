/*
 * Connects to the Play Store in-app billing service, loads store prices for the game's purchasable
 * items, and runs one purchase at a time from buy intent through result checks to consumption.
 * init binds the service, and once it connects a queued Act runs requestItemList, which writes
 * prices onto the shared Define design objects. buyItem records curItem as the purchase in
 * progress and launches the store's buy flow. The activity's result comes back through
 * onActivityResult, which either reports the purchase to the server as a hack or hands it to
 * onSuccessPayment. That method consumes the purchase on a queued Act and then clears curItem;
 * destroy unbinds and clears the same state.
 */
package zennodex.atv.eldorado.menu.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import zennodex.atv.eldorado.menu.charge.PaymentDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIabHelper {

	public static String TAG = "MyIabHelper";
	public static String ITEM_ID_LIST = "rubyList";

	public Activity activity;
	public Context context;

	/**
	 * Item of the purchase in progress, or null when none; buyItem refuses to start while it is
	 * set, and it is cleared on cancel, on unreadable purchase data, after consumption and in
	 * destroy.
	 */
	public PaymentDesign curItem = null;

	public ServerController serverController;

	/**
	 * Request code passed to startIntentSenderForResult; onActivityResult ignores results carrying
	 * any other code.
	 */
	public static final int RC_IAB_BUY_OK = 2201;
	/**
	 * Billing service proxy, set in onServiceConnected and nulled on disconnect or destroy; every
	 * call through it assumes the bind has already completed.
	 */
	public IInAppBillingService mService;

	/**
	 * Product id to the store's formatted price string, filled by requestItemList; a repeated
	 * query overwrites earlier entries.
	 */
	public HashMap<String, String> priceMap;

	public ServiceConnection mServiceConn;

	public MyIabHelper(MainController mainController) {
		this.mainController = mainController;
		this.activity = mainController.activity;
		this.context = activity.getApplicationContext();
		this.priceMap = new HashMap<String, String>();
	}

	/**
	 * Resets the pending item and binds to the billing service; price loading waits for the
	 * connection callback, so prices stay unset until the bind succeeds.
	 */
	public void init() {
		curItem = null;
		serverController = mainController.serverController;
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.e(TAG, "onServiceConnected");
				mService = IInAppBillingService.Stub.asInterface(service);
				// The price query runs as an Act on the menu controller's event queue rather than
				// directly inside this binder callback.
				Act act = new Act()
				{
					@Override
					public void run() {
						super.run();
						requestItemList();
					}
				};
				mainController.menuController.addEvent(act);
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the Play Store package makes the bind explicit.
		serviceIntent.setPackage("com.android.vending");
		context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Collects the ids of every charge design plus the event and pass designs, asks the service
	 * (API version 3, type "inapp") for their details, and copies each returned price onto the
	 * matching design's displayPrice. Prices change only when the response code is 0, and a design
	 * whose id is missing from the reply gets a null displayPrice.
	 */
	public void requestItemList()
	{
		Log.e(TAG, "requestItemList");
		ArrayList<String> skuList = new ArrayList<String>();
		ArrayList<PaymentDesign> paymentDesigns = Define.paymentDesigns;
		for (int i = 0; i < paymentDesigns.size(); i++) {
			PaymentDesign design = paymentDesigns.get(i);
			skuList.add(design.id);
		}
		skuList.add(Define.eventPaymentRe.id);
		skuList.add(Define.passDesign.id);

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		try {
			Bundle skuDetails = mService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                // Each entry is a JSON string; a malformed one is logged and skipped so the
                // remaining prices still load.
                for (String thisResponse : responseList) {
                    try {
                    	JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        String price = object.getString("price");
                        priceMap.put(sku, price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

				//display price 업데이트
				for (int i = 0; i < Define.paymentDesigns.size(); i++) {
					PaymentDesign design = Define.paymentDesigns.get(i);
					design.displayPrice = priceMap.get(design.id);
				}
				Define.passDesign.displayPrice = priceMap.get(Define.passDesign.id);
				Define.eventPaymentRe.displayPrice = priceMap.get(Define.eventPaymentRe.id);
			}
			Log.e(TAG, "priceMap:" + priceMap.size());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	//결제 요청 시작
	public void buyItem(PaymentDesign item)
	{
		// A call made while curItem is set returns without starting a second store flow.
		if (curItem != null) {
			Log.e(TAG, "결제 진행 중입니다.");
			return;
		}
		curItem = item;

		try {
			// The returned bundle's BUY_INTENT is launched with RC_IAB_BUY_OK so that its result
			// is routed back to onActivityResult.
			Bundle params = mService.getBuyIntent(3, context.getPackageName(), item.id, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			PendingIntent pendingIntent = (PendingIntent) params.getParcelable("BUY_INTENT");

			if (pendingIntent != null) {
				Log.i(TAG, "pendingIntent 이 존재하여 결제 진행 시작.");
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_IAB_BUY_OK, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(),
						Integer.valueOf(0).intValue());

			} else {
				// With no pending intent, the server controller is asked to consume every
				// unconsumed purchase and the progress popup is closed.
				mainController.serverController.consumePurchaseAll(mService);
				Log.i(TAG, "소비되지 않은 모든 상품 소비 실행.");
				mainController.paymentController.hideProgressPop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the named field of a purchase JSON string, or null when the data is null, is not
	 * valid JSON or lacks the key; here it is used to read "orderId".
	 */
	public String getPurchaseToken(String purchaseData, String key) {
		if (purchaseData == null) {
			return null;
		}
		String token = null;
		try {
			JSONObject o = new JSONObject(purchaseData);
			token = o.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * On RESULT_OK this reads productId and purchaseToken from INAPP_PURCHASE_DATA. It rejects the
	 * purchase when the token is no longer than Define.InAppTokenLimit or the orderId lacks
	 * "GPA.": it then reports curItem's ruby and cost with the token to the server, shows the hack
	 * dialog and closes the progress popup. Any other purchase goes to onSuccessPayment, and any
	 * other result code clears curItem and closes the popup.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);
		if (requestCode == RC_IAB_BUY_OK) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			String orderId = getPurchaseToken(purchaseData, "orderId");
			if (resultCode == Activity.RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					String payload = getData(purchaseData, "purchaseToken");
					Log.i(TAG, "You have bought the " + sku + ". Excellent choice, adventurer!");
					// For example, with a limit of 100 a 100-character token is rejected here,
					// while a 101-character one goes on to the order id check.
					if (payload.length() <= Define.InAppTokenLimit) {
						String cost = curItem.cost + "";
						serverController.updatePaymentHacking("" + curItem.ruby, cost, payload);
						serverController.updateUserData("토큰 이상 결제 거부" + payload);
						mainController.showDialog("Detected Hack", "", null, null);
						mainController.paymentController.hideProgressPop();
					}
					else if (orderId.contains("GPA.") == false) {
						String cost = curItem.cost + "";
						serverController.updatePaymentHacking("" + curItem.ruby, cost, payload);
						serverController.updateUserData("해킹 결제" + payload);
						mainController.showDialog("Detected Hack", "", null, null);
						mainController.paymentController.hideProgressPop();
					}
					else {
						onSuccessPayment(curItem, purchaseData);
					}
				} catch (JSONException e) {
					Log.i(TAG, "Failed to parse purchase data.");
					e.printStackTrace();
					// Clearing curItem lets the user start a new purchase after unreadable
					// purchase data.
					curItem = null;
					mainController.paymentController.hideProgressPop();
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			} else {
				curItem = null;
				mainController.paymentController.hideProgressPop();
			}
		}
	}

	/**
	 * Hands the design and raw purchase data to an Act through tags and queues it on the main
	 * controller. The Act consumes the purchase by its purchaseToken. Only on response 0 does it
	 * credit the purchase through PaymentController.onSuccessPayment; otherwise it reports the
	 * consume failure to the server.
	 */
	public void onSuccessPayment(PaymentDesign korDesign, String purchaseData) {
		Act act = new Act(){
			@Override
			public void run() {
				super.run();
				PaymentDesign korDesign = (PaymentDesign)getTag("korDesign");
				String purchaseData = (String)getTag("purchaseData");
				String payload = getData(purchaseData, "purchaseToken");
				try {
					String packageName = activity.getPackageName();
					int response = mService.consumePurchase(3, packageName, payload);
					Log.i(TAG, "consumePurchase response: " + response);
					if (response == 0) {
						mainController.paymentController.onSuccessPayment(korDesign, purchaseData);
					}
					else {
						mainController.serverController.updateUserData("소비 실패");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (NetworkError e) {
					e.printStackTrace();
				}
				// curItem is cleared whatever the consume outcome, including the caught
				// exceptions, so the next buyItem can proceed.
				mainController.iabHelper.curItem = null;
			}
		};
		act.putTag("korDesign", korDesign);
		act.putTag("purchaseData", purchaseData);
		mainController.addEvent(act);
	}

	/**
	 * Same JSON field lookup as getPurchaseToken, but without its early return for null data.
	 */
	public String getData(String purchaseData, String dataName){
		String data = null;
		try {
			JSONObject jo = new JSONObject(purchaseData);
			data = jo.getString(dataName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Runs requestItemList on an AsyncTask background thread; onPostExecute does nothing.
	 */
	class TaskGetSkuList extends AsyncTask<Void, Void, Void>
	{
		public String itemName;
		public String itemPrice;
		public String beforeRuby;
		public String afterRuby;

		@Override
		protected Void doInBackground(Void... params) {
			requestItemList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

		public void setData(String itemName, String itemPrice, String beforeRuby, String afterRuby)
		{
			this.itemName = itemName;
			this.itemPrice = itemPrice;
			this.beforeRuby = beforeRuby;
			this.afterRuby = afterRuby;
		}
	}

	/**
	 * Unbinds only when a service proxy exists, so calling this before the connection or a second
	 * time does not unbind again.
	 */
	public void destroy() {
		if (mService != null) {
			context.unbindService(mServiceConn);
			mService = null;
		}
		curItem = null;
	}

	public MainController mainController;
}
