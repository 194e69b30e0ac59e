package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

import jp.zentara.kokunavi.model.MasterDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Package broadcasts, delivered to the receiver that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBroadcastReceiverTest {
	private Application app;

	/** An installed master.db of an older version 2, as an earlier release left it. */
	@Before
	public void setUp() throws Exception {
		Screens.installMasterDb();
		app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("master.db").getPath(), null, 0);
		// Both the table and the stored preference start at 2, so a test can tell whether the
		// receiver rewrote either one.
		db.execSQL("UPDATE master_version SET version = ?", new Object[] { 2 });
		db.close();
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("master_version", "2").commit();
	}

	@Test
	public void replacingThisAppCopiesMasterDbAgainAndStoresItsVersion() throws Exception {
		broadcast(Intent.ACTION_PACKAGE_REPLACED, app.getPackageName());
		assertEquals(3, MasterDataHelper.getInstance(app).getVersion());
		assertEquals("3", storedVersion());
	}

	@Test
	public void anotherPackageChangesNothing() throws Exception {
		// The manifest filter still matches this broadcast, so the unchanged versions show that
		// the receiver itself ignores other packages.
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
		assertEquals(2, MasterDataHelper.getInstance(app).getVersion());
		assertEquals("2", storedVersion());
	}

	/**
	 * Delivers the broadcast to the receivers that the manifest's filters match, as the system
	 * does; Robolectric's own delivery leaves out the filter's data scheme.
	 */
	private void broadcast(String action, String packageName) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match; if the manifest filter stops matching the action or the
		// package scheme, the test fails here instead of passing silently.
		assertEquals(1, receivers.size());
		// The receiver is built from the class name the manifest registers, as the system does.
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
				.getDeclaredConstructor().newInstance();
		receiver.onReceive(app, intent);
	}

	private String storedVersion() {
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("master_version", null);
	}
}
