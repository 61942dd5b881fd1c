/*
 * Lets the user pick phone contacts and opens the SMS composer with an invitation to all picked
 * numbers at once. Numbers already invited are read from the local mytongxunlu table on start,
 * shown as checked, and cannot be picked again. Contacts are held in two parallel lists, names and
 * phones, which the adapter and the tap handler index by position. Sending records the picked
 * numbers in the table as soon as the composer opens, then moves them from selected to invited.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.dao.DBHelper;
import com.jalrodex.ad.pigai.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯录邀请: 勾选手机联系人, 短信发送邀请; 邀请过的号码记在 mytongxunlu 表
 */
public class TongXunLuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "TongXunLuActivity";
	/**
	 * Message body placed into the SMS composer.
	 */
	private static final String INVITE = "我用小马批改练托福口语了，这里有专业的老师批改呢，免费的 http://apps.example/down.html";
	private List<String> names = new ArrayList<String>();
	private List<String> phones = new ArrayList<String>();
	/** 已邀请过的号码 */
	private Set<String> invited = new HashSet<String>();
	/** 本次勾选的号码 */
	private Set<String> selected = new HashSet<String>();
	private DBHelper dbHelper;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongxunlu);
		dbHelper = new DBHelper(this);
		loadContacts();
		ListView listView = (ListView) findViewById(R.id.xm_pg_lv);
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.xm_pg_rl_iv_back).setOnClickListener(this);
		findViewById(R.id.xm_pg_rl_iv_send).setOnClickListener(this);
	}

	private void loadContacts() {
		// Loaded before the contacts so the first adapter pass already shows invited numbers as
		// checked.
		Cursor invitedCursor = dbHelper.getReadableDatabase().query("mytongxunlu", new String[] { "stuphone" }, null, null, null, null, null);
		while (invitedCursor.moveToNext()) {
			invited.add(invitedCursor.getString(0));
		}
		invitedCursor.close();
		// Sorted by display name; a contact with several numbers appears once per number.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME);
		// A null cursor leaves the list empty; the invited set has already been loaded.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String phone = cursor.getString(1);
			if (!TextUtils.isEmpty(phone)) {
				names.add(cursor.getString(0));
				// Only digits and + are kept, e.g. "+1 (555) 010-2000" becomes "+15550102000", so
				// the same number matches the invited set whatever its formatting.
				phones.add(phone.replaceAll("[^0-9+]", ""));
			}
		}
		cursor.close();
		Logger.i(TAG, "contacts=" + phones.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String phone = phones.get(position);
		// Acts as a toggle: remove succeeds for a number already picked, otherwise the number is
		// added; invited numbers are left unchanged.
		if (!invited.contains(phone) && !selected.remove(phone)) {
			selected.add(phone);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xm_pg_rl_iv_back) {
			finish();
		} else if (!selected.isEmpty()) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			for (String phone : selected) {
				ContentValues values = new ContentValues();
				values.put("stuphone", phone);
				db.insert("mytongxunlu", null, values);
			}
			// Picked numbers are joined with semicolons into one smsto address list.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", selected)));
			intent.putExtra("sms_body", INVITE);
			startActivity(intent);
			invited.addAll(selected);
			selected.clear();
			adapter.notifyDataSetChanged();
		}
	}

	private class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int position) {
			return phones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(TongXunLuActivity.this, R.layout.tongxunlu_list_item, null);
			}
			// The check icon shows for invited and picked numbers alike, so a rebind after
			// notifyDataSetChanged reflects both sets.
			String phone = phones.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(names.get(position));
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(phone);
			((ImageView) convertView.findViewById(R.id.xm_pg_iv_check)).setImageResource(
					invited.contains(phone) || selected.contains(phone) ? R.drawable.check_clicked_2x : R.drawable.check_normal_2x);
			return convertView;
		}
	}
}
