/*
 * Stores the learner's per-question answer state and per-section progress in a local SQLite
 * database with two tables: answer_status, keyed by question_id, and progress, keyed by
 * section_id. One shared helper is handed out by getInstance. Writes use replace, so each call
 * overwrites the whole row for its key, and methods that change one column first read the current
 * row so the other columns carry over. Section ids and question lists come from MasterDataHelper,
 * and updateProgress rebuilds a section's progress row from the stored answer rows. Failures are
 * only logged, and reads then fall back to null, zero, an empty array or a blank object.
 */
package jp.zentara.kokunavi.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import jp.dorvotro.ptot_core.Util;

public class UserDataHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "user.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when the database file does not yet exist, so both
	 * tables are built once for version 1.
	 */
	static final int DB_VERSION = 1;
	
	public static final int ALL = 1;
	public static final int UNCORRECTED = 2;
	public static final int CORRECTED = 3;
	public static final int STARD = 4;
	public static final int UNANSWERD = 1;
	
	Context context;
	
	static UserDataHelper instance;
	private UserDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}
	
	/**
	 * Only the first call creates the helper, so the context passed on later calls is not used.
	 */
	public static UserDataHelper getInstance(Context context) {
		if ( instance == null )
			instance = new UserDataHelper ( context );
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("###", "UserDataHelper#onCreate()");
		
		// Column order matters because fetchAnswerStatus reads SELECT * results by position 0 to
		// 3, so adding or reordering columns shifts those indexes.
		db.execSQL("CREATE TABLE answer_status ("
				+ "question_id INTEGER PRIMARY KEY, "					// 問題ID
				+ "section_id INTEGER, "								// セクションID
				+ "status INTEGER, "									// 状態 0:未回答, 1:正解, 2;不正解 
				+ "star INTEGER "										// ★マーク
				+ ")");
		// fetchProgress also reads these four columns by position, so their order must stay as
		// declared.
		db.execSQL("CREATE TABLE progress ("
				+ "section_id INTEGER PRIMARY KEY, "					// セクションID
				+ "total_question_count INTEGER, "						// 問題数
				+ "answered_count INTEGER, "							// 回答済問題数
				+ "correct_answered_count INTEGER "						// 正解済問題数
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("###", "UserDataHelper#onUpgrade()");
	}

	public void deleteAllData() {
		Log.d("###", "UserDataHelper#deleteAllData()");

		SQLiteDatabase db = UserDataHelper.getInstance(context).getWritableDatabase();
		// The tables are emptied one after the other, so an exception on the first DELETE skips
		// the second, and the database is closed either way.
		try {
			db.execSQL("DELETE FROM answer_status");
			db.execSQL("DELETE FROM progress");
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		} finally {
			db.close();
		}
	}
	
	// ******************************************************************************
	// テーブル【answer_status】関連
	// ******************************************************************************
	private AnswerStatus fetchAnswerStatus ( Cursor cursor ) {
		// Reads whichever row the cursor points at, so the caller must have positioned it, and an
		// empty cursor gives null. A stored star of 0 becomes false and any other value becomes
		// true.
		AnswerStatus dest = null;
		
		if ( cursor.getCount() > 0 ) {
			dest = new AnswerStatus();
			dest.question_id = cursor.getInt(0);
			dest.section_id = cursor.getInt(1);
			dest.status = cursor.getInt(2);
			dest.star = cursor.getInt(3)==0?false:true;
		}
		
		return dest;
	}
	private SparseArray<AnswerStatus> fetchAnswerStatusAll ( Cursor cursor ) {
		SparseArray<AnswerStatus> dest = null;
		
		// Returns null rather than an empty SparseArray when there are no rows. append is cheapest
		// when keys arrive in ascending order, which the ORDER BY in getAnswerStatusList provides.
		if ( cursor.getCount() > 0 ) {
			dest = new SparseArray<AnswerStatus>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AnswerStatus answer_status = fetchAnswerStatus(cursor);
				dest.append(answer_status.question_id, answer_status);
				cursor.moveToNext();
			}
		}
		
		return dest;
	}

	public SparseArray<AnswerStatus> getAnswerStatusList ( int[] question_ids ) {
		SparseArray<AnswerStatus> dest = null;
		Cursor cursor = null;
		
		try {
			// Util.join_ids turns the ids into the IN list. Ids with no stored row are simply
			// absent from the result, and if none match the result is null.
			cursor = getReadableDatabase().
					rawQuery("SELECT * FROM answer_status WHERE question_id IN (" + Util.join_ids(question_ids) + ") ORDER BY question_id ASC", null);
			dest = fetchAnswerStatusAll(cursor);
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		} finally {
			if ( cursor != null ) { cursor.close(); }
		}
		
		return dest;
	}

	public AnswerStatus getAnswerStatus ( int question_id ) {
		AnswerStatus dest = null;
		Cursor cursor = null;
		
		try {
			cursor = getReadableDatabase().
				rawQuery("SELECT * FROM answer_status WHERE question_id=" + question_id, null);
			// moveToFirst is needed because fetchAnswerStatus reads the current row without
			// moving. question_id is the primary key, so at most one row comes back.
			cursor.moveToFirst();
			dest = fetchAnswerStatus(cursor);
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		} finally {
			if ( cursor != null ) { cursor.close(); }
		}
		
		return dest;
	}
	
	public void setAnswerStatus ( int question_id, int status ) {
		// 未回答 0, 正解 1, 不正解 2
		ContentValues params = new ContentValues();
		params.put("question_id", question_id);
		// replace rewrites every column, so the section id is looked up again and the current star
		// is read first to keep it. Without that read, recording an answer would reset the star.
		params.put("section_id", MasterDataHelper.getInstance(context).getSectionId(question_id));
		params.put("status", status);
		params.put("star", getAnswerStar(question_id)?1:0);
		
		try {
			getWritableDatabase().replace("answer_status", null, params);
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		}
	}

	public Boolean flipAnswerStar ( int question_id ) {
		AnswerStatus answer_status = getAnswerStatus(question_id);
		
		// A question with no row yet is treated as unanswered and unstarred, so the first flip
		// stores status 0 with the star on. With an existing starred row, the flip stores false
		// and returns false.
		int status = answer_status == null ? 0 : answer_status.status;
		int section_id = answer_status == null ? MasterDataHelper.getInstance(context).getSectionId(question_id) : answer_status.section_id;
		boolean star = answer_status == null || !answer_status.star;
		
		ContentValues params = new ContentValues();
		params.put("question_id", question_id);
		params.put("section_id", section_id);
		params.put("status", status);
		params.put("star", star?1:0);
		
		try {
			getWritableDatabase().replace("answer_status", null, params);
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		}
		
		// Returns the new star value even if the write failed, because the exception is only
		// logged.
		return star;
	}
	
	public boolean getAnswerStar( int question_id ) {
		boolean dest = false;
		
		AnswerStatus answer_status = getAnswerStatus(question_id);
		if ( answer_status != null ) {
			dest = answer_status.star;
		}
		
		return dest;
	}
	
	public void setAnswerStar ( int question_id, boolean star ) {
		AnswerStatus answer_status = getAnswerStatus(question_id);
		
		// Carries status and section over in the same way as flipAnswerStar, but sets the star to
		// the given value instead of toggling it.
		int status = answer_status == null ? 0 : answer_status.status;
		int section_id = answer_status == null ? MasterDataHelper.getInstance(context).getSectionId(question_id) : answer_status.section_id;
		
		ContentValues params = new ContentValues();
		params.put("question_id", question_id);
		params.put("section_id", section_id);
		params.put("status", status);
		params.put("star", star?1:0);
		
		try {
			getWritableDatabase().replace("answer_status", null, params);
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		}
	}

	public int getAnswerCount ( String option ) {
		int dest = 0;
		Cursor cursor = null;
		
		try {
			cursor = getReadableDatabase().
					rawQuery("SELECT COUNT(*) FROM answer_status WHERE " + option, null);
			if ( cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				dest = cursor.getInt(0);
			}
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		} finally {
			if ( cursor != null ) { cursor.close(); }
		}
		
		return dest;
	}

	public int[] getAnswerQuestionIdList ( int[] filtered_question_ids, String option ) {
		int[] dest = {};
		Cursor cursor = null;
		
		// A condition without a leading AND gets one, so "status=2" becomes "... IN (...) AND
		// status=2". A condition that already starts with AND is used as it is.
		if ( !option.trim().startsWith("AND") )
			option = "AND " + option;
		
		try {
			String sql = "SELECT * FROM answer_status WHERE question_id IN ("
					+ Util.join_ids(filtered_question_ids) + ") " + option;
			cursor = getReadableDatabase().rawQuery(sql, null);
			if ( cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				SparseArray<AnswerStatus> list = fetchAnswerStatusAll(cursor);
				dest = new int[list.size()];
				// keyAt walks the SparseArray in ascending key order, so the ids come back sorted.
				// Only ids that have a stored row and meet the condition are included.
				for ( int i = 0; i < list.size(); i++ ) {
					dest[i] = list.keyAt(i);
				}
			}
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		} finally {
			if ( cursor != null ) { cursor.close(); }
		}
		
		return dest;
	}


	// ******************************************************************************
	// テーブル【progress】関連
	// ******************************************************************************
	public Progress fetchProgress ( Cursor cursor ) {
		// Reads the current row by position and, unlike fetchAnswerStatus, does not check for an
		// empty cursor, so its callers check getCount first.
		Progress dest = new Progress();
		
		dest.section_id = cursor.getInt(0);
		dest.total_question_count = cursor.getInt(1);
		dest.answered_count = cursor.getInt(2);
		dest.correct_answered_count = cursor.getInt(3);
		
		return dest;
	}
	
	public SparseArray<Progress> getProgressList () {
		SparseArray<Progress> dest = null;
		Cursor cursor = null;
		
		try {
			// Returns null when the table is empty; otherwise it holds every section's row, keyed
			// by section_id.
			cursor = getReadableDatabase().rawQuery("SELECT * FROM progress ORDER BY section_id ASC", null);
			if ( cursor.getCount() > 0 ) {
				dest = new SparseArray<Progress>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Progress progress = fetchProgress(cursor);
					dest.append(progress.section_id, progress);
					cursor.moveToNext();
				}
			}
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		} finally {
			if ( cursor != null ) { cursor.close(); }
		}

		return dest;
	}

	public Progress getProgress ( int section_id ) {
		// Starts from a blank Progress, so a section with no row yields default field values
		// instead of null.
		Progress dest = new Progress();
		Cursor cursor = null;
		
		try {
			cursor = getReadableDatabase().
					rawQuery("SELECT * FROM progress WHERE section_id=?", new String[]{section_id+""});
			if ( cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				dest = fetchProgress(cursor);
			}
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		} finally {
			if ( cursor != null ) { cursor.close(); }
		}
		
		return dest;
	}
	
	public void setProgress ( int section_id, int total_question_count, int answered_count, int correct_answered_count ) {

		ContentValues params = new ContentValues();
		params.put("section_id", section_id);
		params.put("total_question_count", total_question_count);
		params.put("answered_count", answered_count);
		params.put("correct_answered_count", correct_answered_count);
		
		try {
			// Overwrites the section's whole row with the given counts exactly as passed; nothing
			// is recomputed here.
			getWritableDatabase().replace("progress", null, params);
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		}
	}

	public void updateProgress ( int section_id ) {

		// The total comes from master data through a raw condition string, while the answered
		// counts come from stored answer rows for that section's question list.
		int total_question_count = MasterDataHelper.getInstance(context).getQuestionCount("section_id=" + section_id);
		int answered_count = 0;
		int correct_answered_count = 0;
		
		SparseArray<AnswerStatus> ans_list = getAnswerStatusList(MasterDataHelper.getInstance(context).getQuestionList(section_id));
		// Every stored row counts as answered whatever its status, including a status-0 row
		// written only by starring; only status 1 counts as correct. For example, rows with status
		// 1, 2 and 1 give answered 3 and correct 2.
		if ( ans_list != null && ans_list.size() > 0 ) {
			for ( int i = 0; i < ans_list.size(); i++ ) {
				answered_count++;
				// 1 = 正解
				if ( ans_list.valueAt(i).status == 1 )
					correct_answered_count++;
			}
		}
		
		ContentValues params = new ContentValues();
		params.put("section_id", section_id);
		params.put("total_question_count", total_question_count);
		params.put("answered_count", answered_count);
		params.put("correct_answered_count", correct_answered_count);
		
		try {
			getWritableDatabase().replace("progress", null, params);
		} catch ( Exception e ) {
			Log.e("###", e.toString());
		}
	}

}
