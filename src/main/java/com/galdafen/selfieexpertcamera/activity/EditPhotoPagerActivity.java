/*
 * Shows a list of image files one per page in a zoomable pager, where the user can rotate, share
 * or delete the current file. The paths come from the "ImageArray" intent extra, and paging starts
 * at the "pos" extra. The 1-based field num tracks the current page and is shared by the page
 * counter, the three actions and touch dispatch. Each page view is tagged with its path so that
 * code can find the live view for the current image. Rotation runs on a worker thread that
 * rewrites the file and posts the new bitmap back through handler. While it runs, isRun makes
 * onClick ignore the buttons.
 */
package com.galdafen.selfieexpertcamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.galdafen.selfieexpertcamera.R;
import com.galdafen.selfieexpertcamera.utils.BitmapTools;
import com.galdafen.selfieexpertcamera.utils.MediaScanner;
import com.galdafen.selfieexpertcamera.utils.Utility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "InflateParams" })
public class EditPhotoPagerActivity extends Activity implements
		android.view.View.OnClickListener {

	LayoutInflater inflater;
	/**
	 * Data fields
	 *
	 */
	private int num = 1;
	private int id;
	ArrayList<String> namelist;
	private Context context;

	/**
	 * Wiget Variable Declaration for View
	 *
	 */
	public MyViewPager mPager;
	public ImageViewTouch imgview;
	private RelativeLayout rlDelete, rlShare, rlRotate;
	private ProgressBar pb;
	private TextView tvDocName, tvPagenum;

	ProgressDialog progressDialog;
	private File[] files;
	ArrayList<String> imageArray;
	DisplayMetrics metrics;

	float oldX, oldY;
	ImageViewTouch image;
	Matrix imageMatrix;
	/**
	 * Variable Declaration
	 *
	 */
	int mheight, mwidth;
	Thread mThread;
	boolean isNew = false;
	boolean isRun = false;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from the rotate worker. Its obj pairs the page's image view with the
			// resized, rotated bitmap, which can only be set here on the main thread.
			switch (msg.what) {
			case 1:
				pb.setVisibility(View.GONE);
				isRun = false;
				Pair<?, ?> rotated = (Pair<?, ?>) msg.obj;
				((ImageViewTouch) rotated.first).setImageBitmap((Bitmap) rotated.second);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo_pager);
		context = this;
		loadFBAd();
		bindView();
		// init must come before the counter text and setAdapter, because both read imageArray and
		// instantiateItem uses imageLoader.
		init();
		addListner();
		// Keeps up to two pages on each side of the current one attached.
		mPager.setOffscreenPageLimit(2);
		tvDocName.setText(getString(R.string.title_viewImages));
		tvPagenum.setText(String.valueOf(num) + "/" + imageArray.size());
		mPager.setAdapter(mAdapter);
	}

	/**
	 * Bind View From xml
	 */
	private void bindView() {
		inflater = LayoutInflater.from(context);
		mPager = (MyViewPager) findViewById(R.id.mvpPreview);
		rlDelete = (RelativeLayout) findViewById(R.id.rlDelete);
		pb = (ProgressBar) findViewById(R.id.edit_photo_pb);
		rlShare = (RelativeLayout) findViewById(R.id.rlShare);
		rlRotate = (RelativeLayout) findViewById(R.id.rlRotate);
		tvDocName = (TextView) findViewById(R.id.tvDocName);
		tvPagenum = (TextView) findViewById(R.id.tvPagenum);
	}

	/**
	 * Initialize
	 */
	private void init() {
		imageArray = getIntent().getStringArrayListExtra("ImageArray");
		// Converts the 0-based "pos" into 1-based num, so pos 0 in a list of 5 shows "1/5".
		num = getIntent().getIntExtra("pos", 0);
		num = num + 1;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mwidth = metrics.widthPixels;
		// Leaves 50 dp off the screen height. The rotate worker later subtracts further margins
		// from these bounds.
		mheight = metrics.heightPixels - Utility.dpToPx(this, 50);
		// Memory cache keeps one size per image URI, the disk cache is capped at 50 MiB, and LIFO
		// order loads the most recently requested page first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Add Listner for view
	 */
	private void addListner() {
		rlDelete.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlRotate.setOnClickListener(this);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps num in step with the pager, so later actions act on the page now shown.
				num = position + 1;
				tvPagenum.setText(String.valueOf(num) + "/"
						+ imageArray.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void loadFBAd() {
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		AdView adView = new AdView(getApplicationContext(),
				getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
		adContainer.addView(adView);
		adView.loadAd();
	}

	@Override
	public void onClick(View view) {
		// While a rotation is running, all three buttons do nothing.
		if (!isRun) {
			switch (view.getId()) {
			case R.id.rlShare:
				shareImage();
				break;
			case R.id.rlRotate:
				rotate();
				break;
			case R.id.rlDelete:
				deleteDialog();
				break;
			}
		}
	}

	private ImageLoader imageLoader;

	private void rotate() {
		System.gc();
		pb.setVisibility(View.VISIBLE);
		isRun = true;
		// The path and its page are taken now, so turning the page meanwhile can't redirect the
		// worker. Pages are found by their tag, which instantiateItem sets to the image path.
		final String path = imageArray.get(num - 1);
		final ImageViewTouch image = (ImageViewTouch) mPager.findViewWithTag(
				path).findViewById(R.id.photo);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Positive degrees turn the image clockwise on Android, so each call turns it a
				// quarter turn.
				Matrix imageMatrix = new Matrix();
				imageMatrix.postRotate(90);

				Bitmap bitmap1 = BitmapFactory.decodeFile(path);
				Bitmap bitmap = Bitmap.createBitmap(bitmap1, 0, 0,
						bitmap1.getWidth(), bitmap1.getHeight(),
						imageMatrix, true);

				File mFile = new File(path);
				try {
					// Overwrites the original file with the rotated image as a JPEG at quality
					// 100. A write error is only printed, and the rotated bitmap is still shown.
					OutputStream fOut = new BufferedOutputStream(
							new FileOutputStream(mFile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fOut);
					fOut.flush();
					fOut.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bitmap1.recycle();
				// The on-screen copy is scaled to the screen bounds less 80 px wide and 120 px
				// high.
				Bitmap bm = BitmapTools.resizeImage2(bitmap, mwidth - 80,
						mheight - 120);
				MemoryCacheUtils.removeFromCache(
						"file://" + path,
						imageLoader.getMemoryCache());
				DiskCacheUtils.removeFromCache("file://"
						+ path,
						imageLoader.getDiskCache());
				Message m = new Message();
				m.what = 1;
				m.obj = Pair.create(image, bm);
				handler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Share the current image
	 */
	private void shareImage() {
		// The file is offered through a chooser only if it still exists. The MIME type follows its
		// suffix, so a .jpg falls through to application/octet-stream.
		String filepath = imageArray.get(num - 1);
		File file = new File(filepath);
		if (file.exists()) {
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.share_subject_text));
			Uri path = Uri.fromFile(file);
			mailIntent.putExtra(Intent.EXTRA_STREAM, path);
			if (file.getName().endsWith(".gz")) {
				mailIntent.setType("application/x-gzip");
			} else if (file.getName().endsWith(".txt")) {
				mailIntent.setType("text/plain");
			} else {
				mailIntent.setType("application/octet-stream");
			}
			mailIntent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.mail_body_for_share));
			startActivity(Intent.createChooser(mailIntent, "Export"));
		}
	}

	private void deleteDialog() {
		// Used only for the name and size shown in the dialog. The delete button looks the path up
		// again from num when pressed.
		final File mDeleteFile = new File(imageArray.get(num - 1));
		final Dialog builder = new Dialog(EditPhotoPagerActivity.this,
				R.style.dialog);
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.delete_custom_dialog_icon);
		// Not cancelable, so only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.show();
		TextView tvFileSize = (TextView) builder.findViewById(R.id.tv_file_size);
		TextView tvFileName = (TextView) builder.findViewById(R.id.tv_file_name);
		TextView tvTitle = (TextView) builder.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.confirmdelete));
		Utility.setHeaderFont(this, tvTitle);
		Utility.setFont(this, tvFileSize);
		Utility.setFont(this, tvFileName);
		tvFileName.setText(getString(R.string.delete_dialog_text) + " "
				+ mDeleteFile.getName() + "?");
		tvFileSize.setText(Formatter.formatShortFileSize(EditPhotoPagerActivity.this,
				mDeleteFile.length()));
		Button btnOk = (Button) builder.findViewById(R.id.btn_delete);
		Button btnCancle = (Button) builder.findViewById(R.id.btn_cancel);

		btnOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				File file = new File(imageArray.get(num - 1));
				boolean isDelete = file.delete();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					MediaScanner ms = new MediaScanner(
							EditPhotoPagerActivity.this);
					ms.startScan(file.getParentFile());
				}
				File mFolder = new File(file.getParent());
				// After deletion the folder is listed again. An empty folder is removed too and
				// the screen closes. In that case isDelete holds the folder's result, which is
				// what the toast reports.
				files = mFolder.listFiles();
				if (files != null && files.length < 1) {
					isDelete = mFolder.delete();
					finish();
				} else if (imageArray.size() == 1) {
					// The last listed photo is gone while the folder holds other files.
					finish();
				} else {
					// Resetting the adapter rebuilds the pages from the shortened list. num then
					// steps back one and is clamped to at least 1. On page 1 of 3 the result is
					// 1/2, showing the former second image. On page 3 of 3 it is 2/2.
					imageArray.remove(num - 1);
					mPager.setAdapter(mAdapter);
					num = num - 1;
					if (num == 0) {
						num = 1;
					}
					mPager.setCurrentItem(num - 1);
					tvPagenum.setText(String.valueOf(num) + "/"
							+ imageArray.size());
				}
				if (isDelete) {
					Toast.makeText(
							EditPhotoPagerActivity.this,
							getString(R.string.toast_image_is_delete),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							EditPhotoPagerActivity.this,
							getString(R.string.toast_Image_is_not_delete),
							Toast.LENGTH_LONG).show();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					MediaScanner ms = new MediaScanner(
							EditPhotoPagerActivity.this);
					ms.startScan(file.getParentFile());
				}
				builder.dismiss();
			}
		});
		btnCancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
	}

	/**
	 * Adapter that shows each image as a zoomable page
	 */
	PagerAdapter mAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return imageArray.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.photo, null);
			// The tag is the image path, which rotate and dispatchTouchEvent use to find this
			// page's image view.
			view.setTag(imageArray.get(position));
			((ViewPager) container).addView(view);
			ImageViewTouch adImg = (ImageViewTouch) view
					.findViewById(R.id.photo);
			adImg.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
			imageLoader.displayImage("file://" + imageArray.get(position),
					adImg, Utility.options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
					});

			adImg.setBackgroundColor(Color.rgb(192, 192, 192));
			return view;
		}

	};

	public static String getFileExtention(File mFile) {
		String name = mFile.getName();
		// With no dot, lastIndexOf gives -1 and the whole name is returned in lower case. So
		// "a.JPG" gives "jpg" and "README" gives "readme".
		int lastDotIndex = name.lastIndexOf(".");
		String extension = name.substring(lastDotIndex + 1);
		return extension.toLowerCase();
	}

	protected int getImageOrientation(Uri contentUri) throws IOException {
		Cursor cursor = getContentResolver()
				.query(contentUri,
						new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
						null, null, null);
		int orientation = 0;
		// Returns 0 unless the query yields exactly one row.
		if (null != cursor && cursor.getCount() == 1) {
			cursor.moveToFirst();
			orientation = cursor.getInt(0);
			cursor.close();
		}
		return orientation;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns the pager to the page num refers to after the activity comes back.
		mPager.setCurrentItem(num - 1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before each touch reaches the pager, hands it the current page's image view, so its
		// intercept check tests the image actually shown.
		image = (ImageViewTouch) mPager.findViewWithTag(
				imageArray.get(num - 1)).findViewById(R.id.photo);
		mPager.setImage(image);
		return super.dispatchTouchEvent(ev);
	}
}
