/*
 * Runs the payment popups and bookkeeping around MyIabHelper. startPayment checks the monthly
 * spending limit with the server. Only if the limit holds does it show a progress popup and start
 * the store purchase; otherwise the over-limit popup is shown. After the helper consumes a
 * purchase it calls onSuccessPayment, which closes the progress popup, applies the pass, ruby and
 * BP rewards locally and reports them to the server. init must run after the main controller's
 * iabHelper exists, because the constructor leaves iabHelper unset.
 */
package zennodex.atv.eldorado.menu.payment;

import android.content.res.Resources;
import android.util.Log;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.charge.PaymentDesign;
import zennodex.atv.eldorado.menu.charge.PaymentPop;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;

public class PaymentController {

	public static String TAG = "PaymentController";
	public MainController mainController;
	public MyIabHelper iabHelper;
	public PaymentPop paymentPop;
	public PopView progressPop;
	public PopView successPop;

	public PopView overPop;
	public Resources resources;
	public MenuController menuController;

	public PopView passErrorPop;
	public ServerController serverController;
	public PaymentController(MainController mainController) {
		this.mainController = mainController;
		this.menuController = mainController.menuController;
		this.serverController = mainController.serverController;
		this.resources = mainController.resources;

	}

	/**
	 * startPayment dereferences iabHelper, so this must run before any payment starts.
	 */
	public void init() {
		this.iabHelper = mainController.iabHelper;
	}

	/**
	 * A NetworkError from the limit check shows the network error instead of starting a purchase;
	 * an event design that fails the check sets the main menu's bEventPaymentFail flag.
	 */
	public void startPayment(PaymentDesign design)
	{
		try {

			boolean success = checkPayment(design);
			if (success)
			{
				showProgressPop();
				iabHelper.buyItem(design);
			}
			if (success ==false && design.isEvent())
			{
				mainController.menuController.mainMenu.bEventPaymentFail = true;
			}
		} catch (NetworkError e) {
			menuController.showNetworkError(false);
		}
	}

	public void showProgressPop()
	{
		// hideProgressPop undoes both this popup and the main controller's progress dialog shown
		// below.
		progressPop = new PopView(359.0F, 185.0F, 563, 350, mainController);
		progressPop.createCommon(false);
		progressPop.setBody(R.string.payment_progress, 32);
		menuController.showPop(progressPop);
		mainController.showProgressDialog();
	}
	/**
	 * Tolerates a null progressPop, so every exit path of the purchase flow can call it.
	 */
	public void hideProgressPop()
	{
		mainController.menuController.hidePop();
		if (progressPop != null)
		{
			progressPop.destroy();
			progressPop = null;
		}
		mainController.hideProgressDialog();
	}

	/**
	 * For the pass design it registers the pass with the server and zeroes the shared pass
	 * design's ruby and BP, so the credit steps that follow add nothing for it. Ruby and BP are
	 * added to userInfo only when nonzero, but the server calls always run; for example, a design
	 * with 0 ruby still sends putUserPayRuby with 0. A NetworkError skips all remaining steps
	 * without any message.
	 */
	public void onSuccessPayment(PaymentDesign korDesign, String data) {
		hideProgressPop();
		try {
			if (korDesign == Define.passDesign)
			{
				serverController.putPass(korDesign.cost + "");
				Define.passDesign.ruby = 0;
				Define.passDesign.bp = 0;
				menuController.showMessage(R.string.payment_success_pass);
			}

			if (korDesign.ruby != 0)
			{
				// showPaymentSuccess reads the balance before increaseRuby is called here, then
				// adds the purchased amount itself.
				showPaymentSuccess(korDesign);
				ServerController.userInfo.increaseRuby(korDesign.ruby);
			}
			mainController.serverController.putUserPayRuby("결제:", korDesign.ruby);
			if (korDesign.bp != 0)
			{
				ServerController.userInfo.increaseBP(korDesign.bp);
			}
			serverController.putAddBP(korDesign.bp, UtilFunc.formatLength(korDesign.cost) + "원 결제", "+" + korDesign.bp);
			serverController.updateUserData("결제" + korDesign.cost);
			serverController.updatePayment(korDesign.name, korDesign.ruby, korDesign.cost + "", korDesign.id + "", data);
			mainController.questHandler.checkArrive(1L, 8);
		} catch (NetworkError e) {
		}
	}

