/*
 * Shows the splash layout, starts a background task that copies the master database from assets
 * when it is absent, and after five seconds opens the title screen and finishes itself. The
 * delayed transition lives on the handler field, which onDestroy clears. The task's only link back
 * to the screen is the is_db_ready flag.
 */
package jp.dorvotro.ptot_core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import jp.zentara.kokunavi.model.MasterDataHelper;

public class SplashActivity extends Activity {

	// ローカル DB 初期化完了後 true
	boolean is_db_ready;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);

		// DBが無い場合はアセットからコピーする（完了を待たずに画面遷移の準備に進む）
		initDB();
		
        // 5秒後にTitleにいく
        handler = new Handler();
        // This runs before the task's onPostExecute can, because that callback is queued on the
        // main thread until onCreate returns, so completion is never overwritten with false.
        is_db_ready = false;
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(getApplicationContext(), TitleActivity.class);
                // CLEAR_TOP drops any activities above an existing title screen rather than
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 5000/* ミリ秒後に実行 */);
	}

    Handler handler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 戻るで閉じたときはTitleに行かない
		handler.removeCallbacksAndMessages(null);
	}

	public void onButtonClick(View v) {
		// Every view wired to this handler needs a tag, since getTag() is dereferenced directly.
		if (v.getTag().equals("start")) {
			Intent intent = new Intent(this.getApplicationContext(), TermlistActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("setting")) {
			Intent intent = new Intent(this.getApplicationContext(), SettingActivity.class);
			startActivity(intent);
		}
	}
	
	private void initDB() {

		final MasterDataHelper dbh = MasterDataHelper.getInstance(this.getApplicationContext());
		
		// 非同期処理を行うクラスの定義
		AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected Void doInBackground(Void... params) {

	        	// The preferences file is named after the package, the same file
	        	// UpdateBroadcastReceiver writes "master_version" into.
	        	SharedPreferences pref = SplashActivity.this.getSharedPreferences(SplashActivity.this.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

                // DBのコピー処理
                boolean bMasterExist = dbh.checkDataBaseExists();

                if (!bMasterExist) {
    				Log.d("###", "[initDB] copying master.db");
                    try {
                        dbh.copyDataBaseFromAsset();
                        String master_version = String.valueOf(dbh.getVersion());
                        // commit() writes synchronously, which is acceptable here because
                        // doInBackground runs off the main thread.
                        pref.edit().putString("master_version", master_version).commit();
                    } catch (Exception e) {
        				// A failed copy is only logged, and the splash still moves on to the title
        				// screen after the delay.
        				Log.e("###", "[initDB] DB copy failed.");
                    }
                }
                
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				is_db_ready = true;
			}
		};

		// 実行
		async.execute();
	}	
}
