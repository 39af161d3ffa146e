/*
 * Wraps every call this game client makes to its HTTP backend, from the startup handshake to user
 * saves, rankings, events and store billing. init() must run first and in order: a status check
 * and a base-URL lookup go to Define.initServerUrl, and every later call appends a script path to
 * the Define.serverUrl that the lookup stored. Nearly every method fills a ContentValues and
 * passes it to request(), which sends it as a form-encoded POST and returns the whole reply as one
 * string with its line breaks removed. The static userInfo is shared by all instances; most
 * methods read userInfo.id, so createUserInfo() must come before them. Purchase consumption runs
 * on AsyncTask threads, and those tasks call back into this class.
 */
package zennodex.rgui.server;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.menu.attendance.DailyReward;
import zennodex.atv.eldorado.menu.charge.PaymentDesign;
import zennodex.atv.eldorado.menu.gacha.GachaEvent;
import zennodex.atv.eldorado.menu.gacha.lucky.LuckyEventInfo;
import zennodex.atv.eldorado.menu.gacha.lucky.LuckyUserInfo;
import zennodex.atv.eldorado.menu.main.Banner;
import zennodex.rgui.DeviceInfo;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.ServerChecking;
import zennodex.rgui.notice.Notice;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerController
{
	public static String TAG = "ServerController";

	public MainController mainController;
	public Activity activity;
	public Resources resources;
	public FileHandler fileHandler;

	/**
	 * Static, so every ServerController sees the same user; createUserInfo() replaces it. Some
	 * methods return early when it is null, while others dereference it directly.
	 */
	public static UserInfo userInfo;

	/**
	 * Static list that getNotice() rebuilds on every call and destroy() empties.
	 */
	public static ArrayList<Notice> noticeList;
	/**
	 * Filled by getBanner(): index 0 holds the banner whose ID contains "right" and index 1 the
	 * one containing "left".
	 */
	public Banner[] bannerArr;

	/**
	 * Label from the most recent updateUserData() whose request returned without throwing.
	 */
	public String preAct = "";
	/**
	 * Folder under Define.serverUrl from which requestDefine() loads its JSON files.
	 */
	public String definePath = "define/";

	/**
	 * Leaves mainController, activity, resources and fileHandler null, so any method that reads
	 * them fails on an instance built this way.
	 */
	public ServerController()
	{

	}

	/**
	 * Copies references out of mainController, so mainController.activity must already be set when
	 * this runs.
	 */
	public ServerController(MainController mainController)
	{
		this.mainController = mainController;
		activity = mainController.activity;
		resources = activity.getResources();
		fileHandler = mainController.fileHandler;
	}

	/**
	 * Order matters: checkServer() and requestServerUrl() use Define.initServerUrl, while
	 * initServerTime() and checkServerDefine() build on the Define.serverUrl that
	 * requestServerUrl() stores. Since checkServer() goes first, a device with no network usually
	 * fails inside its request with a NetworkError, before checkNetwork() is ever reached.
	 */
	public void init() throws NetworkError, ServerChecking
	{
		checkServer();
		if(!checkNetwork(activity)) throw new NetworkError();

		requestServerUrl();
		initServerTime();
		checkServerDefine();
	}

	/**
	 * Must run before insertNewUser() and before any method that reads userInfo.id; each call
	 * discards the previous static instance.
	 */
	public UserInfo createUserInfo()
	{
		userInfo = new UserInfo(mainController);
		return userInfo;
	}

	/**
	 * Fire-and-forget; the reply is ignored and only transport failures surface as NetworkError.
	 */
	public void deleteAbnormalData(String stbid) throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("STBID", stbid);
		request(Define.serverUrl + "delete_abnormal_data.php", params);
	}

	/**
	 * Steps run in order: fetch the ad ID, get a new server ID for it, initialise userInfo, push a
	 * full save, bump the install counter, and save the ID locally. Because the local save is
	 * last, any NetworkError thrown earlier leaves no stored ID, so the next launch takes this
	 * path again.
	 */
	public void insertNewUser() throws NetworkError
	{
		String adId = getAdID();
		String id = getID(adId);

		// getID() already rejects null, empty and "error" replies; isError also rejects any reply
		// that contains "null".
		if(isError(id)) throw new NetworkError();

		userInfo.initData(id, adId);
		updateUserData("새로운 가입자");

		updateNewCount();

		fileHandler.saveValue(FileHandler.PATH_ID, id);
	}

	/**
	 * Returns the server's reply unchanged as the new ID, or throws when it is null, empty or
	 * contains "error".
	 */
	public String getID(String adId) throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("adId", adId);

		String newId = request(Define.serverUrl + "get_new_id.php", params);

		if(newId == null || newId.isEmpty() || newId.contains("error"))
		{
			throw new NetworkError();
		}

		return newId;
	}

	/**
	 * Falls back to "none" when any of the four caught exceptions occurs, so callers always get a
	 * string. The Play services call blocks, and it throws IllegalStateException when run on the
	 * main thread, so this belongs on a background thread.
	 */
	public String getAdID()
	{
		String result = "none";

		AdvertisingIdClient.Info adInfo = null;
		try
		{
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
			result = adInfo.getId();
			Log.i(TAG, "adid : " + result);
		}
		catch (IllegalStateException e1)
		{
			e1.printStackTrace();
			Log.i(TAG, "IllegalStateException");
		}
		catch (GooglePlayServicesRepairableException e)
		{
			e.printStackTrace();
			Log.i(TAG, "GooglePlayServicesRepairableException");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.i(TAG, "IOException");
		}
		catch (GooglePlayServicesNotAvailableException e)
		{
			e.printStackTrace();
			Log.i(TAG, "GooglePlayServicesNotAvailableException");
		}
		return result;
	}

	/**
	 * Reply is pipe-separated and only the first field is tested: for "Y|msg" the whole string
	 * goes into ServerChecking and is thrown, while "N|msg" or "N" returns normally.
	 */
	public void checkServer() throws ServerChecking, NetworkError
	{
		ContentValues params = new ContentValues();
		String response = request(Define.initServerUrl + "get_server_checking.php", params);

		if(response == null || response.isEmpty()) throw new NetworkError();

		// split takes a regex, so the pipe is escaped; an unescaped "|" would match the empty
		// string and split between every character.
		String[] res = response.split("\\|");

		if(res[0].equals("Y"))
		{
			throw new ServerChecking(response);
		}
	}

    /**
     * Stores the whole reply as the base URL for all later calls, which append script names
     * directly to it.
     */
    public void requestServerUrl() throws NetworkError
    {
        ContentValues params = new ContentValues();
        String response = request(Define.initServerUrl + "get_server_url.php", params);

		if(response == null || response.isEmpty() || response.contains("error")) throw new NetworkError();

		Define.serverUrl = response;
    }

	/**
	 * Field 0 is parsed as the timestamp and field 1 kept as the date text. A non-numeric field 0
	 * throws NumberFormatException, and a reply without a "||" separator has no field 1.
	 */
	public boolean initServerTime() throws NetworkError
	{
		String[] serverTime = requestServerTime();
		if(serverTime == null) throw new NetworkError();

		Define.initDate = serverTime[1];
		Define.initTimestamp = Long.valueOf(serverTime[0]);
		return true;
	}

	/**
	 * getActiveNetworkInfo() returns null when no network is active; a network that is still
	 * connecting counts as online here.
	 */
	public boolean checkNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni != null && ni.isConnectedOrConnecting())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The act is always posted to menuController. With a reply such as "t||d||h" it first gets
	 * timestamp=t, date=d and time=h tags; on NetworkError it is posted untagged.
	 */
	public void getServerTime(Act act)
	{
		try
		{
			String[] res = requestServerTime();

			if(act != null && res != null)
			{
				act.putTag("timestamp", res[0]);
				act.putTag("date", res[1]);
				act.putTag("time", res[2]);
			}
			mainController.menuController.addEvent(act);
		}
		catch (NetworkError networkError)
		{
			// Posted without the time tags, as when no time came back.
			mainController.menuController.addEvent(act);
		}
	}

	/**
	 * Sends an empty body because params is null; only an exact "ok" reply returns true.
	 */
	public boolean checkEnablePvp() throws NetworkError
	{
		String res = request(Define.serverUrl + "PvP/check_pvp_init_time.php", null);

		if(isError(res)) throw new NetworkError();

		return res.equals("ok");
	}

	/**
	 * Splits on a literal "||", so "100||d||h" gives ["100","d","h"]. Callers index up to 2, so
	 * the reply needs three fields.
	 */
	public String[] requestServerTime() throws NetworkError
	{
		String result = request(Define.serverUrl + "get_server_time.php", null);
		if(result == null || result.isEmpty())
		{
			throw new NetworkError();
		}
		return result.split("\\|\\|");
	}

	/**
	 * Returns the raw reply with no error check; callers interpret it.
	 */
	public String checkSameName(String name) throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("NAME",name);
		return request(Define.serverUrl + "ChangeName/check_overlap_name.php", params);
	}

	/**
	 * Starts from a new two-slot array each call. Entries whose ID contains neither word are
	 * dropped, a later match overwrites an earlier one, and an ID containing both words lands in
	 * slot 0 because "right" is tested first.
	 */
	public Banner[] getBanner() throws NetworkError
	{
		bannerArr = new Banner[2];

		ContentValues params = new ContentValues();
		try
		{
			String str = request(Define.serverUrl + "Banner/get_banner.php", params);
			if(str == null || str.isEmpty())
			{
				throw new NetworkError();
			}

			// A JSONException here or in the loop is only printed, so the method can return an
			// array that is partly or wholly null.
			JSONArray jsonArr = new JSONArray(str);
			for(int i = 0; i < jsonArr.length(); i++)
			{
				JSONObject jsonObj = (JSONObject)jsonArr.get(i);

				String ID = jsonObj.getString("ID");
				String FILE_KOR = jsonObj.getString("FILE_KOR");
				String FILE_ENG = jsonObj.getString("FILE_ENG");
				Banner banner = new Banner(ID, FILE_KOR, FILE_ENG);

				if(ID.contains("right"))
				{
					bannerArr[0] = banner;
				}
				else if(ID.contains("left"))
				{
					bannerArr[1] = banner;
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return bannerArr;
	}

	/**
	 * Needs userInfo to be set, because each notice ID is first checked with duplicateNotice() and
	 * skipped on a match.
	 */
	public ArrayList<Notice> getNotice() throws NetworkError
	{
		noticeList = new ArrayList<>();

		ContentValues params = new ContentValues();
		try
		{
			String res = request(Define.serverUrl + "notice/get_notice.php", params);
			if(res == null || res.isEmpty())
			{
				throw new NetworkError();
			}

			JSONArray jsonArr = new JSONArray(res);
			for(int i = 0; i < jsonArr.length(); i++)
			{
				JSONObject jsonObj = (JSONObject)jsonArr.get(i);

				String id = jsonObj.getString("ID");
				// Checked before the other fields are read, so a skipped entry with missing fields
				// never raises JSONException.
				if(userInfo.duplicateNotice(id)) continue;

				String type = jsonObj.getString("TYPE");
				String value = jsonObj.getString("VALUE");
				String kor = jsonObj.getString("FILE_KOR");
				String eng = jsonObj.getString("FILE_ENG");
				Notice notice = new Notice(id, type, value,kor, eng);
				noticeList.add(notice);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return noticeList;
	}

	/**
	 * Returns the raw reply; parsing is left to the caller.
	 */
	public String requestBonusPoint() throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		return request(Define.serverUrl + "BonusPoint/get_bonus_point.php", params);
	}

	/**
	 * Does nothing when no user exists; otherwise the reply is ignored.
	 */
	public void resetBP() throws NetworkError
	{
		if(userInfo == null) return;

		String php = "BonusPoint/reset_bonus_point.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		request(Define.serverUrl + php, params);
	}

	/**
	 * The point count is turned into text with bp+"" before posting, so 250 is sent as "250".
	 */
	public void putAddBP(long bp, String act, String etc) throws NetworkError
	{
		if(userInfo == null) return;

		String php = "BonusPoint/add_bonus_point.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		params.put("ADD_POINT",bp+"");
		params.put("ACT",act);
		params.put("ETC",etc);
		request(Define.serverUrl + php, params);
	}

	/**
	 * Same shape as putAddBP() but posts DEL_POINT to the delete script.
	 */
	public void putSpendBP(long bp, String act, String etc) throws NetworkError
	{
		if(userInfo == null) return;

		String php = "BonusPoint/del_bonus_point.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		params.put("DEL_POINT",bp+"");
		params.put("ACT",act);
		params.put("ETC",etc);
		request(Define.serverUrl + php, params);
	}

	/**
	 * Also sends the full current character list from data02, so the server records the state at
	 * the time of the call.
	 */
	public void putCharCombine(String mainChar, String subChar, String result) throws NetworkError
	{
		if(userInfo == null) return;

		String php = "put_char_combine.php";
		ContentValues params = new ContentValues();
		params.put("ID", userInfo.id);
		params.put("MAIN_CHAR", mainChar);
		params.put("SUB_CHAR", subChar);
		params.put("RESULT", result);
		params.put("CHAR_LIST", userInfo.data02.makeData());
		request(Define.serverUrl + php, params);
	}

	/**
	 * Catches its own NetworkError so that error reporting never throws; does nothing without a
	 * user.
	 */
	public void putError(String error)
	{
		if(userInfo == null) return;

		String php = "put_history_error.php";
		ContentValues params = new ContentValues();
		params.put("ID", userInfo.id);
		params.put("MODEL", userInfo.platform);
		params.put("ERROR", error);
		params.put("ETC", Define.versionName);
        try
        {
            request(Define.serverUrl + php, params);
        }
        catch (NetworkError networkError)
        {
            networkError.printStackTrace();
        }
    }

	/**
	 * Returns null when there is no user or the request fails; otherwise returns the server's
	 * reply.
	 */
	public String putUserKey(String log)
	{
	    if(userInfo == null) return null;

        String res = null;
		String php = "KeyRecord/put_user_key.php";
		ContentValues params = new ContentValues();
		params.put("ID", userInfo.id);
		params.put("LOG", log);
		params.put("ETC", Define.versionName);
		try
        {
			res = request(Define.serverUrl + php, params);
        }
        catch (NetworkError networkError)
        {
            networkError.printStackTrace();
        }

        return res;
    }

	/**
	 * Swallows NetworkError like putError(), but reads userInfo without checking it first.
	 */
	public void putVassError(String errorCode)
	{
		String php = "put_history_vass_error.php";
		ContentValues params = new ContentValues();
		params.put("ID", userInfo.id);
		params.put("ERROR_CODE", errorCode);
		params.put("ETC", userInfo.platform);
		try
		{
			request(Define.serverUrl + php, params);
		}
		catch (NetworkError networkError)
		{
			networkError.printStackTrace();
		}
	}

	/**
	 * AFTER_RUBY is read from data01.ruby at the moment of the call, together with the current
	 * character list.
	 */
	public void putGachaHistory(String type, String ruby, String result) throws NetworkError
	{
		if(userInfo == null) return;

		String php = "put_history_gacha.php";
		ContentValues params = new ContentValues();
		params.put("ID", userInfo.id);
		params.put("TYPE", type);
		params.put("RUBY", ruby);
		params.put("AFTER_RUBY", userInfo.data01.ruby);
		params.put("RESULT", result);
		params.put("CHAR_LIST", userInfo.data02.makeData());
		request(Define.serverUrl + php, params);
	}

	/**
	 * Posts a full snapshot of profile and data blocks, with _preAct as the ETC label. preAct and
	 * the key log are updated only after the request returns, so a NetworkError leaves both
	 * unchanged.
	 */
	public void updateUserData(String _preAct) throws NetworkError
	{
		if(userInfo == null) return;

		Log.e(TAG, "updateUserData : " + _preAct);
		String php = "update_user.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		params.put("USER_NAME",userInfo.name);
		params.put("USER_PHONE",userInfo.phoneNum);
		params.put("USER_ADDRESS",userInfo.addr);
		params.put("COUNTRY",userInfo.country);
		params.put("PLATFORM", DeviceInfo.makeData());
		params.put("VERSION",Define.versionName+"("+ Define.versionCode+")");
		params.put("DATA1",userInfo.data01.makeData());
		params.put("DATA2",userInfo.data02.makeData());
		params.put("DATA3",userInfo.data03.makeData());
		params.put("ETC", _preAct);
		request(Define.serverUrl + php, params);

		preAct = _preAct;
		mainController.keyRecorder.addLog(_preAct);
	}

	/**
	 * The request error is swallowed, but the type is logged to keyRecorder either way, so the key
	 * log records the payment even when the upload failed.
	 */
	public void putUserPayRuby(String type, long useRuby)
	{
		if(userInfo == null) return;

		String php = "save_UserInfo_after_PAY.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		params.put("USER_NAME",userInfo.name);
		params.put("RUBY",useRuby);
		params.put("TYPE",type);
		params.put("COUNTRY", Define.locale.getCountry());
		params.put("PLATFORM", DeviceInfo.makeData());
		params.put("VERSION",Define.versionName);
		params.put("DATA1",userInfo.data01.makeData());
		params.put("DATA2",userInfo.data02.makeData());
		params.put("DATA3",userInfo.data03.makeData());
		try
		{
			request(Define.serverUrl + php, params);
		}
		catch (NetworkError networkError)
		{
			networkError.printStackTrace();
		}

		mainController.keyRecorder.addLog(type);
	}

	/**
	 * Returns null without a user; otherwise returns the raw reply to the PvP score upload.
	 */
	public String putPvpScore(long score) throws NetworkError
	{
		if(userInfo == null) return null;

		String php = "PvP/put_score_to_server_pvp.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		params.put("USER_NAME",userInfo.name);
		params.put("LEVEL",userInfo.data01.level);
		params.put("SCORE",score);
		params.put("ETC","");
		return request(Define.serverUrl + php, params);
	}

	/**
	 * Returns null without a user; otherwise returns the raw ranking reply.
	 */
	public String getPvpRanking() throws NetworkError
	{
		if(userInfo == null) return null;

		String php = "PvP/get_rank50_from_server_pvp.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		return request(Define.serverUrl + php, params);
	}

	/**
	 * Sends no parameters but still returns null when there is no user.
	 */
	public String requestRankingList() throws NetworkError
	{
		if(userInfo == null) return null;

		String php = "get_rank50_from_server.php";
		ContentValues params = new ContentValues();
		return request(Define.serverUrl + php, params);
	}

	/**
	 * Any non-null reply is only logged; transport failures throw.
	 */
	public void putQuest(String data) throws NetworkError
	{
		String php = "put_quest.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		params.put("data",data);
		String result = request(Define.serverUrl + php, params);
		if(result != null) Log.e(TAG, result);
	}

	/**
	 * Throws on a null, empty or "error" reply, so callers get only non-empty data.
	 */
	public String getQuest() throws NetworkError
	{
		String php ="get_quest.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		String result = request(Define.serverUrl + php, params);

		if(result == null || result.isEmpty() || result.contains("error"))
		{
			throw new NetworkError();
		}

		return result;
	}

	/**
	 * Runs the consume-all pass on an AsyncTask so that the blocking billing calls stay off the
	 * calling thread.
	 */
	public void consumePurchaseAll(IInAppBillingService mService)
	{
		TaskConsumePurchaseAll task = new TaskConsumePurchaseAll();
		task.mService = mService;
		task.execute();
	}

	/**
	 * doInBackground consumes every owned in-app item and then clears iabHelper.curItem.
	 */
	class TaskConsumePurchaseAll extends AsyncTask<Void, Void, Void>
	{
		public IInAppBillingService mService;
		public String token;
		public PaymentDesign paymentItem;

		public int response = -1;

		@Override
		protected Void doInBackground(Void... params)
		{
			checkOwnedItems();
			mainController.iabHelper.curItem = null;
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

		}

		/**
		 * Queries billing API version 3 for "inapp" purchases with a null continuation token, so
		 * only the first page of results is read. A RESPONSE_CODE of 0 means success; the three
		 * lists are then read in parallel by index and each purchase is consumed with the token
		 * taken from its purchase JSON. A RemoteException stops the pass and is only printed.
		 */
		public void checkOwnedItems()
		{
			try
			{
				Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(), "inapp", null);
				int response = ownedItems.getInt("RESPONSE_CODE");

				if (response == 0)
				{
					ArrayList<String> list = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

					for (int i = 0; i < purchaseDataList.size(); ++i)
					{
						String purchaseData = purchaseDataList.get(i);
						String signature = signatureList.get(i);
						String sku = list.get(i);

						String purchaseToken = mainController.iabHelper.getData(purchaseData, "purchaseToken");
						int response2 = mService.consumePurchase(3, activity.getPackageName(), purchaseToken);
					}
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The token is extracted in setData() on the calling thread, and the network and billing work
	 * then runs in the background.
	 */
	public void consumePurchase(IInAppBillingService mService, String data, PaymentDesign paymentItem)
	{
		TaskConsumePurchase task = new TaskConsumePurchase();
		task.setData(mService,data, paymentItem);
		task.execute();
	}

	/**
	 * Consumes one purchase token. It posts a user-data save before and, on failure, after the
	 * consume call, and can show a dialog afterwards on the UI thread.
	 */
	class TaskConsumePurchase extends AsyncTask<Void, Void, Void>
	{
		public IInAppBillingService mService;
		public String token;
		public PaymentDesign paymentItem;

		public int response = -1;

		public boolean hacking;

		@Override
		protected Void doInBackground(Void... params)
		{
			// The save runs before consumption so the server records the token first. If that save
			// throws NetworkError, the consume call and the curItem reset are both skipped.
			try
			{
				// 구매 토큰 소비
				updateUserData("소비 실행" + token);
				// A response of 0 is success; any other code triggers a second save that carries
				// the code in its label.
				response = mService.consumePurchase(3, activity.getPackageName(), token);

				Log.i(TAG, "consumePurchase response: " + response + ", token : " + token);

				if(response == 0)
				{
					Log.i(TAG, "구매후 소비 성공");
				}
				else
				{
					Log.e(TAG, "구매후 소비 실패");
					updateUserData("구매 전 소비 실패 response : " + response);
				}
				// Reached only when neither call threw, so after an exception curItem keeps its
				// previous value.
				mainController.iabHelper.curItem = null;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			catch (NetworkError networkError)
			{
				networkError.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the UI thread after doInBackground and shows the dialog only when the
			// hacking flag is true.
			if(hacking)
			{
				mainController.showDialog("Detected Hack","",null,null);
			}
		}

		/**
		 * Pulls the "purchaseToken" field out of the purchase data string through
		 * iabHelper.getData(); the raw data itself is not kept.
		 */
		public void setData(IInAppBillingService mService, String data, PaymentDesign paymentItem)
		{
			this.mService = mService;
			token = mainController.iabHelper.getData(data, "purchaseToken");
			this.paymentItem = paymentItem;
		}
	}

	/**
	 * Throws on a null, empty or "error" reply; anything else, including "empty", is returned
	 * unchanged for the caller to handle.
	 */
	public String getReward() throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		String result = request(Define.serverUrl + "PvP/get_reward.php", params);

		if(result == null || result.isEmpty() || result.contains("error"))
		{
			throw new NetworkError();
		}
		else if(result.equals("empty"))
		{

		}

		return result;
	}

	/**
	 * Commas are stripped from the price, so "1,200" is sent as "1200"; COUNTRY and MAIN_PLATFORM
	 * are always sent empty.
	 */
	public void updatePaymentHacking(String code, String price, String data) throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		params.put("ITEM_PRICE",price.replace(",",""));
		params.put("RUBY",code);
		params.put("COUNTRY","");
		params.put("MAIN_PLATFORM","");
		params.put("VERSION",Define.versionName);
		params.put("ETC",data);
		request(Define.serverUrl + "put_history_payment_hacking.php", params);
	}

	/**
	 * Any reply other than an exact "ok" is treated as a failure and throws.
	 */
	public void deleteReward(long sn) throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("sn",sn);
		String result = request(Define.serverUrl + "PvP/delete_reward.php", params);

		if(result == null || result.isEmpty() || !result.equals("ok"))
		{
			throw new NetworkError();
		}
	}

	/**
	 * Returns the raw billing history reply with no error check.
	 */
	public String getPayHistory() throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		String result = request(Define.serverUrl + "get_billing_history.php", params);
		return result;
	}

	/**
	 * Returns the raw reply to the ranking name update.
	 */
	public String putRankingName() throws NetworkError
	{
		String php = "put_ranking_name.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		params.put("USER_NAME", userInfo.name);
		return request(Define.serverUrl + php, params);
	}

	public void initRanking() throws NetworkError
	{
		String php = "init_ranking.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		request(Define.serverUrl + php, params);
	}

	public void initPvp() throws NetworkError
	{
		String php = "PvP/del_pvp_one_data_to_server.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		request(Define.serverUrl + php, params);
	}

	/**
	 * Uses the stored data01.maxScore rather than a passed value, so local data must be current
	 * before this call.
	 */
	public String putRankingScore() throws NetworkError
	{
		String php = "put_score_to_server.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		params.put("USER_NAME", userInfo.name);
		params.put("LEVEL", userInfo.data01.level);
		params.put("SCORE", userInfo.data01.maxScore);
		params.put("ETC", "");
		return request(Define.serverUrl + php, params);
	}

	/**
	 * Sends the given wave together with the stored best score.
	 */
	public String putScoreWave(int wave) throws NetworkError
	{
		String php = "put_scorewave_to_server.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		params.put("USER_NAME", userInfo.name);
		params.put("WAVE", wave);
		params.put("SCORE", userInfo.data01.maxScore);
		params.put("ETC", "");
		return request(Define.serverUrl + php, params);
	}

	public String getScoreWave() throws NetworkError
	{
		String php = "get_scorewave_from_server.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		params.put("ETC", "");
		return request(Define.serverUrl + php, params);
	}

	/**
	 * Substring checks, so any reply that contains "null", for example {"a":null}, counts as an
	 * error just like an empty one.
	 */
	public boolean isError(String data)
	{
		return (data == null || data.isEmpty() || data.contains("error") || data.contains("null"));
	}

	/**
	 * Sends the user's level along with the ID and returns the raw reply.
	 */
	public String getPvpUser() throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		params.put("LEVEL", userInfo.data01.level);
		return request(Define.serverUrl + "PvP/get_user_info_for_pvp.php", params);
	}

	/**
	 * The ad ID may be "none" when getAdID() failed, and that value is still sent.
	 */
	public String requestUserIdFromAdid() throws NetworkError
	{
		String adId = getAdID();
		ContentValues params = new ContentValues();
		params.put("adId", adId);
		return request(Define.serverUrl + "get_user_id_from_adid.php", params);
	}

	public String requestUserData(String id) throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("id", id);
		return request(Define.serverUrl + "get_user_data.php", params);
	}

	/**
	 * RUBY_BEFORE is derived as the current balance minus cost, so the balance must already
	 * include the purchase: with ruby 150 and cost 50, 100 is sent as before and 150 as after.
	 */
	public void updatePayment(String iTitle, long cost, String iPrice, String iSKU, String iPayToken) throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		params.put("USER_NAME",userInfo.name);
		params.put("ITEM_NAME", iTitle);
		params.put("ITEM_PRICE",iPrice);
		params.put("RUBY_BEFORE",userInfo.data01.ruby - cost);
		params.put("RUBY_AFTER",userInfo.data01.ruby);
		params.put("USER_PHONE",userInfo.phoneNum);
		params.put("USER_ADDRESS",userInfo.addr);
		params.put("COUNTRY",userInfo.data01.country);
		params.put("PLATFORM", userInfo.platform);
		params.put("VERSION", Define.versionName);

		// Token and order ID are both read from the purchase JSON passed in as iPayToken.
		String token = mainController.iabHelper.getData(iPayToken, "purchaseToken");
		String orderId = mainController.iabHelper.getData(iPayToken, "orderId");
		params.put("ETC",token);
		params.put("REF_ID",orderId);
		params.put("GOODS_ID", iSKU);

		request(Define.serverUrl + "receive_pingback_cnm.php", params);
	}

	/**
	 * Returns null without a user; otherwise returns the raw paid-status reply.
	 */
	public String checkPass() throws NetworkError
	{
		if(userInfo == null) return null;

		String php ="get_userpaid_info_from_server.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		String result = request(Define.serverUrl + php, params);
		return result;
	}

	/**
	 * PREPAID is always sent as "1" together with the given price and the user's country.
	 */
	public void putPass(String price) throws NetworkError
	{
		if(userInfo == null) return;

		String php ="put_userpaid_info_to_server.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		params.put("PREPAID","1");
		params.put("COST", price);
		params.put("COUNTRY",userInfo.country);
		request(Define.serverUrl + php, params);
	}

	/**
	 * requestMonthPayment() already rejects empty and "error" replies, but a non-integer body such
	 * as "12.5" still throws an unchecked NumberFormatException here.
	 */
	public long checkPayment() throws NetworkError
	{
		String res = requestMonthPayment();

		Log.e(TAG, " checkPayment " + res);

		long curCash = Long.valueOf(res);
		return curCash;
	}

	public String requestMonthPayment() throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		String result = request(Define.serverUrl + "get_user_pay_total_this_month.php", params);
		if(result == null || result.isEmpty() || result.contains("error"))
		{
			throw new NetworkError();
		}
		return result;
	}

	/**
	 * Same checks as requestMonthPayment(), against the monthly limit script.
	 */
	public String requestMonthPayLimit() throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		String result = request(Define.serverUrl + "get_pay_month_limit.php", params);
		if(result == null || result.isEmpty() || result.contains("error"))
		{
			throw new NetworkError();
		}
		return result;
	}

	/**
	 * Returns the raw reply with no error check.
	 */
	public String requestTotalPaymentCnt() throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		String result = request(Define.serverUrl + "get_pay_total_cnt.php", params);

		return result;
	}

	public void initQuest() throws NetworkError
	{
		String php = "init_quest_user.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		request(Define.serverUrl + php, params);
	}

	/**
	 * Always downloads define.json first; in test mode it then downloads define_test.json and uses
	 * that instead. A null result from the file in use throws NetworkError, and it relies on
	 * Define.serverUrl already being set by requestServerUrl().
	 */
	public void checkServerDefine() throws NetworkError
	{
		String def = requestDefine("define.json");

		if(Define.isTest())
		{
			def = requestDefine("define_test.json");
		}


		if(def == null) throw new NetworkError();

		Log.e(TAG, "requestDefine define ok");

		setJsonDefine(def);
	}

	/**
	 * Sections are applied in a fixed order, and a missing key throws JSONException at that point.
	 * Sections set before it stay applied, those after it are skipped, and the error is only
	 * printed, so Define can end up partly updated.
	 */
	public void setJsonDefine(String json)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			Define.setDefine(jsonObject.getJSONObject("Define"));
			Define.setChars(jsonObject.getJSONArray("CHAR_DESIGNS"));
			Define.setEnemies(jsonObject.getJSONArray("ENEMY_DESIGNS"));
			Define.setWeapons(jsonObject.getJSONArray("WEAPON_DESIGNS"));
			Define.setTower(jsonObject.getJSONArray("TOWER_DESIGNS"));
			Define.setStages(jsonObject.getJSONArray("STAGE"));
			Define.setEffect(jsonObject.getJSONArray("EFFECT_DESIGNS"));
			Define.setQuestDesigns(jsonObject.getJSONArray("questDesigns"));
			Define.setExceptionName(jsonObject.getJSONArray("ExceptionName"));
			Define.setExceptionNameContains(jsonObject.getJSONArray("ExceptionNameContains"));
			Define.setAttendance(jsonObject.getJSONArray("Attendance"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unlike request(), this sends no body and sets no read timeout. It returns null on any
	 * exception, which checkServerDefine() turns into a NetworkError.
	 */
	public String requestDefine(String serverDefine)
	{
		// HTTP 통신을 위한 URLConnection
		HttpURLConnection urlConn = null;

		// 반환 결과를 위한 String 변수와 HTTP 통신결과 값을 받기 위한 변수
		String result = null;

		try
		{
			// 얻은 서버 주소와 php 파일명으로 URL 객체 생성
			URL url = new URL(Define.serverUrl + definePath + serverDefine);

			// HTTP 통신을 위한 HttpURLConnection 객체 생성
			urlConn = (HttpURLConnection)url.openConnection();

			// HTTP 메소드 POST 전환
			urlConn.setRequestMethod("POST");
			// 입출력 설정
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);

			// TimeOut 설정
			urlConn.setConnectTimeout(5000);

			// 서버 접속 시도
			urlConn.connect();

			// The body is read in full, and line breaks are dropped by convertStreamToString().
			result = convertStreamToString(urlConn.getInputStream());
		}
		catch(Exception e)
		{
			// Connection 에서 예외 발생시
			e.printStackTrace();
			// 널값 리턴
		}
		finally
		{
			// HttpURLConnection 해제
			if (urlConn != null) urlConn.disconnect();
		}

		// 결과 리턴
		return result;
	}

	/**
	 * Joins lines with no separator, so "a\nb" comes back as "ab". Formatting in the downloaded
	 * JSON is lost, while the JSON itself stays parseable.
	 */
	public static String convertStreamToString(InputStream is) throws Exception
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null)
		{
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Central POST helper: builds a form body, posts it and returns the reply text. Any status
	 * other than 200 and any IOException become NetworkError, a malformed URL returns null
	 * instead, and callers check for both.
	 */
	public String request(String _url, ContentValues _params) throws NetworkError
	{
		// HttpURLConnection 참조 변수, 연결되었으면 disconn. 해야함
		HttpURLConnection urlConn = null;

		// POST 본문으로 보낼 파라미터. 예) param1=값1&param2=값2..
		StringBuffer sbParams = new StringBuffer();

		/** 1. StringBuffer에 파라미터 연결 */
		// 보낼 데이터가 없으면 파라미터를 비운다.
		if (_params == null)
			sbParams.append("");
			// 보낼 데이터가 있으면 파라미터를 채운다.
		else
		{
			// 파라미터가 2개 이상이면 파라미터 연결에 &가 필요하므로 스위칭할 변수 생성.
			boolean isAnd = false;
			// 파라미터 키와 값.
			String key;
			String value;

			// Pairs are written in whatever order valueSet() yields, which need not match the
			// order of the put() calls; the server reads them by key.
			for(Map.Entry<String, Object> parameter : _params.valueSet())
			{
				key = parameter.getKey();

				// A null value is sent as an empty field, so a null USER_PHONE becomes
				// "USER_PHONE=".
				if(parameter.getValue() == null) value = "";
				else value = parameter.getValue().toString();

				// 값에 &, = 등이 들어가도 파라미터가 깨지지 않도록 인코딩한다.
				try
				{
					// Only values are encoded, so "a b&c" becomes "a+b%26c"; keys are written as
					// they are.
					value = URLEncoder.encode(value, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					throw new NetworkError();
				}

				// 파라미터가 두개 이상일때, 파라미터 사이에 &를 붙인다.
				if (isAnd)
					sbParams.append("&");

				// With two or more entries the flag turns on after the first pair, so {A=1, B=2}
				// yields "A=1&B=2"; a single entry never needs a separator.
				sbParams.append(key).append("=").append(value);

				// 파라미터가 2개 이상이면 isAnd를 true 로 바꾼다.
				if (!isAnd)
					if (_params.size() >= 2)
						isAnd = true;
			}
		}

		// 2. HttpURLConnection을 통해 web의 데이터를 가져온다.
		try
		{
			// URL 설정하고 접속하기
			URL url = new URL(_url); // URL 설정

			urlConn = (HttpURLConnection) url.openConnection(); // 접속
			//--------------------------
			//   전송 모드 설정 - 기본적인 설정이다
			//--------------------------
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);

			urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Context_Type", "application/x-www-form-urlencoded;cahrset=UTF-8");

            // TimeOut 설정
            urlConn.setConnectTimeout(Define.networkTimeout);
            // The same Define.networkTimeout, in milliseconds, bounds both connecting and waiting
            // for data.
            urlConn.setReadTimeout(Define.networkTimeout);

            //--------------------------
            //   서버로 값 전송
            //--------------------------
            String strParams = sbParams.toString(); //sbParams에 정리한 파라미터들을 스트링으로 저장. 예)id=id1&pw=123;
            OutputStream os = urlConn.getOutputStream();

            // The body is written and closed before getResponseCode(), which is what sends the
            // request and waits for the status.
            os.write(strParams.getBytes("UTF-8")); // 출력 스트림에 출력.
            os.flush(); // 출력 스트림을 플러시(비운다)하고 버퍼링 된 모든 출력 바이트를 강제 실행.
            os.close(); // 출력 스트림을 닫고 모든 시스템 자원을 해제한다.

            //--------------------------
            //   연결 상태 확인
            //--------------------------
            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
				// Any status other than 200, such as 404 or 500, throws before the body is read.
				Log.e(TAG, "urlConn.getResponseCode() != HttpURLConnection.HTTP_OK");
				throw new NetworkError();
			}

			// 요청한 URL의 출력물을 BufferedReader로 받는다.
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));

			// 라인 단위로 읽어 온다.
			String line;
			// Lines are appended without separators, so a multi-line reply arrives as a single
			// line.
			String result = "";
			while ((line = reader.readLine()) != null)
			{
				result += line;
			}
			return result;
		}
		catch (MalformedURLException e)
		{ // for URL.
			// Unlike IOException, this case is not rethrown: execution leaves the try and the
			// method returns null.
			Log.e(TAG, "MalformedURLException");
			e.printStackTrace();
		}
		catch (IOException e)
		{ // for openConnection().
			Log.e(TAG, "IOException");
			e.printStackTrace();
			throw new NetworkError();
		}
		finally
		{
			// Runs on every path, including after the return of a successful reply and after a
			// thrown NetworkError.
			if (urlConn != null)
				urlConn.disconnect();
		}
		return null;
	}

	/**
	 * Sends the user ID under APPS_NAME; failures are only printed, so this never interrupts
	 * insertNewUser().
	 */
	public void updateNewCount()
	{
		String php = "Counter/daily_install_count.php";
		ContentValues params = new ContentValues();
		params.put("APPS_NAME",userInfo.id);
		params.put("VERSION",userInfo.version);
		params.put("COUNTRY",Define.locale.getCountry());
		String result = null;
		try
		{
			result = request(Define.serverUrl + php, params);
		}
		catch (NetworkError networkError)
		{
			networkError.printStackTrace();
		}
		if(result != null) Log.e(TAG, result);
	}

	/**
	 * Best-effort run counter; any reply is logged and NetworkError is swallowed.
	 */
	public void updateRunCount()
	{
		String php = "Counter/daily_run_count.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		params.put("name",userInfo.name);
		params.put("version",Define.versionName);
		params.put("phoneNum",userInfo.phoneNum);
		params.put("etc","");
		String result = null;
		try
		{
			result = request(Define.serverUrl + php, params);
		}
		catch (NetworkError networkError)
		{
			networkError.printStackTrace();
		}
		if(result != null) Log.e(TAG, result);
	}

	/**
	 * The parameter named userInfo hides the static field, so the server ID is read through
	 * ServerController.userInfo. EVENT_NUM is step+1, so step 2 sends 3. After the update, the new
	 * state is fetched again with getLuckyUserInfo() rather than computed locally.
	 */
	public LuckyUserInfo updateLuckyEvent(LuckyUserInfo userInfo, int ruby, LuckyEventInfo eventInfo) throws NetworkError
	{
		String php = "LuckEvent/update_luck_event.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",ServerController.userInfo.id);
		params.put("EVENT_NUM",userInfo.step+1);
		params.put("ADD_RUBY",ruby);
		params.put("ACT",userInfo.step+"단계 시도 "+userInfo.curCost+"소모 " + ruby+"획득");
		params.put("ETC","");
		String result =request(Define.serverUrl + php, params);
		if(result.contains("error")) throw new NetworkError();

		return getLuckyUserInfo(eventInfo);
	}

	/**
	 * Expects two integers separated by "||": "3||40" gives LuckyUserInfo(3, 40). Here userInfo is
	 * the static field, because no parameter hides it.
	 */
	public LuckyUserInfo getLuckyUserInfo(LuckyEventInfo eventInfo) throws NetworkError
	{
		String php = "LuckEvent/get_luck_event.php";
		ContentValues params = new ContentValues();
		params.put("HOST_ID",userInfo.id);
		params.put("startDate", eventInfo.startDate);
		params.put("endDate", eventInfo.endDate);
		String result = request(Define.serverUrl + php, params);

		if(isError(result)) throw new NetworkError();

		String[] array = result.split("\\|\\|");
		return new LuckyUserInfo(Integer.valueOf(array[0]), Integer.valueOf(array[1]));
	}

	/**
	 * The reply string is handed whole to LuckyEventInfo for parsing.
	 */
	public LuckyEventInfo eventLucky() throws NetworkError
	{
		String php = "event/event_lucky.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		params.put("versionCode",Define.versionCode);

		String result = request(Define.serverUrl + php, params);
		if(isError(result)) throw new NetworkError();

		return new LuckyEventInfo(result);
	}

	/**
	 * True only for an exact "yes" reply.
	 */
	public boolean eventUnlimitedUpgrade() throws NetworkError
	{
		String php = "event/event_unlimited_upgrade.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		String result = request(Define.serverUrl + php, params);
		if(isError(result)) throw new NetworkError();

		return result.equals("yes");
	}

	/**
	 * Expects a JSON array of integers; a parse failure is reported as NetworkError rather than
	 * JSONException.
	 */
	public ArrayList<Integer> eventStageGold() throws NetworkError
	{
		String php = "event/event_stage_gold.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		String result = request(Define.serverUrl + php, params);
		if(isError(result)) throw new NetworkError();

		ArrayList<Integer> array = new ArrayList<>();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			for(int i=0;i<jsonArray.length();++i)
			{
				array.add(jsonArray.getInt(i));
			}
		}
		catch (JSONException e)
		{
			throw new NetworkError();
		}

		return array;
	}

	public int eventStageExp() throws NetworkError
	{
		String php = "event/event_stage_exp.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		String result = request(Define.serverUrl + php, params);
		if(isError(result)) throw new NetworkError();

		// A reply that passes isError but is not an integer throws NumberFormatException.
		return Integer.valueOf(result);
	}

	/**
	 * Never throws: a network failure or a non-integer reply such as "abc" leaves the default of
	 * 1.
	 */
	public int eventPaymentBp()
	{
		String php = "event/event_payment_bp.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		params.put("versionCode",Define.versionCode);

		int result = 1;

		try
		{
			String response = request(Define.serverUrl + php, params);
			if(response == null || response.isEmpty()) throw new NetworkError();

			result = Integer.valueOf(response);
		}
		catch (NetworkError | NumberFormatException error)
		{
			error.printStackTrace();
		}

		return result;
	}

	/**
	 * Same as eventPaymentBp(), but parses a float with a default of 1.0, so "0.5" returns 0.5.
	 */
	public float eventGachaHalfBp()
	{
		String php = "event/event_gacha_half_bp.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		params.put("versionCode",Define.versionCode);

		float result = 1;

		try
		{
			String response = request(Define.serverUrl + php, params);
			if(response == null || response.isEmpty()) throw new NetworkError();

			result = Float.valueOf(response);
		}
		catch (NetworkError | NumberFormatException error)
		{
			error.printStackTrace();
		}

		return result;
	}

	/**
	 * Errors are silently ignored. An empty result becomes five zeros, so "[]" returns
	 * [0,0,0,0,0], while a parse that fails after some entries keeps only those entries, without
	 * padding.
	 */
	public ArrayList<Integer> eventGachaGetBp()
	{
		String php = "event/event_gacha_get_bp.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		params.put("versionCode",Define.versionCode);

		ArrayList<Integer> result = new ArrayList<>();
		try
		{
			String response = request(Define.serverUrl + php, params);
			if(isError(response)) throw new NetworkError();

			JSONArray jsonArray = new JSONArray(response);
			for(int i=0;i<jsonArray.length();++i)
			{
				result.add(jsonArray.getInt(i));
			}
		}
		catch (NetworkError | JSONException error)
		{}

		if(result.isEmpty())
		{
			result.add(0);
			result.add(0);
			result.add(0);
			result.add(0);
			result.add(0);
		}

		return result;
	}

	/**
	 * Events are keyed by their idx, so a later entry with the same idx overwrites an earlier one.
	 * A JSONException partway through returns the events read so far.
	 */
	public HashMap<Integer, GachaEvent> checkEventGacha() throws NetworkError
	{
		String php = "event/event_gacha.php";
		ContentValues params = new ContentValues();
		params.put("id",userInfo.id);
		String result = request(Define.serverUrl + php, params);
		if(isError(result)) throw new NetworkError();

		HashMap<Integer, GachaEvent> gachaEvents = new HashMap<>();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			for(int i=0;i<jsonArray.length();++i)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				GachaEvent gachaInfo = new GachaEvent(jsonObject);
				gachaEvents.put(gachaInfo.idx, gachaInfo);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return gachaEvents;
	}

	/**
	 * Unlike most parsers here, JSON errors propagate to the caller as JSONException.
	 */
	public ArrayList<DailyReward> checkDailyReward() throws NetworkError, JSONException
	{
		String php = "event/event_daily_reward.php";
		ContentValues params = new ContentValues();
		params.put("version",Define.versionName);
		String result = request(Define.serverUrl + php, params);
		if(isError(result)) throw new NetworkError();

		ArrayList<DailyReward> array = new ArrayList<>();

		JSONArray jsonArray = new JSONArray(result);
		for(int i=0;i<jsonArray.length();++i)
		{
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			array.add(new DailyReward(jsonObject));
		}

		return array;
	}

	/**
	 * Sends no parameters; a JSONException propagates to the caller.
	 */
	public ArrayList<Integer> checkEventEvol() throws NetworkError, JSONException
	{
		String php = "event/event_evol.php";
		ContentValues params = new ContentValues();
		String result = request(Define.serverUrl + php, params);
		if(isError(result)) throw new NetworkError();

		ArrayList<Integer> array = new ArrayList<>();

		JSONArray jsonArray = new JSONArray(result);
		for(int i=0;i<jsonArray.length();++i)
		{
			array.add(jsonArray.getInt(i));
		}

		return array;
	}


	/**
	 * Returns the raw reply with no error check.
	 */
	public String getLatestPayment() throws NetworkError
	{
		ContentValues params = new ContentValues();
		params.put("HOST_ID", userInfo.id);
		String result = request(Define.serverUrl + "get_last_paymentday.php", params);

		return result;
	}

	public String requestVersionValidation() throws NetworkError
	{
		// Built from version name and code, so name "1.2" with code 5 gives "ATV_1.2_5".
		String appsName = "ATV_" + Define.versionName + "_" + Define.versionCode;

		ContentValues params = new ContentValues();
		params.put("APPS_NAME", appsName);
		params.put("HOST_ID", userInfo.id);
		return request(Define.serverUrl + "CHECK_APP_VALIDATE.php",params);
	}

	/**
	 * Only empties the static notice list; bannerArr and userInfo are left as they are.
	 */
	public void destroy()
	{
		if(noticeList != null) noticeList.clear();
	}
}
