/*
 * Lottery tab fragment that, behind a confirmation dialog, either opens an installed app by
 * package name or, if that app is missing, opens a fixed download address. Confirming shows the
 * loading dialog, fires the launch or view intent, and posts message 101 to dismissHandler, which
 * closes the dialog 2000 ms later. A long press on the QR image reads its drawing cache, decodes
 * it with ZXing and offers to open the decoded text as a URI. onCreateView must run first, because
 * it sets the host activity, the message handler and every view reference the other methods use.
 */
package com.garsaren.client.modules.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseFragment;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.util.AppUtils;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.lib.util.StringUtils;

import java.util.Hashtable;

public class TicketFragment extends BaseFragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String firstArg;
	private String secondArg;
	private Handler messageHandler;
	private BaseActivity.UriCallback callback;
	private TextView buyAndroidButton;

	private Activity hostActivity;
	private View topBarView;
	private View rootLayout;

	private ImageView qrCodeView;
	private TextView buyIosButton;
	private View rootView;

	/**
	 * Both strings go into the arguments bundle, and onCreate copies them into firstArg and
	 * secondArg.
	 */
	public static TicketFragment newInstance(String param1, String param2) {
		TicketFragment fragment = new TicketFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	private void decodeQrCode(Bitmap codeBit) {
		// Raw Hashtable; its only hint tells the reader to treat the QR payload as UTF-8.
		Hashtable hints = new Hashtable();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		com.zxing.b.a source = new com.zxing.b.a(codeBit);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

		QRCodeReader reader = new QRCodeReader();
		try {

			// decode throws when no QR code is found. The catch below only prints the stack trace,
			// so the user sees no dialog in that case.
			Result result = reader.decode(bitmap, hints);
			final String url = result.getText();

			// Only a non-empty decoded string leads to the dialog; its positive button opens that
			// string as a URI with ACTION_VIEW.
			if (!StringUtils.isEmpty(url)) {
				String alertMsg = String.format(
						getString(R.string.tips_app_not_find), "山东体彩APP");
				DialogUtils.showAlertDialog(getActivity(), 2, alertMsg, true,
						false, new DialogUtils.ThreeButtonListener() {

							@Override
							public void onPositiveButtonClick(Dialog dialog) {
								if (loadingDialog != null)
									loadingDialog.show();
								Uri uri = Uri.parse(url);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
								Message msg = new Message();
								msg.what = 101;
								// Message 101 makes dismissHandler close the loading dialog after
								// 2000 ms, so the dialog stays up while the other activity starts.
								dismissHandler.sendMessageDelayed(msg, 2000);
							}

							@Override
							public void onNeutralButtonClick(Dialog dialog) {

							}

							@Override
							public void onNegativeButtonClick(Dialog dialog) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initActivity() {
		hostActivity = getActivity();

	}

	private void initMessageHandler() {
		// Created in onCreateView, so it is bound to that thread's looper; loadData sends it code
		// 401.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				}
			}
		};
	}

	/**
	 * Field initializer, so this handler is built with the fragment on the constructing thread's
	 * looper; it reacts only to code 101.
	 */
	private Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101: {
				// The null check stops a delayed 101 from throwing when there is no loading
				// dialog.
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
				break;
			}
		}
	};

	private void launchLotteryApp() {
		initLoadingDialog(getActivity());
		// 判断是否安装了
		if (AppUtils.isAppInstalled(getActivity(), "com.lottery.client")) {
			String alertMsg = String.format(
					getString(R.string.tips_is_open_app), "山东体彩APP");
			DialogUtils.showAlertDialog(getActivity(), 2, alertMsg, true, true,
					new DialogUtils.ThreeButtonListener() {

						@Override
						public void onPositiveButtonClick(Dialog dialog) {
							if (loadingDialog != null)
								loadingDialog.show();
							// Starts the installed app by package name; the delayed 101 message
							// closes the loading dialog shown just before.
							AppUtils.launchApp(getActivity(),
									"com.lottery.client");
							Message msg = new Message();
							msg.what = 101;
							dismissHandler.sendMessageDelayed(msg, 2000);
						}

						@Override
						public void onNeutralButtonClick(Dialog dialog) {

						}

						@Override
						public void onNegativeButtonClick(Dialog dialog) {
						}
					});
		} else {
			String alertMsg = String.format(
					getString(R.string.tips_app_not_find), "山东体彩APP");
			DialogUtils.showAlertDialog(getActivity(), 2, alertMsg, true, false,
					new DialogUtils.ThreeButtonListener() {

						@Override
						public void onPositiveButtonClick(Dialog dialog) {
							if (loadingDialog != null)
								loadingDialog.show();
							// Fixed download address, opened through ACTION_VIEW in whatever app
							// handles it.
							String url = "http://download.mlot.cn:5678/oss/app_down_entry?b=eGhoajM2MDk5";
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							Message msg = new Message();
							msg.what = 101;
							dismissHandler.sendMessageDelayed(msg, 2000);
						}

						@Override
						public void onNeutralButtonClick(Dialog dialog) {

						}

						@Override
						public void onNegativeButtonClick(Dialog dialog) {
						}
					});
		}
	}

	/**
	 * Uses the same installed-app check and dialog as launchLotteryApp; only the not-installed
	 * branch differs, decoding the QR image instead of opening the download address.
	 */
	private void showTicketQr() {
		initLoadingDialog(getActivity());
		// 判断是否安装了
		if (AppUtils.isAppInstalled(getActivity(), "com.lottery.client")) {
			String alertMsg = String.format(
					getString(R.string.tips_is_open_app), "山东体彩APP");
			DialogUtils.showAlertDialog(getActivity(), 2, alertMsg, true, true,
					new DialogUtils.ThreeButtonListener() {

						@Override
						public void onPositiveButtonClick(Dialog dialog) {
							if (loadingDialog != null)
								loadingDialog.show();
							AppUtils.launchApp(getActivity(),
									"com.lottery.client");
							Message msg = new Message();
							msg.what = 101;
							dismissHandler.sendMessageDelayed(msg, 2000);
						}

						@Override
						public void onNeutralButtonClick(Dialog dialog) {

						}

						@Override
						public void onNegativeButtonClick(Dialog dialog) {
						}
					});
		} else {
			// The drawing cache must be enabled before getDrawingCache returns the rendered
			// bitmap; turning it off again after decoding releases that cache.
			qrCodeView.setDrawingCacheEnabled(true);
			// 此bmp就得到ImageView组件中的绘图bitmap
			Bitmap bmp = qrCodeView.getDrawingCache();
			decodeQrCode(bmp);
			qrCodeView.setDrawingCacheEnabled(false);

		}
	}

	@Override
	public void onResult(int requestCode, Intent data) {

	}

	@Override
	public void initView() {
		// initView goes straight to the launch-or-download prompt.
		launchLotteryApp();
	}

	@Override
	protected void loadData() {
		// Sends 401 to messageHandler, which exists only after onCreateView has run.
		Message h = new Message();
		h.what = 401;
		messageHandler.sendMessage(h);
	}

	@Override
	public void onReload() {
		initLoadingDialog(getActivity());
		topBarView = findChildView(rootView, R.id.top);
		setTopBar(topBarView);
		setTitleText("彩票");
		setClickListener(this);

		rootLayout = findChildView(rootView, R.id.rootRl);
		// Both buy buttons send clicks to onClick, but only the Android button has a case there.
		buyIosButton = (TextView) findChildView(rootView,
				R.id.buyTicketsByIoSBtn);
		buyIosButton.setOnClickListener(this);
		buyAndroidButton = (TextView) findChildView(rootView,
				R.id.buyTicketsByAndroidBtn);
		buyAndroidButton.setOnClickListener(this);
		qrCodeView = (ImageView) findChildView(rootView, R.id.ticketQCodeBtn);
		qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showTicketQr();
				// Returning false leaves the long press unconsumed, so the view may still treat it
				// as a click.
				return false;
			}
		});

	}

	public TicketFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement BaseActivity.UriCallback; otherwise attaching
			// throws a ClassCastException that carries the activity's toString.
			callback = (BaseActivity.UriCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int imgId = v.getId();
		switch (imgId) {

		case R.id.buyTicketsByAndroidBtn:
			launchLotteryApp();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, both fields stay null.
		if (getArguments() != null) {
			firstArg = getArguments().getString(ARG_PARAM1);
			secondArg = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Runs on every view creation, so a recreated view adds this fragment to MyReceiver's list
		// again.
		SqMainReceiver.addListener(this);

		MyReceiver.addListener(this);

		rootView = inflater.inflate(R.layout.tab_ticket_main_fgt, null);

		initActivity();

		initMessageHandler();

		onReload();

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the callback so the fragment no longer references the detached activity.
		callback = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.trackFragmentEnd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.trackFragmentStart(this);
	}

}
