/*
 * Static helpers shared by the screens: int-array operations and comma joining for question id
 * lists, checks of the running package name against fixed lists, URL-opening routines, scale
 * animations for buttons, JPEG saving, file cleanup, a storage state check and toasts. The class
 * keeps no mutable state, since every field is a constant.
 */
package jp.dorvotro.ptot_core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import jp.zentara.kokunavi.model.AnswerStatus;

public class Util
{
	/**
	 * A press shrinks a button from full size to 95%, and a release grows it from 95% to 101%.
	 * With a 3 ms duration, both changes are effectively immediate.
	 */
	private static final float  BUTTON_ANIME_BASE_SIZE = 1.0F;
	private static final float  BUTTON_ANIME_DOWN_SIZE = 0.95F;
	private static final float  BUTTON_ANIME_UP_SIZE = 1.01F;
	private static final long   BUTTON_ANIME_DURATION = 3;

	// 正答時ボタンアニメーション
	private static final long   CORRECT_BUTTON_ANIME_DURATION = 200;

	/**
	 * isPaidApp matches the running package against these names by exact string equality.
	 */
	private static final String[] paidPackageNameList = { "jp.dorvotro.cm_app", "jp.dorvotro.jr_app", "jp.dorvotro.jrk_app", "jp.dorvotro.ot_app", "jp.dorvotro.pa_app", "jp.dorvotro.pt_app" };
	/**
	 * isJyuseiApp matches the running package against these names by exact string equality.
	 */
	private static final String[] jyusetPackageNameList = { "jp.dorvotro.jr_app", "jp.dorvotro.jr_app_free", "jp.dorvotro.jrk_app", "jp.dorvotro.jrk_app_free" };

	// srcからsubに含まれる値を除いた配列を返す
	public static int[] array_sub(int[] src, int[] sub) {
		// Null or empty input returns src itself, possibly null, rather than a copy.
		if (src == null || src.length == 0 || sub == null || sub.length == 0) {
			return src;
		}
		// tmp is sized for the case where nothing is removed and then trimmed to count. For
		// example, src {1,2,3,2} minus {2} gives {1,3}, and values not in sub keep their order and
		// duplicates.
		int[] tmp = new int[src.length];
		int count = 0;
		for (int src_val : src) {
			// A linear search of sub for each element, so the cost is the product of the two
			// lengths.
			if (array_has(sub, src_val) == false) {
				tmp[count++] = src_val;
			}
		}
		int[] dest = new int[count];
		System.arraycopy(tmp, 0, dest, 0, count);
		return dest;
	}

	// 配列にvalが有るかを返す
	public static boolean array_has(int[] ary, int val) {
		if (ary == null || ary.length <= 0) {
			return false;
		}
		for (int v : ary) {
			if (v == val) {
				return true;
			}
		}
		return false;
	}

	// array[0] = key, array[1] = key, ...
	public static int[] extract_keys(SparseArray<AnswerStatus> src) {
		// No entries gives null rather than an empty array, so callers must check for null.
		if (src == null || src.size() == 0) {
			return null;
		}
		int[] dest = new int[src.size()];
		for (int i = 0; i < src.size(); i++) {
			// Keys come out in the SparseArray's ascending order; for example, keys 3, 8 and 12
			// give {3, 8, 12}.
			dest[i] = src.keyAt(i);
		}
		return dest;
	}

	public static int count_nonzero(int[] src) {
		if (src == null || src.length == 0) {
			return 0;
		}
		int count = 0;
		for (int value : src) {
			// For example, {0, 4, 0, 9} gives 2.
			if (value != 0)
				count++;
		}
		return count;
	}
	
	/**
	 * 配列の要素をランダムで入れ替える。
	 * 
	 * @param src
	 * @return
	 */
	public static int[] randomize(int[] src)
	{
		if (src == null || src.length == 0) {
			return null;
		}
		Random rnd = new Random();
		// The shuffle works in place: position i swaps with a random index in 0..i. The caller's
		// array is therefore changed, and the same reference is returned.
		for (int i = 0; i < src.length; i++) {
			int j = rnd.nextInt(i + 1);
			int tmp = src[i];
			src[i] = src[j];
			src[j] = tmp;
		}
		return src;
	}

