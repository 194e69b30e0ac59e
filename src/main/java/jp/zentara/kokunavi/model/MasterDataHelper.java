/*
 * Gives read access to a prebuilt SQLite database of exam questions and chapters that ships in the
 * app's assets and is copied to the app's database path. One shared helper comes from getInstance,
 * and each query opens the readable database on demand. The usual order is to call getVersion,
 * which returns -1 if no file exists yet, and then call copyDataBaseFromAsset to place or replace
 * the file. Query methods build SQL by joining strings, log any exception and return null, an
 * empty map or 0 in place of rows. Question rows are mapped by column position in
 * fetchQuestionData.
 */
package jp.zentara.kokunavi.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterDataHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "master.db";
	static final int DB_VERSION = 1;

	/**
	 * Created by the first getInstance call and reused after that, so the Context passed on that
	 * first call is the one kept for asset and path lookups.
	 */
	static MasterDataHelper instance = null;
	
	Context context;
	
	private MasterDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}
	
	public static MasterDataHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MasterDataHelper(context);
		}
		return instance;
	}

    /**
     * Copies the bundled database from the assets to the database path.
     * */
    public void copyDataBaseFromAsset() throws IOException {
    	// Overwrites any file already at the database path. Callers use checkDataBaseExists or
    	// getVersion to decide whether a copy is needed; the connection that getVersion left open is
    	// closed first, so the next query opens the new file.
    	close();
    	// The asset must carry the same name as DB_NAME, because that one constant names both the
    	// source asset and the target file.
    	InputStream input = context.getAssets().open(DB_NAME);
        String outFileName = context.getDatabasePath(DB_NAME).getPath();

        // ディレクトリがなければ、作成
        File outFileDir = new File(outFileName).getParentFile();
		// On a fresh install the databases directory may not exist yet, and FileOutputStream
		// cannot create missing parent directories.
		if (!outFileDir.exists()) {
			outFileDir.mkdirs();
		}

		OutputStream output = new FileOutputStream(outFileName);

    	// コピー処理　バイナリを放り込むだけ
        byte[] buffer = new byte[1024];
        int size;
        // read returns -1 at end of stream, so the loop ends there; the file is copied in chunks
        // of at most 1024 bytes.
        while((size = input.read(buffer)) > 0) {
            output.write(buffer, 0, size);
        }
        
        output.flush();
        output.close();
        input.close();
	}

	/**
	 * Tests only that a file is present at the path; it does not open the file or check its
	 * tables.
	 */
	public boolean checkDataBaseExists() {
		String outFileName = context.getDatabasePath(DB_NAME).getPath();
        File file = new File(outFileName);
        return file.exists();
	}

	/**
	 * Nothing is created here because the tables come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Empty, so raising DB_VERSION alone changes no data. Content updates go through replacing the
	 * file, with master_version telling versions apart.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Reads the columns of a SELECT * row strictly by position, 0 through 34, so these steps must
	 * follow the column order of the question table. Integer columns that hold 1 become true, and
	 * any other value becomes false.
	 */
	private Question fetchQuestionData(Cursor cursor) { // データベースからの値の取り出し
		Question q = new Question();
		int i = 0;
        q.id = cursor.getInt(i++);
        q.count = cursor.getInt(i++);
        q.year = cursor.getInt(i++);
        q.technical_type  = cursor.getInt(i++);
        q.ampm_type  = cursor.getInt(i++);
        q.question_number  = cursor.getInt(i++);
        q.practical_type  = cursor.getInt(i++);
        q.taxonomy  = cursor.getInt(i++);
        q.chapter_id  = cursor.getInt(i++);
        q.section_id  = cursor.getInt(i++);
        q.chapter_name  = cursor.getString(i++);
        q.section_name  = cursor.getString(i++);
        q.has_image = (cursor.getInt(i++) == 1);
        q.holizonal_char  = (cursor.getInt(i++) == 1);
        q.question_type  = cursor.getInt(i++);
        q.correct_number_1  = cursor.getInt(i++);
        q.correct_number_2  = cursor.getInt(i++);
        q.correct_number_3  = cursor.getInt(i++);
        q.correct_number_4  = cursor.getInt(i++);
        q.correct_number_5  = cursor.getInt(i++);
        q.correct_count  = cursor.getInt(i++);
        q.randomize_type  = cursor.getInt(i++);
        q.question_text  = cursor.getString(i++);
        q.option_text_1  = cursor.getString(i++);
        q.option_text_2  = cursor.getString(i++);
        q.option_text_3  = cursor.getString(i++);
        q.option_text_4  = cursor.getString(i++);
        q.option_text_5  = cursor.getString(i++);
        q.image_name  = cursor.getString(i++);
        q.exposition_text  = cursor.getString(i++);
        q.has_error = (cursor.getInt(i++) == 1);
        q.flag_1  = cursor.getInt(i++);
        q.flag_2  = cursor.getInt(i++);
        q.flag_3  = cursor.getInt(i++);
        q.flag_4  = cursor.getInt(i++);
        
        // Only section_name gets an empty-string default; chapter_name can still be null.
        if (q.section_name == null) { q.section_name = ""; }
        
        return q;
    }
	
	// 複数の問題を
	public int[] getQuestionList(int section_id) {
		// Builds the condition "section_id=<n>". For example, 12 gives "section_id=12".
		return getQuestionList("section_id="+section_id);
	}

	// 複数の問題を
	public int[] getQuestionList(String where) {
		// The where text is placed into the SQL as given. Column 0 (the id) is collected from each
		// row, newest year first and then id ascending, so rows (2020,5), (2021,9), (2021,3) give
		// [3, 9, 5]. The result is null, not an empty array, when nothing matches or the query
		// fails.
		Cursor cursor = null;
		int [] dest = null;
		try {
			cursor = this.getReadableDatabase().rawQuery("SELECT * FROM question WHERE " +
					where +
					" ORDER BY year DESC, id ASC", null);
	        if (cursor.getCount() > 0) {
	        	dest = new int[cursor.getCount()];
	        	int i=0;
	        	cursor.moveToFirst();
	            while (!cursor.isAfterLast()) {
	            	dest[i++] = cursor.getInt(0);
	                cursor.moveToNext();
	            }
	        }
		} catch (Exception e) {
			Log.e("###", e.toString());
		} finally {
	        if (cursor != null) cursor.close();	    		
		}
        return dest;
	}
	
	// 問題数を取得
		public int getQuestionCount(String where) {
			// COUNT(*) returns one row even when nothing matches, so 0 means either no match or a
			// failed query.
			Cursor cursor = null;
			int dest = 0;
			try {
				cursor = this.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM question WHERE " +
						where, null);
		        if (cursor.getCount() > 0) {
		        	cursor.moveToFirst();
		        	dest = cursor.getInt(0);
		        }
			} catch (Exception e) {
				Log.e("###", e.toString());
			} finally {
		        if (cursor != null) cursor.close();	    		
			}
	        return dest;
		}
	
	/**
	 * Returns null when no row has this id or the query fails.
	 */
	public Question getQuestion(int question_id) {
		Question dest = null;
		Cursor cursor = null;
		try {
			cursor = this.getReadableDatabase().rawQuery("SELECT * FROM question WHERE id="+question_id, null);
	        if (cursor.getCount() > 0) {
	        	cursor.moveToFirst();
	        	dest = fetchQuestionData(cursor);
	        }
		} catch (Exception e) {
			Log.e("###", e.toString());
		} finally {
	        if (cursor != null) cursor.close();	    		
		}
        return dest;
	}
	
	/**
	 * The chapter table can hold one row per section, so the same chapter_id may repeat, and only
	 * the first row for each id is kept. For example, rows (1,A), (1,A), (2,B) give {1:A, 2:B}.
	 * Rows arrive in ascending chapter_id order, which keeps append's keys increasing.
	 */
	public SparseArray<Chapter> getChapterNameList() {
		SparseArray<Chapter> dest = new SparseArray<Chapter>();
		Cursor cursor = null;
		try {
			cursor = this.getReadableDatabase().rawQuery("SELECT chapter_id, chapter_name, chapter_type FROM chapter ORDER BY chapter_id ASC", null);
	        if (cursor.getCount() > 0) {
	        	cursor.moveToFirst();
	            while (!cursor.isAfterLast()) {
	            	Chapter chapter = new Chapter(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
	            	if (dest.get(chapter.chapter_id) == null) {
	            		dest.append(chapter.chapter_id, chapter);
	            	}
	                cursor.moveToNext();
	            }
	        }
		} catch (Exception e) {
			Log.e("###",e.toString());
		} finally {
	        if (cursor != null) cursor.close();
		}
		return dest;
	}
	
	public SparseArray<Section> getSectionList(int chapter_id) {
		SparseArray<Section> dest = new SparseArray<Section>();
		Cursor cursor = null;
		try {
			// Without a getCount check, an empty result still works: moveToFirst leaves the cursor
			// after the last row, so the loop does not run and the map stays empty.
			cursor = this.getReadableDatabase().rawQuery("SELECT chapter_id, chapter_name, section_id, section_name, chapter_type, question_count FROM chapter WHERE chapter_id="+chapter_id+" ORDER BY section_id ASC", null);
        	cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	String chapter_name = cursor.getString(1);
            	// The chapter_id parameter is stored in each Section instead of column 0, and the
            	// first row seen for each section_id wins.
            	int section_id = cursor.getInt(2);
            	String section_name = cursor.getString(3);
            	int chapter_type = cursor.getInt(4);
            	int question_count = cursor.getInt(5);
            	if (dest.get(section_id) == null) {
            		dest.put(section_id, new Section(chapter_id, chapter_name, section_id, section_name, chapter_type, question_count));
            	}
                cursor.moveToNext();
            }			
		} catch (Exception e) {
			Log.e("###", e.toString());
		} finally {
			if (cursor != null) cursor.close();			
		}
		return dest;
	}
	
	public int getSectionId( int question_id ) {
		// Loads the full question row just to read one field, and returns 0 when the id is not
		// found.
		Question data = getQuestion(question_id);
		return data != null ? data.section_id : 0;
	}

	// バージョン番号を取得するためのメソッド
	public int getVersion() {
		// -1 means that the file is missing, that master_version has no row, or that the query
		// failed.
		int dest = -1;
		// Checked first because getReadableDatabase would otherwise create an empty database at
		// the path.
		if (!checkDataBaseExists()) return dest;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT version FROM master_version", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				dest = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e("###", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dest;
	}
}
