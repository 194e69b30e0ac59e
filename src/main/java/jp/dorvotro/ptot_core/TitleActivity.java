package jp.dorvotro.ptot_core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Title screen: the start button opens the chapter list, the setting button the settings.
 */
public class TitleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
	}

	public void onButtonClick(View v) {
		// Any tag other than "start" opens the settings. A view with no tag makes getTag() null
		// and this line throw.
		Class<?> next = v.getTag().equals("start") ? TermlistActivity.class : SettingActivity.class;
		startActivity(new Intent(getApplicationContext(), next));
	}
}
