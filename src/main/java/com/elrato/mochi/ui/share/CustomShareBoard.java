/*
 * Shows a full-screen popup with a grid of share targets, one cell per entry in platforms, and
 * hands the tapped target to ShareUtils. The constructor runs initView, which fills imgList and
 * textList from platforms and attaches the adapter. Because of that, setSharable, setShareType and
 * setOnShareResultListener only need to be called before the user taps a cell. goToWXFavorite
 * downloads a thumbnail on a worker thread and posts the bitmap to mHandler.
 */
package com.elrato.mochi.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrato.mochi.R;
import com.elrato.mochi.model.Sharable;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CustomShareBoard extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private Activity mActivity;
	private List<Integer> imgList = new ArrayList<Integer>();
	private List<String> textList = new ArrayList<String>();
	private Sharable mSharable;
	/**
	 * Default targets and their grid order. The adapter, initData and onItemClick all index this
	 * array by the same position.
	 */
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[] {
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
	private int shareType;
	private OnShareResultListener listener;

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

		};
	};
	private IWXAPI api;

	public CustomShareBoard(Activity activity) {
		super(activity);
		this.mActivity = activity;
		initView(activity);
	}

	/**
	 * Lets the caller choose which targets appear and in what order, since initView reads
	 * platforms right after it is set.
	 */
	public CustomShareBoard(Activity activity, SHARE_MEDIA[] shares) {
		super(activity);
		this.mActivity = activity;
		this.platforms = shares;
		initView(activity);
	}

	/**
	 * Returns this so the call can be chained, e.g. new
	 * CustomShareBoard(activity).setSharable(item).show().
	 */
	public CustomShareBoard setSharable(Sharable sharable) {
		this.mSharable = sharable;
		return this;
	}

	private void initView(Context context) {
		// 通过appId得到IWXAPI这个对象
		api = WXAPIFactory.createWXAPI(context,
				"YOUR_WECHAT_APP_ID", true);
		

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.share_custom_board, null);

		// The content view fills the screen, so a tap on it outside the grid cells closes the
		// board.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		GridView gridView = (GridView) contentView
				.findViewById(R.id.sbare_custom_board_gv);
		gridView.setOnItemClickListener(this);

		// Must run before the adapter is attached, because getView reads imgList and textList by
		// position.
		initData();
		MyAdapter adapter = new MyAdapter();
		gridView.setAdapter(adapter);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	/**
	 * Appends one icon and one label per platform in array order, so both lists line up with
	 * platforms. A null array adds nothing, and each call appends without clearing the lists.
	 */
	public void initData() {
		if (platforms != null) {
			for (int i = 0; i < platforms.length; i++) {
				switch (platforms[i]) {
				case WEIXIN:
					imgList.add(R.mipmap.ic_share_board_weixin);
					textList.add("微信好友");
					break;
				case WEIXIN_CIRCLE:
					imgList.add(R.mipmap.ic_share_board_wxcircle);
					textList.add("微信朋友圈");
					break;
				case SINA:
					imgList.add(R.mipmap.ic_share_board_sina);
					textList.add("新浪微博");
					break;
				case QQ:
					imgList.add(R.mipmap.ic_share_board_qq);
					textList.add("QQ好友");
					break;
				case QZONE:
					imgList.add(R.mipmap.ic_share_board_qzone);
					textList.add("QQ空间");
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Count and item come from platforms, while icon and label come from the parallel lists built
	 * by initData.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return platforms.length;
		}

		@Override
		public Object getItem(int position) {
			return platforms[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.share_custom_board_item, null);

			ImageView iconIv = (ImageView) view
					.findViewById(R.id.share_custom_board_item_icon);
			TextView infoTv = (TextView) view
					.findViewById(R.id.share_custom_board_item_text);

			iconIv.setImageResource(imgList.get(position));
			infoTv.setText(textList.get(position));

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemId returns the position, so a negative id only comes from a row with no adapter
		// item, and such taps are ignored.
		if (id < 0) {
			return;
		}
		dismiss();

		performShare(platforms[position]); // 标准分享，Umeng
	}

	/**
	 * A new ShareUtils is built for each share and receives the whole platforms array as well as
	 * the chosen one. Without a sharable, the user sees a short "share failed" toast instead.
	 */
	private void performShare(SHARE_MEDIA platform) {
		if (mSharable != null) {

			ShareUtils mShareUtils = ShareUtils
					.newInstance(mActivity, platforms);

			if (listener != null) {
				mShareUtils.setListener(listener);
			}

			mShareUtils.share(mActivity, platform, mSharable, shareType);
		} else {
			Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Anchored to the activity's decor view at the bottom with no offset. With both dimensions set
	 * to MATCH_PARENT, the board covers the window.
	 */
	public void show() {
		showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}

	/**
	 * Stops with an install-the-client toast when the app is missing, registers the app id, then
	 * fetches the FOURSQUARE thumbnail of the sharable.
	 */
	private void goToWXFavorite() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(mActivity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		api.registerApp("YOUR_WECHAT_APP_ID");

		if (mSharable != null) {

			final String url = mSharable.getSharedThumb(SHARE_MEDIA.FOURSQUARE);

			// 这里要避免主线程联网操作，新开线程处理比较好
			new Thread() {

				public void run() {

					try {

						// 先获取原大小
						BitmapFactory.Options options = new BitmapFactory.Options();
						// This first pass reads only the bounds, which yields outWidth and
						// outHeight without allocating pixels. The URL is then opened a second
						// time for the real decode.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(
								new URL(url).openStream(), null, options);

						int scale = 1;
						// 原始图片的最大边
						int maxPrefixSize = options.outWidth > options.outHeight ? options.outWidth
								: options.outHeight;

						// Halves the longest side while the half stays at least 120, doubling
						// scale each time. For example, a 1000 px side goes 500, 250, 125 and
						// stops, giving inSampleSize 8; a side under 240 leaves scale at 1.
						while (maxPrefixSize / 2 >= 120) {
							maxPrefixSize = maxPrefixSize / 2;
							scale = scale * 2;
						}

						// A fresh Options object leaves inJustDecodeBounds false, so this pass
						// returns pixels.
						options = new BitmapFactory.Options();
						options.inSampleSize = scale;

						// 重新读入图片，注意这次要把options.inJustDecodeBounds
						// 设为 false
						Bitmap bitmap = BitmapFactory.decodeStream(
								new URL(url).openStream(), null, options);

						// 利用Handler通知主线程
						Message obtainMessage = mHandler.obtainMessage();
						// The bitmap reaches the handler's thread in msg.obj. A failed download or
						// decode only prints the stack trace and sends nothing.
						obtainMessage.obj = bitmap;
						mHandler.sendMessage(obtainMessage);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}.start();
		}

	}

	/**
	 * A null type yields only the current millis; "img" yields "img" followed by the millis.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality of 100 has no effect. The
	 * bitmap can be recycled right away because its bytes are already in the stream, and a failure
	 * on close is only logged.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public interface OnShareResultListener {
		public void success();

		public void fail();
	}

	public void setOnShareResultListener(OnShareResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Stored here and forwarded as the last argument of ShareUtils.share.
	 */
	public void setShareType(int type) {
		this.shareType = type;
	}
}
