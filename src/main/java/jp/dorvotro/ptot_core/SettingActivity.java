/*
 * Settings screen with press animations on its buttons and a single click handler keyed by view
 * tag. reset wipes all answer history after a confirmation and returns to the title screen.
 * support opens the support page, and about shows the app name and installed version in a dialog.
 * The touch listeners only animate and return false, so the click still reaches onButtonClick.
 */
package jp.dorvotro.ptot_core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import jp.zentara.kokunavi.model.UserDataHelper;

public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
        
        // Returning false leaves the touch unconsumed, so the animation runs alongside the normal
        // click.
        findViewById(R.id.reset_button).setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	// Action started
		            Util.buttonDownAnimation( findViewById(R.id.reset_button));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	// Action released.
		        	Util.buttonUpAnimation( findViewById(R.id.reset_button));
		        }
	            return false;
	        }
        });
        
        findViewById(R.id.Button01).setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	// Action started
		            Util.buttonDownAnimation( findViewById(R.id.Button01));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	// Action released.
		        	Util.buttonUpAnimation( findViewById(R.id.Button01));
		        }
	            return false;
	        }
        });
        
        findViewById(R.id.Button03).setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	// Action started
		            Util.buttonDownAnimation( findViewById(R.id.Button03));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	// Action released.
		        	Util.buttonUpAnimation( findViewById(R.id.Button03));
		        }
	            return false;
	        }
        });
		
        
	}
	public void onButtonClick(View view) {
		if (view.getTag().equals("back")) {
			finish();
		} else if (view.getTag().equals("reset")) {
			// Nothing is deleted unless the user confirms; the negative button has no listener and
			// only closes the dialog.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("確認")
			.setMessage("解答履歴情報を初期化します。よろしいですか？")
			.setPositiveButton("はい", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					// After all answer data is deleted, the stack is cleared back to an existing
					// TitleActivity and this screen finishes.
					UserDataHelper.getInstance(getApplicationContext()).deleteAllData();
					Intent intent=new Intent(getApplicationContext(), TitleActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        startActivity(intent);
					finish();
				}
			}).setNegativeButton("いいえ", null).show();
		} else if (view.getTag().equals("support")) {
			Util.openWWW(this, getString(R.string.support_url));
		} else if (view.getTag().equals("about")) {
			// Fallback shown if the package lookup throws; any exception is ignored and the dialog
			// still opens.
			String ver = "0.9";
			try {
				PackageManager pm = getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
				ver = packageInfo.versionName;
			} catch (Exception e) {
			}
			// The about string is a format pattern whose placeholder receives the version, shown
			// under the app name.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle("このアプリについて")
			.setMessage(getString(R.string.app_name) + "\n" + String.format(getString(R.string.about), ver))
			.setPositiveButton("閉じる", null).show();
		}
	}
	
}