	/**
	 * Does nothing while another popup is showing; otherwise starts the payment directly.
	 */
	public void showPaymentPop(PaymentDesign design)
	{
		if (menuController.popMenu.isPopping()) {
			return;
		}
		mainController.paymentController.startPayment(design);
	}

	public void showPaymentSuccess(PaymentDesign inappDesign)
	{
		if (successPop != null) {
			successPop.destroy();
		}
		successPop = new PopView(359.0F, 185.0F, 563, 350, mainController);
		successPop.createCommon(false);
		successPop.setTitle(R.string.payment_success_title, 40);
		// For example, a balance of 500 and a 100-ruby item give a body ending in "600(500 + 100 =
		// 600)".
		long after = ServerController.userInfo.data01.ruby + inappDesign.ruby;
		long before = ServerController.userInfo.data01.ruby;
		String caution = resources.getString(R.string.ruby) + " " + inappDesign.ruby + resources.getString(R.string.kr_count)
				+ resources.getString(R.string.payment_success_body_01) + " " + after
				+ "(" + before + " + " + inappDesign.ruby + " = " + after + ")";

		successPop.body.setSize((int)successPop.body.width, 130);
		successPop.body.setVirtualPositionY(140);
		successPop.setBody(caution, 23);
		menuController.showPop(successPop);
		successPop.setOk(new PopAct(mainController){
			@Override
			public void run() {
				super.run();
			}
		});
	}

	/**
	 * Replaces any previous error popup and appends the given code to the localized body text.
	 */
	public void showPassError(String passMsg) {
		if (passErrorPop != null) {
			passErrorPop.destroy();
		}
		passErrorPop = new PopView(359.0F, 185.0F, 563, 350, mainController);
		passErrorPop.createCommon(false);
		String body = resources.getString(R.string.payment_fail_pass_body) + "\n에러 코드 : " + passMsg;
		passErrorPop.setTitle(R.string.payment_fail_pass_title, 40);
		passErrorPop.setBody(body, 23);
		passErrorPop.body.setVirtualPositionY(140);
		menuController.showPop(passErrorPop);
		passErrorPop.setOk(new PopAct(mainController)
		{
			@Override
			public void run() {
				super.run();
			}
		});
	}
	/**
	 * Fetches this month's total and the limit from the server, storing the limit in
	 * Define.monthPaymentLimit for showOverPop. Payment is allowed when the total plus the cost is
	 * at most the limit: with 400000 spent and a limit of 500000, a cost of 100000 passes at
	 * exactly 500000, while 110000 fails and opens the over-limit popup.
	 */
	public boolean checkPayment(PaymentDesign changeItem) throws NetworkError {
		Log.e(TAG, "checkPayment");
		long monthPayment = Long.valueOf(serverController.requestMonthPayment());
		long sum = monthPayment + changeItem.cost;
		Define.monthPaymentLimit = Long.valueOf(serverController.requestMonthPayLimit());
		boolean canPay = (sum <= Define.monthPaymentLimit);
		if (canPay == false) {
			showOverPop(monthPayment);
		}
		return canPay;
	}

	/**
	 * Replaces the "paymentLimit" and "monthPayment" placeholders in the two body strings with
	 * formatted amounts; it relies on checkPayment having just set Define.monthPaymentLimit.
	 */
	public void showOverPop(long monthPayment)
	{
		if (overPop != null) {
			overPop.destroy();
		}
		overPop = new PopView(359.0F, 185.0F, 563, 350, mainController);
		overPop.createCommon(false);
		((PopView)overPop).tvTitle.setTextColor(0xA5, 0, 0);
		overPop.setTitle(R.string.payment_fail_month_over, 35);
		((PopView)overPop).tvTitle.setVirtualPositionY(20);

		overPop.body.setSize((int)overPop.body.width, 200);
		overPop.body.setVirtualPositionY(95);
		String body01 = resources.getString(R.string.payment_fail_month_body_01);
		body01 = body01.replace("paymentLimit", UtilFunc.formatLength(Define.monthPaymentLimit));
		String body02 = resources.getString(R.string.payment_fail_month_body_02);
		body02 = body02.replace("monthPayment", UtilFunc.formatLength(monthPayment));
		overPop.setBody(body01 + "\n" + body02, 22);
		menuController.showPop(overPop);
		overPop.setOk(new PopAct(mainController)
		{
			@Override
			public void run() {
				super.run();
			}
		});
	}
}
