/*
 * Reacts to package-added and package-replaced broadcasts. Only when the broadcast names this
 * app's own package does it copy the master database from assets and store the database version
 * under "master_version" in the package-named preferences. A failure is only logged.
 */
package jp.dorvotro.ptot_core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import jp.zentara.kokunavi.model.MasterDataHelper;

public class UpdateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packagePath = intent.getDataString();
		// The data string has the form package:<name>, so broadcasts about any other package are
		// ignored.
		if (packagePath.equals("package:" + context.getPackageName())) {
			boolean copyDB = false;
			// 新規インストール
			if ( Intent.ACTION_PACKAGE_ADDED.equals(action) ) {
				copyDB = true;
			}
			// 上書きインストール
			if ( Intent.ACTION_PACKAGE_REPLACED.equals(action) ) {
				copyDB = true;
			}
			if (copyDB) {
				Log.d("###", "[UpdateBroadcastReceiver] copying master.db");
				try {
					MasterDataHelper dbh = MasterDataHelper.getInstance(context);
					dbh.copyDataBaseFromAsset();

					SharedPreferences pref = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
					String master_version = String.valueOf(dbh.getVersion());
					pref.edit().putString("master_version", master_version).commit();
					
				} catch (Exception e) {
					Log.e("###", "[UpdateBroadcastReceiver] DB copy failed.");
				}
			}
		}
	}
}