	/**
	 * 問題idを繋げる。
	 * 
	 * @param id_list
	 * @return id1,id2,id3...
	 */
	public static String join_ids(int[] id_list)
	{
		if (id_list == null || id_list.length == 0) {
			// An empty or null list yields an empty string, not null.
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Commas go only between ids, so {3, 5, 8} gives "3,5,8".
		for (int i = 0; i < id_list.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(id_list[i]);
		}
		return sb.toString();
	}

	/**
	 * context must be an Activity, because the positive button casts it to start the view intent.
	 * The いいえ button only closes the dialog.
	 */
	public static void openWWW(final Context context, String url) {
		// 確認後、URLにあるHTMLコンテンツをブラウザ表示させる
		final Uri uri = Uri.parse(url);
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("確認").setMessage("ブラウザを起動しサイトへ接続します。よろしいですか？").setPositiveButton("はい",
		  new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	((Activity) context).startActivity(new Intent( Intent.ACTION_VIEW, uri));
		  }
		}).setNegativeButton("いいえ", null).show();
	}

	public static void openBrouwser(Context context, String url) {
		// URLにあるHTMLコンテンツをブラウザ表示させる
		final Uri uri = Uri.parse(url);
		try {
			// GoogleMarket表示用ルーティン
			PackageManager pm = context.getPackageManager();
		    // This throws NameNotFoundException when the market package is not installed, which
		    // selects the browser branch below. Other failures, such as no matching activity,
		    // propagate to the caller.
		    pm.getApplicationInfo("com.android.vending", PackageManager.GET_META_DATA);
		    Intent intent = new Intent();
		    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		    // NEW_TASK starts the market screen in its own task.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setAction(Intent.ACTION_VIEW);
		    intent.setData(uri);
		    ((Activity) context).startActivity(intent);
		} catch (PackageManager.NameNotFoundException unused){
			// ブラウザ表示用ルーティン
			Intent intent = new Intent();
		    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		    intent.setAction(Intent.ACTION_VIEW);
		    intent.setData(uri);
		    ((Activity) context).startActivity(intent);
		}
	}
	
	// 有料版かどうかをチェック
	public static boolean isPaidApp(Context context) {
		String packageName = context.getPackageName();
		for(int i = 0;i < paidPackageNameList.length;i++) {
			if(paidPackageNameList[i].equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	// jyusetPackageNameList に含まれるアプリかどうかをチェック
	public static boolean isJyuseiApp(Context context) {
		String packageName = context.getPackageName();
		for(int i = 0;i < jyusetPackageNameList.length;i++) {
			if(jyusetPackageNameList[i].equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	// 任意の設定でアニメーションさせる
	public static void scaleAnimation(View view, float startSize, float endSize, long animeDuration, int repeatCounnt, boolean fillAfter) {
		// Pivots of 0.5 relative to the view itself scale it around its center.
		ScaleAnimation scale = new ScaleAnimation(startSize, endSize, startSize, endSize, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(animeDuration);
		scale.setRepeatCount(repeatCounnt);
		// The inner scale always fills after, and the fillAfter argument is applied to the
		// enclosing set.
		scale.setFillAfter(true);
		AnimationSet animation_set = new AnimationSet(true);
		animation_set.addAnimation(scale);
		animation_set.setFillAfter(fillAfter);
		view.startAnimation(animation_set);
	}
	
	// ボタン押下時の動作設定
	public static void buttonDownAnimation(View view){
		ScaleAnimation scale = new ScaleAnimation(BUTTON_ANIME_BASE_SIZE, BUTTON_ANIME_DOWN_SIZE, BUTTON_ANIME_BASE_SIZE, BUTTON_ANIME_DOWN_SIZE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(BUTTON_ANIME_DURATION);
		scale.setRepeatCount(0);
		scale.setFillAfter(true);
		AnimationSet animation_set = new AnimationSet(true);
		animation_set.addAnimation(scale);
		// The button stays at 95% after the press, which is the size buttonUpAnimation starts
		// from.
		animation_set.setFillAfter(true);
		view.startAnimation(animation_set);
	}

	// ボタン押下離す時の動作設定
	public static void buttonUpAnimation(View view){
		ScaleAnimation scale = new ScaleAnimation(BUTTON_ANIME_DOWN_SIZE, BUTTON_ANIME_UP_SIZE, BUTTON_ANIME_DOWN_SIZE, BUTTON_ANIME_UP_SIZE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(BUTTON_ANIME_DURATION);
		scale.setRepeatCount(0);
		scale.setFillAfter(true);
		AnimationSet animation_set = new AnimationSet(true);
		animation_set.addAnimation(scale);
		// The set is not filled, so after the 101% pulse the view returns to its normal size.
		animation_set.setFillAfter(false);
		view.startAnimation(animation_set);
	}
	
	// 正解時に2回動作させる
	public static void correctButtonAnimation(View view){
		ScaleAnimation scale = new ScaleAnimation(BUTTON_ANIME_DOWN_SIZE, BUTTON_ANIME_UP_SIZE, BUTTON_ANIME_DOWN_SIZE, BUTTON_ANIME_UP_SIZE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(CORRECT_BUTTON_ANIME_DURATION);
		// One repeat makes the pulse play twice, 200 ms each, for 400 ms in total.
		scale.setRepeatCount(1);
		scale.setFillAfter(true);
		AnimationSet animation_set = new AnimationSet(true);
		animation_set.addAnimation(scale);
		view.startAnimation(animation_set);
	}

	// 保存したJPEGファイルのパスを返す
	public static String saveJpegLocalStorage(Context context, String imgname, Bitmap bitmap) throws IOException, IllegalArgumentException {
		// The path is built from getFilesDir, where openFileOutput writes the same name.
		String imgageNameWithPath = context.getFilesDir() + File.separator + imgname;
		BufferedOutputStream bos = null;

		try {
			FileOutputStream fos = context.openFileOutput(imgname, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);
			// Quality 100 is the maximum JPEG quality, and the boolean result of compress is not
			// checked.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} finally {
			try {
				// If opening the file threw, bos is still null, and the error from close is caught
				// here while the original exception still propagates. If close fails after a
				// write, the method returns null instead of the path.
				bos.close();
			} catch (Exception e) {
				imgageNameWithPath = null;
			}
		}
		return imgageNameWithPath;
	}

	// 保存したJPEGファイルのパスを返す
	public static String saveJpegExternalStorage(Context context, String imgname, Bitmap bitmap) throws IOException, IllegalArgumentException {
		
		// Makes sure the external files directory exists before writing into it. createDir returns
		// false both when the directory already exists and when creation fails, and that result is
		// ignored here.
		Util.createDir(context.getExternalFilesDir(null).getPath());
		
		String imgageNameWithPath = context.getExternalFilesDir(null) + File.separator + imgname;
		BufferedOutputStream bos = null;

		try {
			FileOutputStream fos = new FileOutputStream(imgageNameWithPath);
			bos = new BufferedOutputStream(fos);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} finally {
			try {
				bos.close();
			} catch (Exception e) {
				imgageNameWithPath = null;
			}
		}
		return imgageNameWithPath;
	}
	
	public static boolean createDir(String path)
	{
	    boolean ret = false;
	    File dir = new File(path);
	    if(!dir.exists()) {
	        // mkdir creates only the last path element, not missing parents.
	        ret = dir.mkdir();//ディレクトリ作成
	    }
	    return ret;
	}
	
	public static void deleteFiles(Context context)
	{
		String[] fileList = context.fileList();
		// Deletes every file in the internal files directory, then every entry in the external
		// files directory. File.delete leaves any non-empty subdirectory in place.
		for (String file : fileList) {
			context.deleteFile(file);
		}
		
		
		File[] files = new File(context.getExternalFilesDir(null).getPath()).listFiles();
		for (File file : files) {
			file.delete();
		}
	}
	
	public static boolean isSdCardReady()
	{
		String status = Environment.getExternalStorageState();
	 
		// Only a read-write mount counts; other states, such as a read-only mount, return false.
		if ( status.equalsIgnoreCase(Environment.MEDIA_MOUNTED) )
		{
			return true;
		}
	 
		return false;
	}
	
	// Toastメッセージ出すだけ
	public static void showToast(Context context, String message) {
		Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void showToastLong(Context context, String message) {
		Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
		toast.show();
	}
}
