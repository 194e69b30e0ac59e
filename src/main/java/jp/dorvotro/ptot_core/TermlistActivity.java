/*
 * Builds a two-level list with chapters from the master database as groups and their sections as
 * children, adds the user's answered and correct counts to each section, and opens
 * ConditionActivity for a tapped section. groupData and childData are parallel lists: the child
 * list at index i holds the sections of the chapter at index i, and the inner adapter reads both
 * by position. Every row value is stored as a string in a map, so numbers are converted back where
 * they are needed.
 */
package jp.dorvotro.ptot_core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.zentara.kokunavi.model.Chapter;
import jp.zentara.kokunavi.model.MasterDataHelper;
import jp.zentara.kokunavi.model.Progress;
import jp.zentara.kokunavi.model.Section;
import jp.zentara.kokunavi.model.UserDataHelper;

public class TermlistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termlist);

		// 単元一覧
		SparseArray<Chapter> chapter_list = MasterDataHelper.getInstance(this).getChapterNameList();
		
		// 進捗
		SparseArray<Progress> progress_list = UserDataHelper.getInstance(this).getProgressList();
		
		// ExpandableListView に項目を追加
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		// One inner list is added per chapter, even when it ends up empty, which keeps its index
		// aligned with groupData.
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
		// 単元のループ
		for(int i = 0; i < chapter_list.size(); i++) {
			// Chapters come out in the SparseArray's ascending key order.
			int chapter_id = chapter_list.keyAt(i);
			Chapter chapter = chapter_list.valueAt(i);
			
			Map<String, String> groupElement = new HashMap<String, String>();
			groupElement.put("ID", String.valueOf(chapter_id));
			groupElement.put("NAME", chapter.chapter_name);
			groupElement.put("CHAPTER_TYPE", String.valueOf(chapter.chapter_type));
			groupData.add(groupElement);

			// 節一覧
			List<Map<String, String>> childElements = new ArrayList<Map<String, String>>();
			SparseArray<Section> section_list = MasterDataHelper.getInstance(this).getSectionList(chapter_id);
			
			// 節のループ
			for (int j = 0; j < section_list.size(); j++) {
				int section_id = section_list.keyAt(j);
				Section section = section_list.valueAt(j);
				// 問題のある節のみにちょっとしたフィルタ
				if (section.question_count > 0) {
					// Sections with no questions are skipped, so a child position is not the
					// section's index in section_list, and the ID entry carries the real section
					// id.
					Map<String, String> child = new HashMap<String, String>();
					int ans = 0;
					int cor = 0;
					
					// 進捗がある場合は値を入れる
					if (progress_list != null && progress_list.get(section_id) != null) {
						// When the progress list is null or has no entry for this section, both
						// counts stay at zero.
						Progress p = progress_list.get(section_id);
						ans = p.answered_count;
						cor = p.correct_answered_count;
					}
					
					child.put("ID", String.valueOf(section_id));
					child.put("NAME", section.section_name);
					child.put("QUESTION_COUNT", "" + section.question_count);
					child.put("ANSWERD_COUNT",  "" + ans);
					child.put("CORRECT_COUNT",  "" + cor);
					// For 10 questions, 7 answered and 5 correct, this reads 全10問 / 解答7問 / 正解5問.
					child.put("SUB_TEXT", String.format("全%s問 / 解答%s問 / 正解%s問", section.question_count,ans,cor));
					// A section is complete only when every question has been answered correctly:
					// 10 questions with 10 correct gives "1", and 9 correct gives "0".
					child.put("COMPLETED", section.question_count == cor ? "1" : "0");		
					childElements.add(child);
				}
			}


			childData.add(childElements);
		}

		CustomExpandableListAdapter adapter = new CustomExpandableListAdapter(this, groupData, childData);
		
		// 子要素のクリックイベントには、扱いやすいようHashMapの中身を渡す
		ExpandableListView listView = (ExpandableListView)findViewById(R.id.expandable_listview);

		listView.setAdapter(adapter);
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// false を返してグループの標準の開閉動作を行わせる
				return false;
			}
		});
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition, long id) {
				// getGroup and getChild return the maps built in onCreate, so the casts below
				// hold.
				ExpandableListAdapter adapter = parent.getExpandableListAdapter();
				// clickされたときのグループと子要素のデータを取得
				Map<String, String> groupMap = (Map<String, String>)adapter.getGroup(groupPosition);
				Map<String, String> map = (Map<String, String>)adapter.getChild(groupPosition, childPosition);
				
				Intent intent = new Intent(getApplicationContext(), ConditionActivity.class);
				intent.putExtra("chapter_name", groupMap.get("NAME"));
				// The ID string is parsed back so that the section id is sent as an int extra.
				intent.putExtra("section_id", Integer.parseInt(map.get("ID")));
				intent.putExtra("section_name", map.get("NAME"));
				startActivity(intent);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onButtonClick(View v) {
		// The screen's button closes the list and returns to the previous activity in the stack.
		finish();
	}
	
	/**
	 * Holds references to the lists passed in, not copies, and maps group and child positions
	 * straight onto them.
	 */
	class CustomExpandableListAdapter extends BaseExpandableListAdapter {
		Context context;
		List<Map<String, String>> groupData;
		List<List<Map<String, String>>> childData;
		
		public CustomExpandableListAdapter(Context context, List<Map<String, String>> gdata, List<List<Map<String, String>>> cdata) {
			this.context = context;
			groupData = gdata;
			childData = cdata;
			
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions within the group.
			return childPosition;
		}
		
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView. A COMPLETED value of "1"
			// shows the check icon, and any other value makes it INVISIBLE, which still keeps its
			// space.
			Map<String, String> dat = childData.get(groupPosition).get(childPosition);

			View view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_item, null);

			// テキストのセット（タイトル、サブテキスト）
			((TextView) view.findViewById(R.id.text1)).setText(dat.get("NAME"));

			((TextView) view.findViewById(R.id.text2)).setText(dat.get("SUB_TEXT"));

			// 全問正解の節にはチェックマークを表示
			view.findViewById(R.id.icon_image).setVisibility(dat.get("COMPLETED").equals("1")? ImageView.VISIBLE : ImageView.INVISIBLE );
			return view;
		}

		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		public int getGroupCount() {
			return groupData.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_group, null);
			((TextView) view.findViewById(R.id.text)).setText(groupData.get(groupPosition).get("NAME"));

			// CHAPTER_TYPE: 1 or 2
			int bg_color = (groupData.get(groupPosition).get("CHAPTER_TYPE").equals("2") ? getResources().getColor(R.color.chapter_line_common):getResources().getColor(R.color.chapter_line_noncommon));
			view.findViewById(R.id.v_line_view).setBackgroundColor(bg_color);

			return view;
		}
		

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
